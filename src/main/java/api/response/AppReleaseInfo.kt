/*
 * Its defaults, false and an empty list, describe an answer with no upgrade and no release.
 */
package api.response

import java.io.Serializable

/**
 * The small-coin service's answer to an upgrade check: the releases newer than this app, newest
 * first, and whether one of them must be installed before the app may be used.
 */
class AppReleaseInfo : Serializable {
    var mustUpgrade: Boolean = false
    var newReleases: List<ReleaseItem> = ArrayList()
}
