/*
 * Chrome client that passes console messages straight to the base WebChromeClient and returns its
 * result unchanged.
 */
package com.ll100.leaf.ui.common.widget

import com.tencent.smtt.export.external.interfaces.ConsoleMessage
import com.tencent.smtt.sdk.WebChromeClient

class CommonWebViewChromeClient : WebChromeClient() {

    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        return super.onConsoleMessage(consoleMessage)
    }
}
