/*
 * Saves progress on a homework answer sheet with a PATCH. The progress text and token go as form
 * fields, while the homework and answer_sheet ids fill the matching placeholders in the endpoint.
 * No parsing or error hook is overridden here, so both come from ApiRequest.
 */
package api.request2

import app.courseware.HomeworkPaper

class AnswerSheetProgressRequest : ApiRequest<HomeworkPaper>(), AuthenticatedRequest {

    fun setProgressDataText(progressDataText: String) {
        putFormString("progress_data_text", progressDataText)
    }

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheets/{answer_sheet}/progress"
        method = "PATCH"
    }
}
