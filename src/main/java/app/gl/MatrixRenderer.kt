/*
 * Extends Renderer with view and projection matrices that start as identity copies. It combines
 * them with each drawable's model matrix into the MVP matrix passed to the shader program.
 */
package app.gl

import app.drawable.Drawable2
import app.egl.MatrixOps
import app.program.ShaderProgram
import app.render.IdentityMatrices
import app.render.Renderer

open class MatrixRenderer : Renderer() {

    val viewMatrix = MatrixOps.copyMatrix(IdentityMatrices.IDENTITY_MATRIX)

    val projectionMatrix = MatrixOps.copyMatrix(IdentityMatrices.IDENTITY_MATRIX)

    /**
     * Scratch 4x4 buffer for view times model; it and mvpMatrix are overwritten on every draw.
     */
    val tempMatrix = FloatArray(16)

    val mvpMatrix = FloatArray(16)

    fun updateMvpMatrix(drawable: Drawable2) {
        // Order matters: view times model first, then projection times that, giving projection ·
        // view · model.
        MatrixOps.multiply(tempMatrix, viewMatrix, drawable.modelMatrix)
        MatrixOps.multiply(mvpMatrix, projectionMatrix, tempMatrix)
    }

    fun draw(program: ShaderProgram, drawable: Drawable2) {
        ensureViewportSize()
        drawable.setViewportSize(viewportWidth, viewportHeight)
        // The viewport size is set on the drawable before the MVP is built and drawn.
        updateMvpMatrix(drawable)
        program.draw(drawable, mvpMatrix)
    }
}
