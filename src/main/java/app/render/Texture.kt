/*
 * Wraps an OpenGL ES texture, either adopting an existing id or generating a new one. A generated
 * texture gets empty level-0 storage when all size and format values are given, then nearest
 * minification, linear magnification and edge clamping. bind selects the texture's unit before
 * binding it, and unbind makes TEXTURE0 active again.
 */
package app.render

import android.opengl.GLES20
import app.egl.Gl
import app.gl.Bindable
import app.gl.bindings
import app.gl.glCheckError

class Texture(
        val unit: Int,
        val target: Int,
        textureId: Int?,
        val width: Int?,
        val height: Int?,
        val format: Int?,
        internalFormat: Int?,
        val type: Int?
) : Bindable {

  @JvmOverloads
  constructor(unit: Int = Gl.TEXTURE0, target: Int = Gl.TEXTURE_2D, textureId: Int? = null) : this(unit, target, textureId, null, null, null, null, null)

  /**
   * The shorter constructors default to RGBA with unsigned bytes, and format also serves as the
   * internal format unless one is passed.
   */
  constructor(unit: Int, target: Int, width: Int, height: Int) : this(unit, target, null, width, height, Gl.RGBA, Gl.RGBA, Gl.UNSIGNED_BYTE)

  constructor(unit: Int, target: Int, width: Int, height: Int, format: Int) : this(unit, target, null, width, height, format, format, Gl.UNSIGNED_BYTE)

  constructor(unit: Int, target: Int, width: Int, height: Int, format: Int, internalFormat: Int) : this(unit, target, null, width, height, format, internalFormat, Gl.UNSIGNED_BYTE)

  constructor(unit: Int, target: Int, width: Int, height: Int, format: Int, internalFormat: Int, type: Int) : this(unit, target, null, width, height, format, internalFormat, type)

  val textureId: Int = textureId ?: IntArray(1).also {
    GLES20.glGenTextures(1, it, 0)
    glCheckError("glGenTextures")
  }[0]

  init {
    // Only textures created here get storage and parameters set up
    if (textureId == null) bindings {
      // The three-argument constructor passes null for all five values, so a texture it generates
      // gets parameters but no storage.
      if (width != null && height != null && format != null && internalFormat != null && type != null) {
        GLES20.glTexImage2D(target, 0, internalFormat, width, height, 0, format, type, null)
      }

      GLES20.glTexParameterf(target, Gl.TEXTURE_MIN_FILTER, Gl.NEAREST.toFloat())
      GLES20.glTexParameterf(target, Gl.TEXTURE_MAG_FILTER, Gl.LINEAR.toFloat())
      GLES20.glTexParameteri(target, Gl.TEXTURE_WRAP_S, Gl.CLAMP_TO_EDGE)
      GLES20.glTexParameteri(target, Gl.TEXTURE_WRAP_T, Gl.CLAMP_TO_EDGE)
      glCheckError("glTexParameter")
    }
  }

  override fun unbind() {
    GLES20.glBindTexture(target, 0)
    // This unbinds on whichever unit is currently active and only then switches to TEXTURE0, so it
    // should follow this texture's bind while its unit is still active.
    GLES20.glActiveTexture(Gl.TEXTURE0)
    glCheckError("unbind")
  }

  override fun bind() {
    GLES20.glActiveTexture(unit)
    GLES20.glBindTexture(target, textureId)
    glCheckError("bind")
  }

  fun delete() = GLES20.glDeleteTextures(1, intArrayOf(this.textureId), 0)
}
