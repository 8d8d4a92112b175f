/*
 * Scored recording with a submission state, answer entries and event properties, whose audio URL
 * comes from audioInfo when present and otherwise from rawAudioInfo.
 */
package app.courseware

class Recording : AnswerScore(), EventPropsHolder {
    lateinit var state: SubmitStatus
    var entries: List<AnswerEntry> = arrayListOf()
    var audioInfo: VersionedMedia? = null

    var rawAudioInfo: VersionedMedia? = null

    override var eventProps: MutableMap<String, Any> = hashMapOf()

    fun audioUrl(): String {
        this.audioInfo?.let {
            return it.originalUrl()
        }

        // Reached only when audioInfo is null; rawAudioInfo must then be set, or the !! throws.
        return rawAudioInfo!!.originalUrl()
    }
}
