package api.request2

import jp.b0_2
import nq.b_2
import okhttp3.OkHttpClient
import okhttp3.Response

/**
 * Sends the Kotlin code's API requests: each one passes the interceptors in the order they were
 * added, the first added outermost, then goes out over HTTP, and its answer is parsed by the
 * request itself.
 */
class ApiClient(val httpClient: OkHttpClient, private val baseUrl: String, val userAgent: String) : RequestExecutor {
    val interceptors: MutableList<ChainInterceptor> = ArrayList()

    override fun getBaseUrl(): String = baseUrl

    /**
     * Sends the request on an io thread.
     */
    override fun <T> execute(request: ApiRequest<out T>): b0_2<T> {
        return send<T>(request).J5(b_2.d())
    }

    /**
     * Sends the request on the thread that subscribes.
     */
    fun <T> send(request: ApiRequest<out T>): b0_2<T> {
        return proceed(0, request).A3 { response -> request.parseResponse(response) }
    }

    private fun proceed(index: Int, request: ApiRequest2): b0_2<Response> {
        if (index == interceptors.size) {
            return call(request)
        }
        return interceptors[index].intercept(request) { next -> proceed(index + 1, next) }
    }

    private fun call(request: ApiRequest2): b0_2<Response> {
        return request.buildRequestObservable(this).A3 { httpRequest ->
            httpClient.newCall(httpRequest.newBuilder().header("User-Agent", userAgent).build()).execute()
        }
    }
}
