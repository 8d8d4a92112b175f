/*
 * Sends a confirmation answer as a form-encoded PATCH to the URL from prepare and builds the
 * returned user as a Student or a Teacher through UserFactory.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.User;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserPhoneUpdateRequest extends AuthorizedRequest<User> {
    public String smsConfirmationAnswer;
    public String url;

    /**
     * The first argument is stored as smsConfirmationAnswer and sent under the key
     * sms_confirmation_answer; only that value and the URL are set.
     */
    public UserPhoneUpdateRequest prepare(String unconfirmedPhone, String url){
        smsConfirmationAnswer = unconfirmedPhone;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        RequestBody formBody = new FormBody.Builder()
                .add("sms_confirmation_answer", smsConfirmationAnswer)
                .build();

        Request request = requestBuilder(url)
                .patch(formBody)
                .build();

        return client.newCall(request);
    }

    @Override
    protected User processSuccessfulResponse(Response response) throws IOException {
        // An empty body leads UserFactory to return null.
        String body = response.body().string();
        return UserFactory.fromJson(body);
    }
}
