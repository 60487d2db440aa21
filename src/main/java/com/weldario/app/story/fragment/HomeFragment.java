/*
 * Home screen. onCreateView inflates the layout, copies bundled themes, wires three entry buttons
 * and adds a child StoryFragment that holds the story list. The story fragment reads and writes
 * isNoteOperating through its parent, and onClick opens the account, calendar or note list
 * screens.
 */
package com.weldario.app.story.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.note.activity.CalendarListViewActivity;
import com.weldario.app.note.activity.NoteListActivity;
import com.weldario.app.story.R;
import com.weldario.app.unit.activity.AccountActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.ResourceManager;

/**
 * 首页：顶部入口栏与故事列表
 */
public class HomeFragment extends Fragment implements View.OnClickListener {

    /**
     * Cleared by setMoveDone.
     */
    public boolean isNotebookMoving = false;
    /** 故事列表是否处于选择模式 */
    public boolean isNoteOperating = false;
    public StoryFragment storyFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        // 内置主题缺少时拷贝到主题目录
        CommUtils.copyFiles2Assets(getActivity(), "theme", ResourceManager.THEME_PATH, false);
        view.findViewById(R.id.tv_account).setOnClickListener(this);
        view.findViewById(R.id.tv_calendar).setOnClickListener(this);
        view.findViewById(R.id.tv_note_list).setOnClickListener(this);
        // StoryFragment casts getParentFragment to HomeFragment, so it must be added through this
        // child manager and not the activity's manager.
        storyFragment = new StoryFragment();
        getChildFragmentManager().beginTransaction().add(R.id.fl_story, storyFragment).commit();
        return view;
    }

    public void setMoveDone() {
        isNotebookMoving = false;
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other id are ignored.
        switch (v.getId()) {
            case R.id.tv_account:
                startActivity(new Intent(getActivity(), AccountActivity.class));
                break;
            case R.id.tv_calendar:
                startActivity(new Intent(getActivity(), CalendarListViewActivity.class));
                break;
            case R.id.tv_note_list:
                startActivity(new Intent(getActivity(), NoteListActivity.class));
                break;
        }
    }
}
