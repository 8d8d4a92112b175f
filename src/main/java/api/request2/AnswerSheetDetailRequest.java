/*
 * Builds an authenticated GET for one answer sheet of one test paper, with the response read as a
 * HomeworkAnswerSheet.
 */
package api.request2;

import app.courseware.HomeworkAnswerSheet;

/**
 * AnswerSheetDetail Api
 */
public final class AnswerSheetDetailRequest extends ApiRequest<HomeworkAnswerSheet> implements AuthenticatedRequest {
    /**
     * answer_sheet=Long, 必填
     */
    public final void setAnswerSheetId(long answerSheetId) {
        getParams().put("answer_sheet", answerSheetId);
    }

    /**
     * test_paper=Long, 必填
     */
    public final void setTestPaperId(long testPaperId) {
        getParams().put("test_paper", testPaperId);
    }

    public final void configure() {
        // The {test_paper} and {answer_sheet} placeholders match the keys that the two setters put
        // into the params map.
        setEndpoint("/v4/students/taught/test_papers/{test_paper}/answer_sheet_infos/{answer_sheet}");
        setMethod("GET");
    }
}
