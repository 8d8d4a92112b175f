/*
 * Fetches the submitted recording for one speakable text and wraps it in a RecordingResult.
 * setSpeakableText stores the id under the key named by the {speakable_text} endpoint placeholder.
 */
package api.request2

import app.courseware.Recording
import app.courseware.RecordingResult
import app.util3.JsonCodec
import okhttp3.Response

class SubmittedRecordsRequest : ApiRequest<RecordingResult>(), AuthenticatedRequest {

  fun setSpeakableText(speakable_text: Long) {
    params.put("speakable_text", speakable_text)
  }
  fun configure() {
    endpoint = "/v4/students/taught/speakable_texts/{speakable_text}/records/submitted"
    method = "GET"
  }

  override fun parseResponse(response: Response): RecordingResult {
    if (response.code == 404) {
      // A 404 means nothing was submitted yet, so it yields an empty result rather than an error.
      return RecordingResult(null)
    } else if (response.isSuccessful) {
      val json = readBodyString(response)
      val submitted_record = JsonCodec.fromJson<Recording>(json, Recording::class.java)
      return RecordingResult(submitted_record)
    }
    return super.parseResponse(response)
  }
}
