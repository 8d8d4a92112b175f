/*
 * Sends a PATCH with an empty form to a URL given to prepare and maps the JSON reply to a
 * ReferenceRecord.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.ReferenceRecord;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ReferenceRecordRequest  extends AuthorizedRequest<ReferenceRecord> {

    String url;

    public ReferenceRecordRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // OkHttp's patch needs a non-null body, so an empty FormBody is sent when there are no
        // fields.
        Request request = requestBuilder(url).patch(new FormBody.Builder().build()).build();
        return client.newCall(request);
    }

    @Override
    protected ReferenceRecord processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), ReferenceRecord.class);
    }
}
