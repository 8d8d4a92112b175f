/*
 * POSTs revised answers for one answer sheet and reads back a list of QuestionResult.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.CoursewareInfo
import app.courseware.HomeworkPaper
import app.courseware.QuestionResult

class RevisionItemsRequest : ListRequest<QuestionResult>(), AuthenticatedRequest {

    fun setUserInputs(userInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setAnswerSheet(answerSheet: HomeworkPaper) {
        // Only the id of each passed object is used, to fill the matching path segment.
        params["answer_sheet"] = answerSheet.id
    }

    fun setHomework(homework: CoursewareInfo) {
        params["homework"] = homework.id
    }

    fun setEndpoint() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheets/{answer_sheet}/revision_items/revise"
        method = "POST"
    }
}
