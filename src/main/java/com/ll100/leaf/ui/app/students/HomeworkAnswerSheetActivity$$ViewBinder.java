/*
 * Connects HomeworkAnswerSheetActivity's audio panel and bridge web view fields to views looked up
 * by id in the bound layout, after the base binder has filled its own fields; unbind clears both
 * again so the activity keeps no view references.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

// Generated code from Butter Knife. Do not modify!
public class HomeworkAnswerSheetActivity$$ViewBinder<T extends HomeworkAnswerSheetActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is absent, so the activity can
    // use both fields without null checks.
    view = finder.findRequiredView(source, R.id.homework_answer_sheet_audio, "field 'audioControlPanelView'");
    target.audioControlPanelView = (AudioControlPanelView) finder.castView(view, R.id.homework_answer_sheet_audio, "field 'audioControlPanelView'");
    view = finder.findRequiredView(source, R.id.homework_answer_sheet_webview, "field 'webView'");
    target.webView = (BridgeWebView) finder.castView(view, R.id.homework_answer_sheet_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.audioControlPanelView = null;
    target.webView = null;
  }
}
