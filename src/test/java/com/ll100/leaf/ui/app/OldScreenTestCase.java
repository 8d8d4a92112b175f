/*
 * Base class for the screen tests. Before each test it starts LeafServer and makes it the default
 * base URL for every BaseRequest, and it stops the server afterwards. logIn repeats the app's own
 * login steps, and waitFor lets tests wait for results that finish on background threads.
 */
package com.ll100.leaf.ui.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ll100.leaf.LeafApplication;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.LoginRequest;
import com.ll100.leaf.client.UserMeRequest;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.LeafServer;

/** Starts the server replacement for each test and points the old client at it. */
public abstract class OldScreenTestCase {
  protected LeafServer server;

  @Before
  public void startServer() {
    // Port 0 lets the system choose a free port.
    server = LeafServer.start(0);
    // defaultBaseUrl is static, so every request built later in the test goes to this server until
    // the next test replaces it.
    BaseRequest.defaultBaseUrl = server.baseUrl();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  protected LeafApplication application() {
    return (LeafApplication) RuntimeEnvironment.getApplication();
  }

  /** Logs in through the old client's requests, as SessionActivity does. */
  protected void logIn(String login) throws Exception {
    LeafApplication application = application();
    // The token is saved first because UserMeRequest reads it from the same holder.
    application.tokenHolder.saveToken(BaseRequest.newRequest(LoginRequest.class, request -> request.prepare(login, "secret", "")).invoke());
    UserMeRequest me = BaseRequest.newRequest(UserMeRequest.class, request -> request.setTokenHolder(application.tokenHolder));
    application.session.login(me.invoke());
  }

  /** Runs the main looper until the condition holds; background requests run on real threads. */
  protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
    // A 10-second limit; each round runs the pending main-looper tasks and then sleeps 20 ms so
    // background threads can progress.
    long deadline = System.currentTimeMillis() + 10_000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(20);
    }
    // One last idle and check, so a condition that comes true just at the deadline still passes;
    // otherwise the test fails with the message.
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue("condition not met in time", condition.getAsBoolean());
  }
}
