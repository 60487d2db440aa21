/*
 * Drives the notebook password page. initView binds the activity and, for a device guest user,
 * calls the subclass's reLogin. Confirm saves the password when both fields match and finishes the
 * page with myResultCode, and the forget link calls the subclass's sendCode.
 */
package com.weldario.app.unit.controller;

import android.app.Activity;
import android.view.View;

import com.weldario.app.story.R;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.manager.UserManager;

/**
 * 设置笔记本密码：两次输入相同则保存，页面以 myResultCode 结束；设备游客需要先登录
 */
public abstract class SetNotebookPasswordBaseController extends BaseController {

    protected SetNotebookPasswordActivity mActivity;
    /**
     * This is initialized after BaseController's constructor has already run initView, so a value
     * a subclass sets in its own constructor is the one used at confirm time.
     */
    protected int myResultCode = Activity.RESULT_OK;

    public SetNotebookPasswordBaseController(SetNotebookPasswordActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (SetNotebookPasswordActivity) currAct;
        if (UserManager.getInstance().isDidUser()) {
            reLogin();
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        mActivity.btn_confirm.setOnClickListener(this);
        mActivity.tv_forget.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_confirm:
                String password = mActivity.et_password.getText().toString();
                // For example, "abc" and "abc" saves; "abc" and "abd", or two empty fields, show
                // the not-same toast and keep the page open. The text is compared untrimmed.
                if (password.isEmpty() || !password.equals(mActivity.et_password_again.getText().toString())) {
                    ToastUtil.makeText(mActivity, R.string.notebook_password_not_same);
                    return;
                }
                UserManager.setNotebookPassword(password);
                mActivity.setResult(myResultCode);
                mActivity.finish();
                break;
            case R.id.tv_forget:
                sendCode();
                break;
        }
    }

    /**
     * 设备游客先登录
     */
    public abstract void reLogin();

    /**
     * 忘记密码：发送验证码
     */
    public abstract void sendCode();
}
