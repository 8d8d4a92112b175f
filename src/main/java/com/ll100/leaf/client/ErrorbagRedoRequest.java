/*
 * Asks the server for a redo exam built from one schoolbook's error bag and returns it as an Exam.
 * prepare stores the inputs. buildCall expands the URL template with the schoolbook id and posts
 * the form that getFormEncodingBuilder builds. processSuccessfulResponse maps the JSON body with
 * GsonUtils. prepare must run before buildCall, because buildCall reads the schoolbook and loops
 * over both id lists.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Heading;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagRedoRequest extends AuthorizedRequest<Exam> {

    private Schoolbook schoolbook;
    private Heading heading;
    private List<Integer> unitIds;
    private List<Integer> coursewareIds;

    private String urlTemplate;

    public ErrorbagRedoRequest prepare(String urlTemplate, Schoolbook schoolbook, Heading heading, List<Integer> unitIds, List<Integer> coursewareIds) {
        this.heading = heading;
        this.unitIds = unitIds;
        this.coursewareIds = coursewareIds;
        this.schoolbook = schoolbook;
        this.urlTemplate = urlTemplate;
        return this;
    }

    @Override
    protected Call buildCall() {
        // The {schoolbook} variable gets the schoolbook id, so a template such as
        // "/schoolbooks/{schoolbook}/redo" with id 7 expands to "/schoolbooks/7/redo". A null
        // schoolbook throws here.
        String url = UriTemplate.fromTemplate(urlTemplate).set("schoolbook", schoolbook.getId()).expand();
        FormBody formBody = getFormEncodingBuilder().build();
        Request request = requestBuilder(url).post(formBody).build();
        return client.newCall(request);
    }

    private FormBody.Builder getFormEncodingBuilder() {
        FormBody.Builder builder = new FormBody.Builder();
        // A null heading leaves both heading_id and heading_type out of the form.
        if (heading != null) {
            builder.add("heading_id", String.valueOf(heading.getId()));
            builder.add("heading_type", heading.headingType());
        }

        // Repeating the "unit_ids[]" key sends one field per id, so ids 3 and 5 give unit_ids[]=3
        // and unit_ids[]=5. An empty list adds nothing, but a null list throws in the loop.
        for (Integer unitId : unitIds) {
            builder.add("unit_ids[]", String.valueOf(unitId));
        }

        for (Integer coursewareId : coursewareIds) {
            builder.add("courseware_ids[]", String.valueOf(coursewareId));
        }

        return builder;
    }

    @Override
    protected Exam processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Exam.class);
    }

}
