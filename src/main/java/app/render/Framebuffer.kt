/*
 * Wraps an OpenGL ES framebuffer object bound to Gl.FRAMEBUFFER. attachAt attaches level 0 of a
 * texture inside a bindings block and throws if the framebuffer is then incomplete.
 */
package app.render

import android.opengl.GLES20
import app.egl.Gl
import app.gl.Bindable
import app.gl.bindings
import app.gl.glCheckError

class Framebuffer(
        id: Int? = null
) : Bindable {

    val id: Int

    init {
        // A passed id is adopted as is. Otherwise glGenFramebuffers fills the one-element array,
        // and its first slot becomes the id.
        this.id = id ?: IntArray(1).also {
            GLES20.glGenFramebuffers(1, it, 0)
            glCheckError("glGenFramebuffers")
        }[0]
    }

    override fun unbind() {
        GLES20.glBindFramebuffer(Gl.FRAMEBUFFER, 0)
    }

    override fun bind() {
        GLES20.glBindFramebuffer(Gl.FRAMEBUFFER, id)
    }

    fun attach(texture: Texture) {
        attachAt(texture)
    }

    fun attachAt(texture: Texture, attachment: Int = Gl.COLOR_ATTACHMENT0) {
        bindings {
            GLES20.glFramebufferTexture2D(Gl.FRAMEBUFFER, attachment, texture.target, texture.textureId, 0)
            val glStatus = GLES20.glCheckFramebufferStatus(Gl.FRAMEBUFFER)
            if (glStatus != Gl.FRAMEBUFFER_COMPLETE) throw RuntimeException("Invalid framebuffer generation. Error:${glStatus.toUInt()}")
        }
    }

    fun delete() = GLES20.glDeleteFramebuffers(1, intArrayOf(id), 0)
}
