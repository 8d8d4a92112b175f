/*
 * Builds an authenticated GET listing StudentAnswer records for one homework, optionally narrowed
 * by answer sheet ids and question ids. The homework id fills the {homework} path segment.
 */
package api.request2

import app.courseware.StudentAnswer

class AnswerInputInfosRequest :
        ListRequest<StudentAnswer>(), AuthenticatedRequest {

    fun setAnswerSheetIds(ids: List<Long>) {
        // Each id becomes its own answer_sheet_ids[] query entry, so an empty list adds no filter.
        ids.forEach {
            putQueryLong("answer_sheet_ids[]", it)
        }
    }

    fun setQuestionId(id: Long) {
        putQueryLong("question_id", id)
    }

    fun setQuestionIds(ids: List<Long>) {
        ids.forEach {
            putQueryLong("question_id[]", it)
        }
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        this.endpoint = "/v4/teachers/workout/homeworks/{homework}/answer_input_infos"
        this.method = "GET"
    }

}
