/*
 * Binds the activity's swipe layout, refresh header, price and quantity labels and purchase button
 * from its view hierarchy after the base binder handles inherited fields, and clears the same
 * fields again on unbind. bind and unbind mirror each other field for field.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;
import com.ll100.leaf.ui.widget.CustomSwipeRefreshView;

public class MemberSubscriptionActivity$$ViewBinder<T extends MemberSubscriptionActivity> extends BaseActivity$$ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // The superclass binding runs first so inherited views are filled before these fields are.
    super.bind(finder, target, source);


    View view;
    // Each required lookup reports the quoted field name when the id is missing, instead of
    // leaving the field null.
    view = finder.findRequiredView(source, R.id.swipe_container, "field 'swipeToLoadLayout'");
    target.swipeToLoadLayout = finder.castView(view, R.id.swipe_container, "field 'swipeToLoadLayout'");
    view = finder.findRequiredView(source, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    target.customSwipeRefreshView = finder.castView(view, R.id.swipe_refresh_header, "field 'customSwipeRefreshView'");
    view = finder.findRequiredView(source, R.id.vip_subscription_price, "field 'priceTextView'");
    target.priceTextView = finder.castView(view, R.id.vip_subscription_price, "field 'priceTextView'");
    view = finder.findRequiredView(source, R.id.vip_subscription_quantity, "field 'quantityTextView'");
    target.quantityTextView = finder.castView(view, R.id.vip_subscription_quantity, "field 'quantityTextView'");
    view = finder.findRequiredView(source, R.id.vip_achieve_expiration_buy, "field 'purchaseButton'");
    target.purchaseButton = finder.castView(view, R.id.vip_achieve_expiration_buy, "field 'purchaseButton'");
  }

  @Override
  public void unbind(T target) {
    super.unbind(target);

    // Nulling the fields lets the views be released along with the activity after unbinding.
    target.swipeToLoadLayout = null;
    target.customSwipeRefreshView = null;
    target.priceTextView = null;
    target.quantityTextView = null;
    target.purchaseButton = null;
  }
}
