/*
 * Runs an error-bag redo quiz in a ViewPager with one IndicatorWebView page per question, followed
 * by a final preview grid page. initData reads the exam and schoolbook from the intent. It polls
 * every 5 seconds while the quiz status is "pending", then fills the pager. Answers sent back by
 * the web pages go through onUserInput into userInputs, keyed by question id; that same map seeds
 * revisited pages and the preview grid. The next menu item walks the pages and, past the grid,
 * asks to confirm submission. Submitting sends the answers and opens the result screen with the
 * elapsed time kept by a one-second timer.
 */
package com.ll100.leaf.ui.app.students;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Bind;

import com.google.common.base.Objects;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gson.JsonObject;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ErrorbagExamRequest;
import com.ll100.leaf.client.ErrorbagRedoSubmitRequest;
import com.ll100.leaf.model.AnswerInput;
import com.ll100.leaf.model.ErrorbagRecord;
import com.ll100.leaf.model.Exam;
import com.ll100.leaf.model.Question;
import com.ll100.leaf.model.Schoolbook;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.ll100.leaf.ui.widget.IndicatorWebView;
import com.ll100.leaf.ui.widget.errorbag.RedoPreviewGridAdapter;
import com.ll100.leaf.util.DisplayUtils;
import com.ll100.leaf.util.GsonUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class ErrorbagExamActivity extends UserBaseActivity {
  @Bind(R.id.error_detail_title) TextView examTitle;
  @Bind(R.id.error_detail_count) TextView countTextView;
  @Bind(R.id.error_detail_current_num) TextView currentNumTextView;
  @Bind(R.id.error_detail_viewpaper) ViewPager viewPager;

  //  列表的 Grid
  private GridView gridView;
  //  列表的 adapter
  private RedoPreviewGridAdapter redoPreviewGridAdapter;

  //  学生
  private Student student;
  //  测试卷
  private Exam exam;
  //  对应的课本
  private Schoolbook schoolbook;
  //  题目信息列表
  private List<Question> questions = Lists.newArrayList();
  //  用户输入的答案列表
  private HashMap<Integer, List<AnswerInput>> userInputs = Maps.newHashMap();
  //  做题用时
  private String timeCount;
  //  考试用时的dispose
  private Subscription interval;
  //  是否下往上出来
  private boolean intentInBottomOutBottom;

  @Override
  protected void initViews() {
    initContentViewWithBind(R.layout.activity_errorbag_detail);
  }

  @Override
  protected void initData() {
    student = requireStudent();
    Bundle bundle = getIntent().getExtras();
    exam = (Exam) bundle.getSerializable("exam");
    schoolbook = (Schoolbook) bundle.getSerializable("schoolbook");

    setMenuTitleWithClickListener("下一题", view -> onNextClick(view));
    setToolbarTitle("错题");

    intentInBottomOutBottom = getIntent().getBooleanExtra("intentInBottomOutBottom", false);
    if (intentInBottomOutBottom) {
      cancelButton.setVisibility(View.VISIBLE);
      toolbar.setNavigationIcon(null);
    }

    onHandleRedo(exam);
    // Observable.interval emits 0 after the first second, then 1, 2 and so on. For example, aLong
    // = 125 gives minute 2 and "2分5秒", while aLong = 59 gives "59秒".
    interval = Observable.interval(1, TimeUnit.SECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(aLong -> {
        long minute = aLong / 60;
        if (minute == 0) {
          timeCount = aLong % 60 + "秒";
        } else {
          timeCount = minute + "分" + aLong % 60 + "秒";
        }
      });
  }

  public boolean onNextClick(View view) {
    // There are questions.size() + 1 pages, and the last one is the grid. With 3 questions, pages
    // 0 to 2 step forward and page 3 steps on to the grid. From the grid the target is 4, which
    // exceeds 3, so submission starts instead.
    int currentItem = viewPager.getCurrentItem() + 1;
    if (currentItem <= questions.size()) {
      viewPager.setCurrentItem(currentItem);
    } else {
      submitAnswerInputs();
    }
    return true;
  }

  public void submitAnswerInputs() {
    final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
    alertDialog.setTitle("是否确定提交");
    alertDialog.setCancelable(false);
    alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (dialog, which) -> {
    });
    alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", (dialog, which) -> {
      // Flattens every question's answers into one list, so that only the case with no answers at
      // all is refused.
      List<AnswerInput> answerInputs = new LinkedList<>();
      for (Collection<AnswerInput> inputs : userInputs.values()) {
        answerInputs.addAll(inputs);
      }
      if (answerInputs.isEmpty()) {
        showErrorDialog("不能交白卷");
      } else {
        runOnBackgroundWithErrorHandle(
          () -> buildAuthorizedRequest(ErrorbagRedoSubmitRequest.class, request -> request.prepare(exam.getQuizUrl(), answerInputs)).invoke(),
          (result) -> onHandleRedoResult(result)
        );
      }
    });
    alertDialog.show();
  }

  /**
   * Hands the returned exam, the schoolbook and the elapsed-time label to the result screen, and
   * closes this one so Back does not return to a submitted quiz.
   */
  final void onHandleRedoResult(Exam exam) {
    Bundle bundle = new Bundle();
    bundle.putSerializable("exam", exam);
    bundle.putSerializable("schoolbook", schoolbook);
    bundle.putString("time", timeCount);
    intentInBottomOutBottomWithBundle(ErrorbagExamResultActivity.class, bundle);
    finish();
  }

  final void onHandleRedo(Exam exam) {
    String headingTitle = exam.getHeadingTitle();
    setToolbarTitle(headingTitle);
    examTitle.setText(headingTitle);

    // Each retry feeds the refetched exam back into this method, so polling continues every 5
    // seconds until the status leaves "pending". The pager is set up only on that final pass.
    if (Objects.equal(exam.getQuiz().getStatus(), "pending")) {
      //  试卷尚未生成好，5 秒后重新获取
      new Handler().postDelayed(() -> {
        runOnBackgroundWithErrorHandle(
          () -> buildAuthorizedRequest(ErrorbagExamRequest.class, request -> request.prepare(student.getStudentExamsUrl(), exam)).invoke(),
          result -> onHandleRedo(result)
        );
      }, 5000);
    } else {
      hideCurrentDialog();
      // The replacement exam is stored so that submission uses its quiz URL.
      this.exam = exam;

      this.questions = exam.getQuiz().getQuestions();
      for (Question question : exam.getQuiz().getQuestions()) {
        ErrorbagRecord record = new ErrorbagRecord();
        record.setQuestion(question);
      }
      countTextView.setText(String.valueOf(questions.size()));
      viewPager.setAdapter(new WebviewPagerAdapter(this));
      viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
          // With 3 questions, pages 0 and 1 show "下一题", page 2 shows "预览" and the grid page 3
          // shows "提交". The current-number label keeps its last value while the grid is shown.
          if (position != questions.size()) {
            currentNumTextView.setText(String.valueOf(position + 1));
          }
          if (position < questions.size() - 1) {
            setMenuTitle("下一题");
          }
          if (position == questions.size() - 1) {
            setMenuTitle("预览");
          }
          if (position > questions.size() - 1) {
            setMenuTitle("提交");
          }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
      });
    }
  }

  @Override
  public void finish() {
    super.finish();
    // The timer subscription is stopped here on every exit path, including the finish after
    // submission.
    if (interval != null) {
      interval.unsubscribe();
    }
    if (intentInBottomOutBottom) {
      overridePendingTransition(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_from_bottom);
    }
  }

  public void onUserInput(String data, Integer position) {
    // The page sends JSON with question_input_id, question_id and value fields. Find-or-create
    // means a repeated edit of the same blank overwrites its answer rather than adding a
    // duplicate.
    final JsonObject json = (JsonObject) GsonUtils.fromJson(data, JsonObject.class);
    int questionInputId = json.get("question_input_id").getAsInt();
    int questionId = json.get("question_id").getAsInt();

    List<AnswerInput> answerInputs = userInputs.get(questionId);
    if (answerInputs == null) {
      answerInputs = new LinkedList<>();
      userInputs.put(questionId, answerInputs);
    }

    AnswerInput answerInput = Iterables.find(answerInputs, input -> input.getQuestionInputId() == questionInputId, null);
    if (answerInput == null) {
      answerInput = new AnswerInput();
      answerInput.setQuestionInputId(questionInputId);
      answerInputs.add(answerInput);
    }

    String value = json.get("value").getAsString();
    answerInput.setAnswer(value);

    ArrayList<AnswerInput> list = Lists.newArrayList();
    list.add(answerInput);

    // The grid is refreshed only for input coming from the last question page, the page next to
    // the grid.
    if (position == questions.size() - 1) {
      redoPreviewGridAdapter.notifyDataSetChanged();
    }
  }

  //  每道题一页，最后一页为预览网格
  class WebviewPagerAdapter extends PagerAdapter {
    private Context context;

    WebviewPagerAdapter(Context context) {
      this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      // The grid page is only detached; the gridView field keeps it, so getPreviewGrid can reuse
      // it. Question pages are released because a new web view is created each time.
      if (position == questions.size()) {
        GridView gridView = (GridView) object;
        container.removeView(gridView);
      } else {
        IndicatorWebView webView = (IndicatorWebView) object;
        container.removeView(webView);
        webView.release();
      }
    }

    @Override
    public int getCount() {
      return questions.size() + 1;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      if (position == questions.size()) {
        return getPreviewGrid(container);
      } else {
        return getBridgeWebView(container, position);
      }
    }

    @NonNull
    public Object getPreviewGrid(ViewGroup container) {
      // The single grid and adapter are created once and reused on later calls. The adapter holds
      // the shared questions list and userInputs map, so notifyDataSetChanged is enough to show
      // current answers.
      if (gridView == null) {
        gridView = new GridView(context);
      }
      if (redoPreviewGridAdapter == null) {
        redoPreviewGridAdapter = new RedoPreviewGridAdapter(questions, userInputs);
        gridView.setAdapter(redoPreviewGridAdapter);
      } else {
        redoPreviewGridAdapter.notifyDataSetChanged();
      }

      gridView.setSelector(new ColorDrawable(ContextCompat.getColor(context, R.color.transparent)));
      gridView.setNumColumns(6);
      gridView.setGravity(Gravity.CENTER_HORIZONTAL);
      int padding = DisplayUtils.dp2px(context, (double) 15);
      gridView.setPadding(padding, padding, padding, padding);
      gridView.setVerticalSpacing(DisplayUtils.dp2px(context, (double) 20));
      // The clicked grid position is used directly as a pager index, jumping to that question's
      // page.
      gridView.setOnItemClickListener((parent, view, position, id) -> viewPager.setCurrentItem(position));
      container.addView(gridView);
      return gridView;
    }

    @NonNull
    public Object getBridgeWebView(ViewGroup container, int position) {
      IndicatorWebView webView = new IndicatorWebView(context);
      container.addView(webView);

      HashMap<String, Object> webViewObject = Maps.newHashMap();
      Question question = questions.get(position);
      webViewObject.put("question", question);
      // Saved answers are included in the init payload so that a page rebuilt after being
      // destroyed shows what was already entered. A question without answers gets no
      // "answer_inputs" key.
      List<AnswerInput> answerInputs = userInputs.get(question.getId());
      if (answerInputs != null) {
        webViewObject.put("answer_inputs", answerInputs);
      }

      webView.loadData("question_page.init", GsonUtils.toJson(webViewObject), position);
      webView.setCallback((data, position2) -> onUserInput(((String) data), (Integer) position2));
      return webView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
  }
}
