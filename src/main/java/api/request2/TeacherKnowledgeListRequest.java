/*
 * configure fixes the knowledges path and GET; it carries the account's token as an
 * AuthenticatedRequest, and its items are KnowledgePoint.
 */
package api.request2;

import app.courseware.KnowledgePoint;

/**
 * Teacher knowledge list api: the signed-in teacher's knowledge points, each with those below it
 */
public final class TeacherKnowledgeListRequest extends ListRequest<KnowledgePoint> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/teachers/knowledges");
        setMethod("GET");
    }
}
