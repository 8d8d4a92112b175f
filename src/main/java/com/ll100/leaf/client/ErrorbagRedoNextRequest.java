/*
 * POSTs an empty form to the URL given to prepare and parses the reply into an Exam.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.Exam;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagRedoNextRequest extends AuthorizedRequest<Exam> {
  private String url;

  public ErrorbagRedoNextRequest prepare(String url) {
    this.url = url;
    return this;
  }
  @Override
  protected Call buildCall() {
    // OkHttp requires a body for POST, so an empty form with no fields is sent.
    FormBody formBody = new FormBody.Builder().build();
    Request request = requestBuilder(url).post(formBody).build();
    return client.newCall(request);
  }

  @Override
  protected Exam processSuccessfulResponse(Response response) throws IOException {
    return GsonUtils.fromJson(response.body().string(), Exam.class);
  }
}
