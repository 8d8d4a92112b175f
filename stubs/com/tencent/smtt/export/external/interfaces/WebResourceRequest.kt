// Stand-in for the Tencent X5 WebResourceRequest (not served): the requested URL.
package com.tencent.smtt.export.external.interfaces

/**
 * Only the URL is given here, while the real request also carries its method, headers and frame
 * flags.
 */
interface WebResourceRequest {
    val url: android.net.Uri
}
