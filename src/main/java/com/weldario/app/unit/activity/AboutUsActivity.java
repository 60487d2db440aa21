/*
 * Shows the about screen. onCreate inflates the layout and binds the title, the icon, the
 * ownership text and the privacy-policy row to public fields. It then builds an AboutUsController
 * with the activity itself, after the fields are set, so the controller can reach them through it.
 */
package com.weldario.app.unit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.AboutUsController;
import com.weldario.mark.common.base.BaseFragmentActivity;

/**
 * 关于我们：标题、图标与隐私政策
 */
public class AboutUsActivity extends BaseFragmentActivity {

    public TextView tv_title;
    public ImageView iv_login;
    public TextView tv_belong;
    public View ll_privacy_policy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_login = (ImageView) findViewById(R.id.iv_login);
        tv_belong = (TextView) findViewById(R.id.tv_belong);
        ll_privacy_policy = findViewById(R.id.ll_privacy_policy);
        controller = new AboutUsController(this);
    }
}
