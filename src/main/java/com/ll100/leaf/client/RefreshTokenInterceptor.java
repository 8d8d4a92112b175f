/*
 * Sends each request with the current access token and, on a 401, tries one token refresh and
 * replays the request once. The token is read from the shared TokenHolder on every interception. A
 * successful refresh is saved back to it, so later requests use the new token. Without a refresh
 * token, or if refreshing fails, the caller gets the original 401.
 */
package com.ll100.leaf.client;

import com.google.common.base.Strings;
import com.ll100.leaf.model.Token;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RefreshTokenInterceptor implements Interceptor {
    private TokenHolder tokenHolder;

    public RefreshTokenInterceptor(TokenHolder tokenHolder) {
        this.tokenHolder = tokenHolder;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Token session = tokenHolder.getToken();

        Response originResponse = processWithToken(chain, session);

        // Only one retry happens, so a replayed request that also gets 401 is returned as it is.
        if (originResponse.code() == 401) {
            // need refresh token
            Token newSession = refreshToken(chain, session);
            if (newSession != null) {
                // The 401 response is closed only when a replacement follows, so a failed refresh
                // hands it back to the caller unchanged.
                originResponse.close();
                originResponse = processWithToken(chain, newSession);
            }
        }

        return originResponse;
    }

    private Response processWithToken(Chain chain, Token session) throws IOException {
        Request request = chain.request();
        String token = session.getAccessToken();
        // A null or empty access token sends the request unchanged, without an Authorization
        // header.
        if (!Strings.isNullOrEmpty(token)) {
            request = request.newBuilder()
                    .addHeader("Authorization", session.httpAuthorizationHeader())
                    .build();
        }
        return chain.proceed(request);
    }

    private Token refreshToken(Chain chain, Token session) throws IOException {
        Token newSession = null;
        String refreshToken = session.getRefreshToken();
        if (!Strings.isNullOrEmpty(refreshToken)) {
            RequestBody body = new FormBody.Builder()
                    .add("grant_type", "refresh_token")
                    .add("refresh_token", refreshToken)
                    .add("token", session.getAccessToken())
                    .build();
            HttpUrl url = chain.request().url().resolve("/oauth/token");
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            Response response = chain.proceed(request);

            // A non-2xx answer leaves newSession null, which intercept treats as a failed refresh.
            if (response.isSuccessful()) {
                newSession = GsonUtils.fromJson(response.body().string(), Token.class);
                tokenHolder.saveToken(newSession);
            }
        }
        return newSession;
    }
}
