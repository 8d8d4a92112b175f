/*
 * Posts feedback on a homework check for one question. The answer sheet, category, content,
 * question, textbook and test paper all travel as form fields, and only the homework id goes into
 * the path.
 */
package api.request2

import app.courseware.QuestionAnswer2
import app.courseware.Question
import app.courseware.TextbookInfo

class HomeworkCheckFeedbackRequest : ApiRequest<QuestionAnswer2>(), AuthenticatedRequest {
    fun setAnswerSheetId(answerSheetId: Long) {
        putFormLong("answer_sheet_id", answerSheetId)
    }

    fun setCategory(category: String) {
        putFormString("category", category)
    }

    fun setContent(content: String) {
        putFormString("content", content)
    }

    /**
     * Only the question's id is sent as question_id, not the question itself.
     */
    fun setQuestion(question: Question) {
        putFormLong("question_id", question.id)
    }

    /**
     * Likewise only the textbook's id goes out, as schoolbook_id.
     */
    fun setSchoolbookHead(schoolbookHead: TextbookInfo) {
        putFormLong("schoolbook_id", schoolbookHead.id)
    }

    fun setTestPaperId(testPaperId: Long) {
        putFormLong("test_paper_id", testPaperId)
    }

    /**
     * This is the only value placed in the path; every other setter here writes a form field.
     */
    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        endpoint = "/v4/students/workout/homeworks/{homework}/homework_check_feedbacks"
        method = "POST"
    }
}
