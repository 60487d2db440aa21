/*
 * Hosts the screen for setting a gesture pattern: it inflates the layout, exposes the gesture
 * container, tip text and re-login text as public fields, and hands itself to a
 * GestureEditController that drives the screen.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.GestureEditController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 设置手势密码：画两次相同的图案
 */
public class GestureEditActivity extends BaseFragmentActivity {

    public FrameLayout mGestureContainer;
    public TextView mTextTip;
    public TextView tv_re_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        tv_re_login = (TextView) findViewById(R.id.tv_re_login);
        // This comes after the view lookups because BaseController's constructor runs initView and
        // initEventListener at once, so any of these fields it reads must already be set.
        controller = new GestureEditController(this);
    }
}
