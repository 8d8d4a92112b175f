/*
 * Fetches a list of textbooks for one schoolbook. buildCall fills {schoolbook} in the stored
 * template with the schoolbook id and sends a GET. The reply is a JSON object whose "textbooks"
 * member holds the list.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagTextbooksRequest extends AuthorizedRequest<List<Textbook>> {

    private Schoolbook schoolbook;
    private String urlTemplate;

    public ErrorbagTextbooksRequest prepare(String urlTemplate, Schoolbook schoolbook) {
        this.urlTemplate = urlTemplate;
        this.schoolbook = schoolbook;
        return this;
    }

    @Override
    protected Call buildCall() {
        String url = UriTemplate.fromTemplate(urlTemplate).set("schoolbook", schoolbook.getId()).expand();
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Textbook> processSuccessfulResponse(Response response) throws IOException {
        // The body is parsed once with a plain Gson to pick out the "textbooks" array. That array
        // is written back to text and parsed again by GsonUtils, which builds the Textbook
        // objects. The anonymous TypeToken keeps the List<Textbook> element type, which erasure
        // would otherwise lose.
        List<Textbook> textbooks = GsonUtils.fromJson(
                new Gson().fromJson(response.body().string(), JsonObject.class).get("textbooks").toString(),
                new TypeToken<List<Textbook>>() {
                }.getType());
        return textbooks;
    }

}
