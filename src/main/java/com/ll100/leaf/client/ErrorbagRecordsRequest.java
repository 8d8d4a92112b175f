/*
 * Fetches a page of error records for a schoolbook. The URL template is expanded with the
 * schoolbook id and optional filters are added as query parameters. The JSON array body is parsed
 * into ErrorbagRecord objects.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.common.base.Joiner;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.ErrorbagRecord;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagRecordsRequest extends AuthorizedRequest<List<ErrorbagRecord>> {

  private String urlTemplate;
  private List<Integer> unitIds;
  private List<Integer> coursewareIds;
  private int offset;
  private Schoolbook schoolbook;


  public ErrorbagRecordsRequest prepare(String url, Schoolbook schoolbook, List<Integer> unitIds, List<Integer> coursewareIds, int offset) {
    this.urlTemplate = url;
    this.schoolbook = schoolbook;
    this.unitIds = unitIds;
    this.coursewareIds = coursewareIds;
    this.offset = offset;
    return this;
  }

  @Override
  protected Call buildCall() {

    String url = UriTemplate.fromTemplate(urlTemplate)
      .set("schoolbook", schoolbook.getId()).expand();

    // Filters are added only when they carry a value, so an unfiltered first page is the bare
    // expanded URL.
    Uri.Builder builder = Uri.parse(url).buildUpon();

    // Example: unitIds [1, 2], no courseware ids and offset 20 give ?unit_ids=1%2C2&offset=20.
    // Both lists must be non-null, since isEmpty is called on them.
    if (!unitIds.isEmpty()) {
      builder.appendQueryParameter("unit_ids", Joiner.on(",").join(unitIds));
    }

    if (!coursewareIds.isEmpty()) {
      builder.appendQueryParameter("courseware_ids", Joiner.on(",").join(coursewareIds));
    }

    // An offset of 0 is left out rather than sent.
    if (offset != 0) {
      builder.appendQueryParameter("offset", String.valueOf(offset));
    }

    Request request = requestBuilder(builder.build().toString()).get().build();
    return client.newCall(request);
  }

  @Override
  protected List<ErrorbagRecord> processSuccessfulResponse(Response response) throws IOException {
    // A TypeToken keeps the list's element type for Gson; a plain List.class would lose it.
    return GsonUtils.fromJson(response.body().string(), new TypeToken<List<ErrorbagRecord>>(){}.getType());
  }
}
