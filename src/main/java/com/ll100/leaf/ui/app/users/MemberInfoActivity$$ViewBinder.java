/*
 * Finds the membership expiration text view by id in the given source and stores it in the
 * activity's expirationTextView after the base binder runs; unbind nulls that field after the base
 * class unbinds.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class MemberInfoActivity$$ViewBinder<T extends MemberInfoActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    view = finder.findRequiredView(source, R.id.vip_expiration_tv, "field 'expirationTextView'");
    target.expirationTextView = finder.castView(view, R.id.vip_expiration_tv, "field 'expirationTextView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.expirationTextView = null;
  }
}
