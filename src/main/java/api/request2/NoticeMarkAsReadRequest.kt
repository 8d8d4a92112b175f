/*
 * Marks one account notice as read with a PATCH, with the notice id filling {notice}, and returns
 * the raw body as a String.
 */
package api.request2

import okhttp3.Response

class NoticeMarkAsReadRequest : ApiRequest<String>(), AuthenticatedRequest {

    fun setNoticeId(noticeId: Long) {
        params["notice"] = noticeId
    }

    fun configureRequest() {
        endpoint = "/v4/account/notices/{notice}/mark_as_read"
        method = "PATCH"
    }

    override fun parseSuccessResponse(response: Response): String = readBodyString(response)
}
