/*
 * Returns the empty string on every call; nothing varies by build.
 */
package app.channel

/**
 * The build's product flavor. This build defines no product flavors, so it is empty, as Android's
 * BuildConfig.FLAVOR is then.
 */
class FlavorProvider {
    fun flavor(): String = ""
}
