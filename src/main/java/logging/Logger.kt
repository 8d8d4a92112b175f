/*
 * Sends a message and its throwable to Android's debug log under one fixed tag.
 */
package logging

import android.util.Log

/**
 * The app's debug log.
 */
object Logger {
    fun d(error: Throwable, message: String) {
        Log.d("Leaf", message, error)
    }
}
