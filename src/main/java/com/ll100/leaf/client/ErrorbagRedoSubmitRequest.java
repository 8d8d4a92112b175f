/*
 * Submits the answers for an error-bag redo and returns the server's Exam. prepare stores a ready
 * URL and the answer list. buildCall posts the answers as an indexed form, and GsonUtils maps the
 * JSON reply.
 */
package com.ll100.leaf.client;

import com.ll100.leaf.model.AnswerInput;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.util.GsonUtils;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class ErrorbagRedoSubmitRequest extends AuthorizedRequest<Exam> {

    private String urlTemplate;
    private List<AnswerInput> answerInputs;

    public ErrorbagRedoSubmitRequest prepare(String urlTemplate, List<AnswerInput> answerInputs) {
        this.urlTemplate = urlTemplate;
        this.answerInputs = answerInputs;
        return this;
    }

    @Override
    protected Call buildCall() {
        FormBody formBody = getFormEncodingBuilder().build();
        // urlTemplate goes to requestBuilder as is, with no template expansion, so it must already
        // be a concrete URL.
        Request request = requestBuilder(urlTemplate).post(formBody).build();
        return client.newCall(request);
    }

    private FormBody.Builder getFormEncodingBuilder() {
        FormBody.Builder builder = new FormBody.Builder();
        // Each answer becomes two fields keyed by its list position. Two answers give
        // answer_inputs[0][question_input_id], answer_inputs[0][answer],
        // answer_inputs[1][question_input_id] and answer_inputs[1][answer]. An empty list posts an
        // empty form.
        for (int i = 0; i< answerInputs.size(); i++) {
            builder.add("answer_inputs["+i+"][question_input_id]", String.valueOf(answerInputs.get(i).getQuestionInputId()));
            builder.add("answer_inputs["+i+"][answer]", String.valueOf(answerInputs.get(i).getAnswer()));
        }
        return builder;
    }

    @Override
    protected Exam processSuccessfulResponse(Response response) throws IOException {
        return GsonUtils.fromJson(response.body().string(), Exam.class);
    }

}
