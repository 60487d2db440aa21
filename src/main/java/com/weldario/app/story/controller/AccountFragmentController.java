/*
 * Trims the account fragment's two settings lists and routes taps on the profile area. initView
 * removes entries by tag from both lists in place and then refreshes both adapters so the removals
 * appear. A tap on the first menu part or the profile row opens the story login screen when
 * UserManager.isDidUser accepts the stored "userid" preference, and the user info screen
 * otherwise, with a slide-in animation.
 */
package com.weldario.app.story.controller;

import android.content.Intent;
import android.view.View;

import com.weldario.app.story.R;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.app.unit.activity.UserInfoActivity;
import com.weldario.app.unit.entity.PropertyModel;
import com.weldario.app.unit.fragment.AccountFragment;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;

import java.util.Iterator;

public class AccountFragmentController extends BaseController {

    private AccountFragment mFragment;
    private AccountActivity mActivity;
    public AccountFragmentController(AccountActivity act, AccountFragment frag,View currFragView) {
        super(act,frag, currFragView);
    }

    @Override
    protected void initView() {
        mFragment = (AccountFragment) currFrag;
        mActivity = (AccountActivity) currFragAct;

        //移除第一部分列表中多余的 item
        Iterator<PropertyModel> iterator = mFragment.partFirstItemList.iterator();
        PropertyModel model;
        while (iterator.hasNext()){
            model = iterator.next();
            // Every model's tag must be non-null, because equals is called on the tag itself.
            if(model.tag.equals("favorite")
                    ||  model.tag.equals("editorSetup")
                    ||  model.tag.equals("nightStyle")
                    ||  model.tag.equals("remindWrite")
                    ||  model.tag.equals("diaryEditorSetup")){
                iterator.remove();
            }
        }

        //移除第二部分列表中多余的 item
        iterator = mFragment.partSecondItemList.iterator();
        // The same iterator variable is reused for the second list, with its own set of tags to
        // drop.
        while (iterator.hasNext()){
            model = iterator.next();
            if(model.tag.equals("helper")
                    ||  model.tag.equals("activities")
                    ||  model.tag.equals("share")){
                iterator.remove();
            }
        }

        // Both adapters are refreshed in full once, after both loops; the in-place removals would
        // not be shown otherwise.
        mFragment.partOneAdapter.notifyDataSetChanged();
        mFragment.partTwoAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mFragment.left_menu_part_one.setOnClickListener(this);
        mFragment.ll_profile.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.left_menu_part_one:
            case R.id.ll_profile:

                // The preference is read at click time, so a user change since setup is reflected.
                boolean isDevUser = UserManager.isDidUser(CommUtils.getPreference("userid"));

                if(isDevUser){
                    intent = new Intent(mActivity, StoryLoginActivity.class);
                }
                else {
                    intent = new Intent(mActivity, UserInfoActivity.class);
                }

                mActivity.startActivity(intent);
                // The new screen slides in from the right while the current one plays the
                // no-change animation.
                mActivity.overridePendingTransition(R.anim.anim_tra_f_right_t_left_show,R.anim.anim_not_change);
                break;
        }
    }
}
