/*
 * Requests the error-bag statistics grouped by question category and pulls the category list out
 * of a wrapping JSON object. Call setFilters and setEndpoint before sending; parsing reads only
 * the question_categories member.
 */
package api.request2

import app.courseware.QuestionCategory
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import okhttp3.Response
import app.util3.JsonCodec

class ErrorBagStatRequest : ListRequest<QuestionCategory>(), AuthenticatedRequest {

    /**
     * The subclass keeps the generic element type that erasure would drop, so JsonCodec can build
     * QuestionCategory elements.
     */
    private class CategoryListType : TypeToken<ArrayList<QuestionCategory>>() {

    }

    fun setFilters(semesterId: Long?, subjectId: Long) {
        // 当 semesterId 为空是允许设置空字符串
        putQueryString("semester_id", semesterId?.toString() ?: "")
        // subject_id is always sent, unlike semester_id, which may be blank.
        putQueryLong("subject_id", subjectId)
    }

    fun setEndpoint() {
        endpoint = "/v4/students/errorbag/records/stat_by_question_categories"
        method = "GET"
    }

    override fun parseSuccessResponse(response: Response): ArrayList<QuestionCategory> {
        val json = readBodyString(response)
        val jsonObject = Gson().fromJson(json, JsonObject::class.java)
        // The member is turned back into JSON text so JsonCodec can decode it against the captured
        // list type.
        val categories = jsonObject.get("question_categories").toString()
        val type = CategoryListType().type
        return JsonCodec.fromJson(categories, type)
    }
}
