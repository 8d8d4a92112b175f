/*
 * Fetches teacherships with a GET to the URL given to prepare and parses the JSON array reply into
 * Teachership objects.
 */
package com.ll100.leaf.client;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Teachership;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TeachershipsRequest extends AuthorizedRequest<List<Teachership>> {

    private String url;

    public TeachershipsRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The stored URL is used as it is, with no query parameters added.
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Teachership> processSuccessfulResponse(Response response) throws IOException {
        // A TypeToken gives Gson the list's element type, which erasure would otherwise hide.
        Type responseType = new TypeToken<List<Teachership>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
