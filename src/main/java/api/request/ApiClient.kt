/*
 * Runs typed API requests over OkHttp and hands results back as RxJava Observables. fetch goes
 * through callOnce, which executes the request on the IO scheduler and then lets the request parse
 * the Response. executeRequest adds an Authorization header based on which marker interface the
 * request implements, moves the URL onto baseUrl and runs the call synchronously on a newly built
 * OkHttpClient.
 */
package api.request

import java.io.IOException
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Observable
import okhttp3.Credentials
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

class ApiClient {
  /**
   * Where the small-coin service runs (the SMALL_COIN_API_BASE_URL setting): each request's URL is
   * moved onto it. Null leaves the URLs as the requests give them.
   */
  var baseUrl: String? = null

  /**
   * Builds a client with 30-second connect, read and write timeouts, and logs request and response
   * lines at BASIC level as a network interceptor.
   */
  fun createClient(): OkHttpClient {
    val builder = OkHttpClient.Builder()
    builder.connectTimeout(30, TimeUnit.SECONDS)
    builder.readTimeout(30, TimeUnit.SECONDS)
    builder.writeTimeout(30, TimeUnit.SECONDS)
    val logger = HttpLoggingInterceptor()
    logger.level = HttpLoggingInterceptor.Level.BASIC
    builder.addNetworkInterceptor(logger)
    return builder.build()
  }

  /**
   * fromCallable emits exactly one Response, or an error if execute throws, so take(1) only makes
   * the single emission explicit.
   */
  fun <T> callOnce(apiRequest: TypedApiRequest<out T>): Observable<Response> {
    return Observable.fromCallable {
      return@fromCallable executeRequest(apiRequest, this)
    }.subscribeOn(Schedulers.io()).take(1)
  }

  /**
   * The parsed value is cast to T without a check, so a wrong responseType shows up as a cast
   * failure in the subscriber.
   */
  fun <T> fetch(apiRequest: TypedApiRequest<out T>): Observable<T> {
    return callOnce(apiRequest).map { parseResponse(apiRequest, it) as T }
  }

  private fun rebase(request: Request): Request {
    val base = baseUrl?.toHttpUrlOrNull() ?: return request
    val url = request.url.newBuilder().scheme(base.scheme).host(base.host).port(base.port).build()
    return request.newBuilder().url(url).build()
  }

  companion object {
    @Throws(IOException::class)
    private fun executeRequest(apiRequest: TypedApiRequest<*>, client: ApiClient): Response {
      if (apiRequest is TokenAuthorized) {
        apiRequest.setHeader("Authorization", apiRequest.token)
      }
      // setHeader replaces by name, so a request that implements both interfaces ends up with only
      // the Basic value.
      if (apiRequest is BasicAuthorized) {
        apiRequest.setHeader("Authorization", Credentials.basic(apiRequest.clientId, apiRequest.clientSecret))
      }
      val request = client.rebase(apiRequest.buildRequest())
      // From here `client` names the OkHttpClient, so every call gets its own client.
      val client = client.createClient();
      val call = client.newCall(request)
      val response = call.execute()
      return response
    }

    private fun parseResponse(apiRequest: TypedApiRequest<*>, response: Response): Any? {
      return apiRequest.parseResponse(response)
    }
  }
}
