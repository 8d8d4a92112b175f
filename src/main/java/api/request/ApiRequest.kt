/*
 * Collects a URL, query parameters and headers and turns them into an OkHttp Request.Builder.
 * Subclasses implement buildRequest, which picks the method and body. Every request starts with an
 * Accept header for JSON.
 */
package api.request

import java.util.LinkedList
import okhttp3.FormBody
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Request
import okhttp3.RequestBody

abstract class ApiRequest {
  lateinit var url: String

  var queryParams: MutableList<Pair<String, String>> = LinkedList()
  var headers: MutableList<Pair<String, String>> = LinkedList()

  init {
    headers.add("Accept" to "application/json")
  }

  abstract fun buildRequest(): Request

  fun buildRequestBuilder(url: String): Request.Builder {
    val urlBuilder: HttpUrl.Builder? = url.toHttpUrlOrNull()?.newBuilder()
    // Parameters are appended in list order and duplicate names are kept, so repeated keys such as
    // topics[] each reach the URL.
    for ((name, value) in queryParams) {
      urlBuilder?.addQueryParameter(name, value)
    }

    val requestBuilder = Request.Builder().url(urlBuilder?.build().toString())

    if (headers.any()) {
      for ((key, value) in headers) {
        requestBuilder.addHeader(key, value)
      }
    }
    return requestBuilder
  }

  /**
   * The form has no fields, and it exists because OkHttp requires a body for POST and PATCH.
   */
  fun buildBody(): RequestBody {
    val formBodyBuilder = FormBody.Builder()
    return formBodyBuilder.build()
  }

  /**
   * A null value still adds the parameter, with an empty value.
   */
  fun addQueryParam(name: String, value: String?) {
    queryParams.add(name to (value ?: ""))
  }

  /**
   * The first entry with the same name is replaced, so a header set this way appears only once.
   */
  fun setHeader(name: String, value: String?) {
    val existsHeader = headers.indexOfFirst { it.first == name }
    when (existsHeader) {
      -1 -> this.headers.add(name to (value ?: ""))
      else -> this.headers[existsHeader] = name to (value ?: "")
    }
  }
}
