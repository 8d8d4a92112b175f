/*
 * Loads one Reference with a GET to the URL given to prepare and maps the JSON reply with
 * GsonUtils.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.Reference;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ReferenceRequest extends AuthorizedRequest<Reference> {

    String url;

    public ReferenceRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The builder's method is left unset, which OkHttp treats as GET.
        Request request = requestBuilder(url).build();
        return client.newCall(request);
    }

    @Override
    protected Reference processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Reference.class);
    }
}
