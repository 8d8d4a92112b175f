/*
 * Fetches a subscription by filling the template's {subscription} variable with its number. It
 * sends a GET and maps the JSON reply to a Subscription with GsonUtils.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class MemberVerifySubscriptionRequest extends AuthorizedRequest<com.ll100.leaf.model.Subscription> {

    private String urlTemplate;
    private Subscription subscription;

    /**
     * Unlike MemberSubscriptionGetRequest, the whole Subscription is kept and its number is read
     * only when buildCall runs. A change to the object between prepare and buildCall therefore
     * changes the URL.
     */
    public MemberVerifySubscriptionRequest prepare(Subscription subscription, String urlTemplate) {
        this.urlTemplate = urlTemplate;
        this.subscription = subscription;
        return this;
    }

    @Override
    protected Call buildCall() {
        String url = UriTemplate.fromTemplate(urlTemplate).set("subscription", subscription.getNo()).expand();
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }

    @Override
    protected com.ll100.leaf.model.Subscription processSuccessfulResponse(Response response) throws IOException {
        // The fully qualified name refers to the same model class already imported as
        // Subscription.
        return GsonUtils.fromJson(response.body().string(), com.ll100.leaf.model.Subscription.class);
    }

}
