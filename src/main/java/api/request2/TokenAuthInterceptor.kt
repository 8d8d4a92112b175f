/*
 * Sends authenticated requests with the stored access token and, when the response shows that
 * token has expired, refreshes it once and replays the request. intercept attaches the header and
 * checks the reply with isTokenExpired. On expiry it calls getOrCreateToken, whose single shared
 * refresh saves the new token to the holder before intercept runs again and reads it. A flag in
 * the request extras stops a second refresh for the same request.
 */
package api.request2

import com.ll100.leaf.model.Token
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ll100.leaf.client.ClientRequestException
import java.util.concurrent.locks.ReentrantLock
import io.reactivex.rxjava3.core.Observable
import kotlin.concurrent.withLock
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.Response

class TokenAuthInterceptor(
    val client: ApiClient,
    val tokenHolderFactory: () -> TokenHolder
) : ChainInterceptor {

    /**
     * Holds the shared refresh while one is running; it is set and cleared only under lock.
     */
    var tokenObservable: Observable<Token>? = null
    var lock: ReentrantLock = ReentrantLock()

    override fun intercept(request: ApiRequest2, chain: (ApiRequest2) -> Observable<Response>): Observable<Response> {
        if (request !is AuthenticatedRequest) {
            return chain(request)
        }

        val tokenHolder = tokenHolderFactory()

        // 先获取原始令牌并设置到 Header
        val originalToken = tokenHolder.getToken()
        if (originalToken.accessToken != null) {
            request.setHeader("Authorization", originalToken.httpAuthorizationHeader())
        }

        // 发起请求
        return chain(request).flatMap {
            if (!isTokenExpired(it)) {
                return@flatMap Observable.just(it)
            }

            // 检查是否已经重试过（避免无限循环）
            if (request.extras["refresh_token_invoked"] != null) {
                return@flatMap Observable.error(ClientRequestException("用户凭证过期，请重试，如多次失败，请重新登录. 错误信息: ${request.endpoint}"))
            }

            val refreshToken = tokenHolder.getToken().refreshToken
            // Without a refresh token no retry is possible, so the expired response is handed back
            // unchanged.
            if (refreshToken.isNullOrEmpty()) {
                return@flatMap Observable.just(it)
            }

            getOrCreateToken().flatMap { refreshedToken ->
                request.extras["refresh_token_invoked"] = true
                intercept(request, chain)
            }
        }
    }

    fun getOrCreateToken(): Observable<Token> {
        val tokenHolder = tokenHolderFactory()

        // using lock to prevent multiple requests to create new token
        lock.withLock {
            // Concurrent callers that arrive while a refresh is running get the same observable,
            // so only one refresh request is sent.
            if (tokenObservable != null) {
                return tokenObservable!!
            }

            val refreshTokenRequest = RefreshTokenRequest().apply {
                configureRefreshTokenRequest()
                applyRefreshToken(tokenHolder.getToken())
            }

            // take(1) with replay(1) and autoConnect runs the request once, on first subscription,
            // and replays the token to later subscribers. Success and failure both clear the
            // field, so the next expiry starts a fresh refresh.
            tokenObservable = client.send(refreshTokenRequest)
                .doOnNext { tokenHolder.saveToken(it) }
                .doOnError { clearToken() }
                .doFinally { clearToken() }
                .subscribeOn(Schedulers.io())
                .take(1L)
                .replay(1)
                .autoConnect()
            return tokenObservable!!
        }
    }

    fun clearToken() {
        lock.withLock { tokenObservable = null }
    }

    fun isTokenExpired(response: Response): Boolean {
        if (response.code == 401) {
            return true
        }

        // 400 且 JSON 中的 error 为 invalid_grant 时也视为令牌过期
        if (response.code == 400) {
            val contentType = response.header("content-type")
            if (contentType?.contains("json") == true) {
                return try {
                    // OkHttp lets a response body be read only once, so a peeked copy is read here.
                    val error = Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), JsonObject::class.java)?.get("error")?.asString
                    error == "invalid_grant"
                } catch (e: JsonParseException) {
                    false
                }
            }
        }

        return false
    }
}
