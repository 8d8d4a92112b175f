/*
 * Revokes the held access token at "/oauth/revoke" and clears it locally whatever the server
 * answers. buildCall reads the token from tokenHolder, so a token must be held before the call is
 * built.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.Token;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class LogoutRequest extends AuthorizedRequest<String> {

    @Override
    public void addRefreshTokenInterceptor() {
    }

    @Override
    protected Call buildCall() {
        Token session = tokenHolder.getToken();
        FormBody formBody = new FormBody.Builder()
                .add("token", session.getAccessToken()).build();
        // The Authorization header is added here directly from the held token.
        Request request = requestBuilder("/oauth/revoke")
                .addHeader("Authorization", session.httpAuthorizationHeader()).post(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected String processSuccessfulResponse(Response response) throws IOException {
        tokenHolder.reset();
        return "OK";
    }

    @Override
    protected String processErrorResponse(Response response) throws IOException, ClientRequestException {
        // An error reply is treated like success: the token is reset and "OK" returned, so the
        // local session always ends.
        tokenHolder.reset();
        return "OK";
    }
}
