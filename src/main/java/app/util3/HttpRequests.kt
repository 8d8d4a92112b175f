/*
 * Wraps a URL in a Glide load model that sends a fixed Referer header with every request.
 */
package app.util3

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders

class HttpRequests {
    companion object {
        fun buildRequest(url: String): GlideUrl {
            return GlideUrl(url, LazyHeaders.Builder().addHeader("Referer", "https://app.example").build())
        }
    }
}
