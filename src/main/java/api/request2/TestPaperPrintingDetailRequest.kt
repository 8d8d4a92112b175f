/*
 * Fetches the printing detail of a test paper by token. A 404 is turned into a
 * TestPaperPrintingDetail with no ScreenBook instead of an error, and other statuses go to the
 * base parseResponse.
 */
package api.request2

import app.courseware.ScreenBook
import app.courseware.TestPaperPrintingDetail
import app.util3.JsonCodec
import okhttp3.Response

class TestPaperPrintingDetailRequest : ApiRequest<TestPaperPrintingDetail>(), AuthenticatedRequest {

    fun setToken(token: String) {
        params["token"] = token
    }

    fun configureRequest() {
        endpoint = "/v4/students/test_papers/{token}/test_paper_printing_detail"
        method = "GET"
    }

    override fun parseResponse(response: Response): TestPaperPrintingDetail {
        return when {
            response.code == 404 -> TestPaperPrintingDetail(null)
            else -> super.parseResponse(response)
        }
    }

    /**
     * Decodes the whole body as one ScreenBook and wraps it.
     */
    override fun parseSuccessResponse(response: Response): TestPaperPrintingDetail {
        val body = readBodyString(response)
        val screenBook = JsonCodec.fromJson<ScreenBook>(body, ScreenBook::class.java)

        return TestPaperPrintingDetail(screenBook)
    }
}
