/*
 * Changes the user's name with a form-encoded PATCH to the URL from prepare and parses the reply
 * into a Student or a Teacher through UserFactory.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserNameUpdateRequest extends AuthorizedRequest<User> {
    public String name;
    public String url;

    public UserNameUpdateRequest prepare(String name, String url) {
        this.name = name;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // prepare must run first, because name and url are read here; the name is sent as the
        // single form field name.
        RequestBody formBody = new FormBody.Builder()
                .add("name", name)
                .build();

        Request request = requestBuilder(url)
                .patch(formBody)
                .build();

        return client.newCall(request);
    }

    @Override
    protected User processSuccessfulResponse(Response response) throws IOException {
        return UserFactory.fromJson(response.body().string());
    }
}
