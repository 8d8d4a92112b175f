/*
 * Exchanges either an authcode or a login and password, sent as form fields, for a Token via POST
 * to /v4/access_token, optionally adding captcha headers. Error handling turns a 401, or a JSON
 * 400 whose error is invalid_grant, into a ClientRequestException with an invalid-credentials
 * message. A JSON body that fails to parse gives a retry message instead.
 */
package api.request2

import com.ll100.leaf.model.Token
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ll100.leaf.client.ClientRequestException
import okhttp3.Response

class AccessTokenRequest : ApiRequest<Token>(), AuthRequestSpec {

  fun setAuthcode(authcode: String) {
    putFormString("authcode", authcode)
  }

  fun setLogin(login: String) {
    putFormString("login", login)
  }

  fun setPassword(password: String) {
    putFormString("password", password)
  }

  // Captcha headers are only sent when a key is present
  fun putCaptcha(key: String?, value: String?) {
    if (key != null && key.length != 0) {
      setHeader("Captcha-Key", key)
      // A null value goes out as an empty Captcha-Value, so the two headers are always sent as a
      // pair.
      setHeader("Captcha-Value", if (value == null) "" else value)
    }
  }

  fun configure() {
    endpoint = "/v4/access_token"
    method = "POST"
  }

  override fun handleErrorResponse(response: Response): Token {
    if (response.code == 401) {
      throw ClientRequestException("用户名或密码无效.")
    } else if (response.code == 400) {
      val content_type = response.header("content-type")
      if (content_type != null && content_type.contains("json")) {
        try {
          val json_object = Gson().fromJson(readBodyString(response), JsonObject::class.java)
          // Only invalid_grant is mapped here; other 400 bodies, and non-JSON ones, go on to the
          // base handler below.
          if (json_object["error"].getAsString() == "invalid_grant") {
            throw ClientRequestException("用户名或密码无效.")
          }
        } catch (e: JsonParseException) {
          throw ClientRequestException("接收数据失败, 请稍后重试. 如未解决请检查客户端版本.")
        }

      }
    }
    return super.handleErrorResponse(response)
  }
}
