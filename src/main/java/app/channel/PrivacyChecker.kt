/*
 * Decides whether to show the privacy consent dialog by comparing the revisions the session says
 * were accepted with the current revisions of the "privacy" and "teenager_privacy" pages. When
 * either stored revision is missing, it shows the dialog at once, unless the user already agreed
 * during this run. Otherwise it loads both pages together and shows the dialog only if either page
 * has a newer revision. The dialog sets dismissed on this checker when the user agrees.
 */
package app.channel

import api.request2.CommonPageRequest
import app.courseware.Article
import com.ll100.leaf.BaseFlutterActivity
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PrivacyChecker(
    val activity: BaseFlutterActivity
) {
    var privacyPage: Article? = null
    var teenagerPrivacyPage: Article? = null
    var dialog: PrivacyDialog? = null
    var dismissed = false

    fun checkPrivacy() {
        // Closes the dialog from an earlier check first, so repeated calls don't stack dialogs.
        activity.dismissDialog(dialog)

        val privacyRevision = activity.session.acceptPrivacyRevision.get()
        val teenagerPrivacyRevision = activity.session.acceptTeenagerPrivacyRevision.get()

        if (privacyRevision == null || teenagerPrivacyRevision == null) {
            if (this.dismissed) {
                return // 本次运行中已点击过同意，不再弹出
            } else {
                // Passes null pages; the dialog fetches them itself from onCreate.
                this.dialog = PrivacyDialog(activity, null, null, this)
                this.dialog!!.show()
                return
            }
        }

        val privacyLoader = this.fetchPage("privacy")
        val teenageLoader = this.fetchPage("teenager_privacy")

        // zip emits only after both requests have produced a page, and a failure in either goes to
        // onLoadError. Example: stored revisions 3 and 5 with server revisions 4 and 5 give 4 > 3,
        // so the dialog opens.
        Observable.zip(privacyLoader, teenageLoader) { privacy, teenager ->
            this.privacyPage = privacy
            this.teenagerPrivacyPage = teenager
            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (this.privacyPage!!.revision > privacyRevision || this.teenagerPrivacyPage!!.revision > teenagerPrivacyRevision) {
                    this.dialog = PrivacyDialog(activity, null, null, this)
                    this.dialog!!.show()
                }
            }) { e ->
                this.onLoadError(e)
            }
    }

    private fun onLoadError(e: Throwable) {
        activity.alertError(e)
    }

    private fun fetchPage(s: String): Observable<Article> {
        return CommonPageRequest().apply {
            configureRequest()
            setSlug(s)
        }.let { req: CommonPageRequest ->
            activity.executeRequest(req)
        }.observeOn(AndroidSchedulers.mainThread())
    }
}
