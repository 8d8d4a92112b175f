/*
 * Gathers a test paper's audio into one ordered list of clips. Each add overload reads the
 * "original" version of a suite's, entry's or question's media and appends a clip from zero to its
 * duration, but only when that duration is known. Clip ids come from one shared counter, so they
 * follow the order of add calls, and every clip is prefixed with the paper id.
 */
package app.courseware

import com.ll100.leaf.model.Mappable
import java.io.Serializable

class TestPaper2(var id: String): Serializable, Mappable {
    /**
     * Holds the last issued clip id, so the first clip gets 1.
     */
    var itemIdSeed = 0
    var suite: Suite? = null;
    var suites: MutableList<Suite> = arrayListOf()
    var questions: MutableList<Question> = arrayListOf()
    var items: MutableList<AudioClip> = arrayListOf()

    fun add(suite: Suite) {
        // Suites that are not audio, or that have no media, are ignored and not stored.
        if (suite.mediaType == MediaType2.audio && suite.mediaInfo != null) {
            val version = suite.mediaInfo!!.getVersion("original")
            val versionUrl = version.url
            this.suite = suite
            suites.add(suite)
            // A suite whose original version has no duration is still stored but adds no clip.
            if (version.metadata?.duration != null) {
                items.add(AudioClip(
                    nextItemId(),
                    0.0,
                    version.metadata!!.duration!!,
                    versionUrl
                ).also {
                    it.idPrefix = mediaId()
                })
            }
        }
    }

    fun mediaId(): String {
        return id
    }

    fun nextItemId(): Int {
        itemIdSeed += 1
        return itemIdSeed
    }

    /**
     * Stays true until some added media has a known duration, even if questions or suites were
     * stored.
     */
    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun add(entry: TestEntry) {
        if (entry.audioInfo != null) {
            val version = entry.audioInfo!!.getVersion("original")
            val versionUrl = version.url
            if (version.metadata?.duration != null) {
                items.add(AudioClip(
                    nextItemId(),
                    0.0,
                    version.metadata!!.duration!!,
                    versionUrl
                ).also {
                    it.idPrefix = mediaId()
                })
            }
        }
    }

    /**
     * Every question is stored, whether or not it has audio.
     */
    fun add(question: Question) {
        questions.add(question)

        if (question.beginMediaInfo != null) {
            val version = question.beginMediaInfo!!.getVersion("original")
            val versionUrl = version.url
            if (version.metadata?.duration != null) {
                items.add(AudioClip(
                    nextItemId(),
                    0.0,
                    version.metadata!!.duration!!,
                    versionUrl
                ).also {
                    it.idPrefix = mediaId()
                })
            }
        }
        // A question with both begin and finish media adds two clips, begin first; for example,
        // after two earlier clips they get ids 3 and 4.
        if (question.finishMediaInfo != null) {
            val version = question.finishMediaInfo!!.getVersion("original")
            val versionUrl = version.url
            if (version.metadata?.duration != null) {
                items.add(AudioClip(
                    nextItemId(),
                    0.0,
                    version.metadata!!.duration!!,
                    versionUrl
                ).also {
                    it.idPrefix = mediaId()
                })
            }
        }
    }
}
