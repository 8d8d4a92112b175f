package api.request2

import app.courseware.QuestionAnswer2
import app.courseware.Question
import app.courseware.TextbookInfo

class HomeworkCheckFeedbackRequest : ApiRequest<QuestionAnswer2>(), AuthenticatedRequest {
    fun setAnswerSheetId(answerSheetId: Long) {
        form("answer_sheet_id", answerSheetId)
    }

    fun setCategory(category: String) {
        form("category", category)
    }

    fun setContent(content: String) {
        form("content", content)
    }

    /**
     * Only the question's entityId is sent as question_id, not the question itself.
     */
    fun setQuestion(question: Question) {
        form("question_id", question.entityId)
    }

    /**
     * Likewise only the textbook's entityId goes out, as schoolbook_id.
     */
    fun setSchoolbookHead(schoolbookHead: TextbookInfo) {
        form("schoolbook_id", schoolbookHead.entityId)
    }

    fun setTestPaperId(testPaperId: Long) {
        form("test_paper_id", testPaperId)
    }

    /**
     * Fills the {homework} placeholder in the endpoint path rather than a form field.
     */
    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        setEndpoint("/v4/students/workout/homeworks/{homework}/homework_check_feedbacks")
        setMethod("POST")
    }
}
