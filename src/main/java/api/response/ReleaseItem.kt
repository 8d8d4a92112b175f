/*
 * version, revision and downloadUrl are lateinit and throw if read unset; publishedOn and
 * changelogs may stay null.
 */
package api.response

import java.io.Serializable
import java.util.Date

/**
 * One release of the app, as the upgrade check lists it.
 */
class ReleaseItem : Serializable {
    lateinit var version: String
    lateinit var revision: String
    var publishedOn: Date? = null
    var changelogs: String? = null
    lateinit var downloadUrl: String
}
