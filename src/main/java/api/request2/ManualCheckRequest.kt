/*
 * POSTs a student's answers, time spent and token for a manual check of one answer sheet and maps
 * certain conflicts to typed exceptions. Path params come from the homework and answer sheet
 * setters, and the form fields come from the other setters.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkAnswerSheet
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import com.ll100.leaf.client.ExamTimeoutException
import okhttp3.Response

class ManualCheckRequest : ApiRequest<HomeworkAnswerSheet>(), AuthenticatedRequest {

    fun setUserInputs(userInputs: List<AnswerSubmission>) {
        // The shared writer adds one form entry per submission, using the "i_%d" name pattern.
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
    }

    fun setSpentTime(spent: Long) {
        putFormLong("spent_time", spent)
    }

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun setAnswerSheetId(id: Long) {
        params["answer_sheet"] = id
    }

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheet_infos/{answer_sheet}/manual_check"
        method = "POST"
    }

    override fun handleErrorResponse(response: Response): HomeworkAnswerSheet {
        // Only a 409 body is read and inspected. The error_code "exam_timeout" throws
        // ExamTimeoutException, "token_conflict" throws AnswerSheetTokenInvalidException, and any
        // other code or status reaches the base handler.
        if (409 == response.code) {
            val jsonObject = Gson().fromJson(readBodyString(response), JsonObject::class.java)
            val error = jsonObject.get("error_code").asString
            if (error == "exam_timeout") {
                throw ExamTimeoutException()
            } else if (error == "token_conflict") {
                throw AnswerSheetTokenInvalidException()
            }
        }

        return super.handleErrorResponse(response)
    }

}
