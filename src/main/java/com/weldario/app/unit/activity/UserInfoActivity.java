/*
 * Shows the current user's login name, email and phone number, read once from UserManager in
 * onCreate; the text is not refreshed if the user info changes while the page is open.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

/**
 * 当前用户的信息
 */
public class UserInfoActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        ((TextView) findViewById(R.id.tv_login_name)).setText(userInfo.loginname);
        ((TextView) findViewById(R.id.tv_email)).setText(userInfo.useremail);
        ((TextView) findViewById(R.id.tv_phone)).setText(userInfo.phoneNumber);
    }
}
