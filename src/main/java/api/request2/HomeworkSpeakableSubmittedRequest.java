/*
 * Builds an authenticated GET of a homework's submitted speakable records, with the id filling the
 * {homework} placeholder.
 */
package api.request2;

import app.courseware.Recording;

/**
 * Homework speakable submitted api
 */
public final class HomeworkSpeakableSubmittedRequest extends ApiRequest<Recording> implements AuthenticatedRequest {
    public final void setHomeworkId(long homeworkId) {
        getParams().put("homework", homeworkId);
    }

    public final void configure() {
        setEndpoint("/v4/students/workout/homeworks/{homework}/speakable_records/submitted");
        setMethod("GET");
    }
}
