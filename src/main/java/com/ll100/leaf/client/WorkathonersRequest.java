/*
 * Fetches a list of Workathoner records with a GET request and parses the JSON array that comes
 * back. The caller gives the URL through prepare and sets filter, limit and beforeRowId through
 * the setters. buildCall reads all four fields when it runs, so they must be set before that.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Workathoner;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class WorkathonersRequest extends AuthorizedRequest<List<Workathoner>> {
    protected String urlTemplate;
    protected int limit;
    protected String filter;
    protected String beforeRowId;

    public WorkathonersRequest prepare(String urlTemplate) {
        this.urlTemplate = urlTemplate;
        return this;
    }

    @Override
    protected Call buildCall() {
        // Filter and limit are always sent. A limit that was never set goes out as "0".
        Uri.Builder builder = Uri.parse(urlTemplate).buildUpon()
                .appendQueryParameter("filter", filter)
                .appendQueryParameter("limit", String.valueOf(limit));

        // before_row_id is added only when set, so a request without it has no lower bound on row
        // id.
        if (beforeRowId != null) {
            builder.appendQueryParameter("before_row_id", beforeRowId);
        }

        Request request = requestBuilder(builder.build().toString()).get().build();

        return client.newCall(request);
    }

    @Override
    protected List<Workathoner> processSuccessfulResponse(Response response) throws IOException {
        // A TypeToken is needed because erasure leaves no List<Workathoner>.class for Gson to use.
        return GsonUtils.fromJson(response.body().string(), new TypeToken<List<Workathoner>>(){}.getType());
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
}
