/*
 * Sends a PATCH carrying "finished" and "played_time" form fields to a URL given to prepare. The
 * JSON reply is mapped to a ListenTextRecord with GsonUtils.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.ListenTextRecord;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ListenTextRecordRequest extends AuthorizedRequest<ListenTextRecord> {

    String finished;
    String playedTime;
    String url;
    public ListenTextRecordRequest prepare(String finished, String playedTime, String url){
        this.finished = finished;
        this.playedTime = playedTime;
        this.url = url;
        return this;
    }
    @Override
    protected Call buildCall() {
        // Both values are strings and are sent exactly as given, so any formatting of the flag or
        // the time is left to the caller.
        FormBody formBody = new FormBody.Builder().add("finished", finished).add("played_time", playedTime).build();
        Request request = requestBuilder(url).patch(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected ListenTextRecord processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), ListenTextRecord.class);
    }
}
