/*
 * Attaches StudyUnitTextHearingActivity's audio panel and bridge web view fields to the views
 * carrying their layout ids, after the parent binder runs, and clears both on unbind so the
 * activity keeps no view references.
 */
package com.ll100.leaf.ui.app.students;

import android.view.View;

import butterknife.ButterKnife;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.courseware.AudioControlPanelView;

public class StudyUnitTextHearingActivity$$ViewBinder<T extends StudyUnitTextHearingActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // This is a required lookup, so a layout without this id fails the bind, with the quoted field
    // name labelling the failure.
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
