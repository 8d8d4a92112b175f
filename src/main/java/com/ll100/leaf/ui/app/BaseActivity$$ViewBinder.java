/*
 * Fills the four toolbar view fields of a BaseActivity subclass from the given source, and clears
 * them again on unbind. Each id is looked up with findOptionalView, so a layout without that id
 * leaves the field null instead of failing. That is why initToolbar checks toolbar and
 * cancelButton for null before using them.
 */
package com.ll100.leaf.ui.app;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class BaseActivity$$ViewBinder<T extends BaseActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar_menu, null);
    target.menuButton = finder.castView(view, R.id.toolbar_menu, "field 'menuButton'");
    view = finder.findOptionalView(source, R.id.toolbar_cancel, null);
    target.cancelButton = finder.castView(view, R.id.toolbar_cancel, "field 'cancelButton'");
    view = finder.findOptionalView(source, R.id.toolbar_title, null);
    ((BaseActivity) target).titleTextView = finder.castView(view, R.id.toolbar_title, "field 'titleTextView'");
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
  }

  /**
   * Nulls the same four fields, so the activity stops holding the views once unbound.
   */
  @Override public void unbind(T target) {
    target.menuButton = null;
    target.cancelButton = null;
    ((BaseActivity) target).titleTextView = null;
    target.toolbar = null;
  }
}
