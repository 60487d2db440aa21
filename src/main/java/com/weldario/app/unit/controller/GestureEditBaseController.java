/*
 * Runs the two-pass gesture setup on a GestureEditActivity: initView puts a GestureContentView in
 * input mode into the container, and its callback feeds each pattern to onCodeInput. The first
 * pattern is kept in firstCode. A matching second pattern is saved through UserManager with the
 * error count reset and closes the page, while a different one starts over. Subclasses supply
 * againLogin for the re-login link.
 */
package com.weldario.app.unit.controller;

import android.view.View;

import com.weldario.app.story.R;
import com.weldario.app.unit.activity.GestureEditActivity;
import com.weldario.app.unit.view.gesture.GestureContentView;
import com.weldario.app.unit.view.gesture.GestureDrawline;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.model.manager.UserManager;

/**
 * 设置手势密码：第一次画出图案，第二次相同则保存；不同则重新开始
 */
public abstract class GestureEditBaseController extends BaseController {

    /**
     * This is assigned in initView, which BaseController's constructor calls before this class's
     * field initializers run, so it must not get an initializer of its own.
     */
    protected GestureEditActivity activity;
    private GestureContentView mGestureContentView;
    /** 第一次画出的图案，空表示还没画 */
    private String firstCode = "";

    public GestureEditBaseController(GestureEditActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        activity = (GestureEditActivity) currAct;
        // Removes whatever the container already holds, so the grid added below is its only
        // content.
        activity.mGestureContainer.removeAllViews();
        // isVerify false and an empty password put the line view in input mode, so only
        // onGestureCodeInput fires and the two check callbacks stay empty.
        mGestureContentView = new GestureContentView(activity, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                onCodeInput(inputCode);
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        mGestureContentView.setParentView(activity.mGestureContainer);
    }

    private void onCodeInput(String inputCode) {
        // For example, a first pattern "1235" is stored. A second "1235" saves it, while "1236"
        // clears firstCode, and the next pattern is then treated as a first one again.
        if (firstCode.isEmpty()) {
            firstCode = inputCode;
            activity.mTextTip.setText(R.string.gesture_draw_again);
        } else if (firstCode.equals(inputCode)) {
            UserManager.setGesture(inputCode);
            UserManager.setGestureError(0);
            activity.finish();
            return;
        } else {
            firstCode = "";
            activity.mTextTip.setText(R.string.gesture_not_same);
        }
        // This unlocks the line view, which locks itself after each pattern; the save branch
        // returns before this because the page is closing.
        mGestureContentView.clearDrawlineState(0L);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        activity.tv_re_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_re_login) {
            againLogin();
        }
    }

    /**
     * 重新登录
     */
    public abstract void againLogin();
}
