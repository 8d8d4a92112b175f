package app.util3

/**
 * A finished recording: how it was taken, its PCM file and its length in samples.
 */
class QueuedOperation(val mode: RecordMode, val path: String, val totalSamples: Int)
