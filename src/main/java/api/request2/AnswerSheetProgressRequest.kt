package api.request2

import app.courseware.HomeworkPaper

class AnswerSheetProgressRequest : ApiRequest<HomeworkPaper>(), AuthenticatedRequest {

    fun setProgressDataText(progressDataText: String) {
        // Sent as one form field; this class never parses the text.
        form("progress_data_text", progressDataText)
    }

    fun setToken(token: String) {
        // The token goes in the form body, while both ids fill path placeholders.
        form("token", token)
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        setEndpoint("/v4/students/workout/homeworks/{homework}/answer_sheets/{answer_sheet}/progress")
        setMethod("PATCH")
    }
}
