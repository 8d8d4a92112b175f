/*
 * Creates a member subscription for a given quantity. It posts "quantity" to a URL built from a
 * template and maps the JSON reply to a Subscription.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Subscription;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class MemberSubscriptionCreateRequest extends AuthorizedRequest<Subscription> {

    public String quantity;
    public String urlTemplate;

    public MemberSubscriptionCreateRequest prepare(String quantity, String urlTemplate) {
        this.quantity = quantity;
        this.urlTemplate = urlTemplate;
        return this;
    }


    @Override
    protected Call buildCall() {
        // No template variables are set. Under RFC 6570 expansion, any variable in the template
        // therefore expands to nothing, and a template without variables comes back unchanged.
        String url = UriTemplate.fromTemplate(urlTemplate).expand();
        // quantity is a String and is sent as given, with no checks here.
        FormBody formBody = new FormBody.Builder().add("quantity", quantity).build();
        Request request = requestBuilder(url).post(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected Subscription processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Subscription.class);
    }
}
