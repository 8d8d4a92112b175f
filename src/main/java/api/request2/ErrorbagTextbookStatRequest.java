/*
 * Builds an authenticated GET of error-bag statistics grouped by textbook, read as a list of
 * BookList and filtered by semester and subject query values.
 */
package api.request2;

import app.courseware.BookList;

import org.jetbrains.annotations.Nullable;

/**
 * Errorbag textbook stat api
 */
public final class ErrorbagTextbookStatRequest extends ListRequest<BookList> implements AuthenticatedRequest {
    /**
     * 语义化学期 id
     */
    public final void setSemesterAndSubject(@Nullable Long semesterId, long subjectId) {
        // Every branch writes semester_id, so the key is present even for a null semester: 7 gives
        // semester_id=7, and null gives an empty value.
        String string;
        if (semesterId != null) {
            string = semesterId.toString();
            if (string != null) {
                putQueryString("semester_id", string);
            }else {
                putQueryString("semester_id", "");
            }
        } else {
            putQueryString("semester_id", "");
        }
        putQueryLong("subject_id", subjectId);
    }

    public final void configure() {
        setEndpoint("/v4/students/errorbag/records/stat_by_textbooks");
        setMethod("GET");
    }
}
