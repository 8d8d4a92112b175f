package api.request2

import app.courseware.QuizEvent

class QuizNextRequest : ApiRequest<QuizEvent>(), AuthenticatedRequest {

    fun setQuiz(quizInfo: QuizEvent) {
        // Only the quiz's id is used, to fill {quiz} in the path.
        params["quiz"] = quizInfo.id
    }

    fun configureRequest() {
        endpoint = "/v4/students/quiz_infos/{quiz}/next"
        method = "POST"
    }
}
