/*
 * Runs the in-app update flow. Release info comes either from the launching intent or from a
 * network load, and checkUpgrade then picks a forced or an optional dialog. Both dialogs lead to
 * downloadApk, which empties the apk folder, downloads the package there behind a progress dialog,
 * and on completion asks for the install permission on Android O and above. The file then goes to
 * the system installer through a FileProvider URI. The forced path stores the target revision in
 * preferences; the optional path removes it and finishes with LaunchActivity.UPDATE_REQUEST_CODE
 * when the user declines or nothing is new.
 */
package com.ll100.leaf.ui.common.other

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import androidx.core.content.edit
import app.annotation.Layout as Layout2
import com.ll100.leaf.R
import com.ll100.leaf.VersionBroadcastReceiver
import com.ll100.leaf.common.BaseActivity
import com.ll100.leaf.ui.common.LaunchActivity
import hn.c_2
import api.response.AppReleaseInfo
import api.response.ReleaseItem
import io.reactivex.rxjava3.functions.Consumer
import com.liulishuo.filedownloader.BaseDownloadTask
import com.liulishuo.filedownloader.FileDownloader
import app.util3.DownloadListener
import app.util3.FileUtils
import widget.ProgressDialog2
import java.io.File
import java.text.DateFormat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

@Layout2(R.layout.activity_update_dialog)
class UpdateDialogActivity : BaseActivity() {
    /**
     * Filled from the intent or from loadReleaseInfo; the methods that read it with !! must only
     * run after one of those has set it.
     */
    var releasePack: AppReleaseInfo? = null

    private var dialog: AlertDialog? = null
    private var progressDialog: ProgressDialog2? = null

    fun formatReleaseNotes(releases: List<ReleaseItem>): String {
        // Only the first three releases are shown, each as a block with version, revision, date
        // and changelog, joined by newlines; five releases give three blocks.
        return releases.take(3).joinToString("\n") {
            """
            |版本: ${it.version} (${it.revision})
            |发布日期: ${DateFormat.getDateInstance().format(it.publishedOn)}
            |
            |${it.changelogs}
            |
            """.trimMargin()
        }
    }

    fun downloadApk() {
        // Downloads only the first entry of newReleases; this runs only from dialog buttons that
        // are built when that list is non-empty.
        val sourceUri = Uri.parse(releasePack!!.newReleases.first().downloadUrl)
        val destinationUri = prepareDownloadUri(sourceUri)

        progressDialog = ProgressDialog2(this)
        progressDialog!!.setCancelable(false)
        progressDialog!!.show()

        val downloader = FileDownloader.getImpl().create(sourceUri.toString()).setPath(destinationUri.path)
        // Limits progress callbacks to about ten over the whole download.
        downloader.setCallbackProgressTimes(10)
        downloader.setListener(object : DownloadListener() {
            override fun progress(task: BaseDownloadTask, downloadByteSize: Int, totalByteSize: Int) {
                // Turns bytes into a whole percentage; 512 of 2048 bytes gives 25.
                progressDialog!!.setProgress((downloadByteSize.toDouble() / totalByteSize * 100).toInt())
            }

            override fun completed(task: BaseDownloadTask) {
                progressDialog!!.dismiss()
                // Installation starts only after a completed download, and the progress dialog is
                // closed before the permission prompt appears.
                checkInstallPermission(destinationUri)
            }

            override fun error(task: BaseDownloadTask, e: Throwable) {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }
                // Acknowledging this error closes the screen instead of retrying.
                alertDialogWithCallback("加载更新内容失败, 请关闭程序并检查网络!").subscribe(Consumer {
                    finish()
                }, Consumer {})
            }
        }).start()
    }

    fun loadReleaseInfo() {
        showProgress("加载中, 请稍后....")

        // Results are moved to the main thread because both the success and the error paths work
        // with dialogs.
        mainApplicationable.smallCoinManager.getEvents().observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer {
            dismissCurrentDialog()
            releasePack = it
            checkUpgrade()
        }, Consumer {
            dismissCurrentDialog()
            // Each acknowledgement starts the load again, so the screen stays until a load
            // succeeds.
            alertDialogWithCallback("无法加载，请检查网络后重试").subscribe(Consumer {
                loadReleaseInfo()
            })
        });
    }

    override fun onRestoreSession(bundle: Bundle?) {
        super.onRestoreSession(bundle)

        // A pack passed in by the caller skips the network load.
        releasePack = intent.getSerializableExtra("appReleasePack") as? AppReleaseInfo

        if (releasePack != null) {
            checkUpgrade()
        } else {
            loadReleaseInfo()
        }
    }

    private fun prepareDownloadUri(uri: Uri): Uri {
        // Names the file after the last URL segment, or uses a fixed name when there is none.
        var filename = uri.lastPathSegment
        if (filename == null) {
            filename = "leaf-latest.apk"
        }

        // Clear previously downloaded packages
        val apkSavePath = getExternalFilesDir("apk")
        // Emptying the folder first leaves only the new package in it.
        if (apkSavePath !== null) {
            val files = apkSavePath.listFiles()
            if (files !== null) {
                for (file in files) {
                    FileUtils.deleteFile(file)
                }
            }
        }

        return Uri.parse("$apkSavePath/$filename")
    }

    fun checkInstallPermission(destinationUri: Uri) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later, installing needs REQUEST_INSTALL_PACKAGES, requested through
            // the c_2 chain; the denied-list callback passes a message and two button labels.
            c_2.c(this).b(Manifest.permission.REQUEST_INSTALL_PACKAGES).g().n { _scope, deniedList ->
                _scope.b(deniedList, "我们需要申请应用安装权限，用于完成软件更新", "同意", "拒绝")
            }.r { allGranted, grantedList, deadline ->
                if (allGranted) {
                    installApk(destinationUri)
                } else {
                    alertDialog("请至设置页面开启权限")
                }
            }
        } else {
            installApk(destinationUri)
        }
    }

    private fun installApk(uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        val file = File(uri.path!!)
        // The read grant lets the installer open the FileProvider content URI built below.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        intent.setDataAndType(FileProvider.getUriForFile(this, getString(R.string.file_provider), file), "application/vnd.android.package-archive")
        // The installer's return is handled in onActivityResult.
        startActivityForResult(intent, 0)
    }

    fun checkUpgrade() {
        // Users on the alpha channel always get the optional dialog, even for a mandatory release.
        if (releasePack!!.mustUpgrade && appSettings.releaseChannel != "alpha") {
            showForceUpgradeDialog()
        } else {
            showOptionalUpgradeDialog()
        }
    }

    fun showForceUpgradeDialog() {
        val prefs = mainApplicationable.getPreferences()

        dialog = AlertDialog.Builder(this).create()
        dialog!!.setTitle("必须更新才能使用")
        // Not cancelable, so the positive button is the only way to act on it.
        dialog!!.setCancelable(false)

        val newReleases = releasePack!!.newReleases
        // With no releases, the target revision is stored as "0" and the button retries the load
        // instead of downloading.
        if (newReleases.isEmpty()) {
            prefs.edit {
                putString(VersionBroadcastReceiver.TARGET_REVISION_KEY, "0")
            }
            dialog!!.setMessage("无法加载新版本数据，请稍后重试或去官方网站下载最新版本")
            dialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "重试") { _, _ ->
                dialog!!.dismiss()
                loadReleaseInfo()
            }
        } else {
            prefs.edit {
                // Stores the newest release's revision under the shared key.
                putString(VersionBroadcastReceiver.TARGET_REVISION_KEY, newReleases.first().revision)
            }
            dialog!!.setMessage(formatReleaseNotes(newReleases))
            dialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "更新") { _, _ ->
                dialog!!.dismiss()
                downloadApk()
            }
        }
        dialog!!.show()
    }

    fun showOptionalUpgradeDialog() {
        mainApplicationable.getPreferences().edit {
            // An optional update clears any forced target revision stored earlier.
            remove(VersionBroadcastReceiver.TARGET_REVISION_KEY)
        }
        if (releasePack!!.newReleases.isEmpty()) {
            // There is nothing to install, so the screen ends at once with the update request code
            // as its result.
            setResult(LaunchActivity.UPDATE_REQUEST_CODE)
            finish()
        } else {
            dialog = AlertDialog.Builder(this).create()
            dialog!!.setMessage(formatReleaseNotes(releasePack!!.newReleases))
            dialog!!.setCancelable(false)
            dialog!!.setButton(DialogInterface.BUTTON_POSITIVE, "更新") { _, _ ->
                dialog!!.dismiss()
                downloadApk()
            }
            dialog!!.setTitle("检查到新版本")
            dialog!!.setButton(DialogInterface.BUTTON_NEGATIVE, "暂不更新") { dialog, _ ->
                dialog.cancel()
                setResult(LaunchActivity.UPDATE_REQUEST_CODE)
                this.finish()
            }
            dialog!!.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // After returning from the installer, the last update dialog is shown again if both
        // dialogs exist, so the user can retry; otherwise an error alert appears.
        if (progressDialog != null && dialog != null) {
            progressDialog!!.dismiss()
            dialog?.show()
        } else {
            alertDialog("加载更新内容失败, 请关闭程序并检查网络!")
        }
    }

    override fun onDestroy() {
        // Dismisses open dialogs before the activity goes away.
        dialog?.dismiss()
        progressDialog?.dismiss()
        super.onDestroy()
    }

    // Skips the default key handling so the back key does not leave this screen
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return false
    }
}
