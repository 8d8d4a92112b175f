/*
 * Platform WebView built on a context made from a new Configuration. It removes the same
 * interfaces and sets the same password and file settings as CommonWebView, but disables
 * JavaScript, enables DOM storage and sets no chrome client.
 */
package com.ll100.leaf.ui.common.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.webkit.WebView

class DefaultWebView : WebView {

    constructor(context: Context) : super(withDefaultConfiguration(context)) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet) : super(withDefaultConfiguration(context), attrs) {
        prepareConfig()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(withDefaultConfiguration(context), attrs, defStyleAttr) {
        prepareConfig()
    }

    private fun prepareConfig() {
        //移除因为安全隐患而需要移除的
        this.removeJavascriptInterface("searchBoxJavaBridge_")
        this.removeJavascriptInterface("accessibility")
        this.removeJavascriptInterface("accessibilityTraversal")
        //进行安全配置
        this.settings.savePassword = false
        //安全配置
        this.settings.allowFileAccess = false
        this.settings.javaScriptEnabled = false
        this.settings.domStorageEnabled = true
    }

    companion object {
        fun withDefaultConfiguration(context: Context): Context {
            // Returns a new context whose resources follow a default-constructed Configuration
            // instead of the caller's, and it runs before the base constructor.
            return context.createConfigurationContext(Configuration())
        }
    }
}
