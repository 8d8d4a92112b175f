/*
 * Constant names are lower case and declared in the order normal, speakable, cloze.
 */
package app.courseware

/**
 * How a paper section plays: one by one, as a speakable block, or as a cloze.
 */
enum class PlaylistType {
    normal, speakable, cloze
}
