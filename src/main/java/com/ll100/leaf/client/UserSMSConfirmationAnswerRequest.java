/*
 * Posts an unconfirmed phone number, as the form field unconfirmed_phone, to the URL given to
 * prepare.
 */
package com.ll100.leaf.client;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserSMSConfirmationAnswerRequest extends AuthorizedRequest<String> {
    public String unconfirmedPhone;
    public String url;

    public UserSMSConfirmationAnswerRequest prepare(String unconfirmedPhone, String url) {
        this.unconfirmedPhone = unconfirmedPhone;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // prepare must run first, since unconfirmedPhone and url are read here.
        RequestBody formBody = new FormBody.Builder()
                .add("unconfirmed_phone", unconfirmedPhone)
                .build();

        Request request = requestBuilder(url)
                .post(formBody)
                .build();

        return client.newCall(request);
    }

    /**
     * The response body is never read; the result is always the fixed string OK.
     */
    @Override
    protected String processSuccessfulResponse(Response response) throws IOException {
        return "OK";
    }
}
