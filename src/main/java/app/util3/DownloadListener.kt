package app.util3

import sj.a_2

/**
 * Hears how a FileDownloader task goes: its progress, its end, its error.
 */
abstract class DownloadListener {
    /** progress */
    open fun h(task: a_2, downloadByteSize: Int, totalByteSize: Int) {}

    /** completed */
    open fun b(task: a_2) {}

    /** error */
    open fun d(task: a_2, e: Throwable) {}
}
