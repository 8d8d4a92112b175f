/*
 * A segment that also carries the indices of its two endpoints. Intersection tests between edges
 * of one indexed shape can then settle shared-vertex cases by index rather than by coordinates.
 */
package geometry

import com.otaliastudios.opengl.geometry.IndexedPointF

class IndexedSegment(val aIndex: Int, val bIndex: Int, startX: Float, startY: Float, endX: Float, endY: Float)
    : Segment(startX, startY, endX, endY) {

    constructor(i: IndexedPointF, j: IndexedPointF) : this(i.a(), j.a(), i.x, i.y, j.x, j.y)

    override fun intersects(other: Segment): Boolean {
        if (other is IndexedSegment) {
            // Matching both indices means the same edge, which counts as intersecting. Sharing one
            // index means adjacent edges that meet only at that vertex, which does not count.
            if (other.hasEndpoint(aIndex) && other.hasEndpoint(bIndex)) return true
            if (other.hasEndpoint(aIndex) || other.hasEndpoint(bIndex)) return false
        }
        return super.intersects(other)
    }

    fun hasEndpoint(index: Int): Boolean {
        return index == aIndex || index == bIndex
    }
}
