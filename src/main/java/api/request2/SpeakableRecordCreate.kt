/*
 * Builds an authenticated teacher POST that creates a recording for a speakable text. The audio
 * file is queued as an upload entry, and the answer entries and spent time go into the form.
 */
package api.request2

import app.courseware.AnswerEntry
import app.courseware.Recording
import java.io.File

class SpeakableRecordCreate : ApiRequest<Recording>(), AuthenticatedRequest {

    fun postRecord() {
        endpoint = "/v4/teachers/taught/speakable_texts/{speakable_text}/records"
        method = "POST"
    }

    fun uploadAudio(file: File) {
        // An UploadEntry is the item kind resolveForms uploads to Qiniu, sending the upload result
        // under this field name.
        forms.addItem(UploadEntry("audio_from_qiniu", file))
    }

    fun submitSpeakableEntries(speakableEntries: List<AnswerEntry>) {
        AnswerSheetFormWriter.appendEntries(forms, speakableEntries)
    }

    fun setSpentTime(spentTime: Int) {
        putFormInt("spent_time", spentTime)
    }

    fun setSpeakableTextId(speakableTextId: Long) {
        params["speakable_text"] = speakableTextId
    }
}
