/*
 * Login screen. A button click checks the account, calls UserManager.login, and turns the success
 * or failure callback into a main-handler message. processMainHandleMessage then switches to the
 * logged-in user and opens the main screen, or shows a failure toast.
 */
package com.weldario.app.story.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.weldario.app.story.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

/**
 * 登录页：帐号与密码，登录后进入主页
 */
public class StoryLoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Message codes sent through sendMainHandlerMessage and matched in processMainHandleMessage.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int LOGIN_FAILED = 2;

    private EditText et_account;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_login);
        et_account = (EditText) findViewById(R.id.et_account);
        et_password = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed and checked for emptiness; the password is sent exactly as
        // typed, even when empty.
        String account = et_account.getText().toString().trim();
        if (account.isEmpty()) {
            ToastUtil.makeText(this, R.string.login_account_empty);
            return;
        }
        UserManager.getInstance().login(account, et_password.getText().toString(), new ICallBack() {
            @Override
            public void onSuccess(Object... result) {
                // result[0] travels as the message object and is later cast to UserInfo, so the
                // login callback must supply one in that slot.
                sendMainHandlerMessage(LOGIN_SUCCESS, result[0]);
            }

            @Override
            public void onFailed(Object... result) {
                sendMainHandlerMessage(LOGIN_FAILED, null);
            }
        });
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        // Codes other than the two defined here are ignored.
        switch (msg.what) {
            case LOGIN_SUCCESS:
                // The cast needs msg.obj to be the UserInfo from the success callback. The user is
                // swapped before navigating, so the main screen starts as this user.
                UserManager.getInstance().swapUser(((UserInfo) msg.obj).userid, true);
                // 忘记手势密码后重新登录：清除该用户的手势密码
                if (getIntent().getBooleanExtra("gestureLogin", false)) {
                    UserManager.resetGesture();
                }
                // The action is the package name plus ".MAIN". setPackage keeps resolution inside
                // this app, and finish removes the login screen from the back stack.
                Intent intent = new Intent(YinjiApplication.getmMainAction());
                intent.setPackage(getPackageName());
                startActivity(intent);
                finish();
                break;
            case LOGIN_FAILED:
                ToastUtil.makeText(this, R.string.login_failed);
                break;
        }
    }
}
