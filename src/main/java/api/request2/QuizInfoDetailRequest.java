/*
 * Builds an authenticated GET of one quiz, read as a QuizEvent, with the id filling the {quiz}
 * placeholder.
 */
package api.request2;

import app.courseware.QuizEvent;

/**
 * Quiz info detail api
 */
public final class QuizInfoDetailRequest extends ApiRequest<QuizEvent> implements AuthenticatedRequest {
    /**
     * Long
     */
    public final void setQuizId(long quizId) {
        getParams().put("quiz", quizId);
    }

    public final void configure() {
        setEndpoint("/v4/students/quiz_infos/{quiz}");
        setMethod("GET");
    }
}
