/*
 * Loads a single TestPaper from the URL set by prepare and parses the JSON body with Gson.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.TestPaper;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TestPaperRequest extends AuthorizedRequest<TestPaper> {
    String url;

    public TestPaperRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // No method is chosen here, so OkHttp's GET default applies unless requestBuilder sets
        // another.
        Request request = requestBuilder(url).build();
        return client.newCall(request);
    }

    @Override
    protected TestPaper processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), TestPaper.class);
    }
}
