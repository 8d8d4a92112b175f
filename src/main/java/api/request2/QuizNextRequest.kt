package api.request2

import app.courseware.QuizEvent

class QuizNextRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's entityId is used, to fill {quiz} in the path.
        params["quiz"] = quizInfo.entityId
    }

    fun configureRequest() {
        setEndpoint("/v4/students/quiz_infos/{quiz}/next")
        setMethod("POST")
    }
}
