// Stand-in for the Tencent X5 ConsoleMessage (not served): a page's console line.
package com.tencent.smtt.export.external.interfaces

/**
 * Only the text is given here, while the real message also carries its source, line and level.
 */
interface ConsoleMessage {
    val message: String
}
