/*
 * Shows the signed-in user's profile screen (class, name, phone, avatar and, for students,
 * membership state) and turns taps on its rows into navigation, an avatar upload or logout. The
 * layout is set in initView, and initData reads the session user, fills the text views and
 * registers the fragment with EventBus and as click listener. An avatar change runs chooseImage or
 * takePicture, then onActivityResult, ImageChooserManager, onImageChosen, the upload, and finally
 * handleStudentResult, which refreshes the session and reloads the picture. Logout clears the
 * session user, sends a logout request and, on success or error alike, resets state and restarts
 * at SessionActivity. A posted Student event re-applies the membership row until onDestroy
 * unregisters.
 */
package com.ll100.leaf.ui.app.users;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.google.common.collect.Lists;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.ll100.leaf.R;
import com.ll100.leaf.client.LogoutRequest;
import com.ll100.leaf.client.UserAvatarUpdateRequest;
import com.ll100.leaf.model.Clazz;
import com.ll100.leaf.model.Student;
import com.ll100.leaf.model.User;
import com.ll100.leaf.ui.app.BaseFragment;
import com.ll100.leaf.ui.app.SessionActivity;
import com.ll100.leaf.ui.widget.TableViewLinearLayout;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import java.io.File;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * 我的
 */
public class UserContainerFragment extends BaseFragment implements View.OnClickListener, ImageChooserListener {
    /**
     * Each id must match the one used in UserContainerFragment$$ViewBinder, which fills these
     * fields.
     */
    @Bind(R.id.user_item_avatar) RelativeLayout itemAvatar;
    @Bind(R.id.user_item_exit) RelativeLayout itemExit;
    @Bind(R.id.user_item_name) RelativeLayout itemName;
    @Bind(R.id.user_item_password) RelativeLayout itemPassword;
    @Bind(R.id.user_item_phone) RelativeLayout itemPhone;
    @Bind(R.id.user_item_about) RelativeLayout itemAbout;
    @Bind(R.id.vip_student) TableViewLinearLayout studentVIP;
    @Bind(R.id.user_item_vip) RelativeLayout itemVip;

    @Bind(R.id.user_item_vip_time) TextView itemVipTimeTextView;
    @Bind(R.id.user_item_vip_title) TextView itemVipTitleTextView;
    @Bind(R.id.user_item_vip_time_tmp) TextView itemVipTitleTmpTextView;

    @Bind(R.id.user_item_info_name) TextView itemInfoNameTextView;
    @Bind(R.id.user_item_info_class) TextView itemInfoClassTextView;
    @Bind(R.id.user_item_name_tv) TextView itemNameTextView;
    @Bind(R.id.user_item_phone_tv) TextView itemPhoneTextView;

    @Bind(R.id.user_item_info_avatar) ImageView itemInfoAvatarImageView;
    @Bind(R.id.user_item_vip_icon) ImageView itemVipIconImageView;

    /**
     * The chooser, its returned file path and its type are kept as fields so onActivityResult can
     * rebuild the chooser when it is null on return.
     */
    private ImageChooserManager imageChooserManager;
    private String filePath;
    private int chooserType;
    /**
     * Shared by the name and phone screens; a result with this code refreshes both name views and
     * the phone view.
     */
    private int userInfoUpdateRequestCode = 101;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_user_container);
    }

    @Override
    protected void initData() {
        // The session is expected to hold a user here; every line below reads from it.
        User user = userBaseActivity.session().user;

        setToolbarTitle("我");

        // Paired with unregister in onDestroy; onEventMainThread only receives Student events
        // while registered.
        EventBus.getDefault().register(this);
        // For students, setUpVIPItem replaces this listener with a lambda. Otherwise onClick has
        // no case for user_item_vip, so a tap falls to default and does nothing.
        itemVip.setOnClickListener(this);
        itemAvatar.setOnClickListener(this);
        itemName.setOnClickListener(this);
        itemPassword.setOnClickListener(this);
        itemPhone.setOnClickListener(this);
        itemAbout.setOnClickListener(this);
        itemExit.setOnClickListener(this);

        // A user without a class shows "未加入班级" instead of a class name.
        Clazz clazz = user.getClazz();
        if (clazz != null) {
            itemInfoClassTextView.setText(clazz.getFullname());
        } else  {
            itemInfoClassTextView.setText("未加入班级");
        }
        itemInfoNameTextView.setText(user.getName());
        itemNameTextView.setText(user.getName());

        String phoneString = user.getPhone();
        // A null phone shows a placeholder text instead of an empty row.
        itemPhoneTextView.setText(phoneString == null ? "尚未绑定手机号" : phoneString);

        updateAvatarIv();

        // Only students get the membership row set up and made visible; for others it keeps its
        // layout visibility.
        if (user.isStudent()) {
            setUpVIPItem(userBaseActivity.session().student());
        }
    }

    /**
     * Chooses the row's text, colour and tap target from membership state. Expired and never
     * subscribed shows "尚未购买", expired otherwise shows "会员过期", and both open
     * MemberExpiredActivity. Active turns the icon and title orange, shows the expiry text and
     * opens MemberInfoActivity. initData calls it, and so does each posted Student event.
     */
    private void setUpVIPItem(Student student) {
        studentVIP.setVisibility(View.VISIBLE);
        if (student.isMemberExpired()) {
            if (student.isNeverMemberSubscribed()) itemVipTitleTextView.setText("尚未购买");
            else itemVipTitleTextView.setText("会员过期");
            // Replaces the listener set in initData, so these taps no longer reach onClick.
            itemVip.setOnClickListener(v -> userBaseActivity.intentInBottomOutBottom(MemberExpiredActivity.class));
        }
        else {
            itemVipTitleTextView.setText("会员");
            itemVipIconImageView.setColorFilter(ContextCompat.getColor(userBaseActivity, R.color.orange), PorterDuff.Mode.SRC_IN);
            itemVipTitleTextView.setTextColor(ContextCompat.getColor(userBaseActivity, R.color.orange));
            itemVipTimeTextView.setText(student.getErrorbagExpiredAtToChinese());
            itemVipTitleTmpTextView.setVisibility(View.VISIBLE);
            itemVip.setOnClickListener(v -> userBaseActivity.intentPush(MemberInfoActivity.class));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id because one listener serves all rows.
        switch (v.getId()) {
            case R.id.user_item_avatar:

                showPicSelectDialog();
                break;
            case R.id.user_item_name:

                // Name and phone open for a result so the rows can be refreshed on return;
                // password and about are opened with a plain push.
                intentResultPush(UserNameActivity.class, userInfoUpdateRequestCode);
                break;
            case R.id.user_item_password:

                userBaseActivity.intentPush(UserPasswordActivity.class);
                break;
            case R.id.user_item_phone:

                intentResultPush(UserPhoneActivity.class, userInfoUpdateRequestCode);
                break;
            case R.id.user_item_about:

                userBaseActivity.intentPush(UserAboutActivity.class);
                break;
            case R.id.user_item_exit:

                showExitDialog();
                break;

            default:
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadAvatarEvent(File file) {

        // On success the dialog is hidden in handleStudentResult; the error path is left to
        // runOnBackgroundWithErrorHandle.
        userBaseActivity.showProgressDialog("正在上传");
        userBaseActivity.runOnBackgroundWithErrorHandle(() ->
                userBaseActivity.buildAuthorizedRequest(UserAvatarUpdateRequest.class, request -> {
                    // Uploads to the endpoint of the current session user.
                    request.prepare(file, userBaseActivity.session().user.getUserEndpoint());
                }).invoke(), this::handleStudentResult);
    }

    private void exitEvent() {
        userBaseActivity.showProgressDialog("正在退出");
        // The session user is cleared before the logout request is built.
        userBaseActivity.session().clearUser();

        Observable<String> network = userBaseActivity.runOnBackground(() ->
                userBaseActivity.buildAuthorizedRequest(LogoutRequest.class, request -> {
                }).invoke());

        Observable<String> exitObservable = network.observeOn(AndroidSchedulers.mainThread());
        // The same handler serves success and error, so a failed logout request still ends the
        // local session and leaves the screen.
        exitObservable.subscribe(this::handleExitResult, this::handleExitResult);
    }

    /**
     * 退出dialog
     */
    private void showExitDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(userBaseActivity);
        builder.setTitle("确认退出?");
        builder.setPositiveButton("是", (dialog, which) -> exitEvent());
        builder.setNegativeButton("否", (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    /**
     * 头像选择dialog
     */
    private void showPicSelectDialog () {
        AlertDialog.Builder builder = new AlertDialog.Builder(userBaseActivity);
        builder.setTitle("选择照片");
        // Item index 0 picks from storage and index 1 uses the camera; any other index does
        // nothing.
        builder.setItems(new CharSequence[]{"本地存储", "相机"},
                (dialog, which) -> {
                    switch (which) {
                        case 0:
                            chooseImage();
                            break;
                        case 1:
                            takePicture();
                            break;
                        default:
                            break;
                    }
                });
        builder.show();
    }

    private void chooseImage () {
        // 291: pick a picture from local storage
        chooserType = 291;
        // Only this path calls clearOldFiles; takePicture does not.
        imageChooserManager = new ImageChooserManager(this,
                291, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.clearOldFiles();
        try {
            // The returned path is kept for reinitializeImageChooser.
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            userBaseActivity.showErrorDialog("无法打开选择器");
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checked before resultCode, so even a cancelled name or phone screen re-reads the three
        // text views from the session.
        if (requestCode == userInfoUpdateRequestCode) {
            itemInfoNameTextView.setText(userBaseActivity.session().user.getName());
            itemNameTextView.setText(userBaseActivity.session().user.getName());
            itemPhoneTextView.setText(userBaseActivity.session().user.getPhone());
        } else if (resultCode == Activity.RESULT_OK && (requestCode == 291
                || requestCode == 294)) {
            // The chooser is rebuilt from the stored chooserType and filePath before the result is
            // handed to it.
            if (imageChooserManager == null) {
                reinitializeImageChooser();
            }
            // The manager then reports through onImageChosen or onError.
            imageChooserManager.submit(requestCode, data);
        }
    }

    private void takePicture () {
        // 294: capture a picture with the camera
        chooserType = 294;
        imageChooserManager = new ImageChooserManager(this,
                294, true);
        imageChooserManager.setImageChooserListener(this);
        try {
            filePath = imageChooserManager.choose();
        } catch (Exception e) {
            userBaseActivity.showErrorDialog("无法打开选择器");
            e.printStackTrace();
        }
    }

    @Override
    public void onImageChosen(ChosenImage chosenImage) {
        // Uploads the original full-size file that the chooser produced.
        uploadAvatarEvent(new File(chosenImage.getFilePathOriginal()));
    }

    @Override
    public void onError(String s) {
        // Any chooser error shows the same "请换一张图片重新上传" prompt, and the message s is ignored.
        userBaseActivity.showErrorDialog("请换一张图片重新上传");
    }

    private void reinitializeImageChooser () {
        imageChooserManager = new ImageChooserManager(this,
                chooserType, true);
        imageChooserManager.setImageChooserListener(this);
        imageChooserManager.reinitialize(filePath);
    }

    private void updateAvatarIv () {
        // Posting to the UI thread keeps the Picasso load into the ImageView there, whichever
        // thread calls this; fit() scales the image to the view's size.
        userBaseActivity.runOnUiThread(() -> Picasso
                .with(getActivity())
                .load(userBaseActivity.session().user.getAvatarUrl())
                .fit()
                .into(itemInfoAvatarImageView));
    }

    /*
     * 处理服务器返回
     */
    final void handleStudentResult(User user) {

        // The session is refreshed before updateAvatarIv because that method reads the avatar URL
        // from the session user.
        userBaseActivity.hideCurrentDialog();
        userBaseActivity.session().refresh(user);
        updateAvatarIv();
    }

    /*
     * 处理退出结果
     */
    final void handleExitResult(Object object) {
        // The existing list is emptied and then replaced with a new empty one.
        userBaseActivity.session().clazzs.clear();
        userBaseActivity.session().clazzs = Lists.newArrayList();
        userBaseActivity.hideCurrentDialog();
        userBaseActivity.removeAVOSCloudChannels();
        // Makes SessionActivity the root and finishes the current activity, so Back does not
        // return to this screen.
        userBaseActivity.intentAsRoot(SessionActivity.class);
        userBaseActivity.finish();
    }

    /**
     * 更新学生会员信息
     */
    public void onEventMainThread(Student student) {
        // EventBus delivers a posted Student on the main thread, so the row can be updated
        // directly.
        setUpVIPItem(student);
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no Student event arrives while the fragment is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
