/*
 * Binds the rename screen's single edit field after the base binder's fields, failing with the
 * field name if the view is absent. It clears that field on unbind, so the activity stops holding
 * the view.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class UserNameActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.users.UserNameActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.user_change_name_et, "field 'changeNameEditText'");
    target.changeNameEditText = (EditText) finder.castView(view, R.id.user_change_name_et, "field 'changeNameEditText'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.changeNameEditText = null;
  }
}
