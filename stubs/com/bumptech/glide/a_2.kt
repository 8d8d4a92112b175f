// Stand-in for the app's renamed Glide entry point (com.bumptech.glide.a_2), handing on to Glide:
// E = with, a = load, t1 = into.
package com.bumptech.glide

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView

object a_2 {
    @JvmStatic fun E(context: Context): Requests = Requests(Glide.with(context))

    class Requests(val manager: RequestManager) {
        fun a(url: String): Request = Request(manager.load(url))
    }

    class Request(val builder: RequestBuilder<Drawable>) {
        fun t1(view: ImageView) = builder.into(view)
    }
}
