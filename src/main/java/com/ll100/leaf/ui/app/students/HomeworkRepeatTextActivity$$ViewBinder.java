/*
 * Binds the ten view fields of HomeworkRepeatTextActivity to their layout ids and clears them
 * again on unbind. The superclass binder handles the fields declared higher up the hierarchy, and
 * each method here calls it before touching this subclass's fields. Every field goes through the
 * same two steps: findRequiredView looks the view up in the source, and castView converts it to
 * the field's declared type. The quoted text such as "field 'webView'" names the field in the
 * exception ButterKnife raises when a required view is missing.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class HomeworkRepeatTextActivity$$ViewBinder<T extends HomeworkRepeatTextActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    // The superclass binds first, so fields inherited from BaseActivity are already set before any
    // view in this subclass is assigned.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws instead of returning null, so a layout lacking this id fails at bind
    // time rather than later with a null field.
    view = finder.findRequiredView(source, R.id.homework_repeat_text_webview, "field 'webView'");
    // castView assigns the found view to the field's type, here the BridgeWebView; a view of
    // another class fails at this point.
    target.webView = finder.castView(view, R.id.homework_repeat_text_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_monitor, "field 'audioEvaluatorPanelView'");
    target.audioEvaluatorPanelView = finder.castView(view, R.id.homework_repeat_text_monitor, "field 'audioEvaluatorPanelView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_courseware, "field 'coursewareTextView'");
    target.coursewareTextView = finder.castView(view, R.id.homework_repeat_text_courseware, "field 'coursewareTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_textbook, "field 'textbookTextView'");
    target.textbookTextView = finder.castView(view, R.id.homework_repeat_text_textbook, "field 'textbookTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_published_time, "field 'publishedTimeTextView'");
    target.publishedTimeTextView = finder.castView(view, R.id.homework_repeat_text_published_time, "field 'publishedTimeTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_finished_time, "field 'finishedTimeTextView'");
    target.finishedTimeTextView = finder.castView(view, R.id.homework_repeat_text_finished_time, "field 'finishedTimeTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_status, "field 'statusTextView'");
    target.statusTextView = finder.castView(view, R.id.homework_repeat_text_status, "field 'statusTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_result_layout, "field 'resultLinearLayout'");
    target.resultLinearLayout = finder.castView(view, R.id.homework_repeat_text_result_layout, "field 'resultLinearLayout'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_result, "field 'resultTextView'");
    target.resultTextView = finder.castView(view, R.id.homework_repeat_text_result, "field 'resultTextView'");
    view = finder.findRequiredView(source, R.id.homework_repeat_text_prompt, "field 'promptTextView'");
    target.promptTextView = finder.castView(view, R.id.homework_repeat_text_prompt, "field 'promptTextView'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields back to null drops the activity's references to the views once binding
    // ends.
    super.unbind(target);
    target.webView = null;
    target.audioEvaluatorPanelView = null;
    target.coursewareTextView = null;
    target.textbookTextView = null;
    target.publishedTimeTextView = null;
    target.finishedTimeTextView = null;
    target.statusTextView = null;
    target.resultLinearLayout = null;
    target.resultTextView = null;
    target.promptTextView = null;
  }
}
