/*
 * Posts a "channel" field to a URL given to prepare. It returns the "charge" member of the JSON
 * reply as raw JSON text, not as a model object.
 */
package com.ll100.leaf.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class MemberTranscationRequest extends AuthorizedRequest<String> {

    public String url;
    public String channel;

    public MemberTranscationRequest prepare(String channel, String url) {
        this.channel = channel;
        this.url = url;
        return this;
    }

    @Override
    protected Call buildCall() {
        FormBody formBody = new FormBody.Builder().add("channel", channel).build();
        Request request = requestBuilder(url).post(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected String processSuccessfulResponse(Response response) throws IOException {
        // toString writes the member back out, so a body of {"charge":{"id":"c1"}} yields the
        // string {"id":"c1"}.
        return new Gson().fromJson(response.body().string(), JsonObject.class).get("charge").toString();
    }
}
