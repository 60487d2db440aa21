/*
 * Overrides the gesture-edit re-login so it switches the current user to the device-id account
 * through swapUser. It then sets the application-wide reload flags so the affected screens load
 * their data again. Finally it opens the story login screen marked as a gesture login and closes
 * the current screen.
 */
package com.weldario.app.story.controller;

import android.content.Intent;

import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.GestureEditActivity;
import com.weldario.app.unit.controller.GestureEditBaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;

public class GestureEditController extends GestureEditBaseController {

    public GestureEditController(GestureEditActivity act) {
        super(act);
    }

    /**
     * 重新登录
     */
    @Override
    public void againLogin(){
        UserManager.getInstance().swapUser(CommUtils.getDeviceId(),false);
        // Six flags are raised here, three more than GestureVerifyController's againLogin, which
        // leaves the collect book, background and shortcut flags unset.
        YinjiApplication.should_load_note_book_again = true;
        YinjiApplication.should_load_story_again = true;
        YinjiApplication.should_load_collect_book_again = true;
        YinjiApplication.should_change_background = true;
        YinjiApplication.should_load_short_cut_again = true;
        YinjiApplication.should_load_me_profile_again = true;

        Intent intent = new Intent(activity, StoryLoginActivity.class);
        intent.putExtra("gestureLogin",true);
        activity.startActivity(intent);
        activity.finish();
    }
}
