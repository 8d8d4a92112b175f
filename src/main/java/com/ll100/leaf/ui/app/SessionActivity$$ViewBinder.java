/*
 * Binds the seven login-screen views onto a SessionActivity and clears them again, on top of the
 * base binder. bind first lets the parent bind its own views, then for each field looks the view
 * up by id in source and casts it to the field's type; the quoted field name is the label used in
 * the error when a required view is absent. unbind reverses this: parent first, then the same
 * seven fields set to null.
 */
package com.ll100.leaf.ui.app;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class SessionActivity$$ViewBinder<T extends SessionActivity> extends BaseActivity$$ViewBinder<T> {

  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // Runs before the fields below, so anything the base activity binds is in place before these
    // assignments.
    super.bind(finder, target, source);

    View view;
    // findRequiredView fails rather than returning null, so a layout without this id stops binding
    // here and names 'layoutMain' in the error.
    view = finder.findRequiredView(source, R.id.session_layout_main, "field 'layoutMain'");
    target.layoutMain = finder.castView(view, R.id.session_layout_main, "field 'layoutMain'");
    view = finder.findRequiredView(source, R.id.session_button_login, "field 'loginButton'");
    target.loginButton = finder.castView(view, R.id.session_button_login, "field 'loginButton'");
    view = finder.findRequiredView(source, R.id.session_button_forgot_password, "field 'forgotPasswordButton'");
    target.forgotPasswordButton = finder.castView(view, R.id.session_button_forgot_password, "field 'forgotPasswordButton'");
    view = finder.findRequiredView(source, R.id.session_edittext_username, "field 'usernameEditText'");
    target.usernameEditText = finder.castView(view, R.id.session_edittext_username, "field 'usernameEditText'");
    view = finder.findRequiredView(source, R.id.session_edittext_password, "field 'passwordEditText'");
    target.passwordEditText = finder.castView(view, R.id.session_edittext_password, "field 'passwordEditText'");
    view = finder.findRequiredView(source, R.id.session_edittext_authcode, "field 'authcodeEditText'");
    target.authcodeEditText = finder.castView(view, R.id.session_edittext_authcode, "field 'authcodeEditText'");
    view = finder.findRequiredView(source, R.id.session_logo, "field 'logoImageView'");
    target.logoImageView = finder.castView(view, R.id.session_logo, "field 'logoImageView'");
  }

  @Override public void unbind(T target) {
    super.unbind(target);

    // Nulling every field bound above means the activity keeps no view references after unbinding;
    // a field added to bind needs a matching line here.
    target.layoutMain = null;
    target.loginButton = null;
    target.forgotPasswordButton = null;
    target.usernameEditText = null;
    target.passwordEditText = null;
    target.authcodeEditText = null;
    target.logoImageView = null;
  }
}
