/*
 * Fetches one RepeatText from a URL set by prepare and parses the JSON body with Gson, so prepare
 * must run before buildCall.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.RepeatText;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RepeatTextRequest extends AuthorizedRequest<RepeatText> {
    String url;

    @Override
    protected Call buildCall() {
        // No method is set, so OkHttp's Request.Builder default of GET applies unless
        // requestBuilder sets another.
        Request request = requestBuilder(url).build();
        return client.newCall(request);
    }

    public RepeatTextRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected RepeatText processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), RepeatText.class);
    }
}
