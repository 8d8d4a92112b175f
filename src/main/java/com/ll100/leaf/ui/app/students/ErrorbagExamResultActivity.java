/*
 * Shows the graded result of a redone batch of error-bag questions. initData reads the exam,
 * schoolbook and elapsed time from the intent extras, groups the quiz's answer inputs by question,
 * grades each question as right or wrong, and fills the grid and the summary texts. The remove
 * button sends the ids of the questions answered right to the student's error records endpoint.
 * When records remain, a menu item requests the next quiz and opens it in ErrorbagExamActivity.
 * initData uses the bound view fields, so it depends on initViews having bound the layout first.
 */
package com.ll100.leaf.ui.app.students;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.common.base.Objects;
import com.google.common.base.Predicate;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.ll100.leaf.R;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.ErrorbagRecordsDeleteRequest;
import com.ll100.leaf.client.ErrorbagRedoNextRequest;
import com.ll100.leaf.client.RequestSetupCallback;
import com.ll100.leaf.model.AnswerInput;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Question;
import com.ll100.leaf.model.QuestionInput;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.errorbag.RedoPreviewGridAdapter;

import java.util.List;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import rx.functions.Action1;

public class ErrorbagExamResultActivity extends UserBaseActivity {
  @Bind(R.id.activity_errorbag_redo_result_title)
  TextView titleTextView;
  @Bind(R.id.activity_errorbag_redo_result_detail)
  TextView detailTextView;
  @Bind(R.id.activity_errorbag_redo_result_time)
  TextView timeTextView;
  @Bind(R.id.activity_errorbag_redo_result_question_count)
  TextView countTextView;
  @Bind(R.id.activity_errorbag_redo_result_gridview)
  GridView gridView;
  @Bind(R.id.activity_errorbag_redo_result_button)
  Button removeButton;

  private Exam exam;
  private Student student;
  /**
   * Read from the intent extra; when true the screen shows a close button instead of the
   * navigation icon, and a back press plays the bottom slide animations.
   */
  private boolean intentInBottomOutBottom;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_errorbag_redo_result);
  }

  @Override
  protected void initData() {
    // The student supplies the records URL used by the remove request.
    student = requireStudent();

    // The extras are expected to hold "exam", "schoolbook" and "time"; the schoolbook is final
    // because the remove listener captures it.
    Bundle bundle = getIntent().getExtras();
    exam = (Exam) bundle.getSerializable("exam");
    final Schoolbook schoolbook = (Schoolbook) bundle.getSerializable("schoolbook");
    String timeCount = bundle.getString("time");

    setToolbarTitle("批改");

    // The next-batch item is added only when the exam reports remaining records, so with a count
    // of 0 no next batch is offered.
    if (exam.getRemainRecordsCount() > 0) {
      setMenuTitleWithClickListener("下一批", new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          onNextClick(v);
        }
      });
    }

    intentInBottomOutBottom = getIntent().getBooleanExtra("intentInBottomOutBottom", false);
    if (intentInBottomOutBottom) {
      cancelButton.setVisibility(View.VISIBLE);
      cancelButton.setText("关闭");
      toolbar.setNavigationIcon(null);
    }

    // A transparent selector keeps tapped grid cells from showing a highlight.
    gridView.setSelector(new ColorDrawable(ContextCompat.getColor(this, R.color.transparent)));
    gridView.setGravity(Gravity.CENTER);
    List<Question> questions = exam.getQuiz().getQuestions();
    // Maps each question input id to the id of the question it belongs to
    Map<Integer, Integer> questionInputsMapping = Maps.newHashMap();
    // If two questions shared an input id, the question iterated last would win the mapping.
    for (Question question : questions) {
      for (QuestionInput questionInput : question.getInputs()) {
        questionInputsMapping.put(questionInput.getId(), question.getId());
      }
    }
    List<AnswerInput> answerInputs = exam.getQuiz().getAnswerInputs();
    // Keys are question ids, and answers whose input belongs to no listed question are skipped.
    // For example, answers on inputs 11 and 12 of question 5 give 5 → [answer 11, answer 12].
    HashMap<Integer, List<AnswerInput>> answerInputsMapping = Maps.newHashMap();
    for (AnswerInput answerInput : answerInputs) {
      Integer questionId = questionInputsMapping.get(answerInput.getQuestionInputId());
      if (questionId == null) {
        continue;
      }
      List<AnswerInput> inputs = answerInputsMapping.get(questionId);
      if (inputs == null) {
        inputs = Lists.newArrayList();
      }
      // The list is put back on every pass; for a list that already existed this just reinserts
      // the same list.
      inputs.add(answerInput);
      answerInputsMapping.put(questionId, inputs);
    }
    RedoPreviewGridAdapter redoPreviewGridAdapter = new RedoPreviewGridAdapter(questions, answerInputsMapping);
    gridView.setAdapter(redoPreviewGridAdapter);

    // Final because the remove listener captures it and sends it to the server.
    final List<Integer> rightQuestionList = Lists.newArrayList();
    List<Integer> wrongQuestionList = Lists.newArrayList();
    for (Question question : questions) {
      // A question with no answer inputs keeps false and is counted as wrong.
      Boolean result = false;

      // A question is right only if it has answers and all of them are correct
      List<AnswerInput> inputs = answerInputsMapping.get(question.getId());
      if (inputs == null) {
        inputs = Lists.newArrayList();
      }
      if (!inputs.isEmpty()) {
        // Objects.equal treats a null status as not correct. For example, statuses "correct" and
        // "wrong" give false, so the question goes to the wrong list.
        result = Iterables.all(inputs, new Predicate<AnswerInput>() {
          @Override
          public boolean apply(AnswerInput input) {
            return Objects.equal(input.getStatus(), "correct");
          }
        });
      }
      if (result) {
        rightQuestionList.add(question.getId());
      } else {
        wrongQuestionList.add(question.getId());
      }
    }

    removeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The callable builds and invokes the delete request, and the Action1 casts the value it
        // receives to String.
        runOnBackgroundWithErrorHandle(new Callable() {
          @Override
          public Object call() throws Exception {
            ErrorbagRecordsDeleteRequest request = buildAuthorizedRequest(ErrorbagRecordsDeleteRequest.class, new RequestSetupCallback() {
              @Override
              public void setup(BaseRequest baseRequest) {
                ((ErrorbagRecordsDeleteRequest) baseRequest).prepare(student.getStudentErrorbagRecordsUrl(), schoolbook, rightQuestionList);
              }
            });
            return request.invoke();
          }
        }, new Action1() {
          @Override
          public void call(Object result) {
            onHandleDeleteResult((String) result);
          }
        });
      }
    });

    countTextView.setText("题目数: " + questions.size());
    titleTextView.setText(exam.getHeadingTitle());
    timeTextView.setText("用时: " + timeCount);
    // Grey labels surround highlighted counts; with 3 right and 2 wrong the two highlighted
    // numbers are 3 and 2.
    detailTextView.setText(Html.fromHtml("<font color=#A2A2A2>您做对了 </font> <font color=#02B2CC>"
        + rightQuestionList.size() + "</font><font color=#A2A2A2> 题, 做错了</font><font color=#02B2CC>"
        + wrongQuestionList.size() + "</font><font color=#A2A2A2> 题</font>"));
  }

  void onNextClick(View v) {
    // The dialog is hidden in the success callback, after the next exam screen has been started.
    showProgressDialog("正在创建新试卷...");

    runOnBackgroundWithErrorHandle(new Callable() {
      @Override
      public Object call() throws Exception {
        // The URL for the next quiz comes from the current exam, captured as the field at request
        // time.
        ErrorbagRedoNextRequest request = buildAuthorizedRequest(ErrorbagRedoNextRequest.class, new RequestSetupCallback() {
          @Override
          public void setup(BaseRequest baseRequest) {
            ((ErrorbagRedoNextRequest) baseRequest).prepare(exam.getNextQuizUrl());
          }
        });
        return request.invoke();
      }
    }, new Action1() {
      @Override
      public void call(Object result) {
        // This local shadows the field and holds the newly created exam for the next batch.
        Exam exam = (Exam) result;
        Bundle bundle = new Bundle();
        // The schoolbook is forwarded unchanged from this screen's own intent.
        bundle.putSerializable("schoolbook", getIntent().getSerializableExtra("schoolbook"));
        bundle.putSerializable("exam", exam);
        intentInBottomOutBottomWithBundle(ErrorbagExamActivity.class, bundle);
        hideCurrentDialog();
        // Finishing means that going back from the next exam does not return to this stale result.
        finish();
      }
    });
  }

  void onHandleDeleteResult(String s) {
    // Making the button unclickable stops a second delete from being sent; the response string
    // itself is not used.
    removeButton.setClickable(false);
    removeButton.setText("已移除");
  }

  @Override
  public void onBackPressed() {
    // The transition is overridden after super has handled the back press, so the bottom slide
    // animations replace the default ones.
    super.onBackPressed();
    if (intentInBottomOutBottom) {
      overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
    }
  }
}
