/*
 * Base for the app's activities: it applies the day or night theme, offers its own main-thread
 * message channel, and forwards onActivityResult and onDestroy to the controller that subclasses
 * assign in onCreate.
 */
package com.weldario.mark.common.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.weldario.app.unit.compoment.NightModeToggle;

/**
 * 页面基类：按日夜模式设置主题，提供主线程消息，把页面结果与销毁转给控制器
 */
public class BaseFragmentActivity extends FragmentActivity {

    protected BaseController controller;

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before any layout is inflated, because views
        // take their styling from the theme when they are created.
        setTheme(NightModeToggle.getCurrentSystemTheme());
        super.onCreate(savedInstanceState);
    }

    public void processMainHandleMessage(Message msg) {
    }

    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // controller stays null until a subclass assigns it, and some pages such as
        // SecuritySystemActivity never do, so both forwards check for null.
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // The controller is torn down before this activity's handler is cleared and before
        // super.onDestroy.
        if (controller != null) {
            controller.onDestroy();
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
