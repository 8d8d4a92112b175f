/*
 * Builds an authenticated student POST that submits an existing recording of a speakable text. It
 * carries the same audio upload entry, answer entries and spent time as the creation request, and
 * both path ids are set together.
 */
package api.request2

import app.courseware.AnswerEntry
import app.courseware.Recording
import java.io.File

class SpeakableRecordSubmit : ApiRequest<Recording>(), AuthenticatedRequest {

    fun submitRecord() {
        endpoint = "/v4/students/taught/speakable_texts/{speakable_text}/records/{record}/submit"
        method = "POST"
    }

    fun uploadAudio(file: File) {
        forms.addItem(UploadEntry("audio_from_qiniu", file))
    }

    fun submitSpeakableEntries(speakableEntries: List<AnswerEntry>) {
        AnswerSheetFormWriter.appendEntries(forms, speakableEntries)
    }

    fun setSpentTime(spentTime: Int) {
        putFormInt("spent_time", spentTime)
    }

    fun setSpeakableIds(speakableTextId: Long, recordId: Long) {
        // The endpoint holds both {speakable_text} and {record}, so this one setter fills both
        // placeholders.
        params["speakable_text"] = speakableTextId
        params["record"] = recordId
    }
}
