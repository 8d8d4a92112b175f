/*
 * Fetches unit texts from the URL set by prepare and parses the JSON array reply into a list of
 * UnitText.
 */
package com.ll100.leaf.client;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.UnitText;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UnitTextsRequest extends AuthorizedRequest<List<UnitText>> {
    String url;

    public UnitTextsRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // With no method set, OkHttp's builder default of GET applies.
        Request request = requestBuilder(url).build();

        return client.newCall(request);
    }

    @Override
    protected List<UnitText> processSuccessfulResponse(Response response) throws IOException {
        // The TypeToken preserves List<UnitText> so that Gson creates UnitText elements.
        Type responseType = new TypeToken<List<UnitText>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
