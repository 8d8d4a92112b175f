/*
 * The two ways a recording is taken, as carried by QueuedOperation.mode.
 */
package app.util3

enum class RecordMode {
    ELEVATING,
    CUT
}
