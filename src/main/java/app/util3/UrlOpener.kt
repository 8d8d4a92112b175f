/*
 * Sends an ACTION_VIEW intent for the parsed URL. When no installed app handles it, startActivity
 * throws ActivityNotFoundException.
 */
package app.util3

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens a web address in the app that handles it (the browser).
 */
object UrlOpener {
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }
}
