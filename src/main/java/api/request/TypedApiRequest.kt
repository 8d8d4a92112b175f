/*
 * Gives each request a response type taken from its own generic argument, and turns a finished
 * Response into that type by decoding the JSON body of a successful reply.
 */
package api.request

import app.json.JsonUtil
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Response

abstract class TypedApiRequest<T> : ApiRequest() {
  var responseType: Type

  /**
   * This runs during construction. For UpgradeCheckRequest it yields AppReleaseInfo, and !! throws
   * if no parameterized superclass is found.
   */
  init {
    // Resolves T from the concrete subclass's generic superclass
    responseType = GenericTypeResolver.getTargetTypeArgument<Any>(this, 0)!!
  }

  /**
   * A missing body reads as "". The body is closed in finally even when reading fails.
   */
  @Throws(IOException::class)
  fun readBody(response: Response): String {
    return try {
      response.body?.string() ?: ""
    } finally {
      response.body?.close()
    }
  }

  /**
   * Any response outside the 2xx range goes to throwError, which always throws and never returns.
   */
  open fun parseResponse(response: Response): T {
    if (response.isSuccessful) {
      return parseSuccess(response)
    }
    return throwError(response)
  }

  fun throwError(response: Response): T {
    throw Exception("")
  }

  open fun parseSuccess(response: Response): T {
    return JsonUtil.fromJson(readBody(response), responseType)
  }
}
