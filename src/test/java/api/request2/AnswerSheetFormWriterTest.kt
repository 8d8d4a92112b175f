/*
 * Checks how appendUserInputs flattens one answer submission into form fields. The name pattern is
 * filled with the question input's id, each property becomes a bracketed key, and each temporary
 * attachment adds a type and id pair.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.FileResource
import app.courseware.QuestionInput
import app.courseware.SourceType
import org.junit.Assert.assertEquals
import org.junit.Test
import java.math.BigDecimal

class AnswerSheetFormWriterTest {
    @Test
    fun writesSubmissionsAsTheServersFormFields() {
        val submission = AnswerSubmission(QuestionInput().apply { id = 12 })
        submission.answerText = "B"
        submission.answerMatchRate = BigDecimal("0.5")
        submission.processor = SourceType.server
        submission.spentTime = 30
        submission.rate = BigDecimal("1")
        submission.tmpAttachments.add(FileResource().apply { id = 7 })
        val form = FormParams()

        // With the pattern i_%d and input id 12, every key starts with i_12.
        AnswerSheetFormWriter.appendUserInputs(form, listOf(submission), "i_%d")

        // The whole list is compared, so order matters. BigDecimals appear as plain strings, the
        // processor enum by its name, and rate under the key manual_check_rate.
        val fields = form.items.map { it as NameValuePair }.map { it.key to it.value }
        assertEquals(listOf(
            "i_12[question_input_id]" to "12",
            "i_12[answer_text]" to "B",
            "i_12[answer_match_rate]" to "0.5",
            "i_12[processor]" to "server",
            "i_12[spent_time]" to "30",
            "i_12[manual_check_rate]" to "1",
            "i_12[attachments_from][][type]" to "attachment",
            "i_12[attachments_from][][id]" to "7"), fields)
    }
}
