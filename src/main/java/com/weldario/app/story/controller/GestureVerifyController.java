/*
 * Checks a drawn gesture against the stored one. initView builds a GestureContentView from
 * UserManager.getGesture() with a callback. On success the callback resets the persisted error
 * counter, clears the gesture in cancel mode, and closes the screen. On failure it raises the
 * counter, vibrates and shakes the tip. From the fifth failure on it either opens
 * SecuritySystemActivity with request code 120 or resets the gesture and logs in again.
 * onActivityResult acts on that screen's result, and the re-login link asks for confirmation
 * first.
 */
package com.weldario.app.story.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.story.R;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.app.unit.activity.SecuritySystemActivity;
import com.weldario.app.unit.view.gesture.GestureContentView;
import com.weldario.app.unit.view.gesture.GestureDrawline;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.ProfileManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.multiphoto.GlideImageLoader;

import java.io.File;

public class GestureVerifyController extends BaseController {
    private GestureVerifyActivity activity;
    // 手势密码操作失败次数
    private int count;
    private GestureContentView mGestureContentView;

    public GestureVerifyController(GestureVerifyActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView() {
        activity = (GestureVerifyActivity) currAct;
        // The container is emptied first so a repeated initView does not leave two gesture views
        // in it.
        activity.mGestureContainer.removeAllViews();
        // 创建手势密码view
        mGestureContentView = new GestureContentView(activity, true, UserManager.getGesture(), new GestureDrawline.GestureCallBack() {

            @Override
            public void onGestureCodeInput(String inputCode) {
            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);

                // In cancel mode a correct gesture also removes the stored gesture, by setting it
                // to an empty string, before the screen closes.
                if (activity.isCancel) {
                    UserManager.setGesture("");
                }

                UserManager.setGestureError(0);
                activity.finish();
            }

            @Override
            public void checkedFail() {

                mGestureContentView.clearDrawlineState(500L);
                activity.mTextTip.setVisibility(View.VISIBLE);
                activity.iv_login.setBorderColor(ContextCompat.getColor(activity, R.color.gesture_red));

                // The count is read from UserManager before the increment so failures build up
                // across visits; a stored 3 becomes 4, and the tip shows 4.
                count = UserManager.getGestureError();
                UserManager.setGestureError(++count);

                Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
                // Pattern {0, 50} means no delay and then 50 ms of vibration; -1 means it does not
                // repeat.
                vibrator.vibrate(new long[]{0, 50}, -1);

                activity.mTextTip.setText(activity.getString(R.string.gesture_error_times, count));

                Animation shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
                activity.mTextTip.startAnimation(shakeAnimation);

                // The check uses the stored value after the increment, so the fifth failure and
                // every later one take this branch.
                if (UserManager.getGestureError() >= 5) {
                    //手势错误大于5次，检测
                    UserInfo userInfo = UserManager.getInstance().getUserInfo();
                    // Either a non-empty phone number or a non-empty email is enough to send the
                    // user to the security check instead of a forced re-login.
                    if ((userInfo.phoneNumber != null && !userInfo.phoneNumber.isEmpty())
                            || (userInfo.useremail != null && !userInfo.useremail.isEmpty())) {
                        Intent intent = new Intent(activity, SecuritySystemActivity.class);
                        intent.putExtra("channel", "gesture");
                        // Request code 120 is matched in onActivityResult.
                        activity.startActivityForResult(intent, 120);
                    }
                    else {
                        //当前账号未绑定邮箱和手机号则清除手势密码状态，重新登录设置手势密码
                        UserManager.resetGesture();
                        againLogin();
                    }
                }
            }
        });

        // 将手势密码view添加到容器中
        mGestureContentView.setParentView(activity.mGestureContainer);
        displayUserName();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        activity.tv_re_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new MaterialDialog.Builder(activity)
                        .positiveText(activity.getResources().getString(R.string.re_login))
                        .positiveColor(ContextCompat.getColor(activity, R.color.template_selected_text_color))
                        .negativeText(R.string.cancel)
                        .content(activity.getResources().getString(R.string.lost_gesture))
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                                //重新登录
                                againLogin();
                            }
                        }).show();

            }
        });
    }

    @Override
    public void onDestroy() {
        // The application flag is cleared whichever path closed the screen.
        YinjiApplication.isGesture = false;
        super.onDestroy();
    }

    @Override
    public void onViewClick(View v) {
        super.onViewClick(v);
    }

    /**
     * 重新登录
     */
    private void againLogin() {
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(),false);
        YinjiApplication.should_load_note_book_again = true;
        YinjiApplication.should_load_story_again = true;
        YinjiApplication.should_load_me_profile_again = true;

        Intent intent = new Intent(activity, StoryLoginActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing login activity in the task is brought forward
        // with the activities above it removed, and it receives the intent through onNewIntent
        // instead of being recreated.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("gestureLogin", true);
        activity.startActivity(intent);
        activity.finish();
    }

    private void displayUserName(){
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        //判断用户登录的情况
        if(!UserManager.getInstance().isLogin()){
            activity.text_user_name.setText(activity.getResources().getString(R.string.no_login));
        }
        else {
            activity.text_user_name.setText(userInfo.loginname);

            // headImg must be non-null; an empty name or a path that is not a regular file falls
            // back to the default face image.
            String filename = ProfileManager.getProfile(userInfo.userid).headImg;
            if(!filename.isEmpty()){
                File file = new File(filename);
                if(file.isFile()){
                    GlideImageLoader.displayImage("file://" + filename, activity.iv_login);
                }
                else{
                    activity.iv_login.setImageResource(R.mipmap.pic_faces_normal);
                }
            }
            else{
                activity.iv_login.setImageResource(R.mipmap.pic_faces_normal);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A verified result is treated like a correct gesture, except that the stored gesture is
        // always removed.
        if (requestCode == 120 && resultCode == SecuritySystemActivity.RESULT_VERIFIED) {
            mGestureContentView.clearDrawlineState(0L);
            UserManager.setGesture("");
            UserManager.setGestureError(0);
            activity.finish();
        }

        // Result 120 forces a re-login; both checks are independent, and any other result leaves
        // the screen open.
        if(requestCode == 120 && resultCode == 120){
            againLogin();
        }
    }

}
