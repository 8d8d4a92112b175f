/*
 * Sends a GET to the URL or path given to prepare and parses the JSON array body into a list of
 * Clazz with Gson.
 */
package com.ll100.leaf.client;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ClazzesRequest extends AuthorizedRequest<List<Clazz>> {
  private String url;

  public ClazzesRequest prepare(String url) {
    this.url = url;
    return this;
  }

  @Override
  protected Call buildCall() {
    // prepare must run before invoke. A full URL bypasses the base URL, while a path is appended
    // to it.
    Request request = requestBuilder(url).get().build();
    return client.newCall(request);
  }

  @Override
  protected List<Clazz> processSuccessfulResponse(Response upstreamResponse) throws IOException {
    return GsonUtils.fromJson(upstreamResponse.body().string(), new TypeToken<List<Clazz>>(){}.getType());
  }
}
