/*
 * Confirms a password reset with the SMS code and returns the endpoint that the reply names for
 * setting the new password. It sends a PATCH to the fixed "/v1/forget_password" path and reads
 * "reset_password_endpoint" from the JSON body.
 */
package com.ll100.leaf.client;

import com.google.common.base.Strings;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ForgetPasswordConfirmRequest extends AuthorizedRequest<String> {

    public String endpoint = "/v1/forget_password";
    public String phone;
    public String smsConfirmationAnswer;

    public ForgetPasswordConfirmRequest prepare(String phone, String smsConfirmationAnswer) {
        this.phone = phone;
        this.smsConfirmationAnswer = smsConfirmationAnswer;
        return this;
    }

    @Override
    protected Call buildCall() {
        // Strings.nullToEmpty sends a missing phone or code as an empty value rather than handing
        // null to the form builder.
        FormBody formBody = new FormBody.Builder()
                .add("unconfirmed_phone", Strings.nullToEmpty(phone))
                .add("sms_confirmation_answer", Strings.nullToEmpty(smsConfirmationAnswer)).build();
        Request request = requestBuilder(endpoint).patch(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected String processSuccessfulResponse(Response response) throws IOException, ClientRequestException {
        String json = response.body().string();
        // getAsString gives the bare text of the member, without the JSON quotes that toString
        // would keep.
        String passwordEndPoint = new Gson().fromJson(json, JsonObject.class).get("reset_password_endpoint").getAsString();

        return passwordEndPoint;
    }
}
