/*
 * Runs action while holding this instance's monitor and returns its result.
 */
package app.util

class SynchronizedRunner {
  fun <T> runLocked(action: () -> T): T {
    return synchronized(this) {
      action()
    }
  }
}
