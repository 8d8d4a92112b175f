/*
 * Models a 2D line segment and tests whether two segments cross. intersects first rejects by
 * bounding boxes. It then uses side, the sign of a cross product, to reject pairs where one
 * segment's endpoints lie strictly on one side of the other's line. Finally it treats segments
 * that only touch at a shared endpoint as not intersecting.
 */
package geometry

import android.graphics.PointF
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

open class Segment(val startX: Float, val startY: Float, val endX: Float, val endY: Float) {

    constructor(i: PointF, j: PointF) : this(i.x, i.y, j.x, j.y)

    val length: Float by lazy { sqrt((startX - endX).pow(2) + (startY - endY).pow(2)) }

    open fun intersects(other: Segment): Boolean {

        // max/min fast reject
        val minX0 = min(startX, endX)
        val maxX0 = max(startX, endX)

        val minX1 = min(other.startX, other.endX)
        val maxX1 = max(other.startX, other.endX)
        if (minX0 > maxX1 || maxX0 < minX1) {
            return false
        }

        val minY0 = min(startY, endY)
        val maxY0 = max(startY, endY)

        val minY1 = min(other.startY, other.endY)
        val maxY1 = max(other.startY, other.endY)
        if (minY0 > maxY1 || maxY0 < minY1) {
            return false
        }

        // Other segment tests
        val side1 = side(other.startX, other.startY)
        val side2 = side(other.endX, other.endY)
        // For this (0,0)-(2,2) against (0,2)-(2,0), side1 is 1 and side2 is -1, so the test goes
        // on.
        if (side1 > 0 && side2 > 0) return false
        if (side1 < 0 && side2 < 0) return false

        // This segment tests
        val side3 = other.side(startX, startY)
        val side4 = other.side(endX, endY)
        if (side3 > 0 && side4 > 0) return false
        if (side3 < 0 && side4 < 0) return false

        // Exclude edge cases (endpoints and parallel lines)
        if (side1 == 0 && side2 == 0 && side3 == 0 && side4 == 0) {
            if (minX0 == maxX1 && minY0 == maxY1) return false
            if (minX0 == maxX1 && maxY0 == minY1) return false
            if (maxX0 == minX1 && minY0 == maxY1) return false
            if (maxX0 == minX1 && maxY0 == minY1) return false
        } else {
            // Non-collinear segments that share an exact endpoint return false. One endpoint lying
            // inside the other segment still returns true.
            if (startX == other.startX && startY == other.startY) return false
            if (endX == other.endX && endY == other.endY) return false
            if (startX == other.endX && startY == other.endY) return false
            if (endX == other.startX && endY == other.startY) return false
        }

        return true
    }

    /** Compute position of point relative to line. */
    fun side(px: Float, py: Float): Int {
        // For (0,0)-(2,0), the point (1,1) gives 2, so the result is 1; points on the line give 0.
        val value = (endX - startX) * (py - endY) - (endY - startY) * (px - endX)
        return Math.signum(value).toInt()
    }
}
