/*
 * Runs the real ApiClient against a local mock server, with the token, basic-auth and
 * account-revision interceptors attached and sessions kept in Robolectric's shared preferences.
 * Each test sets a dispatcher that answers per request, executes a request, and awaits its
 * Observable while pumping the main looper. It then inspects the recorded requests and the stored
 * session. The tests cover a login surviving a restart and an account switch, a single token
 * refresh after a 401, and an account refetch when the server reports an outdated revision.
 */
package api.request2

import android.content.Context
import android.os.Looper
import app.courseware.UserAccount
import app.session.AccountRevisionInterceptor
import app.session.SessionManager
import app.session.SessionStore
import com.ll100.leaf.client.ClientRequestException
import com.ll100.leaf.model.Token
import io.reactivex.rxjava3.core.Observable
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    private val server = MockWebServer()
    /**
     * Every SessionManager in these tests is built over this one preferences file, which is how a
     * restart is simulated: a new instance reads back what an earlier one wrote.
     */
    private val preferences = RuntimeEnvironment.getApplication().getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
    private val sessionManager = SessionManager(preferences)
    /**
     * Reads the current session through the shared sessionManager and also holds the stored
     * account that the revision interceptor sends.
     */
    private val session = SessionStore(preferences, sessionManager)
    /**
     * BasicAuthInterceptor reads the client id and secret from these properties, and the first
     * test's dispatcher refuses requests whose Basic header does not match them.
     */
    private val config = Properties().apply {
        setProperty("CLIENT_ID", "leaf-app")
        setProperty("CLIENT_SECRET", "s3cret")
    }

    /** The client as MainApplication.initSessionComponents joins it. */
    private val client: ApiClient by lazy {
        // trimEnd removes the trailing slash that MockWebServer.url adds, leaving a bare scheme,
        // host and port as the base address.
        ApiClient(OkHttpClient(), server.url("").toString().trimEnd('/'), "leaf-test").also { client ->
            client.interceptors.add(TokenAuthInterceptor(client) { session.createTokenProvider() })
            client.interceptors.add(BasicAuthInterceptor(config))
            client.interceptors.add(AccountRevisionInterceptor(client, session))
        }
    }

    /**
     * Shuts the server down after each test so its port and dispatcher do not carry into the next
     * test.
     */
    @After
    fun stop() = server.shutdown()

    /**
     * Every request, in any order, is answered by the given function, so one test can branch on
     * path, header or body.
     */
    private fun serve(answer: (RecordedRequest) -> MockResponse) {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = answer(request)
        }
    }

    private fun json(body: String, code: Int = 200) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json").setBody(body)

    /** Waits for the one value, letting the main looper run what is posted to it. */
    private fun <T> await(observable: Observable<T>): Result<T> {
        var result: Result<T>? = null
        observable.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        // After ten seconds the loop stops and result!! throws, so a missing answer fails the test
        // instead of hanging it.
        val deadline = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return result!!
    }

    /**
     * Stores a session for the two tokens and makes it current, as a finished login would, then
     * returns its key for account updates.
     */
    private fun signIn(access: String, refresh: String): String {
        val token = Token().apply { accessToken = access; refreshToken = refresh }
        val loginSession = sessionManager.createSession(token)
        sessionManager.setCurrentSessionKey(loginSession.key)
        return loginSession.key
    }

    @Test
    fun loginIsKeptAcrossRestartAndAccountsSwitch() {
        // Answers 401 unless the Basic header carries the configured client credentials, then
        // hands out alice's or bob's tokens depending on the login field in the form body.
        serve { request ->
            if (request.getHeader("Authorization") != Credentials.basic("leaf-app", "s3cret")) json("{}", 401)
            else if (request.body.readUtf8().contains("login=alice")) json("""{"access_token": "a-alice", "refresh_token": "r-alice"}""")
            else json("""{"access_token": "a-bob", "refresh_token": "r-bob"}""")
        }
        // Executes the access-token request, awaits it and rethrows any failure, so a refused
        // login fails the test at this call.
        fun login(name: String): Token = await(client.execute(AccessTokenRequest().apply {
            configure(); setLogin(name); setPassword("pw"); setAuthcode("")
        })).getOrThrow()

        val alice = sessionManager.createSession(login("alice"))
        sessionManager.setCurrentSessionKey(alice.key)
        // takeRequest returns the earliest recorded request, here the login, and this checks that
        // it went to the versioned token path.
        assertEquals("/v4/access_token", server.takeRequest().path)

        // A fresh SessionManager over the same preferences stands for an app restart, so the
        // current session and both tokens must come back from storage.
        val restarted = SessionManager(preferences)
        assertEquals("a-alice", restarted.findCurrentSession()!!.token.accessToken)
        assertEquals("r-alice", SessionStore(preferences, restarted).createTokenProvider().getToken().refreshToken)

        val bob = restarted.createSession(login("bob"))
        restarted.setCurrentSessionKey(bob.key)
        // Both logins stay stored, so switching accounts only changes the current key; each check
        // builds another manager so that it reads storage, not memory.
        assertEquals(2, SessionManager(preferences).getSessions().size)
        assertEquals("a-bob", SessionManager(preferences).findCurrentSession()!!.token.accessToken)
        restarted.setCurrentSessionKey(alice.key)
        assertEquals("a-alice", SessionManager(preferences).findCurrentSession()!!.token.accessToken)
    }

    @Test
    fun expiredTokenIsRefreshedOnceThenRetried() {
        // Starts signed in with access token old and refresh token r1.
        signIn("old", "r1")
        var accountCalls = 0
        val refreshes = ArrayList<String>()
        serve { request ->
            when (request.path) {
                "/oauth/token" -> {
                    refreshes.add(request.body.readUtf8())
                    json("""{"access_token": "new", "refresh_token": "r2"}""")
                }
                else -> {
                    // The account path accepts only Bearer new, and only while the count is below
                    // 3. Call 1 with old is refused, the refresh hands out new, call 2 succeeds,
                    // and call 3, made by the second request below, is refused.
                    accountCalls++
                    if (request.getHeader("Authorization") == "Bearer new" && accountCalls < 3) json("""{"user_id": 9, "revision": "v1"}""")
                    else json("""{"error": "invalid_token"}""", 401)
                }
            }
        }
        val account: UserAccount = await(client.execute(AccountRequest().apply { configure() })).getOrThrow()
        assertEquals(9L, account.userId)
        assertEquals("new", sessionManager.findCurrentSession()!!.token.accessToken)
        // Two account calls show that the request was retried exactly once after the refresh.
        assertEquals(2, accountCalls)
        // A single recorded body means one refresh was made, and that body carries the old access
        // token alongside the refresh token.
        assertEquals(listOf("grant_type=refresh_token&token=old&refresh_token=r1"), refreshes)

        // the next request is refused even with the refreshed token: one refresh, then an error
        val failure = await(client.execute(AccountRequest().apply { configure() })).exceptionOrNull()
        // The refused retry reaches the caller as a ClientRequestException, not as a raw HTTP
        // response.
        assertTrue(failure is ClientRequestException)
        assertTrue(failure!!.message!!.startsWith("用户凭证过期"))
    }

    @Test
    fun outdatedAccountIsFetchedAndTheRequestRetriedWithItsRevision() {
        // The stored account has revision v1, which the revision interceptor sends as the
        // X-ACCOUNT-REVISION header.
        val key = signIn("a1", "r1")
        sessionManager.setAccount(key, UserAccount().apply { revision = "v1" })
        val revisions = ArrayList<String?>()
        serve { request ->
            when (request.path) {
                "/v5/account" -> json("""{"user_id": 9, "revision": "v2"}""")
                else -> {
                    revisions.add(request.getHeader("X-ACCOUNT-REVISION"))
                    // A request carrying v1 gets 406 account_outdated, and any other revision gets
                    // an upload-token body.
                    if (request.getHeader("X-ACCOUNT-REVISION") == "v1") json("""{"error": "account_outdated"}""", 406)
                    else json("""{"token": "t9", "upload_dir": "answers", "host": "upload"}""")
                }
            }
        }
        await(client.execute(QiniuUploadTokenRequest().apply { configure() })).getOrThrow()
        // The recorded revisions trace the flow: the request is refused with v1, the account is
        // fetched from /v5/account with v2, and the request is retried once with v2.
        assertEquals(listOf<String?>("v1", "v2"), revisions)
        // The fetched account replaces the one stored in the session.
        assertEquals("v2", session.account!!.revision)
    }
}
