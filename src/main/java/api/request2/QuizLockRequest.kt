/*
 * Locks a quiz with a PATCH, sending the answer inputs as form fields keyed answer_inputs[%d] and
 * taking only the quiz id for the path; returns a QuizEvent.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.QuizEvent

class QuizLockRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setAnswerInputs(answerInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, answerInputs, "answer_inputs[%d]")
    }

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's id is used, to fill {quiz}.
        params["quiz"] = quizInfo.id
    }

    fun configureRequest() {
        endpoint = "/v4/students/quiz_infos/{quiz}/lock"
        method = "PATCH"
    }
}
