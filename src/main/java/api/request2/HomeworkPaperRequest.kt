/*
 * Loads the student's paper for one homework, treating a missing paper as a valid empty result. A
 * 404 and a success both yield a HomeworkPaperResult, and any other status goes to the base
 * parser.
 */
package api.request2

import app.homework.HomeworkPaper
import app.homework.HomeworkPaperResult
import okhttp3.Response
import app.util3.JsonCodec

class HomeworkPaperRequest : ApiRequest<HomeworkPaperResult>(), AuthenticatedRequest {

    fun setHomeworkId(id: Long) {
        params["homework"] = id
    }

    fun setEndpoint() {
        this.endpoint = "/v4/students/workout/homeworks/{homework}/homework_paper"
        method = "GET"
    }
    
    override fun parseResponse(response: Response): HomeworkPaperResult {
        // Checked first, so a 404 returns HomeworkPaperResult(null) without reading the body.
        if (response.code == 404) {
            return HomeworkPaperResult(null)
        } else if (response.isSuccessful) {
            val json = readBodyString(response)
            val record = JsonCodec.fromJson<HomeworkPaper>(json, HomeworkPaper::class.java)
            return HomeworkPaperResult(record)
        }

        return super.parseResponse(response)
    }

}
