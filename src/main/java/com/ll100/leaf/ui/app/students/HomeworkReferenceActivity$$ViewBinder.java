/*
 * Connects the four view fields of HomeworkReferenceActivity to views in its layout through
 * ButterKnife's Finder, after the parent binder has handled the inherited fields. bind looks up
 * each view by id as a required view and casts it to the field's type. unbind undoes this by
 * clearing the same four fields once the parent has cleared its own.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

public class HomeworkReferenceActivity$$ViewBinder<T extends HomeworkReferenceActivity> extends BaseActivity$$ViewBinder<T> {

  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The parent binds first, so the fields this activity inherits are already set before its own
    // four are added.
    super.bind(finder, target, source);
    View view;
    // findRequiredView throws, naming the quoted field, when the id is missing from the layout, so
    // a layout mismatch shows up here at bind time.
    view = finder.findRequiredView(source, R.id.homework_reference_audio, "field 'audioControlPanelView'");
    target.audioControlPanelView = finder.castView(view, R.id.homework_reference_audio, "field 'audioControlPanelView'");
    view = finder.findRequiredView(source, R.id.homework_reference_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.homework_reference_webview, "field 'webView'");
    view = finder.findRequiredView(source, R.id.homework_reference_submit, "field 'submitButton'");
    target.submitButton = finder.castView(view, R.id.homework_reference_submit, "field 'submitButton'");
    view = finder.findRequiredView(source, R.id.homework_reference_submit_layout, "field 'submitRelativeLayout'");
    target.submitRelativeLayout = finder.castView(view, R.id.homework_reference_submit_layout, "field 'submitRelativeLayout'");
  }

  @Override
  public void unbind(T target) {
    // Setting the fields to null drops the activity's references to the views.
    super.unbind(target);
    target.audioControlPanelView = null;
    target.webView = null;
    target.submitButton = null;
    target.submitRelativeLayout = null;
  }
}
