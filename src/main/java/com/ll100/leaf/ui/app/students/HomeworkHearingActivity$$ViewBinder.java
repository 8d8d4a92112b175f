/*
 * Looks up the audio control panel and the bridge web view in the activity's layout by resource id
 * and assigns them to the target's fields, after the base binder has bound its own views; unbind
 * clears both fields after the base class clears its own.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

/**
 * ButterKnife bindings for {@link HomeworkHearingActivity}.
 */
public class HomeworkHearingActivity$$ViewBinder<T extends HomeworkHearingActivity>
    extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // findRequiredView fails if the id is absent from the layout; the quoted text names the field
    // in that failure message.
    view = finder.findRequiredView(source, R.id.homework_hearing_audio, "field 'audioControlPanelView'");
    target.audioControlPanelView = finder.castView(view, R.id.homework_hearing_audio, "field 'audioControlPanelView'");
    view = finder.findRequiredView(source, R.id.homework_hearing_webview, "field 'webView'");
    target.webView = finder.castView(view, R.id.homework_hearing_webview, "field 'webView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.audioControlPanelView = null;
    target.webView = null;
  }
}
