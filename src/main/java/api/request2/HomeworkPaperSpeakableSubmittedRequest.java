/*
 * Builds an authenticated GET of the submitted speakable records of one homework paper, read as a
 * Recording.
 */
package api.request2;

import app.courseware.Recording;

/**
 * Homework paper speakable submitted api
 */
public final class HomeworkPaperSpeakableSubmittedRequest extends ApiRequest<Recording> implements AuthenticatedRequest {
    /**
     * 作业单id=Long
     */
    public final void setHomeworkPaperId(long homeworkPaperId) {
        // The key matches the {homework_paper} placeholder in the endpoint.
        getParams().put("homework_paper", homeworkPaperId);
    }

    public final void configure() {
        setEndpoint("/v4/teachers/workout/homework_papers/{homework_paper}/speakable_records/submitted");
        setMethod("GET");
    }
}
