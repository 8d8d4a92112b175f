// Stand-in for the app's renamed Glide GlideUrl (ed.g_2): Glide's own type under that name.
package ed

import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.Headers

class g_2(url: String, headers: Headers) : GlideUrl(url, headers)
