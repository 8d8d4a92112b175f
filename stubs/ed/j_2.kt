// Stand-in for the app's renamed Glide LazyHeaders (ed.j_2), handing on to Glide.
package ed

import com.bumptech.glide.load.model.LazyHeaders

class j_2 {
    /** LazyHeaders.Builder */
    class a_2 {
        private val builder = LazyHeaders.Builder()

        /** addHeader */
        fun b(key: String, value: String): a_2 = apply { builder.addHeader(key, value) }

        /** build */
        fun c(): LazyHeaders = builder.build()
    }
}
