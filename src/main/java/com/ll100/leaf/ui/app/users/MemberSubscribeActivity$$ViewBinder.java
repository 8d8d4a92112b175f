/*
 * Connects MemberSubscribeActivity's picker, two text views and purchase button to views in the
 * source layout, after the base binder has handled the fields it owns. bind looks up each view by
 * resource id, fails if the view is absent, and casts it to the field's type; unbind sets the same
 * four fields back to null.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.NumberPickerView;

public class MemberSubscribeActivity$$ViewBinder<T extends MemberSubscribeActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass runs first, so fields declared higher up the activity hierarchy are bound
    // before this subclass's own.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails when the id is missing from source, and the quoted field description
    // is what that failure names.
    view = finder.findRequiredView(source, R.id.vip_recharge_numberpicker, "field 'numberPickerView'");
    target.numberPickerView = (NumberPickerView) finder.castView(view, R.id.vip_recharge_numberpicker, "field 'numberPickerView'");
    view = finder.findRequiredView(source, R.id.vip_recharge_discount_price, "field 'disCountTextView'");
    target.disCountTextView = (TextView) finder.castView(view, R.id.vip_recharge_discount_price, "field 'disCountTextView'");
    view = finder.findRequiredView(source, R.id.vip_recharge_expiration_tv, "field 'expirationTextView'");
    target.expirationTextView = (TextView) finder.castView(view, R.id.vip_recharge_expiration_tv, "field 'expirationTextView'");
    view = finder.findRequiredView(source, R.id.vip_recharge_purchase, "field 'purchaseButton'");
    target.purchaseButton = (Button) finder.castView(view, R.id.vip_recharge_purchase, "field 'purchaseButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    target.numberPickerView = null;
    target.disCountTextView = null;
    target.expirationTextView = null;
    target.purchaseButton = null;
  }
}
