/*
 * A WebView whose every constructor first passes its context through prepareContext, so an
 * ApplicationHost application can run initWebView before the base view is built. prepareConfig
 * then removes three named JavaScript interfaces, turns off password saving and file access, turns
 * on JavaScript and DOM storage, and installs a CommonWebViewChromeClient.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.util.AttributeSet
import com.tencent.smtt.sdk.WebView
import app.session.ApplicationHost

/**
 * 类说明：统一封装WebView，并进行安全配置
 */
class CommonWebView : WebView {
    constructor(context: Context) : super(prepareContext(context)) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet) : super(prepareContext(context), attrs) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(prepareContext(context), attrs, defStyleAttr) {
        prepareConfig()
    }

    private fun prepareConfig() {
        //移除因为安全隐患而需要移除的
        removeJavascriptInterface("searchBoxJavaBridge_")
        removeJavascriptInterface("accessibility")
        removeJavascriptInterface("accessibilityTraversal")
        //进行安全配置
        settings.savePassword = false
        //安全配置
        settings.allowFileAccess = false
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        webChromeClient = CommonWebViewChromeClient()
    }

    companion object {
        /**
         * Called inside each super call, which is why it lives in the companion; it returns the
         * given context unchanged.
         */
        fun prepareContext(context: Context): Context {
            val applicationContext = context.applicationContext
            if (applicationContext is ApplicationHost) {
                applicationContext.initWebView()
            }
            return context
        }
    }
}
