// Stand-in for the Tencent X5 WebChromeClient (not served): the callback the app overrides.
package com.tencent.smtt.sdk

import com.tencent.smtt.export.external.interfaces.ConsoleMessage

/**
 * Only this callback exists here, while the real client has many more.
 */
open class WebChromeClient {
    open fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean = false
}
