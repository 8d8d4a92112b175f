package api.request2

import app.courseware.AnswerSubmission
import app.courseware.QuizEvent

class QuizSubmitRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setAnswerInputs(answerInputs: List<AnswerSubmission>) {
        // Uses the same "answer_inputs[%d]" keys as the lock and manual-check requests.
        AnswerSheetFormWriter.putIndexedInputs(forms, answerInputs, "answer_inputs[%d]")
    }

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's entityId is used, to fill {quiz}.
        params["quiz"] = quizInfo.entityId
    }

    fun configureRequest() {
        setEndpoint("/v4/students/quiz_infos/{quiz}/submit")
        setMethod("POST")
    }
}
