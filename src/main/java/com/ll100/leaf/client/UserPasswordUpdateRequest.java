/*
 * Changes the password with a form-encoded PATCH that carries the current password, the new one
 * and its confirmation. The updated user comes back and is built as a Student or a Teacher through
 * UserFactory.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserPasswordUpdateRequest extends AuthorizedRequest<User> {
    public String currentPassword;
    public String password;
    public String passwordConfirmation;
    public String url;

    /**
     * Returns this for chaining; all four values are read later in buildCall.
     */
    public UserPasswordUpdateRequest prepare(String currentPassword, String password, String passwordConfirmation, String url) {
        this.currentPassword = currentPassword;
        this.password = password;
        this.passwordConfirmation = passwordConfirmation;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The fields are current_password, password and password_confirmation; nothing here
        // compares the new password with its confirmation.
        RequestBody formBody = new FormBody.Builder()
                .add("current_password", currentPassword)
                .add("password", password)
                .add("password_confirmation", passwordConfirmation)
                .build();

        Request request = requestBuilder(url)
                .patch(formBody)
                .build();

        return client.newCall(request);
    }

    @Override
    protected User processSuccessfulResponse(Response response) throws IOException {
        // The body is read once into a string; e.g. an empty body makes UserFactory return null.
        String body = response.body().string();
        return UserFactory.fromJson(body);
    }
}
