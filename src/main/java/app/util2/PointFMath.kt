/*
 * Point arithmetic helpers; each returns a new point and leaves the receiver unchanged.
 */
package app.util2

import android.graphics.PointF
import geometry.DoublePoint
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * Euclidean distance: (0,0) to (3,4) gives 5.
 */
fun PointF.distance(point: PointF): Float {
    return sqrt((point.x - this.x).pow(2) + (point.y - this.y).pow(2))
}

fun PointF.offsetBy(x: Float, y: Float): PointF {
    return PointF(this.x + x, this.y + y)
}

fun DoublePoint.offsetPointBy(x: Double, y: Double): DoublePoint {
    return DoublePoint(this.x + x, this.y + y)
}

fun PointF.scale(factor: Float): PointF {
    return PointF(x * factor, y * factor)
}

/**
 * Converting to Float can lose precision.
 */
fun DoublePoint.toPointF(): PointF {
    return PointF(x.toFloat(), y.toFloat())
}
