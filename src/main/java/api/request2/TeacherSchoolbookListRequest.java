/*
 * configure sets the schoolbooks path with GET; the AuthenticatedRequest marker adds the token,
 * and items are typed TextbookInfo.
 */
package api.request2;

import app.courseware.TextbookInfo;

/**
 * Teacher schoolbook list api: the signed-in teacher's schoolbooks
 */
public final class TeacherSchoolbookListRequest extends ListRequest<TextbookInfo> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/teachers/schoolbooks");
        setMethod("GET");
    }
}
