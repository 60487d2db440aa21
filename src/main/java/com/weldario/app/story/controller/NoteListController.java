/*
 * Adjusts the note list screen by hiding the template and shortcut icons during setup. A tap on
 * multiple_actions that passes the click-time check logs an analytics event with the type "列表页"
 * and then asks the activity to go to the picture-story theme. setIconVisible and
 * setShortCutBubble only hide their views.
 */
package com.weldario.app.story.controller;

import android.view.View;

import com.weldario.app.note.activity.NoteListActivity;
import com.weldario.app.story.R;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.CommUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class NoteListController extends BaseController {
    private NoteListActivity mActivity;
    public NoteListController(NoteListActivity act) {
        super(act);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.multiple_actions:

                if(CommUtils.isCheckClickTime()){

                    HashMap<String,String> map = new HashMap<>();
                    map.put("type","列表页");
                    // The event uses mActivity, which is assigned in initView, so initView must
                    // run before any click reaches this code.
                    MobclickAgent.onEvent(mActivity, "点击浮纽记事", map);
                    // 点击跳转到写日记页
                    mActivity.goToPicStoryTheme();
                }
                break;
        }
    }

    @Override
    protected void initView() {
        mActivity = (NoteListActivity) currAct;

        mActivity.iv_template.setVisibility(View.GONE);
        mActivity.iv_main_all_shortcut.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    /**
     * 关闭部分功能 UI 入口
     */
    public void setIconVisible(){
        mActivity.iv_template.setVisibility(View.GONE);
    }

    /**
     * 设置快捷入口的提示图标的显示状态
     */
    public void setShortCutBubble() {
        mActivity.iv_bubble.setVisibility(View.GONE);
    }
    @Override
    protected void initEventListener() {
        mActivity.multiple_actions.setOnClickListener(this);
    }
}
