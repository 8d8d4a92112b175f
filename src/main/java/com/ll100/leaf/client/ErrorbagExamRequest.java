/*
 * Sends a GET for an exam, using the URL template from prepare expanded with the exam's id, and
 * parses the body into an Exam.
 */
package com.ll100.leaf.client;

import com.damnhandy.uri.template.UriTemplate;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagExamRequest extends AuthorizedRequest<Exam> {

  private String urlTemplate;
  private Exam exam;


  public ErrorbagExamRequest prepare(String url, Exam exam) {
    this.urlTemplate = url;
    this.exam = exam;
    return this;
  }

  @Override
  protected Call buildCall() {


    // The template must name an {exam} variable. For instance, a template "/exams{/exam}" with id
    // 12 expands to "/exams/12".
    String url = UriTemplate.fromTemplate(urlTemplate)
        .set("exam", exam.getId())
        .expand();

    Request request = requestBuilder(url).get().build();
    return client.newCall(request);
  }

  @Override
  protected Exam processSuccessfulResponse(Response response) throws IOException {
    return GsonUtils.fromJson(response.body().string(), Exam.class);
  }
}
