/*
 * Lists textbooks for a teacher's class and one schoolbook. It expands the teacher's textbooks URI
 * template with the class and schoolbook ids, adds a fixed lookup_by_eq=courseware parameter,
 * sends a GET and parses the JSON array into Textbook objects.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TeacherTextbooksRequest extends AuthorizedRequest<List<Textbook>> {
    private Teacher teacher;
    private Clazz clazz;
    private Schoolbook schoolbook;

    /**
     * All three arguments are dereferenced in buildCall, so none may be null.
     */
    public TeacherTextbooksRequest prepare(Teacher teacher, Clazz clazz, Schoolbook schoolbook) {
        this.teacher = teacher;
        this.clazz = clazz;
        this.schoolbook = schoolbook;

        return this;
    }

    @Override
    protected Call buildCall() {
        // Both template variables, clazz and schoolbook, are filled; e.g. ids 3 and 9 turn
        // {clazz}/{schoolbook} into 3/9.
        String url = UriTemplate
                .fromTemplate(teacher.getTeacherTextbooksUrl())
                .set("clazz", clazz.getId())
                .set("schoolbook", schoolbook.getId())
                .expand();
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // This parameter is always added, and callers have no way to change it.
        builder.appendQueryParameter("lookup_by_eq", "courseware");

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Textbook> processSuccessfulResponse(Response response) throws IOException {
        Type responseType = new TypeToken<List<Textbook>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
