/*
 * Submits a speaking-exercise record with an audio file, its answer entries and spent time,
 * addressed by homework and record ids.
 */
package api.request2

import app.courseware.AnswerEntry
import app.courseware.Recording
import java.io.File

class SubmitSpeakableRecordRequest : ApiRequest<Recording>(), AuthenticatedRequest {

    fun uploadAudio(file: File) {
        // The file is attached as an UploadEntry form item under the key audio_from_qiniu.
        forms.addItem(UploadEntry("audio_from_qiniu", file))
    }

    fun setSpeakableEntries(speakableEntries: List<AnswerEntry>) {
        AnswerSheetFormWriter.appendEntries(forms, speakableEntries)
    }

    fun setSpentTime(spentTime: Int) {
        putFormInt("spent_time", spentTime)
    }

    /**
     * Both ids must be set together, because the endpoint path has a placeholder for each.
     */
    fun setHomeworkAndSpeakableRecord(homeworkId: Long, speakableRecordId: Long) {
        params["homework"] = homeworkId
        params["speakable_record"] = speakableRecordId
    }

    fun setEndpoint() {
        this.endpoint = "/v4/students/workout/homeworks/{homework}/speakable_records/{speakable_record}/submit"
        this.method = "POST"
    }

}
