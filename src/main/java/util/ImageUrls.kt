/*
 * Wraps a URL string in the GlideUrl model that Glide loads from.
 */
package util

import com.bumptech.glide.load.model.GlideUrl

/**
 * The Glide address of an http(s) picture.
 */
object ImageUrls {
    fun create(url: String): GlideUrl = GlideUrl(url)
}
