/*
 * Fetches unit modules with a request to the URL given to prepare and turns the JSON array reply
 * into UnitModule objects.
 */
package com.ll100.leaf.client;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class UnitModulesRequest extends AuthorizedRequest<List<UnitModule>> {
    String url;

    public UnitModulesRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // No method is set, so OkHttp's Request.Builder sends a GET by default.
        Request request = requestBuilder(url).build();

        return client.newCall(request);
    }

    @Override
    protected List<UnitModule> processSuccessfulResponse(Response response) throws IOException {
        // TypeToken keeps the UnitModule element type for Gson's list parsing.
        Type responseType = new TypeToken<List<UnitModule>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
