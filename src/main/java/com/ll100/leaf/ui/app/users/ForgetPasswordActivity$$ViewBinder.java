/*
 * Binds the six view fields of ForgetPasswordActivity to layout views by id and clears them on
 * unbind. Binding runs after the base binder has bound its fields, and unbinding clears the base
 * fields first. Each lookup is required, so a missing id fails the bind rather than leaving a null
 * field.
 */
package com.ll100.leaf.ui.app.users;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;
import com.ll100.leaf.ui.app.BaseActivity$$ViewBinder;

public class ForgetPasswordActivity$$ViewBinder<T extends ForgetPasswordActivity> extends BaseActivity$$ViewBinder<T> {
	@Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// The base binder runs first so the inherited fields are set before this subclass fills
		// its own.
		super.bind(finder, target, source);

		View view;
		// The description string names the field in the ButterKnife error raised when this id is
		// missing; castView then casts the view to the field's declared type.
		view = finder.findRequiredView(source, R.id.user_forget_password_phone, "field 'phoneEditText'");
		target.phoneEditText = finder.castView(view, R.id.user_forget_password_phone, "field 'phoneEditText'");
		view = finder.findRequiredView(source, R.id.user_forget_password_captcha_edit_text, "field 'captchaEditText'");
		target.captchaEditText = finder.castView(view, R.id.user_forget_password_captcha_edit_text, "field 'captchaEditText'");
		view = finder.findRequiredView(source, R.id.user_forget_password_sms_button, "field 'sendSmsTokenButton'");
		target.sendSmsTokenButton = finder.castView(view, R.id.user_forget_password_sms_button, "field 'sendSmsTokenButton'");
		view = finder.findRequiredView(source, R.id.user_forget_password_sms_edittext, "field 'smsTokenEditText'");
		target.smsTokenEditText = finder.castView(view, R.id.user_forget_password_sms_edittext, "field 'smsTokenEditText'");
		view = finder.findRequiredView(source, R.id.user_forget_password_submit_button, "field 'onClickSendSmsTokenButton'");
		// The submit button's id is stored in the field named onClickSendSmsTokenButton, which the
		// activity wires to onSubmit.
		target.onClickSendSmsTokenButton = finder.castView(view, R.id.user_forget_password_submit_button, "field 'onClickSendSmsTokenButton'");
		view = finder.findRequiredView(source, R.id.user_forget_password_imagecodes_image, "field 'captchaImage'");
		target.captchaImage = finder.castView(view, R.id.user_forget_password_imagecodes_image, "field 'captchaImage'");
	}

	@Override public void unbind(T target) {
		super.unbind(target);

		// Nulling each bound field drops the activity's references to views that are no longer in
		// use.
		target.phoneEditText = null;
		target.captchaEditText = null;
		target.sendSmsTokenButton = null;
		target.smsTokenEditText = null;
		target.onClickSendSmsTokenButton = null;
		target.captchaImage = null;
	}
}
