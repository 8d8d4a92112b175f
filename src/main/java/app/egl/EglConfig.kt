/*
 * Wraps a non-null platform EGL config handle in a data class, so instances compare by value.
 */
package app.egl

import android.opengl.EGLConfig

data class EglConfig(val native: EGLConfig)
