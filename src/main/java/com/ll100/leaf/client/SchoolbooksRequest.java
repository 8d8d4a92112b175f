/*
 * Lists schoolbooks filtered by grade code and semester. It sends a GET to /v1/schoolbooks with
 * both filters as query parameters and parses the JSON array into a list of Schoolbook through a
 * Gson TypeToken.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class SchoolbooksRequest extends AuthorizedRequest<List<Schoolbook>> {
    protected String gradeCodeEq;
    private String semesterEq;

    public SchoolbooksRequest prepare(String gradeCodeEq, String semesterEq) {
        this.gradeCodeEq = gradeCodeEq;
        this.semesterEq = semesterEq;
        return this;
    }

    @Override
    protected Call buildCall() {
        Uri.Builder builder = Uri.parse("/v1/schoolbooks").buildUpon();
        // Uri.Builder percent-encodes the values; e.g. gradeCodeEq "g7" and semesterEq "1" give
        // /v1/schoolbooks?grade_code_eq=g7&semester_eq=1.
        builder.appendQueryParameter("grade_code_eq", gradeCodeEq)
                .appendQueryParameter("semester_eq", semesterEq);

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Schoolbook> processSuccessfulResponse(Response response) throws IOException {
        // The anonymous TypeToken subclass keeps the List<Schoolbook> element type that erasure
        // would otherwise lose, so Gson builds Schoolbook objects and not plain maps.
        Type responseType = new TypeToken<List<Schoolbook>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
