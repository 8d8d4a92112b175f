/*
 * Sends a GET for a single commodity and parses the JSON body into a Commodity.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Commodity;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class CommodityRequest extends AuthorizedRequest<Commodity> {

  private String commodity;

  public CommodityRequest prepare(String commodity) {
    this.commodity = commodity;
    return this;
  }

  @Override
  protected Call buildCall() {
    // The URI template builds the path. Commodity "abc" expands to "/v2/commodities/abc"; a null
    // commodity drops the segment and gives "/v2/commodities". Reserved characters in the value
    // are percent-encoded.
    String url = UriTemplate.fromTemplate("/v2/commodities{/commodity}")
      .set("commodity", commodity)
      .expand();

    Request request = requestBuilder(url).get().build();
    return client.newCall(request);
  }

  @Override
  protected Commodity processSuccessfulResponse(Response response) throws IOException {
    return GsonUtils.fromJson(response.body().string(), Commodity.class);
  }

}
