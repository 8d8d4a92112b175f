/*
 * Holds app-wide settings: properties read from a config stream, API base URLs taken from those
 * properties, user toggles kept in SharedPreferences, and fixed credential and push strings. The
 * create factory builds an instance in a fixed order. It loads the properties, reads the
 * production endpoints, resets the cache directories and restores the toggles. Only when staging
 * is on does it then overwrite the credentials and endpoints with staging values. Each toggle
 * setter writes through to preferences with apply, so a single assignment both updates memory and
 * persists the value.
 */
package app.session

import android.content.SharedPreferences
import java.io.File
import java.io.InputStream
import java.util.Properties

class AppConfig(
    val preferences: SharedPreferences
) {

    /**
     * Filled only by loadConfig; loadEndpoints and applyStagingEndpoints read from it, so both
     * must run after loadConfig.
     */
    var properties: Properties = Properties()

    var isDebugMode: Boolean = false
    var isStaging: Boolean = false
        set(value) {
            field = value
            val editor = preferences.edit()
            editor.putBoolean(stagingKey, value)
            editor.apply()
        }
    var isAntiBlueLight: Boolean = false
        set(value) {
            field = value
            val editor = preferences.edit()
            editor.putBoolean(antiBlueLightKey, value)
            editor.apply()
        }
    var isSimpleMode: Boolean = false
        set(value) {
            field = value
            val editor = preferences.edit()
            editor.putBoolean(simpleModeKey, value)
            editor.apply()
        }
    var isDarkMode: Boolean = false
        set(value) {
            field = value
            val editor = preferences.edit()
            editor.putBoolean(darkModeKey, value)
            editor.apply()
        }
    var isInitialized: Boolean = false

    /**
     * Staging builds send no analytics events.
     */
    val isMixpanelDisabled: Boolean
        get() = isStaging

    // 每次启动时自动清空缓存的目录
    lateinit var recordingDir: File
    var primaryCredential: String
    var secondaryCredential: String

    var releaseChannel: String = "stable"
        set(value) {
            field = value
            val editor = preferences.edit()
            editor.putString(releaseChannelKey, value)
            editor.apply()
        }


    var pushCertHash: String

    lateinit var leafApiBaseUrl: String
    lateinit var phyllApiBaseUrl: String
    var pushAppId: String = "YOUR_PUSH_APP_ID"
    var pushAppKey: String = "YOUR_PUSH_APP_KEY"
    var pushAppSecret: String = "YOUR_PUSH_APP_SECRET"
    var wechatAppId: String = "YOUR_WECHAT_APP_ID"

    init {
        primaryCredential = "YOUR_PRIMARY_CREDENTIAL"
        secondaryCredential = "YOUR_SECONDARY_CREDENTIAL"
        pushCertHash = "YOUR_PUSH_CERT_HASH"
    }

    /**
     * Deletes each directory and its contents if present, then recreates it empty. mkdir creates
     * only the last path element, so the parent of each directory must already exist. recordingDir
     * is lateinit and gets its value only here, so reading it before this call throws.
     */
    fun prepareDirectories(
        filesDir: File,
        pictureDir: File
    ) {
        recordingDir = File("${filesDir.absolutePath}/RecordingCache")
        if (recordingDir.exists()) {
            recordingDir.deleteRecursively()
        }
        if (pictureDir.exists()) {
            pictureDir.deleteRecursively()
        }
        recordingDir.mkdir()
        pictureDir.mkdir()
    }

    fun loadConfig(configFile: InputStream) {
        properties.load(configFile)
    }

    /**
     * When a key is absent, every toggle defaults to false and the channel to "stable". Because
     * the values pass through the setters, each one read is also written back to preferences.
     */
    fun loadPreferences() {
        isStaging = preferences.getBoolean(stagingKey, false)
        isAntiBlueLight = preferences.getBoolean(antiBlueLightKey, false)
        isSimpleMode = preferences.getBoolean(simpleModeKey, false)
        isDarkMode = preferences.getBoolean(darkModeKey, false)
        releaseChannel = preferences.getString(releaseChannelKey, "stable")!!
    }

    /**
     * Production endpoints; applyStagingEndpoints may replace them later, so this must run before
     * it.
     */
    fun loadEndpoints() {
        leafApiBaseUrl = properties.getProperty("LEAF_API_BASE_URL")
        phyllApiBaseUrl = properties.getProperty("PHYLL_API_BASE_URL")
    }

    /**
     * Replaces both credentials and both base URLs. Calling it before loadEndpoints would let the
     * production URLs overwrite these.
     */
    fun applyStagingEndpoints() {
        primaryCredential = "YOUR_STAGING_PRIMARY_CREDENTIAL"
        secondaryCredential = "YOUR_STAGING_SECONDARY_CREDENTIAL"
        leafApiBaseUrl = properties.getProperty("STAGING_API_BASE_URL")
        phyllApiBaseUrl = properties.getProperty("STAGING_PHYLL_API_BASE_URL")
    }

    companion object {

        /**
         * Key names inside the shared preferences file; changing one leaves the previously stored
         * value unread.
         */
        val stagingKey = "staging"
        val releaseChannelKey = "client_release_channel"
        val antiBlueLightKey = "antiBlueLight"
        val simpleModeKey = "simpleMode"
        val darkModeKey = "darkMode"

        fun create(
            configFile: InputStream,
            sharedPreferences: SharedPreferences,
            filesDir: File,
            pictureDir: File
        ): AppConfig {
            val config = AppConfig(sharedPreferences)

            config.loadConfig(configFile)
            config.loadEndpoints()
            config.prepareDirectories(
                filesDir, pictureDir
            )
            config.loadPreferences()

            // Must follow loadPreferences, because isStaging stays false until the stored value is
            // read.
            if (config.isStaging) {
                config.applyStagingEndpoints()
            }
            return config
        }
    }

}
