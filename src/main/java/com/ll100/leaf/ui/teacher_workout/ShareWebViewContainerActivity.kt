/*
 * Loads a URL passed in the intent into a web view and adds a share menu button. The button opens
 * `ShareDialog` with that URL and three more intent strings. All setup happens in
 * `onRestoreSession`, so these fields are ready before the button can be used.
 */
package com.ll100.leaf.ui.teacher_workout

import android.os.Bundle
import androidx.core.content.ContextCompat
import app.annotation.Layout as Layout2
import app.dialog.ShareDialog
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import com.ll100.leaf.ui.common.widget.CommonWebView
import binding.bindView as bindActivityView

@Layout2(R.layout.activity_share_web)
class ShareWebViewContainerActivity : UserBaseActivity() {
  val webView by bindActivityView<CommonWebView>(R.id.web_view)
  lateinit var url: String
  lateinit var coursewareName: String
  lateinit var clazzName: String
  lateinit var publishedAt: String

  override fun onRestoreSession(savedInstanceState: Bundle?) {
    super.onRestoreSession(savedInstanceState)

    // The status bar and the content background are both set to the default background color.
    updateStatusBarColor(ContextCompat.getColor(this, R.color.default_background_color))
    contentView!!.setBackgroundColor(ContextCompat.getColor(this, R.color.default_background_color))

    // Each of the four extras must be present, or the `!!` throws during session restore.
    url = intent.getStringExtra("url")!!
    coursewareName = intent.getStringExtra("coursewareName")!!
    clazzName = intent.getStringExtra("clazzName")!!
    publishedAt = intent.getStringExtra("publishedAt")!!

    webView.loadUrl(url)

    showMenuButton("分享") {
      ShareDialog(this, url, coursewareName, clazzName, publishedAt).show()
    }
  }
}
