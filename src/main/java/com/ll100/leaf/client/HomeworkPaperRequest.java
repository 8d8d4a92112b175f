/*
 * Posts an empty form to a URL given to prepare and maps the JSON reply to a HomeworkPaper.
 * prepare must set the URL before buildCall runs.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.HomeworkPaper;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class HomeworkPaperRequest extends AuthorizedRequest<HomeworkPaper> {

    String url;

    public HomeworkPaperRequest prepare(String url) {
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        // An empty FormBody is supplied because OkHttp's post needs a body even when no fields are
        // sent.
        Request request = requestBuilder(url).post(new FormBody.Builder().build()).build();
        return client.newCall(request);
    }

    @Override
    protected HomeworkPaper processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), HomeworkPaper.class);
    }
}
