/*
 * Posts the phone number to "/v1/forget_password", the same path that ForgetPasswordConfirmRequest
 * sends its PATCH to. The captcha key and value travel in X-Captcha-Key and X-Captcha-Value
 * headers, not in the form. No response mapping is overridden, so the String result comes from the
 * inherited handling.
 */
package com.ll100.leaf.client;

import com.google.common.base.Strings;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;

public class ForgetPasswordPostRequest extends AuthorizedRequest<String> {

    public String endpoint = "/v1/forget_password";
    public String captchaValue;
    public String captchaKey;
    public String phone;

    public ForgetPasswordPostRequest prepare(String phone, String captchaKey, String captchaValue) {
        this.captchaKey = captchaKey;
        this.captchaValue = captchaValue;
        this.phone = phone;
        return this;
    }

    @Override
    protected Call buildCall() {
        FormBody formBody = new FormBody.Builder()
                .add("unconfirmed_phone", Strings.nullToEmpty(phone)).build();
        // Null captcha values become empty header values.
        Request request = requestBuilder(endpoint).addHeader("X-Captcha-Key", Strings.nullToEmpty(captchaKey))
                .addHeader("X-Captcha-Value", Strings.nullToEmpty(captchaValue)).post(formBody).build();
        return client.newCall(request);
    }

}
