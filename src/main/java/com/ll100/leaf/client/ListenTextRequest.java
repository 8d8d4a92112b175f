/*
 * Loads one ListenText with a GET to the URL set by prepare and maps the JSON reply with
 * GsonUtils.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.ListenText;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ListenTextRequest extends AuthorizedRequest<ListenText> {

    String url;
    @Override
    protected Call buildCall() {
        // No method is set on the builder, and OkHttp's Request.Builder defaults to GET.
        Request request = requestBuilder(url).build();
        return client.newCall(request);
    }

    public ListenTextRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected ListenText processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(),ListenText.class);
    }
}
