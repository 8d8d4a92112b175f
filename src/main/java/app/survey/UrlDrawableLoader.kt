/*
 * Loads an image into a drawable for a text view. load returns an empty OverlayDrawable at once,
 * and an AsyncTask fetches the bitmap with Glide off the main thread. It then sets the bitmap as
 * the overlay, tinted if requested, and invalidates the view so the text redraws with the image.
 */
package app.survey

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.widget.TextView
import androidx.core.graphics.drawable.DrawableCompat
import app.util3.HttpRequests
import com.bumptech.glide.Glide

class UrlDrawableLoader(private val view: TextView, private val env: RenderEnv, val width: Int, val height: Int) {
    fun load(imageUrl: String, color: Int, tint: String?): Drawable {
        val urlDrawable = OverlayDrawable()
        val task = ImageLoadTask(env.context, imageUrl, urlDrawable, color, tint)
        // The view is passed as the task parameter and stored as target so that onPostExecute can
        // invalidate it.
        task.execute(view)
        return urlDrawable
    }

    @SuppressLint("StaticFieldLeak")
    inner class ImageLoadTask constructor(
        private val context: Context,
        private val source: String,
        private val urlDrawable: OverlayDrawable,
        val tintColor: Int,
        val tintSpec: String?
    ) : AsyncTask<TextView, Void, Bitmap>() {

        private var target: TextView? = null

        override fun doInBackground(vararg params: TextView): Bitmap? {
            target = params[0]
            return try {
                when {
                    // Sources without an http prefix go to Glide as given; others are first
                    // wrapped by HttpRequests.buildRequest. get() blocks the worker thread until
                    // the image is decoded at width by height.
                    !source.startsWith("http") -> {
                        Glide.with(context).asBitmap().load(source).submit(width, height).get()
                    }
                    else -> {
                        val glideUrl = HttpRequests.buildRequest(source)
                        Glide.with(context).asBitmap().load(glideUrl).submit(width, height).get()
                    }
                }
            } catch (e: Exception) {
                null
            }
        }

        override fun onPostExecute(bitmap: Bitmap?) {
            val drawable = BitmapDrawable(context.resources, bitmap)
            drawable.setBounds(0, 0, width, height)
            urlDrawable.setBounds(0, 0, width, height)
            urlDrawable.overlay = applyTint(drawable, tintColor)
            urlDrawable.invalidateSelf()
            target!!.invalidate() // <--- Use this to refresh
        }

        fun applyTint(drawable: Drawable, tintColor: Int): Drawable {
            var d = drawable
            d = DrawableCompat.wrap(d)
            // Tint is applied only when a tint spec is given. The spec's content is not read;
            // tintColor sets the colour.
            tintSpec?.let {
                DrawableCompat.setTint(d, tintColor)
            }
            return d
        }
    }
}
