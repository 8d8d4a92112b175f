/*
 * Fetches one subscription by its number. The template's {subscription} variable gets the number,
 * a GET is sent, and the JSON reply is mapped to a Subscription.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MemberSubscriptionGetRequest extends AuthorizedRequest<Subscription> {

    public String urlTemplate;
    public String no;

    public MemberSubscriptionGetRequest prepare(Subscription subscription, String urlTemplate) {
        // Only the number is kept, copied when prepare runs, so later changes to the Subscription
        // object do not affect the URL. A null subscription throws here.
        this.no = subscription.getNo();
        this.urlTemplate = urlTemplate;
        return this;
    }

    @Override
    protected Call buildCall() {
        // For example, a template ending in "/subscriptions/{subscription}" with number "S1"
        // expands to ".../subscriptions/S1".
        String url = UriTemplate.fromTemplate(urlTemplate).set("subscription", no).expand();
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }


    @Override
    protected Subscription processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Subscription.class);
    }
}
