/*
 * Attaches the current account's revision to authenticated requests and watches each reply for an
 * outdated-account signal. When isAccountOutdated finds one, the request waits on
 * obtainAccountObservable, which shares one AccountRequest fetch among callers under lock. It then
 * re-enters intercept once, with a flag in request.extras. fetchAccount hands the result to
 * sessionManager.setAccount for the current session, and a second outdated reply for the same
 * request ends in a ClientRequestException.
 */
package app.session

import api.request2.AccountRequest
import api.request2.ApiClient
import api.request2.ApiRequest2
import api.request2.AuthenticatedRequest
import api.request2.ChainInterceptor
import app.courseware.UserAccount
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.ll100.leaf.client.ClientRequestException
import io.reactivex.rxjava3.core.Observable
import okhttp3.Response
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.schedulers.Schedulers

class AccountRevisionInterceptor(val client: ApiClient, val session: SessionStore) : ChainInterceptor {
    /**
     * Pending shared fetch; null when none is in flight, and reset by clearAccountObservable once
     * the fetch finishes.
     */
    var accountObservable: Observable<UserAccount>? = null
    var lock = ReentrantLock()
    override fun intercept(request: ApiRequest2, chain: (request: ApiRequest2) -> Observable<Response>): Observable<Response> {
        if (request !is AuthenticatedRequest) {
            return chain.invoke(request)
        }
        // AccountRequest passes straight through, so fetchAccount's own request never gets the
        // header or the retry.
        if (request is AccountRequest) {
            return chain.invoke(request)
        }

        val revision = session.account?.revision
        if (revision != null) {
            request.setHeader("X-ACCOUNT-REVISION", revision)
        }

        val observable = chain.invoke(request)

        return observable.flatMap { response ->
            if (isAccountOutdated(response)) {
                // The flag is set only after a refresh, so the first outdated reply refreshes and
                // retries and the second one fails.
                if (request.extras["account_revision_invoked"] != null) {
                    return@flatMap Observable.error(ClientRequestException("用户数据过期，请重试，如多次失败，请重新登录. 错误信息: " + request.endpoint))
                }

                // Refresh the account once, then retry the request.
                return@flatMap obtainAccountObservable().flatMap {
                    request.extras["account_revision_invoked"] = true
                    // The retry goes back through intercept, so the revision header is read again
                    // from session.account.
                    intercept(request, chain)
                }
            }

            return@flatMap Observable.just(response)
        }
    }

    fun clearAccountObservable() {
        lock.withLock {
            accountObservable = null
        }
    }

    fun isAccountOutdated(response: Response): Boolean {
        // Example: a 406 with a JSON content type and body {"error":"account_outdated"} gives
        // true, while a 406 with an HTML type gives false without reading the body. peekBody
        // leaves the body unread for the caller.
        if (response.code == 406 && response.header("content-type")?.contains("json") == true) {
            try {
                val content = Gson().fromJson(response.peekBody(Long.MAX_VALUE).string(), JsonObject::class.java)
                return if (content["error"].asString == "account_outdated") {
                    true
                } else {
                    false
                }
            } catch (e: JsonParseException) {
                return false
            }
        }
        return false
    }

    fun fetchAccount(): Observable<UserAccount> {
        return client.execute(AccountRequest().apply { configure() })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    val session = session.sessionManager.findCurrentSession()
                    if (session != null) {
                        this.session.sessionManager.setAccount(session.key, it)
                    }
                }
    }

    // Shares a single pending account fetch among concurrent requests.
    fun obtainAccountObservable(): Observable<UserAccount> {
        lock.withLock {
            var observable = accountObservable
            if (observable == null) {
                // take(1) completes after the first account so that doFinally clears the slot.
                // replay(1).autoConnect starts one fetch for the first subscriber and replays its
                // result to later ones.
                observable = fetchAccount()
                        .subscribeOn(Schedulers.io())
                        .take(1)
                        .doFinally {
                            clearAccountObservable()
                        }
                        .replay(1).autoConnect()

                accountObservable = observable
            }

            return observable
        }
    }
}
