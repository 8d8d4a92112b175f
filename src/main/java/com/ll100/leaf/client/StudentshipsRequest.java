/*
 * Fetches studentships with a GET to the URL set by prepare and parses the JSON array into
 * Studentship objects.
 */
package com.ll100.leaf.client;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Studentship;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class StudentshipsRequest extends AuthorizedRequest<List<Studentship>> {

    private String url;

    public StudentshipsRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The URL goes to requestBuilder exactly as given; no query parameters are added here.
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Studentship> processSuccessfulResponse(Response response) throws IOException {
        // A TypeToken carries the generic list type to Gson, which a class literal cannot express.
        Type responseType = new TypeToken<List<Studentship>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
