/*
 * Turns an OkHttp response into a typed result or a thrown exception. parseResponse sends 2xx
 * responses to parseSuccessResponse, which decodes the body JSON into responseType, and sends
 * every other response to handleErrorResponse, which maps the status code to a
 * ClientRequestException subtype with a user-facing message. Subclasses override either step to
 * change how particular codes are handled and then delegate back here.
 */
package api.request2

import android.util.Log
import app.courseware.ErrorCollector
import app.courseware.ErrorResponse
import app.util3.JsonCodec
import app.util3.TypeArgumentResolver
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ll100.leaf.client.ClientCaptchaRequiredException
import com.ll100.leaf.client.ClientRequestException
import com.ll100.leaf.client.ClientRequestInvalidException
import com.ll100.leaf.client.ClientUnauthorizedException
import okhttp3.Response
import java.io.IOException
import java.lang.reflect.Type
import java.net.HttpURLConnection

abstract class ApiRequest<T> : ApiRequest2() {
    /**
     * Resolved from the subclass's first type argument when the object is constructed, e.g.
     * HomeworkPaper for ApiRequest<HomeworkPaper>; the !! throws during construction if no type
     * can be resolved. It is a var so callers can replace the decoding target.
     */
    var responseType: Type = TypeArgumentResolver.getTypeArgumentOf<Any>(this, 0)!!

    @Throws(ClientRequestException::class, IOException::class)
    open fun handleErrorResponse(response: Response): T {
        val headers = toLowerCaseHeaders(response.headers)
        // Branches are tested top to bottom, so order matters: 503 is matched before the general
        // >=500 case so the server's reason can be shown, and 412 and unprocessableCode come
        // before >=410. Codes 410–499 not matched earlier all get the outdated-client message
        // (e.g. 429), while 409, 401 and 400 are below 410 and still reach their own branches. A
        // 404 falls to else.
        when {
            response.code == HttpURLConnection.HTTP_PAYMENT_REQUIRED -> {
                throw ClientRequestException("无法使用该功能, 请去家长端开通", headers);
            }
            response.code == HttpURLConnection.HTTP_PRECON_FAILED -> {
                // body!! throws if the response has no body; the parsed captcha data travels with
                // the exception to the caller.
                val captchaResult = JsonCodec.fromJson<CaptchaResult>(response.body!!.string(), CaptchaResult::class.java)
                throw ClientCaptchaRequiredException("验证码输入有误", headers, captchaResult)
            }
            response.code == HttpURLConnection.HTTP_FORBIDDEN -> {
                throw ClientRequestException("您当前没有权限进行此操作", headers);
            }
            response.code == unprocessableCode -> {
                val errors = JsonCodec.fromJson<ErrorCollector>(response.body!!.string(), ErrorCollector::class.java)
                throw ClientRequestInvalidException(errors, toLowerCaseHeaders(response.headers));
            }
            response.code == HttpURLConnection.HTTP_UNAVAILABLE -> {
                // Only JsonParseException is caught, so the ClientRequestException thrown inside
                // the try still propagates; malformed JSON falls back to the generic server-error
                // message, as does a missing reason.
                try {
                    val body = response.body?.string() ?: ""
                    val errorResponse = JsonCodec.fromJson<ErrorResponse>(body, ErrorResponse::class.java)
                    throw ClientRequestException(errorResponse.reason ?: "服务器错误, 请稍后重试. 如未解决请检查客户端版本.");
                } catch (error: JsonParseException) {
                    throw ClientRequestException("服务器错误, 请稍后重试. 如未解决请检查客户端版本.");
                }
            }
            response.code >= 500 -> {
                throw ClientRequestException("服务器错误, 请稍后重试. 如未解决请检查客户端版本.");
            }
            response.code >= 410 -> {
                throw ClientRequestException("客户端版本过期, 请重新下载客户端.");
            }
            response.code == HttpURLConnection.HTTP_CONFLICT -> {
                throw ClientRequestException("请不要重复提交数据, 请退出刷新.");
            }
            response.code == HttpURLConnection.HTTP_UNAUTHORIZED -> {
                throw ClientUnauthorizedException("客户端认证失败, 请重新登录.");
            }
            response.code == HttpURLConnection.HTTP_BAD_REQUEST -> {
                // readBodyString also closes the body. For JSON bodies the message prefers
                // error_description, then error, then the whole JSON text, e.g.
                // {"error":"invalid_grant"} yields "invalid_grant". Non-JSON bodies are shown raw.
                var message = readBodyString(response)
                val contentType = response.header("content-type")
                if (contentType != null && contentType.contains("json")) {
                    val json = Gson().fromJson(message, JsonObject::class.java)
                    val errorDescription = json.get("error_description")?.asString
                    if (errorDescription != null) {
                        message = errorDescription
                    } else {
                        message = json.get("error")?.asString ?: json.toString()
                    }
                }
                throw ClientRequestException("接收数据失败, 错误如下: $message.");
            }
            else -> {
                // The status code is used as the log tag and the body as the message.
                Log.i("Response Code: ${response.code}", "Response Body: ${response.body?.string()}")
                throw ClientRequestException("接收数据失败, 错误码: ${response.code}, 请稍后重试. 如未解决请检查客户端版本.");
            }
        }
    }

    @Throws(ClientRequestException::class, IOException::class)
    open fun parseResponse(response: Response): T {
        // isSuccessful is true for codes 200–299.
        if (response.isSuccessful) {
            return parseSuccessResponse(response);
        } else {
            return handleErrorResponse(response);
        }
    }

    @Throws(IOException::class, ClientRequestException::class)
    open fun parseSuccessResponse(response: Response): T {
        return JsonCodec.fromJson(readBodyString(response), responseType)
    }

    @Throws(IOException::class)
    fun readBodyString(response: Response): String {
        try {
            val body = response.body
            return body?.string() ?: ""
        } finally {
            response.body?.close()
        }
    }
}
