/*
 * Binds DebugActivity's version text view and debug checkbox by id from the given source, after
 * the BaseActivity binder binds its own fields. Unbind clears both fields again.
 */
package com.ll100.leaf.ui.app;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class DebugActivity$$ViewBinder<T extends DebugActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails instead of returning null when the id is absent.
    view = finder.findRequiredView(source, R.id.util_version, "field 'versionTextView'");
    target.versionTextView = finder.castView(view, R.id.util_version, "field 'versionTextView'");
    view = finder.findRequiredView(source, R.id.util_debug_cb, "field 'debugCheckBox'");
    target.debugCheckBox = finder.castView(view, R.id.util_debug_cb, "field 'debugCheckBox'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.versionTextView = null;
    target.debugCheckBox = null;
  }
}
