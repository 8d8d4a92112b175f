/*
 * Shows a non-cancelable prompt that either offers to notify a parent or reports the feature as
 * unavailable, depending on a config property and the account. In the notify state, the send
 * button builds an introduction request from the constructor values and sends it through the
 * hosting activity. It then shows a toast on success or passes the error to the activity's
 * handler. Both outcomes call dismissCurrentDialog on the activity after the progress shown at
 * send time. The ignore and close buttons only dismiss the dialog.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import api.request2.IntroductionCreateRequest
import app.courseware.ProductTicket
import app.courseware.UserAccount
import com.ll100.leaf.R
import app.session.AppConfig
import app.util3.UrlOpener
import binding.bindView
import com.google.android.material.button.MaterialButton
import com.ll100.leaf.common.UserBaseActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class AccountReminderDialog(
    val baseActivity: UserBaseActivity,
    val settings: AppConfig,
    val account: UserAccount,
    val message: String?,
    val sessionId: Long,
    val scheduleId: Long?,
    val lessonId: Long?,
    val taskId: Long? = null,
    val groupId: Long? = null,
    val vipOnly: Boolean = false
) : AppCompatDialog(baseActivity) {

    val actionButton: MaterialButton by bindView(R.id.reminder_dismiss_button)
    val teachBindTextView: TextView by bindView(R.id.reminder_how)
    val remindContentTextView: TextView by bindView(R.id.reminder_content)
    val remindTitleTextView: TextView by bindView(R.id.reminder_title)
    val ignoreButton: TextView by bindView(R.id.ignore_button)

    private fun onIgnoreClick(_view: View) {
        dismiss()
    }

    private fun onSendClick(_view: View) {
        sendRemind()
    }

    private fun onCloseClick(_view: View) {
        dismiss()
    }

    private fun onHelpClick(_view: View) {
        UrlOpener.openUrl(baseActivity, "https://support.example/articles/parent-account-binding")
    }

    /**
     * The ProductTicket payload is not read; reaching this callback is what counts as success.
     */
    private fun onSendSuccess(productTicket: ProductTicket) {
        baseActivity.dismissCurrentDialog()
        baseActivity.showToast("已通知家长")
    }

    private fun onSendFailure(e: Throwable) {
        baseActivity.dismissCurrentDialog()
        baseActivity.handleError(e)
    }

    /**
     * Shows progress before the request so the two callbacks below have something to dismiss on
     * either outcome.
     */
    fun sendRemind() {
        baseActivity.showProgress("正在发送通知...")

        // Each constructor value goes to its setter unchanged, so null ids such as taskId or
        // groupId are passed through as null.
        val req = IntroductionCreateRequest().apply {
            configure()
            setTicketCode(message)
            setSubjectId(sessionId)
            setSchoolbookId(scheduleId)
            setCoursewareId(lessonId)
            setHomeworkId(taskId)
            setTextbookId(groupId)
        }

        // Results are moved to the main thread because both callbacks touch the activity's UI with
        // toasts, errors and dialog dismissal.
        baseActivity.request(req).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onSendSuccess(it) }, { onSendFailure(it) })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_account_reminder)
        // Back and outside taps do nothing, so the dialog only closes through its buttons or
        // success handling.
        setCancelable(false)

        // Both conditions must hold: the property must equal the exact string "true", and a
        // missing property fails the check and selects the unavailable branch.
        if (settings.properties.getProperty("WECHAT_BIND") == "true" && account.allowPersonalPurchase()) {
            remindTitleTextView.text = "通知家长"
            // vipOnly changes only the message text; the send button is wired the same way in both
            // cases.
            if (vipOnly) {
                remindContentTextView.text = "此项属于VIP特权，非VIP无法完成，如需完成，请前往微信公众号开通"
            } else {
                remindContentTextView.text = "你的家长将收到“示例学堂”微信公众号的通知，家长操作成功后，你将享受到示例学堂所有特权功能的服务。"
            }
            teachBindTextView.visibility = View.VISIBLE
            actionButton.text = "发送通知"
            ignoreButton.visibility = View.VISIBLE
            ignoreButton.setOnClickListener { onIgnoreClick(it) }
            actionButton.setOnClickListener { onSendClick(it) }
        } else {
            remindTitleTextView.text = "无法使用"
            remindContentTextView.text = "该功能暂时无法使用"
            teachBindTextView.visibility = View.GONE
            actionButton.text = "关闭"
            actionButton.setOnClickListener { onCloseClick(it) }
            ignoreButton.visibility = View.GONE
        }

        // Set in both branches, but the view is GONE in the unavailable branch, so it only
        // responds in the notify state.
        teachBindTextView.setOnClickListener { onHelpClick(it) }

    }
}
