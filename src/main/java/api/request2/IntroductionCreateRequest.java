/*
 * Builds an authenticated POST to the introductions endpoint whose response is read as a
 * ProductTicket, and sends the course ids and ticket code as form fields.
 */
package api.request2;

import app.courseware.ProductTicket;

import org.jetbrains.annotations.Nullable;

/**
 * Introduction create api
 */
public final class IntroductionCreateRequest extends ApiRequest<ProductTicket> implements AuthenticatedRequest {
    /**
     * Each nullable setter adds its form field only when given a value, so a null leaves the field
     * out of the body instead of sending an empty one.
     */
    public final void setCoursewareId(@Nullable Long coursewareId) {
        if (coursewareId != null) {
            putFormLong("courseware_id", coursewareId.longValue());
        }
    }
    public final void setHomeworkId(@Nullable Long homeworkId) {
        if (homeworkId != null) {
            putFormLong("homework_id", homeworkId.longValue());
        }
    }
    public final void setSchoolbookId(@Nullable Long schoolbookId) {
        if (schoolbookId != null) {
            putFormLong("schoolbook_id", schoolbookId.longValue());
        }
    }
    /**
     * subject_id is the only field written unconditionally, because it takes a primitive long.
     */
    public final void setSubjectId(long subjectId) {
        putFormLong("subject_id", subjectId);
    }

    public final void setTextbookId(@Nullable Long textbookId) {
        if (textbookId != null) {
                putFormLong("textbook_id", textbookId.longValue());
        }
    }
    public final void setTicketCode(@Nullable String ticketCode) {
        if (ticketCode != null) {
            putFormString("ticket_code", ticketCode);
        }
    }

    public final void configure() {
        setEndpoint("/v4/students/introductions");
        setMethod("POST");
    }
}
