package app.util3

import org.apache.commons.math3.fraction.BigFraction

// Exact fraction arithmetic for scores and weights.

fun add2(a: BigFraction, b: BigFraction): BigFraction = a.add(b)

fun multiply2(a: BigFraction, b: BigFraction): BigFraction = a.multiply(b)

fun divide2(a: BigFraction, b: BigFraction): BigFraction = a.divide(b)
