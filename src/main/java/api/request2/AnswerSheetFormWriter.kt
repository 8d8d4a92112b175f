/*
 * Flattens answer data into bracketed form-field names on a FormParams, ready for a multipart
 * request. appendEntries writes per-entry scores keyed by list position. appendUserInputs writes
 * one block per submission, keyed by a caller-supplied format prefix filled with the question
 * input id, and adds local audio, photo and attachment files as upload items. Both methods only
 * append to the given FormParams, so running one twice on the same object adds every field twice.
 */
package api.request2

import app.courseware.AnswerEntry
import app.courseware.AnswerSubmission
import java.io.File

class AnswerSheetFormWriter {
    companion object {
        /**
         * Each entry's fields sit under its zero-based list position; for example, the third entry
         * writes entries_attributes[2][score].
         */
        fun appendEntries(data: FormParams, entries: List<AnswerEntry>) {
            entries.forEachIndexed { index, entry ->
                data.addString("entries_attributes[${index}][origin_position]", entry.originPosition)
                data.addString("entries_attributes[${index}][origin_position]", entry.originPosition)
                data.addDouble("entries_attributes[${index}][origin_time]", entry.originTime)
                data.addDouble("entries_attributes[${index}][origin_duration]", entry.originDuration)
                data.addDouble("entries_attributes[${index}][record_time]", entry.recordTime)
                data.addDouble("entries_attributes[${index}][record_duration]", entry.recordDuration)
                data.addString("entries_attributes[${index}][score]", entry.score)
                data.addDecimal("entries_attributes[${index}][rate_fluency]", entry.rateFluency)
                data.addDecimal("entries_attributes[${index}][rate_integrity]", entry.rateIntegrity)
                data.addDouble("entries_attributes[${index}][rate_accuracy]", entry.rateAccuracy)
                data.addDecimal("entries_attributes[${index}][rate_rhythm]", entry.rateRhythm)

                // details must be non-null here, or the !! throws NullPointerException. The empty
                // brackets repeat the same key for each word, so a word and its score are paired
                // only by the order in which they are added.
                for (word in entry.details!!) {
                    data.addString("entries_attributes[${index}][details][][word]", word.word)
                    data.addDouble("entries_attributes[${index}][details][][score]", word.getDoubleScore())
                }
            }
        }

        /**
         * prefix must hold one number placeholder; with prefix i_%d and id 42, the answer text key
         * becomes i_42[answer_text].
         */
        fun appendUserInputs(data: FormParams, userInputs: List<AnswerSubmission>, prefix: String) {
            for (userInput in userInputs) {
                val id = userInput.questionInputId

                data.addLong(String.format(prefix + "[question_input_id]", id), id)
                data.addString(String.format(prefix + "[answer_text]", id), userInput.answerText)
                data.addDecimal(String.format(prefix + "[answer_match_rate]", id), userInput.answerMatchRate)
                data.addString(String.format(prefix + "[processor]", id), userInput.processor.toString())
                data.addString(String.format(prefix + "[spent_time]", id), userInput.spentTime.toString())
                // The manual check rate and the details block are written only when present, so
                // their keys are absent rather than empty.
                userInput.rate?.let {
                    data.addDecimal(String.format(prefix + "[manual_check_rate]", id), it)
                }

                userInput.details?.let {
                    data.addDecimal(String.format(prefix + "[details][fluency_rate]", id), it.fluencyRate)
                    data.addDecimal(String.format(prefix + "[details][integrity_rate]", id), it.integrityRate)
                    data.addDecimal(String.format(prefix + "[details][rhythm_rate]", id), it.rhythmRate)
                    for (word in it.words) {
                        data.addString(String.format(prefix + "[details][words][][word]", id), word.word)
                        data.addDecimal(String.format(prefix + "[details][words][][accuracy_rate]", id), word.accuracyRate)
                    }
                }
                data.addString(String.format(prefix + "[raw_data]", id), userInput.rawData)

                // The audio path is read as a local file and sent as an upload item, not as a text
                // field.
                userInput.localAudioUrl?.let {
                    val item = UploadEntry(String.format(prefix + "[answer_audio_from_qiniu]", id), File(it))
                    data.addItem(item)
                }

                if (userInput.tmpAttachments.isNotEmpty()) {
                    for (attachment in userInput.tmpAttachments) {
                        // A non-zero id refers to an attachment the server already holds and is
                        // sent by id. An id of 0 means a local file that is uploaded from fileUrl.
                        if (attachment.id != 0L) {
                            data.addString(String.format(prefix + "[attachments_from][][type]", id), "attachment")
                            data.addLong(String.format(prefix + "[attachments_from][][id]", id), attachment.id)
                        } else {
                            val item = UploadEntry(String.format(prefix + "[attachments_from_qiniu][]", id), File(attachment.fileUrl))
                            data.addItem(item)
                        }
                    }
                }

                val originPhotoUrl = userInput.photoInfo?.originalUrl()
                // Only a photo whose original URL does not begin with http is uploaded as a local
                // file; remote URLs are skipped.
                if (originPhotoUrl != null && !originPhotoUrl.startsWith("http")) {
                    val item = UploadEntry(String.format(prefix + "[answer_photo_from_qiniu]", id), File(originPhotoUrl))
                    data.addItem(item)
                }
            }
        }
    }
}
