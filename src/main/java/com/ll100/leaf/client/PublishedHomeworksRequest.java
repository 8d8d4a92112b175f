/*
 * Lists homeworks for one class from the teacher's homeworks URL, optionally filtered by unit
 * module and by textbook. buildCall expands that template with the class id. It then adds one
 * query filter for each of unitModule and textbook that is non-null. The reply is a bare JSON
 * array that is mapped straight to a List<Homework>.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Homework;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class PublishedHomeworksRequest extends AuthorizedRequest<List<Homework>> {

    private Teacher teacher;
    private Clazz clazz;
    private UnitModule unitModule;
    private Textbook textbook;

    public PublishedHomeworksRequest prepare(Teacher teacher, Clazz clazz, UnitModule unitModule, Textbook textbook) {
        this.teacher = teacher;
        this.clazz = clazz;
        this.unitModule = unitModule;
        this.textbook = textbook;
        return this;
    }

    @Override
    protected Call buildCall() {
        String url = UriTemplate.fromTemplate(teacher.getTeacherHomeworksUrl()).set("clazz", clazz.getId()).expand();

        // Android's Uri builder appends each filter with its value encoded. Take a template ending
        // in "/clazzes/{clazz}/homeworks", clazz id 4 and only unit module 9 set: the result is
        // ".../clazzes/4/homeworks?unit_module_id_eq=9". With both filters null, the URL has no
        // query.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (unitModule != null) {
            builder.appendQueryParameter("unit_module_id_eq", unitModule.getId().toString());
        }
        if (textbook != null) {
            builder.appendQueryParameter("textbook_id_eq", textbook.getId().toString());
        }

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Homework> processSuccessfulResponse(Response response) throws IOException {
        // Unlike the error-bag list requests, the body is the array itself, so no wrapper member
        // is unwrapped before mapping.
        List<Homework> homeworks =  GsonUtils.fromJson(response.body().string(), new TypeToken<List<Homework>>(){}.getType());
        return homeworks;
    }

}
