/*
 * Gives every FileDownloadListener callback an empty body, so a subclass overrides only the events
 * it needs. Every other event, errors included, is then ignored.
 */
package app.util3

import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

/**
 * Hears how a FileDownloader task goes: its progress, its end, its error.
 */
abstract class DownloadListener : FileDownloadListener() {
    override fun progress(task: BaseDownloadTask, downloadByteSize: Int, totalByteSize: Int) {}

    override fun completed(task: BaseDownloadTask) {}

    override fun error(task: BaseDownloadTask, e: Throwable) {}

    override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}

    override fun warn(task: BaseDownloadTask) {}
}
