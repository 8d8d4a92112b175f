/*
 * Runs action under the runner's own monitor, the same lock runLocked takes.
 */
package app.util

fun <T> SynchronizedRunner.runSynchronized(action: () -> T): T {
  return synchronized(this) {
    action()
  }
}
