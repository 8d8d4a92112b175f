/*
 * Extension functions that treat a FloatArray of exactly 16 values as a 4x4 matrix. Each core
 * function checks the size, passes the array to h_2 and returns the same array, so calls can be
 * chained. The per-axis variants call rotate, scale or translate with the other components fixed.
 */
package graphics

import app.egl.h_2

private fun checkMatrixSize(matrix: FloatArray) {
    // Any length other than 16 throws before h_2 is called.
    if (matrix.size != 16) {
        throw RuntimeException("Need a 16 values matrix.")
    }
}

public fun FloatArray.identity(): FloatArray = loadIdentity()

public fun FloatArray.loadIdentity(): FloatArray {
    checkMatrixSize(this)
    h_2.h(this)
    return this
}

public fun FloatArray.rotate(angle: Float, x: Float, y: Float, z: Float): FloatArray {
    checkMatrixSize(this)
    h_2.j(this, angle, x, y, z)
    return this
}

public fun FloatArray.rotateX(angle: Float): FloatArray {
    // The unit vector (1, 0, 0) selects the x axis as the rotation axis.
    return rotate(angle, 1f, 0f, 0f)
}

public fun FloatArray.rotateY(angle: Float): FloatArray {
    return rotate(angle, 0f, 1f, 0f)
}

public fun FloatArray.rotateZ(angle: Float): FloatArray {
    return rotate(angle, 0f, 0f, 1f)
}

/**
 * The defaults of 1 leave the omitted axes at their current scale, so scaleX(2f) passes (2, 1, 1).
 */
public fun FloatArray.scale(x: Float = 1f, y: Float = 1f, z: Float = 1f): FloatArray {
    checkMatrixSize(this)
    h_2.k(this, x, y, z)
    return this
}

public fun FloatArray.scaleX(x: Float): FloatArray {
    return scale(x)
}

public fun FloatArray.scaleY(y: Float): FloatArray {
    return scale(1f, y, 1f)
}

public fun FloatArray.scaleZ(z: Float): FloatArray {
    return scale(1f, 1f, z)
}

/**
 * The defaults of 0 add no offset on the omitted axes, so translateX(3f) passes (3, 0, 0).
 */
public fun FloatArray.translate(x: Float = 0f, y: Float = 0f, z: Float = 0f): FloatArray {
    checkMatrixSize(this)
    h_2.l(this, x, y, z)
    return this
}

public fun FloatArray.translateX(x: Float): FloatArray {
    return translate(x)
}

public fun FloatArray.translateY(y: Float): FloatArray {
    return translate(0f, y, 0f)
}

public fun FloatArray.translateZ(z: Float): FloatArray {
    return translate(0f, 0f, z)
}
