/*
 * Sends a DELETE for a schoolbook's error records, naming the question ids in one comma-joined
 * query parameter. It returns the raw response body as a string.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.common.base.Joiner;
import com.ll100.leaf.model.Schoolbook;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagRecordsDeleteRequest extends AuthorizedRequest<String> {

  private String urlTemplate;
  private List<Integer> questionIds;
  private Schoolbook schoolbook;

  public ErrorbagRecordsDeleteRequest prepare(String url, Schoolbook schoolbook, List<Integer> ids) {
    this.urlTemplate = url;
    this.schoolbook = schoolbook;
    this.questionIds = ids;
    return this;
  }

  @Override
  protected Call buildCall() {


    String url = UriTemplate.fromTemplate(urlTemplate)
      .set("schoolbook", schoolbook.getId()).expand();

    // Example: ids [3, 5] add question_ids=3%2C5, since Uri encodes the comma. An empty list still
    // adds the parameter, with an empty value.
    Uri.Builder builder = Uri.parse(url)
        .buildUpon()
        .appendQueryParameter("question_ids", Joiner.on(",").join(questionIds));

    // If the template was a relative path, the built string has no "://", so requestBuilder
    // prefixes the base URL.
    Request request = requestBuilder(builder.build().toString()).delete().build();
    return client.newCall(request);
  }

  @Override
  protected String processSuccessfulResponse(Response response) throws IOException {
    return response.body().string();
  }
}
