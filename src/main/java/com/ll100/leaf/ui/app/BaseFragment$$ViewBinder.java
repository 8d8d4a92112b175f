/*
 * Assigns a BaseFragment's four optional toolbar views (home, toolbar, title and menu) from the
 * given source, and nulls them on unbind. Each lookup is optional, so a missing id leaves its
 * field null. BaseFragment binds with its inflated content view as the source.
 */
package com.ll100.leaf.ui.app;

import androidx.appcompat.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class BaseFragment$$ViewBinder<T extends BaseFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findOptionalView(source, R.id.toolbar_home, null);
    target.homeButton = finder.castView(view, R.id.toolbar_home, "field 'homeButton'");
    view = finder.findOptionalView(source, R.id.toolbar, null);
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findOptionalView(source, R.id.toolbar_title, null);
    target.titleTextView = finder.castView(view, R.id.toolbar_title, "field 'titleTextView'");
    view = finder.findOptionalView(source, R.id.toolbar_menu, null);
    target.menuButton = finder.castView(view, R.id.toolbar_menu, "field 'menuButton'");
  }

  /**
   * Clears the four fields, so the fragment no longer refers to the views.
   */
  @Override public void unbind(T target) {
    target.homeButton = null;
    target.toolbar = null;
    target.titleTextView = null;
    target.menuButton = null;
  }
}
