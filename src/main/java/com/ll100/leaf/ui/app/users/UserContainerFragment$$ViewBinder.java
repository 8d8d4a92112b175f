/*
 * Binds every annotated view field of UserContainerFragment to its view in the inflated layout and
 * clears those fields again. bind first lets the parent binder fill the base-class fields. It then
 * finds each resource id with findRequiredView and casts the result to the field's declared type.
 * unbind reverses this by calling the parent and setting the same seventeen fields back to null.
 * The ids and field names here must stay in step with the fragment's @Bind annotations, or binding
 * fails when the view is missing or has the wrong type.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseFragment$$ViewBinder;
import com.ll100.leaf.ui.widget.TableViewLinearLayout;

/**
 * Generic over T so that the same binder also serves any subclass of UserContainerFragment.
 */
public class UserContainerFragment$$ViewBinder<T extends UserContainerFragment> extends BaseFragment$$ViewBinder<T> {
  /**
   * Each lookup is required, so a layout without one of these ids fails here with an error that
   * quotes the field description string, rather than leaving a null field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs first so the fields inherited from BaseFragment are bound before the fragment's own
    // ones.
    super.bind(finder, target, source);

    // One local is reused for every lookup; each found view is cast and stored before the next
    // lookup overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.user_item_avatar, "field 'itemAvatar'");
    target.itemAvatar = finder.castView(view, R.id.user_item_avatar, "field 'itemAvatar'");
    view = finder.findRequiredView(source, R.id.user_item_exit, "field 'itemExit'");
    target.itemExit = finder.castView(view, R.id.user_item_exit, "field 'itemExit'");
    view = finder.findRequiredView(source, R.id.user_item_name, "field 'itemName'");
    target.itemName = finder.castView(view, R.id.user_item_name, "field 'itemName'");
    view = finder.findRequiredView(source, R.id.user_item_password, "field 'itemPassword'");
    target.itemPassword = finder.castView(view, R.id.user_item_password, "field 'itemPassword'");
    view = finder.findRequiredView(source, R.id.user_item_phone, "field 'itemPhone'");
    target.itemPhone = finder.castView(view, R.id.user_item_phone, "field 'itemPhone'");
    view = finder.findRequiredView(source, R.id.user_item_about, "field 'itemAbout'");
    target.itemAbout = finder.castView(view, R.id.user_item_about, "field 'itemAbout'");
    // castView infers the target type from the field, so this view must really be a
    // TableViewLinearLayout in the layout, unlike the RelativeLayout rows.
    view = finder.findRequiredView(source, R.id.vip_student, "field 'studentVIP'");
    target.studentVIP = finder.castView(view, R.id.vip_student, "field 'studentVIP'");
    view = finder.findRequiredView(source, R.id.user_item_vip, "field 'itemVip'");
    target.itemVip = finder.castView(view, R.id.user_item_vip, "field 'itemVip'");
    view = finder.findRequiredView(source, R.id.user_item_vip_time, "field 'itemVipTimeTextView'");
    target.itemVipTimeTextView = finder.castView(view, R.id.user_item_vip_time, "field 'itemVipTimeTextView'");
    view = finder.findRequiredView(source, R.id.user_item_vip_title, "field 'itemVipTitleTextView'");
    target.itemVipTitleTextView = finder.castView(view, R.id.user_item_vip_title, "field 'itemVipTitleTextView'");
    // Pairs id user_item_vip_time_tmp with field itemVipTitleTmpTextView, exactly as the
    // fragment's @Bind does; renaming either side alone breaks the match.
    view = finder.findRequiredView(source, R.id.user_item_vip_time_tmp, "field 'itemVipTitleTmpTextView'");
    target.itemVipTitleTmpTextView = finder.castView(view, R.id.user_item_vip_time_tmp, "field 'itemVipTitleTmpTextView'");
    view = finder.findRequiredView(source, R.id.user_item_info_name, "field 'itemInfoNameTextView'");
    target.itemInfoNameTextView = finder.castView(view, R.id.user_item_info_name, "field 'itemInfoNameTextView'");
    view = finder.findRequiredView(source, R.id.user_item_info_class, "field 'itemInfoClassTextView'");
    target.itemInfoClassTextView = finder.castView(view, R.id.user_item_info_class, "field 'itemInfoClassTextView'");
    view = finder.findRequiredView(source, R.id.user_item_name_tv, "field 'itemNameTextView'");
    target.itemNameTextView = finder.castView(view, R.id.user_item_name_tv, "field 'itemNameTextView'");
    view = finder.findRequiredView(source, R.id.user_item_phone_tv, "field 'itemPhoneTextView'");
    target.itemPhoneTextView = finder.castView(view, R.id.user_item_phone_tv, "field 'itemPhoneTextView'");
    view = finder.findRequiredView(source, R.id.user_item_info_avatar, "field 'itemInfoAvatarImageView'");
    target.itemInfoAvatarImageView = finder.castView(view, R.id.user_item_info_avatar, "field 'itemInfoAvatarImageView'");
    view = finder.findRequiredView(source, R.id.user_item_vip_icon, "field 'itemVipIconImageView'");
    target.itemVipIconImageView = finder.castView(view, R.id.user_item_vip_icon, "field 'itemVipIconImageView'");
  }

  /**
   * Nulls the same fields bind set, so the fragment no longer holds the old view tree once its
   * views are gone.
   */
  @Override public void unbind(T target) {
    // The parent clears the base-class fields; the order relative to the lines below does not
    // matter because each field is independent.
    super.unbind(target);

    target.itemAvatar = null;
    target.itemExit = null;
    target.itemName = null;
    target.itemPassword = null;
    target.itemPhone = null;
    target.itemAbout = null;
    target.studentVIP = null;
    target.itemVip = null;
    target.itemVipTimeTextView = null;
    target.itemVipTitleTextView = null;
    target.itemVipTitleTmpTextView = null;
    target.itemInfoNameTextView = null;
    target.itemInfoClassTextView = null;
    target.itemNameTextView = null;
    target.itemPhoneTextView = null;
    target.itemInfoAvatarImageView = null;
    target.itemVipIconImageView = null;
  }
}
