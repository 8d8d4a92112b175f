/*
 * Shows a titled screen that loads the page given by the "url" intent extra into a CommonWebView.
 */
package com.ll100.leaf.ui.common.other

import android.os.Bundle
import app.annotation.Layout as Layout2
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import com.ll100.leaf.ui.common.widget.CommonWebView
import binding.bindView as y

@Layout2(R.layout.activity_web_view_container)
class WebViewContainerActivity: UserBaseActivity() {
    val webView: CommonWebView by y(R.id.web_view_container)

    /**
     * Runs after the base class restores its session, then sets the title before loading.
     */
    override fun onRestoreSession(bundle: Bundle?) {
        super.onRestoreSession(bundle)
        setPageTitle("内容详情")

        val url = intent.getStringExtra("url")

        webView.loadUrl(url)
    }
}
