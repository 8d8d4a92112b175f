/*
 * configure fixes path and GET; as an AuthenticatedRequest it goes with the account's token, its
 * items typed Courseware.
 */
package api.request2;

import app.courseware.Courseware;

/**
 * Teacher courseware list api: the coursewares of the signed-in teacher's schoolbooks
 */
public final class TeacherCoursewareListRequest extends ListRequest<Courseware> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/teachers/coursewares");
        setMethod("GET");
    }
}
