package com.ll100.leaf.ui.app.users;

import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;

import com.ll100.leaf.R;
import com.ll100.leaf.client.UserPhoneUpdateRequest;
import com.ll100.leaf.client.UserSMSConfirmationAnswerRequest;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.UserBaseActivity;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Screen for changing the bound phone: request an SMS code for a typed number, then submit the
 * code to update it.
 */
public class UserPhoneActivity extends UserBaseActivity {
    @Bind(R.id.user_change_phone_current_textview) TextView changePhoneCurrentTextView;
    @Bind(R.id.user_change_phone_sms_button) Button changePhoneSMSButton;
    @Bind(R.id.user_change_phone_sms_edittext) TextView changePhoneSMSEditText;
    @Bind(R.id.user_change_phone_phone_edittext) TextView changePhonePhoneEditText;
    @Bind(R.id.user_change_phone_submit_button) Button changePhoneSubmitButton;

    @Override
    protected void initViews() {
        initContentViewWithBind(R.layout.activity_user_phone);
    }

    @Override
    protected void initData() {

        setToolbarTitle("手机号码");

        String phoneString = session().user.getPhone();//the phone number currently bound to the user
        // A null phone means nothing is bound yet, so the label prompts for a number instead.
        changePhoneCurrentTextView.setText(phoneString == null ?
                "请输入手机号" : "您已绑定号码:" + phoneString);

        changePhoneSMSButton.setOnClickListener(view -> {//bind the listener to the button for sending sms,
            // Read on the main thread and captured before the request moves to the background.
            String unconfirmedPhone = changePhonePhoneEditText.getText().toString();//get the phone number typed by the user
            // Disabled before sending so repeated taps cannot fire duplicate requests; it is
            // re-enabled only on error or when the countdown completes.
            changeSMSButtonTouchUnable();//make the button untouchable while the sms is being sent

            // request an SMS confirmation code for the new phone number
            runOnBackground(() -> buildAuthorizedRequest(UserSMSConfirmationAnswerRequest.class
                    , (request) -> request.prepare(unconfirmedPhone, session().user.getPhoneEndpoint())).invoke())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(obj -> handleSMSResult((String) obj),
                    e -> onSMSErrorHandle((Throwable)e));
        });

        changePhoneSubmitButton.setOnClickListener(view -> {
            showProgressDialog("正在更新手机号码...");
            runOnBackgroundWithErrorHandle(() -> buildAuthorizedRequest(UserPhoneUpdateRequest.class,
                            request -> request.prepare(changePhoneSMSEditText.getText().toString(), session().user.getPhoneEndpoint())).invoke(),
                    user -> handleSubmitResult((User) user));
        });

    }

    //change the sms button to unable to touch
    private void changeSMSButtonTouchUnable() {//在这里点一下就只能是发送中了，再点没了
        changePhoneSMSButton.setEnabled(false);
        changePhoneSMSButton.setText("发送中...");
    }

    /**
     * change the sms button to touch able,and it's text gonna be "获取验证码”
     */
    final void changeSMSButtonTouchAble() {
        changePhoneSMSButton.setEnabled(true);
        changePhoneSMSButton.setText("获取验证码");
    }


    /**
     * counts down on the sms button every second for 60 seconds, then makes it touchable again
     *
     * @param result the result of the sms request, not used
     */
    final void handleSMSResult(String result) {
        // interval ticks off the main thread, so observeOn is needed before touching the button.
        // takeUntil passes ticks 0 through 61, then completes; the label first reads 60 after one
        // second, and completion resets it.
        Observable.interval(1, TimeUnit.SECONDS).takeUntil(second -> second > 60).observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(() -> {
                    changeSMSButtonTouchAble();
                })
                .subscribe(second -> {
                    changePhoneSMSButton.setText("重新发送(" + (60 - second) + ")");
                });
    }

    /**
     * reports the error and makes the sms button touchable again
     *
     * @param e the error
     */
    public void onSMSErrorHandle(Throwable e) {
        // Re-enabled after reporting so the user can request a code again.
        super.onError(e);
        changeSMSButtonTouchAble();
    }

    /**
     * change user info and gotoback
     *
     * @param user user object
     */
    final void handleSubmitResult(User user) {
        hideCurrentDialog();//to hide a progress dialog
        // The session is refreshed before leaving so the previous screen sees the new number.
        session().refresh(user);
        onBackPressed();
    }

}
