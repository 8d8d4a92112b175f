/*
 * Builds an authenticated POST that creates a speakable record for one homework, with the id
 * filling the {homework} placeholder.
 */
package api.request2;

import app.courseware.Recording;

/**
 * Homework speakable record create api
 */
public final class HomeworkSpeakableRecordCreateRequest extends ApiRequest<Recording> implements AuthenticatedRequest {
    public final void setHomeworkId(long homeworkId) {
        getParams().put("homework", homeworkId);
    }

    public final void configure() {
        setEndpoint("/v4/students/workout/homeworks/{homework}/speakable_records");
        setMethod("POST");
    }
}
