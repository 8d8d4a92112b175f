// Stand-in for the app's renamed FileDownloader (sj.v_2), handing on to FileDownloader.
package sj

import android.content.Context
import com.liulishuo.filedownloader.FileDownloader

object v_2 {
    /** setup */
    @JvmStatic fun J(context: Context) = FileDownloader.setup(context)

    /** getImpl */
    @JvmStatic fun i(): v_2 = this

    /** create */
    fun f(url: String): a_2 = a_2(FileDownloader.getImpl().create(url))
}
