/*
 * Fetches /v1/users/me and builds a Student or a Teacher from the reply through UserFactory.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UserMeRequest extends AuthorizedRequest<User> {
    @Override
    protected Call buildCall() {
        // This is a GET, since no method is set here.
        Request request = requestBuilder("/v1/users/me").build();
        return client.newCall(request);
    }

    @Override
    protected User processSuccessfulResponse(Response response) throws IOException {
        return UserFactory.fromJson(response.body().string());
    }
}
