/*
 * Pages through a teacher's workathons. prepare stores a URL template, and the setters supply a
 * filter, a page size and an optional cursor. buildCall expands the template, appends those values
 * as query parameters and sends a GET. The JSON array reply is parsed into Workathon objects.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Workathon;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TeacherWorkathonsRequest extends AuthorizedRequest<List<Workathon>> {
    protected String urlTemplate;
    protected String beforeRowId;
    protected String filter;
    /**
     * This stays 0 if setLimit is never called, and limit=0 is then sent.
     */
    protected int limit;

    public TeacherWorkathonsRequest prepare(String url) {
        this.urlTemplate = url;
        return this;
    }

    public void setBeforeRowId(String beforeRowId) {
        this.beforeRowId = beforeRowId;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    @Override
    protected Call buildCall() {
        String url = UriTemplate
                .fromTemplate(urlTemplate)
                .expand();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("filter", filter)
                .appendQueryParameter("limit", String.valueOf(limit));

        // before_row_id is sent only once a cursor has been set, so a request without one leaves
        // it out.
        if (beforeRowId != null) {
            builder.appendQueryParameter("before_row_id", beforeRowId);
        }

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Workathon> processSuccessfulResponse(Response response) throws IOException {
        Type responseType = new TypeToken<List<Workathon>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
