/*
 * Fetches the unit modules for one schoolbook. prepare stores the template and the schoolbook.
 * buildCall expands {schoolbook} with the schoolbook id and sends a GET. processSuccessfulResponse
 * unwraps the list from the reply.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagUnitModulesRequest extends AuthorizedRequest<List<UnitModule>>{

    private String urlTemplate;
    private Schoolbook schoolbook;

    public ErrorbagUnitModulesRequest prepare(String urlTemplate, Schoolbook schoolbook) {
        this.urlTemplate = urlTemplate;
        this.schoolbook = schoolbook;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The schoolbook is dereferenced here, so prepare must have been given a non-null one.
        String url = UriTemplate.fromTemplate(urlTemplate).set("schoolbook", schoolbook.getId()).expand();
        Request request = requestBuilder(url).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<UnitModule> processSuccessfulResponse(Response response) throws IOException {
        // Expects a top-level object such as {"unit_modules":[...]}. A plain Gson pulls out the
        // array, which is turned back into text and parsed by GsonUtils into UnitModule objects.
        // The TypeToken supplies the generic list type.
        List<UnitModule> unitModules = GsonUtils.fromJson(
                new Gson().fromJson(response.body().string(), JsonObject.class).get("unit_modules").toString(),
                new TypeToken<List<UnitModule>>() {
                }.getType());
        return unitModules;
    }

}
