/*
 * Describes a token-authorized POST that asks whether a newer app release exists and decodes the
 * reply as AppReleaseInfo.
 */
package api.request

import api.response.AppReleaseInfo
import okhttp3.Request

class UpgradeCheckRequest : TypedApiRequest<AppReleaseInfo>(), TokenAuthorized {

  override lateinit var token: String

  override fun buildRequest(): Request {
    return buildRequestBuilder(url).post(buildBody()).build()
  }

  /**
   * Sets the url and token that buildRequest needs, then returns the same request so it can be
   * passed on directly.
   */
  fun checkUpgrade(token: String): UpgradeCheckRequest {
    this.url = "https://api.example/api/v1/upgrade_info/check"
    this.token = token
    return this;
  }
}
