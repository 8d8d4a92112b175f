/*
 * Describes a POST to the device registration endpoint, authorized with the client id and secret,
 * where each device or app fact travels as a query parameter. register must run before
 * buildRequest, because url and both credentials are lateinit and reading them unset throws.
 */
package api.request

import api.response.ApiResponse
import okhttp3.Request

class DeviceRegisterRequest : TypedApiRequest<ApiResponse>(), BasicAuthorized {
  override lateinit var clientId: String
  override lateinit var clientSecret: String

  /**
   * The flag goes out as "1" or "0" under a bracketed custom_properties key.
   */
  fun putAntiBlueLight(useAntiBlueLight: Boolean) {
    addQueryParam("custom_properties[anti_blue_light]", if (useAntiBlueLight) "1" else "0")
  }

  fun register(clientId: String, clientSecret: String) {
    url = "https://api.example/api/v1/devices/register"
    this.clientId = clientId
    this.clientSecret = clientSecret
  }

  override fun buildRequest(): Request {
    return buildRequestBuilder(url).post(buildBody()).build()
  }

  fun putAppCode(appCode: String) {
    addQueryParam("app_code", appCode)
  }

  fun putAppRevision(appRevision: String) {
    addQueryParam("app_revision", appRevision)
  }

  fun putAppVersion(appVersion: String) {
    addQueryParam("app_version", appVersion)
  }

  /**
   * A null brand, model or OS version is still sent as an empty parameter.
   */
  fun putBrand(brand: String?) {
    addQueryParam("brand", brand)
  }

  fun putClientReleaseChannel(clientReleaseChannel: String) {
    addQueryParam("client_release_channel", clientReleaseChannel)
  }

  fun putModel(model: String?) {
    addQueryParam("model", model)
  }

  fun putOs() {
    addQueryParam("os", "Android")
  }

  fun putOsVersion(osVersion: String?) {
    addQueryParam("os_version", osVersion)
  }

  fun putUid(uid: String) {
    addQueryParam("uid", uid)
  }
}
