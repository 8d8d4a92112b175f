/*
 * Runs request classes against a MockWebServer that is started fresh for each test. Each test
 * queues canned responses, invokes a request, and checks either the parsed result or the
 * ClientRequestException thrown, along with what the server recorded. Responses are consumed
 * strictly in the order they were queued. So the number queued must equal the HTTP calls one
 * invoke makes, including a token refresh and its retry. failureOf and login are the shared
 * helpers every test builds on.
 */
package com.ll100.leaf.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ll100.leaf.model.Token;
import com.ll100.leaf.model.User;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class BaseRequestTest {
    private MockWebServer server;
    private String baseUrl;

    @Before
    public void start() throws Exception {
        server = new MockWebServer();
        server.start();
        // server.url("") ends in a slash; stripping it leaves scheme, host and port, so the
        // request paths later recorded as "/v1/access_token" or "/oauth/token" are joined to a
        // base with no trailing slash.
        baseUrl = server.url("").toString().replaceAll("/$", "");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    /**
     * Returns the ClientRequestException that invoke throws. A normal return fails the test, so
     * the final return null is never handed to a caller. Any other exception type propagates and
     * fails the test as well.
     */
    private ClientRequestException failureOf(BaseRequest<?> request) throws Exception {
        try {
            request.invoke();
        } catch (ClientRequestException e) {
            return e;
        }
        fail("expected a ClientRequestException");
        return null;
    }

    private LoginRequest login() {
        // The empty third argument still goes into the form body, as the "authcode=" checked
        // further down.
        LoginRequest request = new LoginRequest().prepare("13800000000", "secret", "");
        // A new request is built on every call, so one test can reuse login() for several queued
        // responses in turn.
        request.setup(baseUrl);
        return request;
    }

    @Test
    public void loginReadsTokenOrReportsInvalidGrant() throws Exception {
        server.enqueue(new MockResponse().setBody("{\"access_token\": \"a1\", \"refresh_token\": \"r1\"}"));
        Token token = login().invoke();
        assertEquals("Bearer a1", token.httpAuthorizationHeader());
        assertEquals("r1", token.getRefreshToken());
        RecordedRequest sent = server.takeRequest();
        assertEquals("/v1/access_token", sent.getPath());
        // The form body carries the fields in the order login, password, authcode, with the empty
        // authcode sent as an empty value.
        assertEquals("login=13800000000&password=secret&authcode=", sent.getBody().readUtf8());

        // A 401 whose body names invalid_grant is reported to the caller with the fixed
        // invalid-credentials text rather than the server's body.
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"error\": \"invalid_grant\"}"));
        assertEquals("用户名、密码或者授权码无效.", failureOf(login()).getMessage());
    }

    @Test
    public void unprocessableGivesFirstErrorMessage() throws Exception {
        // A 422 lists field errors: two under login and one under password. The exception message
        // is the first message of the first field, while errors collects all three. The header is
        // stored as "X-Request-Id" and read back as "x-request-id".
        server.enqueue(new MockResponse().setResponseCode(422).addHeader("X-Request-Id", "q9")
                .setBody("{\"errors\": {\"login\": [\"手机号不能为空\", \"格式错误\"], \"password\": [\"密码不能为空\"]}}"));
        ClientRequestException e = failureOf(login());
        assertTrue(e instanceof ClientRequestInvalidException);
        assertEquals("手机号不能为空", e.getMessage());
        assertEquals(3, e.errors.getErrorMessages().size());
        assertEquals("q9", e.headers.get("x-request-id"));
    }

    @Test
    public void captchaRequiredCarriesKeyAndImageFromHeaders() throws Exception {
        // The 412 has no body at all, so the captcha key and image URL can only come from these
        // two response headers.
        server.enqueue(new MockResponse().setResponseCode(412)
                .addHeader("X-Captcha-Key", "k42").addHeader("X-Captcha-Image-Url", "http://img/k42.png"));
        ClientRequestException e = failureOf(login());
        assertTrue(e instanceof ClientCaptchaRequiredException);
        ClientCaptchaRequiredException captcha = (ClientCaptchaRequiredException) e;
        assertEquals("k42", captcha.getCaptchaErrorObject().getCaptchaKey());
        assertEquals("http://img/k42.png", captcha.getCaptchaErrorObject().getCaptchaImageUrl());
        assertEquals("k42", captcha.headers.get("x-captcha-key"));
    }

    @Test
    public void otherCodesGetTheirFixedMessages() throws Exception {
        // Bodiless codes map to fixed texts; 404 has no text of its own and falls through to the
        // generic unknown-error message.
        server.enqueue(new MockResponse().setResponseCode(402));
        assertEquals("您必须购买会员才能继续使用!", failureOf(login()).getMessage());
        server.enqueue(new MockResponse().setResponseCode(503));
        assertEquals("服务器错误, 请稍后重试. 如未解决请检查客户端版本.", failureOf(login()).getMessage());
        server.enqueue(new MockResponse().setResponseCode(426));
        assertEquals("客户端版本过期, 请重新下载客户端.", failureOf(login()).getMessage());
        server.enqueue(new MockResponse().setResponseCode(404));
        assertEquals("未知错误", failureOf(login()).getMessage());
    }

    @Test
    public void unauthorizedRequestRefreshesTokenOnceAndRetries() throws Exception {
        // The holder starts with access token "old" and refresh token "r1"; the request reads its
        // token from this holder.
        TokenHolder holder = new TokenHolder();
        Token old = new Token();
        old.setAccessToken("old");
        old.setRefreshToken("r1");
        holder.saveToken(old);
        UserMeRequest request = BaseRequest.newRequest(UserMeRequest.class, r -> r.setTokenHolder(holder));
        request.setup(baseUrl);

        // One invoke consumes all three responses: the 401 on the user call, the token answer at
        // /oauth/token, and the retried user call.
        server.enqueue(new MockResponse().setResponseCode(401));
        server.enqueue(new MockResponse().setBody("{\"access_token\": \"new\", \"refresh_token\": \"r2\"}"));
        server.enqueue(new MockResponse().setBody("{\"id\": 3, \"type\": \"Student\", \"name\": \"小明\"}"));
        User me = request.invoke();

        assertTrue(me.isStudent());
        assertEquals("小明", me.getName());
        assertEquals("Bearer old", server.takeRequest().getHeader("Authorization"));
        RecordedRequest refresh = server.takeRequest();
        assertEquals("/oauth/token", refresh.getPath());
        // The refresh form sends grant_type, the stored refresh token and the expired access
        // token, in that order.
        assertEquals("grant_type=refresh_token&refresh_token=r1&token=old", refresh.getBody().readUtf8());
        assertEquals("Bearer new", server.takeRequest().getHeader("Authorization"));
        // The refreshed token is written back into the holder, so every later request sharing this
        // holder sends "Bearer new".
        assertEquals("new", holder.getToken().getAccessToken());

        // a 401 that the refresh cannot cure reaches the caller
        server.enqueue(new MockResponse().setResponseCode(401));
        // Only two responses are queued, so the user call and the one call that follows it both
        // get 401. The request then ends in the generic unknown-error message instead of looping.
        server.enqueue(new MockResponse().setResponseCode(401));
        UserMeRequest again = BaseRequest.newRequest(UserMeRequest.class, r -> r.setTokenHolder(holder));
        again.setup(baseUrl);
        assertEquals("未知错误", failureOf(again).getMessage());
    }
}
