/*
 * POSTs a form that creates a workathon for a class. The URL template is expanded with the class
 * id. The form carries remark, published_on and one indexed entry per student and per courseware.
 * The created Workathoner is parsed from the JSON reply.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Courseware;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.Workathoner;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class CreateWorkathonRequest extends AuthorizedRequest<Workathoner> {
  private String remark;
  private String publishedOn;
  private Clazz clazz;
  private List<Courseware> coursewares;
  private List<Student> students;
  private String urlTemplate;

  public CreateWorkathonRequest prepare(String url, String remark, String publishedOn, Clazz clazz, List<Courseware> coursewares, List<Student> students) {
    this.urlTemplate = url;
    this.remark = remark;
    this.publishedOn = publishedOn;
    this.clazz = clazz;
    this.coursewares = coursewares;
    this.students = students;
    return this;
  }

  @Override
  protected Call buildCall() {
    FormBody formBody = getFormEncodingBuilder().build();

    // The template must contain a {clazz} variable for the class id to appear in the URL.
    String url = UriTemplate.fromTemplate(urlTemplate).set("clazz", clazz.getId()).expand();
    Request request = requestBuilder(url).post(formBody).build();
    return client.newCall(request);
  }

  /**
   * Example: students with ids 7 and 9 add workathoners_attributes[0][student_id]=7 and
   * workathoners_attributes[1][student_id]=9. The courseware indices restart at 0 under
   * homeworks_attributes. Empty lists add no entries.
   */
  private FormBody.Builder getFormEncodingBuilder() {
    FormBody.Builder builder = new FormBody.Builder();
    builder.add("remark", remark);
    builder.add("published_on", publishedOn);

    int studentSize = students.size();
    for (int i = 0; i < studentSize; i++) {
      builder.add("workathoners_attributes[" + i + "][student_id]", String.valueOf(students.get(i).getId()));
    }

    int coursewareSize = coursewares.size();
    for (int i = 0; i < coursewareSize; i++) {
      builder.add("homeworks_attributes[" + i + "][courseware_id]", String.valueOf(coursewares.get(i).getId()));
    }

    return builder;
  }

  @Override
  protected Workathoner processSuccessfulResponse(Response response) throws IOException {
    return GsonUtils.fromJson(response.body().string(), Workathoner.class);
  }

}
