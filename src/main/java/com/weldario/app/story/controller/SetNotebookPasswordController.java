/*
 * Specialises the notebook password controller. reLogin opens the story login screen and closes
 * the current one. sendCode only sets the inherited myResultCode to 115 and sends nothing itself.
 */
package com.weldario.app.story.controller;

import android.content.Intent;

import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.activity.SetNotebookPasswordActivity;
import com.weldario.app.unit.controller.SetNotebookPasswordBaseController;

public class SetNotebookPasswordController extends SetNotebookPasswordBaseController {

    public SetNotebookPasswordController(SetNotebookPasswordActivity act) {
        super(act);
    }

    @Override
    public void reLogin(){
        Intent intent = new Intent(mActivity, StoryLoginActivity.class);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void sendCode(){
        myResultCode = 115;
    }
}
