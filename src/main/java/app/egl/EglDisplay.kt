/*
 * Wraps a nullable platform EGL display handle in a data class, so instances compare by value.
 */
package app.egl

import android.opengl.EGLDisplay

data class EglDisplay(val native: EGLDisplay?)
