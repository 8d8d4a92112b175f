/*
 * proceed gives each interceptor a continuation to the next index, and past the last one call does
 * the blocking OkHttp request; execute only moves send onto the io scheduler.
 */
package api.request2

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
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
    override fun <T> execute(request: ApiRequest<out T>): Observable<T> {
        return send<T>(request).subscribeOn(Schedulers.io())
    }

    /**
     * Sends the request on the thread that subscribes.
     */
    fun <T> send(request: ApiRequest<out T>): Observable<T> {
        return proceed(0, request).map { response -> request.parseResponse(response) }
    }

    private fun proceed(index: Int, request: ApiRequest2): Observable<Response> {
        // Index equal to size means every interceptor has passed the request on; with two,
        // proceed(0) and proceed(1) run them and proceed(2) calls the network.
        if (index == interceptors.size) {
            return call(request)
        }
        // The continuation takes the request the interceptor passes on, which may differ from the
        // one it received.
        return interceptors[index].intercept(request) { next -> proceed(index + 1, next) }
    }

    private fun call(request: ApiRequest2): Observable<Response> {
        // Call.execute blocks the subscribing thread until the answer comes; header replaces any
        // User-Agent the request already set.
        return request.buildRequestObservable(this).map { httpRequest ->
            httpClient.newCall(httpRequest.newBuilder().header("User-Agent", userAgent).build()).execute()
        }
    }
}
