/*
 * Fetches version information for the Android target from /v1/apps?target=android and parses the
 * JSON array into VersionInfo objects. It extends BaseRequest rather than AuthorizedRequest and
 * needs no prepare call, because the path and parameter are fixed.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.VersionInfo;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class VersionInfosRequest extends BaseRequest<List<VersionInfo>> {

    @Override
    protected Call buildCall() {
        Uri.Builder builder = Uri.parse("/v1/apps").buildUpon();
        builder.appendQueryParameter("target", "android");

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<VersionInfo> processSuccessfulResponse(Response response) throws IOException {
        // The TypeToken gives Gson the VersionInfo element type of the list.
        Type responseType = new TypeToken<List<VersionInfo>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
