/*
 * Shows a non-cancelable progress dialog while a server-side export completes, then downloads the
 * resulting PDF and offers it through a share chooser. onCreate starts subscribeExport, which
 * polls the export until it is ready and hands the result to shareExport on the main thread.
 * shareExport downloads into the path built by preparePdfUri and shares the file through
 * FileProvider. The cancel button disposes the polling subscription and dismisses the dialog.
 */
package app.survey

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import androidx.core.content.FileProvider
import api.request2.ExportationRequest
import app.courseware.UploadTask
import com.ll100.leaf.R as R2
import app.util3.DownloadListener
import app.util3.FileUtils
import com.ll100.leaf.client.RetryLaterException
import com.ll100.leaf.common.UserBaseActivity
import java.io.File
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class ExportDialog(val activity: UserBaseActivity, val originExportation: UploadTask, val title: String) : AlertDialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R2.layout.dialog_print_creating)
        setCancelable(false)

        // The disposable is kept so the cancel button can stop polling. A download that
        // shareExport has already started is not tied to it.
        val disposable = subscribeExport()

        findViewById<Button>(R2.id.revision_dialog_cancel_button).setOnClickListener {
            disposable.dispose()
            dismiss()
        }
    }

    // Waits for the export to finish, polling the server while it is still pending
    fun subscribeExport(): Disposable {
        // If the task is already not pending, it passes the filter and take(1) ends the chain
        // before any wait or request. Otherwise the empty delayed source holds for 10 seconds
        // before the first request.
        val disposable = Observable.just(originExportation)
            .filter { it.state != "pending" }
            .concatWith(Observable.empty<UploadTask>().delay(10, TimeUnit.SECONDS))
            .concatWith(
                activity.request(ExportationRequest().apply {
                    configureRequest()
                    setToken(originExportation.token)
                }).flatMap {
                    // A pending response is turned into RetryLaterException, so retryWhen can
                    // resubscribe and send the request again.
                    if (it.state == "pending") {
                        Observable.error(RetryLaterException("文档尚未生成"))
                    } else {
                        Observable.just(it)
                    }
                }.retryWhen {
                    // Only RetryLaterException is retried, each after a 5-second delay. Any other
                    // error passes straight to the subscriber's error handler.
                    it.flatMap<RetryLaterException> {
                        if (it is RetryLaterException) {
                            Observable.just(it).delay(5, TimeUnit.SECONDS)
                        } else {
                            Observable.error(it)
                        }
                    }.scan(arrayListOf<RetryLaterException>(), { acc, e: RetryLaterException ->
                        acc.add(e)
                        acc
                    }).flatMap {
                        // The scan list grows by one per pending response. On the tenth, size
                        // reaches 10 and the last exception is emitted as the error, so the list
                        // is never empty when lastOrNull is called.
                        if (it.size < 10) {
                            Observable.just(1)
                        } else {
                            Observable.error(it.lastOrNull()!!)
                        }
                    }
                }
            )
            .take(1)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    shareExport(it)
                },
                {
                    // On failure the dialog is closed before the activity handles the error.
                    dismiss()
                    activity.handleError(it)
                }
            )
        return disposable
    }

    fun shareExport(it: UploadTask) {
        val url = Uri.parse(it.fileUrl)

        val pdfUri = preparePdfUri()

        // The file is downloaded from the task's fileUrl to the path of pdfUri.
        FileDownloader.getImpl()
            .create(url.toString())
            .setPath(pdfUri.path)
            .setListener(object : DownloadListener() {
                override fun completed(task: BaseDownloadTask) {
                    dismiss()

                    val f = File(pdfUri.path)
                    // The file is exposed through a content URI from the FileProvider, using the
                    // authority in the file_provider string resource.
                    val contentUri = FileProvider.getUriForFile(activity, activity.getString(R2.string.file_provider), f)
                    val share = Intent(Intent.ACTION_SEND)
                    share.type = "application/pdf"
                    share.putExtra(Intent.EXTRA_STREAM, contentUri)
                    activity.startActivity(Intent.createChooser(share, "coursewareName"))
                }

                override fun error(task: BaseDownloadTask, e: Throwable) {
                    dismiss()
                    // A failed download closes the dialog and shows the exception message, or an
                    // empty string if it has none.
                    activity.alertDialog(e.message.orEmpty())
                }
            })
            .start()
    }


    /**
     * Every file already in the app's external "pdf" directory is deleted, so only the newest
     * export remains. For example, the title "Quiz" gives "<dir>/Quiz.pdf".
     */
    fun preparePdfUri(): Uri {
        val filename = "$title.pdf";
        val path = activity.getExternalFilesDir("pdf")
        path?.listFiles()?.forEach {
            FileUtils.deleteFile(it)
        }
        return Uri.parse("$path/$filename")
    }

}
