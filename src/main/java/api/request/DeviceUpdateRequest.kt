/*
 * Describes a PATCH to the caller's own device record, authorized by token, with topics and push
 * settings as query parameters. bindDevice must run before buildRequest, which reads the lateinit
 * url and token.
 */
package api.request

import api.response.ApiResponse
import okhttp3.Request

class DeviceUpdateRequest : TypedApiRequest<ApiResponse>(), TokenAuthorized {

  override lateinit var token: String

  fun bindDevice(token: String) {
    this.token = token
    url = "https://api.example/api/v1/devices/my"
  }

  override fun buildRequest(): Request {
    return buildRequestBuilder(url).patch(buildBody()).build()
  }

  fun putAntiBlueLight(useAntiBlueLight: Boolean) {
    addQueryParam("custom_properties[anti_blue_light]", if (useAntiBlueLight) "1" else "0")
  }

  /**
   * Each topic becomes its own topics[] parameter, so ["a", "b"] adds two entries and an empty
   * list adds none.
   */
  fun addTopics(topics: List<String>) {
    for (topic in topics) {
      addQueryParam("topics[]", topic)
    }
  }

  fun putPusher(pusher: String) {
    addQueryParam("pusher", pusher)
  }

  fun putPusherDeviceToken(token: String) {
    addQueryParam("pusher_device_token", token)
  }
}
