/*
 * Deletes error-bag records with a DELETE whose question ids are sent as one comma-joined query
 * value; the raw body comes back as a String.
 */
package api.request2

import okhttp3.Response

class ErrorBagRecordsDeleteRequest : ApiRequest<String>(), AuthenticatedRequest {

    fun setQuestionIds(questionIds: List<Long?>) {
        putQueryString("question_ids", questionIds.joinToString(","))
    }

    fun deleteRecords() {
        endpoint = "/v4/students/errorbag/records"
        method = "DELETE"
    }

    override fun parseSuccessResponse(response: Response): String = readBodyString(response)
}
