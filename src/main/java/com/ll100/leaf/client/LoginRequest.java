/*
 * Exchanges a login, password and authorization code for an access Token by posting them to
 * "/v1/access_token". Unlike every other request in this package shown here, it extends
 * BaseRequest rather than AuthorizedRequest. processErrorResponse turns a 401 reply into a
 * ClientRequestException carrying a readable message. Every other error status is handed to the
 * superclass.
 */
package com.ll100.leaf.client;

import com.google.common.base.Objects;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ll100.leaf.model.Token;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class LoginRequest extends BaseRequest<Token> {

    public String login;
    public String password;
    public String authCode;

    public LoginRequest prepare(String login, String password, String authCode) {
        this.login = login;
        this.password = password;
        this.authCode = authCode;
        return this;
    }

    @Override
    protected Call buildCall() {
        FormBody formBody = new FormBody.Builder()
                .add("login", login)
                .add("password", password)
                .add("authcode", authCode).build();

        Request request = requestBuilder("/v1/access_token").post(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected Token processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Token.class);
    }

    @Override
    protected Token processErrorResponse(Response response) throws IOException, ClientRequestException {
        // On 401 the body is read as a JSON object. An "error" of "invalid_grant" gives a fixed
        // Chinese message saying the username, password or authorization code is invalid. Any
        // other error value takes its message from "error_description". Objects.equal tolerates
        // null on either side.
        if (401 == response.code()) {
            JsonObject errorMessage = (new Gson()).fromJson(response.body().string(), JsonObject.class);
            if (Objects.equal(errorMessage.get("error").getAsString(), "invalid_grant")) {
                throw new ClientRequestException("用户名、密码或者授权码无效.");
            } else {
                throw new ClientRequestException(errorMessage.get("error_description").toString());
            }

        }
        // Status codes other than 401 fall through to BaseRequest's own error handling.
        return super.processErrorResponse(response);
    }

}
