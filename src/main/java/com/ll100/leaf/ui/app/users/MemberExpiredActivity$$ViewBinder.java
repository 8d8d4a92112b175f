/*
 * Binds the expiration text view and the buy button into the activity's fields after the base
 * binder's lookups, and clears both fields on unbind after the base class has cleared its own.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class MemberExpiredActivity$$ViewBinder<T extends com.ll100.leaf.ui.app.users.MemberExpiredActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    super.bind(finder, target, source);
    View view;
    // Each view is required, so a missing id stops binding at that lookup.
    view = finder.findRequiredView(source, R.id.vip_achieve_expiration_tv, "field 'expirationTextView'");
    target.expirationTextView = finder.castView(view, R.id.vip_achieve_expiration_tv, "field 'expirationTextView'");
    view = finder.findRequiredView(source, R.id.vip_achieve_expiration_buy, "field 'expirationBuyButton'");
    target.expirationBuyButton = finder.castView(view, R.id.vip_achieve_expiration_buy, "field 'expirationBuyButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);
    target.expirationTextView = null;
    target.expirationBuyButton = null;
  }
}
