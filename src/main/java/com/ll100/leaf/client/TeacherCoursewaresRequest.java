/*
 * Lists a teacher's coursewares for one class, optionally narrowed to a unit module and a
 * textbook. The teacher supplies a URI template, and its clazz variable is filled with the class
 * id. Each non-null filter becomes a query parameter, and the JSON array reply is parsed into
 * Courseware objects.
 */
package com.ll100.leaf.client;

import android.net.Uri;

import com.damnhandy.uri.template.UriTemplate;
import com.google.gson.reflect.TypeToken;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Teacher;
import com.ll100.leaf.model.Textbook;
import com.ll100.leaf.model.UnitModule;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class TeacherCoursewaresRequest extends AuthorizedRequest<List<Courseware>> {
    private Teacher teacher;
    private Clazz clazz;
    private UnitModule unitModule;
    private Textbook textbook;

    public TeacherCoursewaresRequest prepare(Teacher teacher, Clazz clazz, UnitModule unitModule, Textbook textbook) {
        this.teacher = teacher;
        this.clazz = clazz;
        this.unitModule = unitModule;
        this.textbook = textbook;

        return this;
    }

    @Override
    protected Call buildCall() {
        // teacher and clazz must be non-null; e.g. a template ending /clazzes/{clazz}/coursewares,
        // with class id 7, expands to /clazzes/7/coursewares.
        String url = UriTemplate
                .fromTemplate(teacher.getTeacherCoursewaresUrl())
                .set("clazz", clazz.getId())
                .expand();

        Uri.Builder builder = Uri.parse(url).buildUpon();

        // A null unitModule or textbook leaves out its filter, so with both null only the expanded
        // template URL is sent.
        if (unitModule != null) {
            builder.appendQueryParameter("unit_module_id_eq", unitModule.getId().toString());
        }

        if (textbook != null) {
            // Ids are turned into strings with toString, so getId must not return null for a
            // textbook that is given.
            builder.appendQueryParameter("textbook_id_eq", textbook.getId().toString());
        }

        Request request = requestBuilder(builder.build().toString()).get().build();
        return client.newCall(request);
    }

    @Override
    protected List<Courseware> processSuccessfulResponse(Response response) throws IOException {
        Type responseType = new TypeToken<List<Courseware>>() {}.getType();
        return GsonUtils.fromJson(response.body().string(), responseType);
    }
}
