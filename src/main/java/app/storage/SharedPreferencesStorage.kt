/*
 * Stores values as strings in SharedPreferences, passed through the transformer on the way in and
 * out. Each write uses commit, which saves before returning.
 */
package app.storage

import android.content.SharedPreferences

class SharedPreferencesStorage(private var preferences: SharedPreferences) : Storage {
    override fun <T> get(key: String, transformer: Transformer<T>): T? {
        // A missing key reaches deserialize as null, and the transformer decides what that yields.
        return transformer.deserialize(getString(key))
    }

    override fun <T> put(key: String, o: T?, transformer: Transformer<T>) {
        putString(key, transformer.serialize(o))
    }

    fun getString(key: String): String? {
        return preferences.getString(key, null)
    }

    fun putString(key: String, value: String?) {
        val editor = preferences.edit()
        editor.putString(key, value)
        editor.commit()
    }

    override fun keys(): Iterable<String> {
        // Lists every key in the preferences, including ones this class never wrote, and removeAll
        // clears all of them.
        return preferences.all.keys
    }

    override fun remove(key: String) {
        val editor = preferences.edit()
        editor.remove(key)
        editor.commit()
    }

    override fun removeAll() {
        val editor = preferences.edit()
        editor.clear()
        editor.commit()
    }
}
