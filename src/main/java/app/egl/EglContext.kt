/*
 * Wraps a nullable platform EGL context handle in a data class, so instances compare by value.
 */
package app.egl

import android.opengl.EGLContext

data class EglContext(val native: EGLContext?)
