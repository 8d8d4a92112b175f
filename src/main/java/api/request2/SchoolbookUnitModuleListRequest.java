/*
 * Builds an authenticated GET of one schoolbook's unit modules as a list of Chapter, with the id
 * filling the {schoolbook} placeholder.
 */
package api.request2;

import app.courseware.Chapter;

/**
 * SchoolbookUnitModule list api
 */
public final class SchoolbookUnitModuleListRequest extends ListRequest<Chapter> implements AuthenticatedRequest {
    /**
     * Long
     */
    public final void setSchoolbookId(long schoolbookId) {
        getParams().put("schoolbook", schoolbookId);
    }

    public final void configure() {
        setEndpoint("/v4/teachers/schoolbooks/{schoolbook}/unit_modules");
        setMethod("GET");
    }
}
