/*
 * Submits a quiz with a POST, writing the answer inputs under answer_inputs[%d] keys and filling
 * {quiz} from the QuizEvent's id; the reply is a QuizEvent.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.QuizEvent

class QuizSubmitRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setAnswerInputs(answerInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, answerInputs, "answer_inputs[%d]")
    }

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's id is used, to fill {quiz}.
        params["quiz"] = quizInfo.id
    }

    fun configureRequest() {
        endpoint = "/v4/students/quiz_infos/{quiz}/submit"
        method = "POST"
    }
}
