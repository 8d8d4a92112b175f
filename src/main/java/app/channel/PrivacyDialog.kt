/*
 * Shows a consent dialog that the user can't cancel, with the titles and summaries of two privacy
 * pages and links to each full page, and records the accepted revisions when the user agrees.
 * onCreate inflates the layout, hides the summaries, disables agreeing and calls loadPages.
 * loadPages either uses the pages already held or fetches both slugs in parallel. showContent then
 * fills the text and enables the agree button, or showLoadError shows a retry link that runs
 * loadPages again. Declining opens a confirmation where the user can go back or close the app
 * after a delay.
 */
package app.channel

import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.R
import com.ll100.leaf.ui.others.DefaultPageActivity
import api.request2.CommonPageRequest
import app.courseware.Article
import app.util3.ColorUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class PrivacyDialog(
    val activity: BaseFlutterActivity,
    var privacyPage: Article?,
    var teenagerPrivacyPage: Article?,
    val privacyChecker: PrivacyChecker
) : AlertDialog(activity) {
    /**
     * Starts an activity from what rt.a_2.g returns for DefaultPageActivity and this page.
     */
    class PageLinkSpan(val activity: BaseFlutterActivity, val page: Article) : ClickableSpan() {
        override fun onClick(widget: View) {
            activity.startActivity(rt.a_2.g(activity, DefaultPageActivity::class.java, arrayOf("page" to page)))
        }
    }

    /**
     * Inner, so the span can call this dialog's reload.
     */
    inner class RetrySpan : ClickableSpan() {
        override fun onClick(widget: View) {
            reload()
        }
    }

    /**
     * Each getter looks the view up on every access; the !! throws if it is read before
     * setContentView in onCreate.
     */
    val contentHeadTextView: TextView
        get() = findViewById<TextView>(R.id.wechat_content)!!

    val ignoreButton: TextView
        get() = findViewById<TextView>(R.id.ignore_button)!!

    val agreeButton: MaterialButton
        get() = findViewById<MaterialButton>(R.id.privacy_agree_button)!!

    val privacySummaryTextView: TextView
        get() = findViewById<TextView>(R.id.privacy_summary)!!

    val teenagerPrivacySummaryTextView: TextView
        get() = findViewById<TextView>(R.id.teenager_privacy_summary)!!

    private fun reload() {
        loadPages()
    }

    /**
     * finishAffinity finishes this task's activities, then System.exit ends the process.
     */
    private fun exitApp() {
        activity.finishAffinity()
        System.exit(0)
    }

    /**
     * Both page !! below rely on the pages having been loaded; this handler is attached only in
     * showContent, after they are set.
     */
    private fun onAgreeClicked(view: View) {
        // Set first, so checkPrivacy stops showing the dialog for this checker in this run.
        privacyChecker.dismissed = true

        // Stores the revisions that were just displayed; PrivacyChecker compares server revisions
        // against these on its next check.
        var pref = activity.session.acceptPrivacyRevision
        pref.set(privacyPage!!.revision)
        pref = activity.session.acceptTeenagerPrivacyRevision
        pref.set(teenagerPrivacyPage!!.revision)
        this.dismiss()
    }

    private fun onDisagreeClicked(view: View) {
        val ad = AlertDialog.Builder(activity)
        ad.setTitle("温馨提示")
        // The confirmation can't be cancelled either, so the user must choose to exit or to look
        // again.
        ad.setCancelable(false)
        ad.setMessage("若您不同意本隐私权政策, 很遗憾我们将无法为您提供服务。")
        ad.setPositiveButton("退出应用") { di, i -> onExitConfirmed(di, i) }
        ad.setNegativeButton("再次查看") { di, i -> onRecheckClicked(di, i) }
        ad.show()
    }

    private fun onExitConfirmed(di: DialogInterface, i: Int) {
        this.exitAfterDelay()
    }

    private fun onRecheckClicked(di: DialogInterface, i: Int) {
        // Closes only the confirmation; the privacy dialog stays open underneath.
        di.dismiss()
    }

    private fun storePages(privacy: Article, teenager: Article) {
        this.privacyPage = privacy
        this.teenagerPrivacyPage = teenager
    }

    private fun onLoadFinished() {
        activity.hideProgress()
    }

    private fun onPagesLoaded() {
        showContent()
    }

    private fun showLoadError(e: Throwable) {
        disableAgree()
        // Clicking the trailing retry text fires RetrySpan, which calls reload and then loadPages;
        // the click reaches the span only because onCreate set LinkMovementMethod on this view.
        val sb = SpannableStringBuilder("加载失败....  ")
        val retry = SpannableString("重试")
        retry.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.student_theme)), 0, retry.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        retry.setSpan(RetrySpan(), 0, retry.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        sb.append(retry)
        this.contentHeadTextView.text = sb
        this.privacySummaryTextView.visibility = View.GONE
        this.teenagerPrivacySummaryTextView.visibility = View.GONE
    }

    private fun buildPageLink(page: Article): SpannableString {
        // The title is wrapped in 《》, and the whole span is colored and clickable.
        val link = SpannableString("《${page.title}》")
        link.setSpan(ForegroundColorSpan(ContextCompat.getColor(activity, R.color.student_theme)), 0, link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        link.setSpan(PageLinkSpan(activity, page), 0, link.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return link
    }

    fun disableAgree() {
        this.agreeButton.isEnabled = false
        this.agreeButton.setBackgroundColor(ContextCompat.getColor(activity, R.color.text_muted_color))
    }

    fun enableAgree() {
        this.agreeButton.isEnabled = true
        this.agreeButton.setBackgroundColor(ColorUtils.themeColor(activity))
    }

    fun exitAfterDelay() {
        // Handler() uses the current thread's Looper; here it is called from a dialog button
        // callback on the main thread, and exit follows 500 ms later.
        Handler().postDelayed({ this.exitApp() }, 500)
    }

    private fun summaryText(page: Article): String {
        // Falls back to a prompt to open the linked page: title "X" with a null summary gives
        // "X:\n 请点击《X》查看详情".
        return "${page.title}:\n " + (page.summary ?: "请点击《${page.title}》查看详情")
    }

    fun showContent() {
        enableAgree()
        // The agree handler is attached only here, once both pages are known.
        this.agreeButton.setOnClickListener { view -> onAgreeClicked(view) }

        val sb = SpannableStringBuilder("感谢您对「${this.context.resources.getString(R.string.app_name)}」一直以来的信任!\n我们依据最新的监管要求更新了").apply {
            append(buildPageLink(privacyPage!!))
            append(" 和 ")
            append(buildPageLink(teenagerPrivacyPage!!))
            append(", 特向您说明如下：")
        }
        this.contentHeadTextView.text = sb
        this.privacySummaryTextView.visibility = View.VISIBLE
        this.privacySummaryTextView.text = summaryText(privacyPage!!)
        this.teenagerPrivacySummaryTextView.visibility = View.VISIBLE
        this.teenagerPrivacySummaryTextView.text = summaryText(teenagerPrivacyPage!!)
    }

    private fun fetchPage(s: String): Observable<Article> {
        return CommonPageRequest().apply {
            configureRequest()
            setSlug(s)
        }.let { req: CommonPageRequest ->
            activity.executeRequest(req)
        }.observeOn(AndroidSchedulers.mainThread())
    }

    fun loadPages() {
        // Loading text that showContent or showLoadError replaces.
        this.contentHeadTextView.text = "正在加载，请稍后...."
        // Pages given to the constructor skip the network; the checker passes null, so there both
        // are fetched.
        if (this.privacyPage != null && this.teenagerPrivacyPage != null) {
            showContent()
        } else {
            val privacyLoader: Observable<Article> = this.fetchPage("privacy")
            val teenageLoader: Observable<Article> = this.fetchPage("teenager_privacy")

            // storePages runs once with both results, then onPagesLoaded runs; doOnTerminate hides
            // progress after both success and error.
            Observable.zip(privacyLoader, teenageLoader) { privacy: Article, teenager: Article -> this.storePages(privacy, teenager) }
                    .observeOn(AndroidSchedulers.mainThread()).doOnTerminate {
                        this.onLoadFinished()
                    }.subscribe({ this.onPagesLoaded() }) { e: Throwable -> this.showLoadError(e) }
        }

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.dialog_privacy)
        // Back presses and outside taps don't close it; the user must agree or decline.
        this.setCancelable(false)
        this.contentHeadTextView.setMovementMethod(LinkMovementMethod.getInstance())
        this.ignoreButton.setOnClickListener { view: View -> this.onDisagreeClicked(view) }

        this.privacySummaryTextView.setVisibility(View.GONE)
        this.teenagerPrivacySummaryTextView.setVisibility(View.GONE)
        // Agree stays disabled until showContent runs after the pages load.
        this.disableAgree()
        this.loadPages()
    }
}
