/*
 * Shows the splash layout and then builds a SplashController with the activity itself. onCreate
 * assigns none of the public view fields.
 */
package com.weldario.app.story.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.weldario.app.story.R;
import com.weldario.app.story.controller.SplashController;
import com.weldario.mark.common.base.BaseFragmentActivity;

public class SplashActivity extends BaseFragmentActivity {

    public ImageView boot_pic;
    public ImageView logo_app_store;
    public ImageView btn_skip;
    public ViewPager splash_view_pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The content view is set first, so its views exist when the controller is created.
        controller = new SplashController(this);
    }
}
