/*
 * Rates and counts default to 0 and the paths are lateinit, so set them before a subclass reads
 * them in output.
 */
package app.util3

import io.reactivex.rxjava3.core.Observable

/**
 * The audio format and the files of one transcoding task; output runs it.
 */
abstract class AudioTaskConfig {
    var sampleRate = 0
    var channelCount = 0
    var bitRate = 0
    lateinit var sourceFilePath: String
    lateinit var targetFilePath: String

    abstract val output: Observable<Any?>
}
