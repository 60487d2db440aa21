/*
 * Hosts the gesture check screen: onCreate reads the isCancel extra, exposes the container,
 * avatar, name and text views as public fields, and then builds a GestureVerifyController over
 * them. The isCancel flag also decides what Back does.
 */
package com.weldario.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.GestureVerifyController;
import com.weldario.mark.common.base.BaseFragmentActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 手势密码验证；isCancel 为 true 时验证成功后关闭手势密码
 */
public class GestureVerifyActivity extends BaseFragmentActivity {

    public FrameLayout mGestureContainer;
    public TextView mTextTip;
    public CircleImageView iv_login;
    public TextView tv_re_login;
    public TextView text_user_name;
    public boolean isCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        // This defaults to false when the extra is absent; AccountFragment passes true when a
        // gesture is already set.
        isCancel = getIntent().getBooleanExtra("isCancel", false);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        iv_login = (CircleImageView) findViewById(R.id.iv_login);
        tv_re_login = (TextView) findViewById(R.id.tv_re_login);
        text_user_name = (TextView) findViewById(R.id.text_user_name);
        controller = new GestureVerifyController(this);
    }

    @Override
    public void onBackPressed() {
        // 验证模式下返回键退出应用，手势锁仍在
        if (isCancel) {
            super.onBackPressed();
        } else {
            // moveTaskToBack(true) sends the whole task to the background without finishing this
            // activity, so the check screen is still on top when the app comes back.
            moveTaskToBack(true);
        }
    }
}
