/*
 * Last guide page. addObj stores the SplashController passed in by whoever creates the page.
 */
package com.weldario.app.story.fragment;

import android.support.v4.app.Fragment;

import com.weldario.app.story.controller.SplashController;

/**
 * 最后一页引导页：持有启动页的控制器
 */
public class GuideFourFragment extends Fragment {

    private SplashController controller;

    public void addObj(SplashController controller) {
        this.controller = controller;
    }
}
