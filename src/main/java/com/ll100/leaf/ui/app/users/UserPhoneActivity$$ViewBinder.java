/*
 * Binds the phone screen's five views onto the activity's fields, and clears them again. bind
 * first lets the base binder attach its own views. It then looks up each view by resource id in
 * source, casts it to the field's type and assigns it. unbind calls the base unbind and then nulls
 * the same five fields.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class UserPhoneActivity$$ViewBinder<T extends UserPhoneActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public void bind(ButterKnife.Finder finder, final T target, Object source) {
    // The base binder runs first, so fields from the base activity are set before these.
    super.bind(finder, target, source);

    View view;
    // A required lookup fails with the quoted field name when the id is absent from source, so
    // each id must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.user_change_phone_current_textview, "field 'changePhoneCurrentTextView'");
    // castView gives the field's declared type: TextView here, Button for the SMS and submit
    // buttons.
    target.changePhoneCurrentTextView = finder.castView(view, R.id.user_change_phone_current_textview, "field 'changePhoneCurrentTextView'");
    view = (View) finder.findRequiredView(source, R.id.user_change_phone_sms_button, "field 'changePhoneSMSButton'");
    target.changePhoneSMSButton = finder.castView(view, R.id.user_change_phone_sms_button, "field 'changePhoneSMSButton'");
    view = (View) finder.findRequiredView(source, R.id.user_change_phone_sms_edittext, "field 'changePhoneSMSEditText'");
    target.changePhoneSMSEditText = finder.castView(view, R.id.user_change_phone_sms_edittext, "field 'changePhoneSMSEditText'");
    view = (View) finder.findRequiredView(source, R.id.user_change_phone_phone_edittext, "field 'changePhonePhoneEditText'");
    target.changePhonePhoneEditText = finder.castView(view, R.id.user_change_phone_phone_edittext, "field 'changePhonePhoneEditText'");
    view = (View) finder.findRequiredView(source, R.id.user_change_phone_submit_button, "field 'changePhoneSubmitButton'");
    target.changePhoneSubmitButton = finder.castView(view, R.id.user_change_phone_submit_button, "field 'changePhoneSubmitButton'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling drops the activity's references to these views after unbind.
    target.changePhoneCurrentTextView = null;
    target.changePhoneSMSButton = null;
    target.changePhoneSMSEditText = null;
    target.changePhonePhoneEditText = null;
    target.changePhoneSubmitButton = null;
  }
}
