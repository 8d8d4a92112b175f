/*
 * ExtraHandler and ClickListener are the same interface under other names, and extra may be null.
 */
package app.survey

import app.courseware.PlaybackInfo

/**
 * Hears a tap on a node that carries playback info.
 */
interface LinkListener {
    fun onLinkClick(extra: PlaybackInfo?)
}

typealias ExtraHandler = LinkListener

typealias ClickListener = LinkListener
