/*
 * Wraps a nullable platform EGL surface handle in a data class, so instances compare by value.
 */
package app.egl

import android.opengl.EGLSurface

data class EglSurface(val native: EGLSurface?)
