/*
 * Runs the forgot-password flow: request an SMS code with a phone number and an image captcha,
 * then submit the phone and SMS code. A successful submit yields a reset-password endpoint, which
 * is passed to ResetPasswordActivity. The captcha arrives in error responses: refreshCaptcha reads
 * the key and image URL from the headers of captcha-required or invalid-request exceptions. It
 * stores the key in captchaKey for the next SMS request. After a successful SMS request, a
 * countdown on the send button blocks repeat sends.
 */
package com.ll100.leaf.ui.app.users;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;

import com.google.common.base.Strings;
import com.ll100.leaf.R;
import com.ll100.leaf.client.ClientCaptchaRequiredException;
import com.ll100.leaf.client.ClientRequestException;
import com.ll100.leaf.client.ClientRequestInvalidException;
import com.ll100.leaf.client.ForgetPasswordConfirmRequest;
import com.ll100.leaf.client.ForgetPasswordPostRequest;
import com.ll100.leaf.ui.app.UserBaseActivity;
import com.squareup.picasso.Picasso;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

public class ForgetPasswordActivity extends UserBaseActivity {

    @Bind(R.id.user_forget_password_phone)
    EditText phoneEditText;
    @Bind(R.id.user_forget_password_captcha_edit_text)
    EditText captchaEditText;
    @Bind(R.id.user_forget_password_sms_button)
    Button sendSmsTokenButton;
    @Bind(R.id.user_forget_password_sms_edittext)
    EditText smsTokenEditText;
    @Bind(R.id.user_forget_password_submit_button)
    Button onClickSendSmsTokenButton;
    @Bind(R.id.user_forget_password_imagecodes_image)
    ImageView captchaImage;

    /**
     * Set only by renderCaptcha, so it stays null until a captcha response arrives; sendSmsToken
     * sends it together with the typed captcha value.
     */
    private String captchaKey;


    @Override
    protected void initViews() {
        initContentViewWithBind(R.layout.activity_forget_password);
    }

    @Override
    protected void initData() {
        setToolbarTitle("忘记密码");
        // Sends the SMS request without prepared fields to obtain a captcha; success is ignored,
        // and errors go only to refreshCaptcha, not onError, so no error is shown for this probe.
        runOnBackground(()->{
            return buildAuthorizedRequest(ForgetPasswordPostRequest.class,null).invoke();
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(Actions.empty(), error -> refreshCaptcha(error));
        sendSmsTokenButton.setOnClickListener(view -> sendSmsToken(view));
        onClickSendSmsTokenButton.setOnClickListener(view -> onSubmit(view));
    }

    /**
     * 提交时请求
     */
    final void onSubmit(View view) {
        showProgressDialog("提交中......");
        // Both inputs are read on the calling thread before the background request starts.
        String smsConfirmationAnswer = smsTokenEditText.getText().toString();
        String phoneString = phoneEditText.getText().toString();

        runOnBackground(() -> {
            return buildAuthorizedRequest(ForgetPasswordConfirmRequest.class, (request) -> request.prepare(phoneString, smsConfirmationAnswer)).invoke();
        })
                .subscribe(token -> handlerVerify(token), error -> onError(error), () -> {
                    hideCurrentDialog();
                });
    }

    /**
     * The value returned by the confirm request is the endpoint; finish removes this screen so
     * Back does not return to it.
     */
    public void handlerVerify(String resetPasswordEndpoint) {

        Intent intent = new Intent(this, ResetPasswordActivity.class);
        intent.putExtra("resetPasswordEndpoint", resetPasswordEndpoint);
        startActivity(intent);
        finish();
    }

    /**
     * 发送短信验证码
     */
    final void sendSmsToken(View view) {
        String phone = phoneEditText.getText().toString();
        String captchaValue = captchaEditText.getText().toString();

        // Re-enabled when the countdown ends, a new captcha arrives or the request fails.
        disableSendSmsTokenButton();
        runOnBackground(() -> {
            return buildAuthorizedRequest(ForgetPasswordPostRequest.class, (request) -> request.prepare(phone, captchaKey, captchaValue)).invoke();
        }).observeOn(AndroidSchedulers.mainThread())
        .subscribe(result -> handleSmsResult(result), error -> {
            enableSendSmsTokenButton();
            onError(error);
        });
    }

    public void disableSendSmsTokenButton() {
        sendSmsTokenButton.setEnabled(false);
        sendSmsTokenButton.setText("发送中...");
    }

    public void enableSendSmsTokenButton() {
        sendSmsTokenButton.setEnabled(true);
        sendSmsTokenButton.setText("获取验证码");
    }

    /**
     * 短信发送后进行倒计时
     */
    final void handleSmsResult(String result) {
        // Ticks count 0, 1, 2 and so on, one per second, and the label shows 60 minus the tick
        // (tick 0 shows 60). takeUntil passes tick 61 and then completes, about 62 seconds in,
        // which re-enables the button and restores its label.
        Observable.interval(1, TimeUnit.SECONDS).takeUntil(second -> second > 60).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> enableSendSmsTokenButton()).subscribe(second -> sendSmsTokenButton.setText("重新发送(" + (60 - second) + ")"));
    }

    @Override
    public void onError(Throwable e) {
        // The captcha is refreshed before the base handling so the next SMS request uses the new
        // key and image.
        refreshCaptcha(e);
        super.onError(e);
    }

    final void refreshCaptcha(Throwable e) {
        // Only these two exception types are read for captcha headers; any other error leaves the
        // current key and image in place.
        if (e instanceof ClientCaptchaRequiredException || e instanceof ClientRequestInvalidException) {
            ClientRequestException exception = (ClientRequestException) e;
            renderCaptcha(exception.headers);
        }
    }

    private void renderCaptcha(Map<String, String> headers) {
        String key = headers.get("x-captcha-key");
        // A missing or empty key keeps the previous key and image and leaves the button state
        // unchanged.
        if (!Strings.isNullOrEmpty(key)) {
            captchaKey = key;
            String imageUrl = headers.get("x-captcha-image-url");
            Picasso.with(this).load(imageUrl).into(captchaImage);
            // Enabling here undoes the disable done in sendSmsToken once a fresh captcha is shown.
            enableSendSmsTokenButton();
        }
    }

}
