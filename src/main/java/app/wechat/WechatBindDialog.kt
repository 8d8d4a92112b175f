/*
 * Decides when to ask a non-teacher account to bind WeChat, and shows a non-cancelable dialog for
 * it. checkAndBind checks the role, a once-a-day date stored in the session and the WECHAT_BIND
 * setting before calling bindWechat. bindWechat fetches the auth list and opens the dialog only
 * when that list is empty. The dialog loads a profile to build a QR image, and its refresh button
 * fetches the list again, closing the dialog once the list is non-empty. Every request goes
 * through the activity's executeRequest and is observed on the main thread, and the dialog's
 * requests hide progress on both success and error.
 */
package app.wechat

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.R
import api.request2.SiteCurrentRequest
import api.request2.WechatAuthListRequest
import app.courseware.FileRecord
import app.courseware.UserAccount
import app.courseware.WechatProfile
import app.session.SessionStore
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import binding.bindView
import org.joda.time.DateTime
import java.text.SimpleDateFormat
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class WechatBindDialog(val activity: BaseFlutterActivity, val account: UserAccount) : AppCompatDialog(activity) {
  val wechatImage: ImageView by bindView(R.id.wechat_image)
  val refreshButton: Button by bindView(R.id.notice_dialog_dismiss_button)
  val ignoreButton: TextView by bindView(R.id.ignore_button)

  private fun loadWechatInfo(): Observable<WechatProfile> {
    val wechatInfoRequest = SiteCurrentRequest()
    wechatInfoRequest.configure()
    return activity.executeRequest(wechatInfoRequest)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_wechat)
    // Because the dialog is not cancelable, back presses and outside taps do not close it, so only
    // ignore or a successful check dismisses it.
    setCancelable(false)
    activity.showProgress("加载中.....")
    // The result is observed on the main thread because the callbacks update progress UI and load
    // into an ImageView.
    this.loadWechatInfo().observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { profile: WechatProfile -> this.showWechatQr(this, profile) }, Consumer { error: Throwable? -> this.handleInfoError(this, error!!) })

    refreshButton.setOnClickListener { view: View? -> this.onCheckBindingClick(this, view) }
    ignoreButton.setOnClickListener { view: View? -> this.onIgnoreClick(this, view) }
  }

  private fun showWechatQr(dialog: WechatBindDialog, profile: WechatProfile) {
    dialog.activity.hideProgress()
    // The QR image URL is built from the profile's MP username.
    com.bumptech.glide.Glide.with(context).load("https://open.weixin.qq.com/qr/code?username=${profile.wechatMpUsername}").into(wechatImage)
  }

  private fun handleInfoError(dialog: WechatBindDialog, err: Throwable) {
    dialog.activity.hideProgress()
    activity.alertError(err)
  }

  private fun onCheckBindingClick(dialog: WechatBindDialog, v: View?) {
    dialog.activity.showProgress("正在检测...")
    // The error path also hides progress before alerting.
    requestBindings(dialog.activity).observeOn(AndroidSchedulers.mainThread())
      .subscribe(Consumer { bindings: ArrayList<FileRecord> -> this.handleBindingCheck(dialog, bindings) }) { error: Throwable? ->
        dialog.activity.hideProgress()
        activity.alertError(
          error!!
        )
      }
  }

  private fun handleBindingCheck(dialog: WechatBindDialog, bindings: ArrayList<FileRecord>) {
    // An empty list means no binding yet, so the dialog stays open for another try.
    if (bindings.isEmpty()) {
      dialog.activity.hideProgress()
      activity.showMessage("尚未绑定微信, 绑定微信后重试")
    } else {
      dialog.activity.hideProgress()
      dismiss()
    }
  }

  private fun onIgnoreClick(dialog: WechatBindDialog, v: View?) {
    this.dismiss()
  }

  companion object {
    /**
     * This request is shared by bindWechat and the dialog's refresh button.
     */
    private fun requestBindings(activity: BaseFlutterActivity): Observable<ArrayList<FileRecord>> {
      val request = WechatAuthListRequest()
      request.configure()
      return activity.executeRequest(request)
    }

    fun bindWechat(activity: BaseFlutterActivity, account: UserAccount) {
      requestBindings(activity).observeOn(AndroidSchedulers.mainThread())
        .subscribe(Consumer { bindings: ArrayList<FileRecord> -> showBindDialog(activity, account, bindings) }) { error: Throwable? -> reportBindError(activity, error!!) }
    }

    private fun showBindDialog(activity: BaseFlutterActivity, account: UserAccount, bindings: ArrayList<FileRecord>) {
      // The dialog is shown only when the account has no bindings, otherwise nothing happens.
      if (bindings.isEmpty()) {
        WechatBindDialog(activity, account).show()
      }
    }

    private fun reportBindError(activity: BaseFlutterActivity, error: Throwable) {
      activity.alertError(error)
    }

    // Students only: checks at most once a day, and only when the WECHAT_BIND setting is on.
    fun checkAndBind(activity: BaseFlutterActivity, session: SessionStore) {
      // This throws if the session has no account.
      val account = session.account!!
      if (account.isTeacher()) {
        return
      }
      val prop = activity.getSettings2().properties
      if (!isWechatBoundToday(session) && prop.getProperty("WECHAT_BIND") == "true") {
        // The date is stored before the request, so a failed or ignored attempt still counts for
        // today.
        session.wechatCheckDate.set(DateTime.now().toDate())
        bindWechat(activity, account)
      }
    }

    fun isWechatBoundToday(session: SessionStore): Boolean {
      // Comparing yyyyMMdd strings in the default time zone treats any check on the same calendar
      // day as done, and the result is false when no date is stored.
      val simpleDateFormat = SimpleDateFormat("yyyyMMdd")
      return if (session.wechatCheckDate.get() != null && simpleDateFormat.format(
          session.wechatCheckDate.get()!!
        ) == simpleDateFormat.format(DateTime.now().toDate())
      ) {
        true
      } else {
        false
      }
    }
  }
}
