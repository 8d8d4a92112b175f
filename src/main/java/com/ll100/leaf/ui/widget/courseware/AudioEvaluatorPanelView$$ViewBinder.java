/*
 * Connects seven views of an AudioEvaluatorPanelView to its fields. bind looks up each view by
 * resource id through the Finder and casts it to the field's type. unbind nulls the same seven
 * fields. Each call passes a quoted field name that describes the field if a lookup fails.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class AudioEvaluatorPanelView$$ViewBinder<T extends AudioEvaluatorPanelView> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails instead of returning null when the id is not found in source, so
    // every field below is set once bind returns.
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, R.id.repeat_text_monitor_progress, "field 'progressBar'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_count, "field 'countTextView'");
    target.countTextView = finder.castView(view, R.id.repeat_text_monitor_count, "field 'countTextView'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_prompt, "field 'promptTextView'");
    target.promptTextView = finder.castView(view, R.id.repeat_text_monitor_prompt, "field 'promptTextView'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_function, "field 'functionTextView'");
    target.functionTextView = finder.castView(view, R.id.repeat_text_monitor_function, "field 'functionTextView'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_replay, "field 'replayTextView'");
    target.replayTextView = finder.castView(view, R.id.repeat_text_monitor_replay, "field 'replayTextView'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_control, "field 'controlImageButton'");
    target.controlImageButton = finder.castView(view, R.id.repeat_text_monitor_control, "field 'controlImageButton'");
    view = finder.findRequiredView(source, R.id.repeat_text_monitor_monitor, "field 'visualizerView'");
    target.visualizerView = finder.castView(view, R.id.repeat_text_monitor_monitor, "field 'visualizerView'");
  }

  /**
   * Clears every field that bind set, so after unbind the target keeps no reference to the
   * layout's views.
   */
  @Override public void unbind(T target) {
    target.progressBar = null;
    target.countTextView = null;
    target.promptTextView = null;
    target.functionTextView = null;
    target.replayTextView = null;
    target.controlImageButton = null;
    target.visualizerView = null;
  }
}
