/*
 * Locks an answer sheet of a homework with a PATCH and returns a HomeworkPaper. The setters split
 * into two kinds. Some write form fields: user inputs under i_%d keys, spent_time and token.
 * Others write path values, homework and answer_sheet, which match the placeholders in the
 * endpoint that configureRequest sets. A 409 reply is turned into a specific exception chosen by
 * its error_code, and every other failure goes to the base handler.
 */
package api.request2

import app.courseware.AnswerSubmission
import app.courseware.HomeworkPaper
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.ll100.leaf.client.AnswerSheetTokenInvalidException
import com.ll100.leaf.client.ExamTimeoutException
import okhttp3.Response

class AnswerSheetLockRequest : ApiRequest<HomeworkPaper>(), AuthenticatedRequest {

    fun setUserInputs(userInputs: List<AnswerSubmission>) {
        AnswerSheetFormWriter.appendUserInputs(forms, userInputs, "i_%d")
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

    fun setHomeworkId(homeworkId: Long) {
        params["homework"] = homeworkId
    }

    fun configureRequest() {
        endpoint = "/v4/students/workout/homeworks/{homework}/answer_sheets/{answer_sheet}/lock"
        method = "PATCH"
    }

    // 409 Conflict: the body's error_code tells which conflict occurred
    override fun handleErrorResponse(response: Response): HomeworkPaper = when (409) {
        // The when subject is the constant 409, so this branch is taken only when response.code
        // equals 409.
        response.code -> {
            val body = readBodyString(response)
            val obj = Gson().fromJson(body, JsonObject::class.java)
            when (obj.get("error_code").asString) {
                "exam_timeout" -> throw ExamTimeoutException()
                "token_conflict" -> throw AnswerSheetTokenInvalidException()
                else -> super.handleErrorResponse(response)
            }
        }
        else -> super.handleErrorResponse(response)
    }
}
