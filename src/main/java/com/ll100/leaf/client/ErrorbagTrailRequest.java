/*
 * Posts an empty form to a URL given to prepare and maps the JSON reply to a Student with
 * GsonUtils.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.Student;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagTrailRequest extends AuthorizedRequest<Student> {

    public String url;

     public ErrorbagTrailRequest prepare(String url) {
        this.url = url;
        return this;
    }


    @Override
    protected Call buildCall() {
        // OkHttp's post requires a request body, so an empty FormBody is passed when there are no
        // fields to send.
        FormBody formBody = new FormBody.Builder().build();
        Request request = requestBuilder(url).post(formBody).build();
        return client.newCall(request);
    }

    @Override
    protected Student processSuccessfulResponse(Response response) throws IOException {

        return GsonUtils.fromJson(response.body().string(), Student.class);
    }
}
