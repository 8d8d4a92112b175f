/*
 * Top-level wrappers that call BigFraction's own methods and return a new fraction; divide throws
 * when b is zero.
 */
package app.util3

import org.apache.commons.math3.fraction.BigFraction

// Exact fraction arithmetic for scores and weights.

fun add(a: BigFraction, b: BigFraction): BigFraction = a.add(b)

fun multiply(a: BigFraction, b: BigFraction): BigFraction = a.multiply(b)

fun divide(a: BigFraction, b: BigFraction): BigFraction = a.divide(b)
