/*
 * Application class holding process-wide state: its instance, the main screen's action string, and
 * static flags that screens set and consume. A should_load flag is raised by a writer such as
 * WebTemplateEditActivity and cleared by a screen that reloads on resume. A lifecycle callback
 * opens GestureVerifyActivity on the first activity resume after isFirstIn is set, if a gesture
 * password exists.
 */
package com.weldario.app.unit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.weldario.app.unit.activity.GestureVerifyActivity;
import com.weldario.mark.model.manager.UserManager;

public class YinjiApplication extends Application {

    /**
     * Null until onCreate runs.
     */
    private static YinjiApplication instance;
    private static String mMainAction;

    public static boolean isScreenShot = false;
    /** 应用回到前台时是否需要手势验证 */
    public static boolean isFirstIn = false;
    /** 手势验证页是否已打开 */
    public static boolean isGesture = false;

    public static boolean should_load_note_book_again = false;
    public static boolean should_load_story_again = false;
    public static boolean should_load_me_profile_again = false;
    public static boolean should_load_collect_book_again = false;
    public static boolean should_change_background = false;
    public static boolean should_load_short_cut_again = false;

    public static YinjiApplication getInstance() {
        return instance;
    }

    public static String getmMainAction() {
        return mMainAction;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // For a package "a.b" this gives "a.b.MAIN", the action StoryLoginActivity starts after
        // login.
        mMainAction = getPackageName() + ".MAIN";
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                // 从后台回来且设置了手势密码时打开手势验证
                if (isFirstIn && !isGesture && !UserManager.getGesture().isEmpty()) {
                    // isFirstIn is cleared and isGesture set before the screen starts, so later
                    // resumes, including the verification screen's own, do not open it again.
                    isFirstIn = false;
                    isGesture = true;
                    activity.startActivity(new Intent(activity, GestureVerifyActivity.class));
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }
}
