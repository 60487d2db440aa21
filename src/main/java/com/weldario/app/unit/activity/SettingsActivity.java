/*
 * Inflates the settings page, exposes the account-deletion view as a public field, and hands the
 * activity to a SettingsController, whose BaseController constructor sets up views and listeners
 * at once.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.SettingsController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 设置：注销帐号
 */
public class SettingsActivity extends BaseFragmentActivity {

    public View delete_user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        delete_user = findViewById(R.id.delete_user);
        controller = new SettingsController(this);
    }
}
