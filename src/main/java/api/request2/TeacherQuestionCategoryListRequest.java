/*
 * configure fixes path and method to a GET; the AuthenticatedRequest marker adds the token; items
 * are QuestionCategory.
 */
package api.request2;

import app.courseware.QuestionCategory;

/**
 * Teacher question category list api
 */
public final class TeacherQuestionCategoryListRequest extends ListRequest<QuestionCategory> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/teachers/question_categories");
        setMethod("GET");
    }
}
