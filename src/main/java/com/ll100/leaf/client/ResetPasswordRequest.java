/*
 * Sends a new password and its confirmation as a form-encoded PATCH to the URL given to prepare.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class ResetPasswordRequest extends AuthorizedRequest<User> {
    public String password;
    public String passwordConfirmation;
    public String url;

    /**
     * Returns this so calls can be chained; buildCall reads all three fields, so this must run
     * first.
     */
    public ResetPasswordRequest prepare(String password, String passwordConfirmation, String url) {
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The fields go out as password and password_confirmation; nothing here checks that the
        // two match.
        RequestBody formBody = new FormBody.Builder()
                .add("password", password)
                .add("password_confirmation", passwordConfirmation)
                .build();

        Request request = requestBuilder(url)
                .patch(formBody)
                .build();

        return client.newCall(request);
    }
}
