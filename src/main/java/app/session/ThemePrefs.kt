/*
 * Stores one theme name in SharedPreferences and maps it to a style resource. The create factory
 * loads the stored name, so themeName is current right after construction.
 */
package app.session

import android.content.SharedPreferences
import com.ll100.leaf.R as R2

class ThemePrefs(private val preferences: SharedPreferences) {

    companion object {
        val themeKey = "theme"

        fun create(sharedPreferences: SharedPreferences): ThemePrefs {
            val prefs =  ThemePrefs(sharedPreferences)
            prefs.loadTheme()
            return prefs
        }
    }

    var themeName: String? = null
        private set

    /**
     * A null value is stored as null and also clears the in-memory name.
     */
    fun updateThemeName(value: String?) {
        themeName = value
        val editor = preferences.edit()
        editor.putString(themeKey, value)
        editor.apply()
    }

    // Reads the stored value without writing it back
    fun loadTheme() {
        themeName = preferences.getString(themeKey, null)
    }

    /**
     * Only "teacher" maps to a style; any other name, or null, gives null.
     */
    fun getThemeResource(): Int? {
        return if (themeName == "teacher") {
            R2.style.TeacherTheme
        } else {
            null
        }
    }
}
