/*
 * Sets up the about screen with its title, launcher icon and a visible ownership line, and makes
 * the privacy-policy row open a web page. mActivity is assigned in initView, so initView has to
 * run before the listener set-up and onClick use it.
 */
package com.weldario.app.story.controller;

import android.content.Intent;
import android.view.View;

import com.weldario.app.story.R;
import com.weldario.app.unit.activity.AboutUsActivity;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.mark.common.base.BaseController;

public class AboutUsController extends BaseController {

    AboutUsActivity mActivity;

    public AboutUsController(AboutUsActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (AboutUsActivity) currAct;
        mActivity.tv_title.setText(R.string.title_about_story);
        mActivity.iv_login.setImageResource(R.mipmap.ic_launcher);
        mActivity.tv_belong.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.ll_privacy_policy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_privacy_policy:

                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // The relative path is appended straight onto the H5_BASE_URL string resource, so
                // that resource has to end with a slash for the joined URL to be valid.
                intent.putExtra("dataUrl",mActivity.getResources().getString(R.string.H5_BASE_URL) + "htmlfile/pictureuseragreement/index.html");
                // The extra keys are plain string literals, and the receiving screen must read the
                // same names.
                intent.putExtra("dataTitle",mActivity.getResources().getString(R.string.title_privacy_policy));
                mActivity.startActivity(intent);

                break;
        }
    }
}
