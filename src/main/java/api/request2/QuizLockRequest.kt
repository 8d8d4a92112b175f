package api.request2

import app.courseware.AnswerSubmission
import app.courseware.QuizEvent

class QuizLockRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setAnswerInputs(answerInputs: List<AnswerSubmission>) {
        // Inputs go under "answer_inputs[%d]" keys, the same pattern the quiz submit and
        // manual-check requests use.
        AnswerSheetFormWriter.putIndexedInputs(forms, answerInputs, "answer_inputs[%d]")
    }

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's entityId is used, to fill {quiz}.
        params["quiz"] = quizInfo.entityId
    }

    fun configureRequest() {
        setEndpoint("/v4/students/quiz_infos/{quiz}/lock")
        setMethod("PATCH")
    }
}
