/*
 * Holds playlist header and item entries plus a preferred playlist uid; the playlist type defaults
 * to normal.
 */
package app.courseware

import com.ll100.leaf.model.Mappable

import java.io.Serializable

class PlaylistContent: Serializable, Mappable {
    var preferPlaylistUid: String? = null
    var headers: MutableList<TestEntry> = mutableListOf()
    var items: MutableList<TestEntry> = mutableListOf()
    var type: PlaylistType = PlaylistType.normal
}
