// Stand-in for the app's renamed FileDownloader task (sj.a_2), handing on to FileDownloader's.
package sj

import app.util3.DownloadListener
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloadListener

class a_2(private val task: BaseDownloadTask) {
    /** setPath */
    fun j(path: String?): a_2 {
        task.setPath(path)
        return this
    }

    /** setCallbackProgressTimes */
    fun K(times: Int): a_2 {
        task.setCallbackProgressTimes(times)
        return this
    }

    /** setListener */
    fun H(listener: DownloadListener): a_2 {
        val owner = this
        task.setListener(object : FileDownloadListener() {
            override fun pending(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
            override fun progress(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) = listener.h(owner, soFarBytes, totalBytes)
            override fun completed(task: BaseDownloadTask) = listener.b(owner)
            override fun paused(task: BaseDownloadTask, soFarBytes: Int, totalBytes: Int) {}
            override fun error(task: BaseDownloadTask, e: Throwable) = listener.d(owner, e)
            override fun warn(task: BaseDownloadTask) {}
        })
        return this
    }

    fun start(): Int = task.start()
}
