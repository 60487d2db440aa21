/*
 * Verifies the user by a code sent to their phone number, or to their email when the phone number
 * is empty. The send and verify buttons share one click handler that calls UserManager with an
 * ICallBack. The callback posts CODE_SENT, CODE_CHECKED or FAILED through the activity's
 * main-thread handler, and processMainHandleMessage then shows a toast or finishes with
 * RESULT_VERIFIED.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.ToastUtil;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

/**
 * 安全验证：向绑定的手机或邮箱发送验证码，验证通过后返回 110
 */
public class SecuritySystemActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final int RESULT_VERIFIED = 110;
    /**
     * These are the message codes that the callbacks pass to processMainHandleMessage.
     */
    private static final int CODE_SENT = 1;
    private static final int CODE_CHECKED = 2;
    private static final int FAILED = 3;

    private String target;
    private EditText et_code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_system);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // For example, with phoneNumber "" and useremail set, the code goes to the email; the same
        // target is used for both sending and checking.
        target = userInfo.phoneNumber.isEmpty() ? userInfo.useremail : userInfo.phoneNumber;
        ((TextView) findViewById(R.id.tv_target)).setText(target);
        et_code = (EditText) findViewById(R.id.et_code);
        findViewById(R.id.btn_send_code).setOnClickListener(this);
        findViewById(R.id.btn_verify).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two buttons are registered here, so any click that isn't the send button is
        // treated as verify.
        final boolean isSend = v.getId() == R.id.btn_send_code;
        ICallBack callBack = new ICallBack() {
            @Override
            public void onSuccess(Object... result) {
                // The result is posted rather than handled here, so the UI work runs on the main
                // looper whichever thread invokes the callback.
                sendMainHandlerMessage(isSend ? CODE_SENT : CODE_CHECKED, null);
            }

            @Override
            public void onFailed(Object... result) {
                sendMainHandlerMessage(FAILED, null);
            }
        };
        if (isSend) {
            UserManager.sendVerifyCode(target, callBack);
        } else {
            // The typed code is trimmed, so surrounding spaces don't cause a mismatch.
            UserManager.checkVerifyCode(target, et_code.getText().toString().trim(), callBack);
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        switch (msg.what) {
            case CODE_SENT:
                ToastUtil.makeText(this, R.string.security_code_sent);
                break;
            case CODE_CHECKED:
                // The result is set before finish() so the caller's onActivityResult sees 110;
                // failures leave the page open for another try.
                setResult(RESULT_VERIFIED);
                finish();
                break;
            case FAILED:
                ToastUtil.makeText(this, R.string.security_failed);
                break;
        }
    }
}
