/*
 * Builds a POST that sends a student's answers for manual checking of one answer sheet info.
 * Answers, schoolbook id, spent time and token go into the form body; test paper and answer sheet
 * info ids fill the {test_paper} and {answer_sheet_info} path placeholders. A 409 reply is turned
 * into AnswerSheetTokenInvalidException before the base error mapping runs.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkAnswerSheet
import app.courseware.TextbookInfo
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import com.ll100.leaf.client.ClientRequestException
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class ManualCheckRequest2 : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {

    fun addUserInputs(userInputs: List<AnswerSubmission>) {
        // Each answer is written through AnswerSheetFormWriter using the "i_%d" name pattern.
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setSchoolbookId(textbookInfo: TextbookInfo?) {
        // A null textbook adds no schoolbook_id field.
        if (textbookInfo != null) {
            putFormLong("schoolbook_id", textbookInfo.id)
        }
    }

    fun setSpentTime(spentTime: Long) {
        putFormLong("spent_time", spentTime)
    }

    fun setToken(token: String) {
        // The token goes in the form body, not the path.
        putFormString("token", token)
    }

    fun setAnswerSheetInfoId(answerSheetInfoId: Long) {
        params["answer_sheet_info"] = answerSheetInfoId
    }


    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

    fun configureManualCheckRequest() {
        endpoint = "/v4/students/taught/test_papers/{test_paper}/answer_sheet_infos/{answer_sheet_info}/manual_check"
        method = "POST"
    }

    @Throws(ClientRequestException::class, IOException::class)
    override fun handleErrorResponse(response: Response): HomeworkAnswerSheet {
        // Replaces the base class's duplicate-submission message for 409 so callers can catch the
        // token failure as its own type.
        if (HttpURLConnection.HTTP_CONFLICT == response.code) {
            throw AnswerSheetTokenInvalidException()
        }
        return super.handleErrorResponse(response)
    }
}
