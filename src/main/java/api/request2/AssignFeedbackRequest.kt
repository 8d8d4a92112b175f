/*
 * Sends teacher-written feedback texts for one answer sheet as a POST and returns the raw response
 * body as a String.
 */
package api.request2

import app.courseware.StudentAnswer
import okhttp3.Response

class AssignFeedbackRequest : ApiRequest<String>(), AuthenticatedRequest {

    fun setAnswerInputs(answerSheetId: Long, answerInputs: List<StudentAnswer>) {
        // Each field name nests the sheet id and the input id, e.g. sheet 7 and questionInputId 3
        // give feedback_attributes[7][i_3][answer_text].
        answerInputs.forEach { answerInput ->
            forms.addString("feedback_attributes[${answerSheetId}][i_${answerInput.questionInputId}][answer_text]", answerInput.answerText)
        }
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        this.endpoint = "/v4/teachers/workout/homeworks/{homework}/homework_check_feedbacks/assign"
        this.method = "POST"
    }

    override fun parseSuccessResponse(response: Response): String {
        return readBodyString(response)
    }

}
