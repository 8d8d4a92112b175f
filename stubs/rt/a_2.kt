// Stand-in for the app's renamed Anko AnkoInternals (rt.a_2; Anko is not served): an intent for
// an activity with its extras.
package rt

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object a_2 {
    /** createIntent */
    @JvmStatic fun <T> g(context: Context, activity: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(context, activity)
        for ((key, value) in params) {
            // Anko also takes any CharSequence, but here one that is neither Parcelable nor
            // Serializable throws IllegalArgumentException.
            when (value) {
                null -> intent.putExtra(key, null as Serializable?)
                is Int -> intent.putExtra(key, value)
                is Long -> intent.putExtra(key, value)
                is Boolean -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                is Bundle -> intent.putExtra(key, value)
                is Parcelable -> intent.putExtra(key, value)
                is Serializable -> intent.putExtra(key, value)
                else -> throw IllegalArgumentException("Intent extra $key has type ${value.javaClass.name}")
            }
        }
        return intent
    }
}
