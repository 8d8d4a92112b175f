/*
 * Base class for the start tests: it runs a fresh server for each test and gives helpers that
 * drive the app under Robolectric. waitFor is the pump they all share. It idles the main looper
 * until a condition holds or ten seconds pass, so await, signIn and launch return only after the
 * app's main-thread callbacks have run. A test needing a stored session calls signIn before
 * launch.
 */
package com.ll100.leaf.ui.common

import android.content.Intent
import android.os.Looper
import api.request2.AccessTokenRequest
import api.request2.AccountRequest
import com.ll100.leaf.MainApplication
import io.reactivex.rxjava3.core.Observable
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LeafServer

/**
 * The server replacement on the port that the app's settings name, as the start command runs it.
 */
abstract class StartTestCase {
    lateinit var server: LeafServer
    val app: MainApplication
        get() = RuntimeEnvironment.getApplication() as MainApplication

    @Before
    fun startServer() {
        // Starts a new server for every test and stops it after, so records a test edits do not
        // carry into the next.
        server = LeafServer.start(48100)
    }

    @After
    fun stopServer() = server.stop()

    fun <T> await(observable: Observable<T>): T {
        var result: Result<T>? = null
        // Either outcome ends the wait, and a failure is rethrown by getOrThrow.
        observable.subscribe({ result = Result.success(it) }, { result = Result.failure(it) })
        waitFor { result != null }
        return result!!.getOrThrow()
    }

    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            // Checked before each round, so a condition that is never met fails after about ten
            // seconds instead of hanging.
            check(System.currentTimeMillis() < deadline) { "condition not met in time" }
            // Idling runs the work posted to the main thread, where the app delivers results. The
            // short sleep gives background threads time to post.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Signs in as the Flutter session page does: a token, a stored session, its account. */
    fun signIn(login: String) {
        val token = await(app.leafClient.execute(AccessTokenRequest().apply {
            configure(); setLogin(login); setPassword("secret"); setAuthcode("")
        }))
        // Creates the session, makes it current, then stores the fetched account under that same
        // key, in that order.
        val session = app.sessionManager.createSession(token)
        app.sessionManager.setCurrentSessionKey(session.key)
        app.sessionManager.setAccount(session.key, await(app.leafClient.execute(AccountRequest().apply { configure() })))
    }

    /** Starts the app from its launcher and gives the screen it goes to. */
    fun launch(): Intent {
        val launcher = Robolectric.buildActivity(LaunchActivity::class.java).setup().get()
        // The launcher may start its next screen only after asynchronous work, so this waits
        // before taking the intent.
        waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
        return shadowOf(launcher).nextStartedActivity
    }
}
