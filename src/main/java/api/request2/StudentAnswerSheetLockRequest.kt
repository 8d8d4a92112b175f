/*
 * Builds a PATCH that locks a student's answer sheet, sending answers, schoolbook id, spent time
 * and token in the form body. Test paper and answer sheet ids fill the {test_paper} and
 * {answer_sheet} path placeholders. A 409 reply becomes AnswerSheetTokenInvalidException; other
 * failures use the base mapping.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkPaper
import app.courseware.TextbookInfo
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import com.ll100.leaf.client.ClientRequestException
import okhttp3.Response
import java.io.IOException
import java.net.HttpURLConnection

class StudentAnswerSheetLockRequest : ApiRequest<HomeworkPaper>(), AuthenticatedRequest {

    fun addUserInputs(userInputs: List<AnswerSubmission>) {
        // Each answer is written through AnswerSheetFormWriter with the "i_%d" name pattern.
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setSchoolbookId(textbookInfo: TextbookInfo?) {
        // With a null textbook no schoolbook_id field is sent.
        if (textbookInfo != null) {
            putFormLong("schoolbook_id", textbookInfo.id)
        }
    }

    fun setSpentTime(spentTime: Long) {
        putFormLong("spent_time", spentTime)
    }

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun setAnswerSheetId(answerSheetId: Long) {
        params["answer_sheet"] = answerSheetId
    }

    fun setTestPaperId(testPaperId: Long) {
        params["test_paper"] = testPaperId
    }

    fun configureLockRequest() {
        endpoint = "/v4/students/taught/test_papers/{test_paper}/answer_sheets/{answer_sheet}/lock"
        method = "PATCH"
    }

    @Throws(ClientRequestException::class, IOException::class)
    override fun handleErrorResponse(response: Response): HomeworkPaper {
        // Checked before delegating so 409 surfaces as a token failure instead of the base
        // duplicate-submission message.
        if (HttpURLConnection.HTTP_CONFLICT == response.code) {
            throw AnswerSheetTokenInvalidException()
        }
        return super.handleErrorResponse(response)
    }
}
