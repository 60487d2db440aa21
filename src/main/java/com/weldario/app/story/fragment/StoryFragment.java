/*
 * Story list on the home screen, shown in two staggered columns. Stories are reloaded on creation,
 * on build or delete broadcasts, and on resume when YinjiApplication.should_load_story_again is
 * set, and every reload leaves select mode. A long press enters select mode, taps then toggle
 * selection, and the delete button removes the selected stories from disk and the database. The
 * select-mode state lives in the parent HomeFragment, so this fragment must be its child.
 */
package com.weldario.app.story.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.story.R;
import com.weldario.app.story.adapter.StoryMainPageListAdapter;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.common.utils.FileUtils;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.manager.DBManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.mark.model.worker.BaseWorker;

import java.io.File;
import java.util.ArrayList;

/**
 * 首页的故事列表：长按进入选择模式，可删除选中的故事
 */
public class StoryFragment extends Fragment implements StoryMainPageListAdapter.OnItemClickListener {

    private StoryMainPageListAdapter adapter;
    private View btn_delete;

    /**
     * Also fires for this fragment's own delete broadcasts, so a deletion causes another reload
     * after the one deleteSelected does itself.
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadStories();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_story, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_story);
        // Two columns, scrolling vertically.
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        adapter = new StoryMainPageListAdapter(getActivity());
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // btn_delete is assigned before loadStories runs below, because setSelectMode touches it.
        btn_delete = view.findViewById(R.id.btn_delete);
        btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteSelected();
            }
        });
        IntentFilter filter = new IntentFilter(BaseWorker.ACTION_BUILD_DATA);
        filter.addAction(BaseWorker.ACTION_DELETE_DATA);
        // Tied to the view's lifetime: onDestroyView unregisters it, and each recreated view
        // registers it again.
        getActivity().registerReceiver(dataReceiver, filter);
        loadStories();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (YinjiApplication.should_load_story_again) {
            YinjiApplication.should_load_story_again = false;
            loadStories();
        }
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(dataReceiver);
        super.onDestroyView();
    }

    private void loadStories() {
        // Each reload exits select mode and hides the delete button.
        adapter.setDataInfos(NotebookManager.getNotebookList(""));
        setSelectMode(false);
    }

    /**
     * The cast fails unless the parent is a HomeFragment, and with no parent the result is null.
     */
    private HomeFragment getHome() {
        return (HomeFragment) getParentFragment();
    }

    private void setSelectMode(boolean operating) {
        getHome().isNoteOperating = operating;
        btn_delete.setVisibility(operating ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(View view, int position) {
        if (getHome().isNoteOperating) {
            // Outside select mode a tap does nothing. Inside it, the flag for that position flips
            // and only that row is redrawn.
            adapter.isSelected.put(position, !adapter.isSelected.get(position));
            adapter.notifyItemChanged(position);
        }
    }

    @Override
    public boolean onItemLongClick(View view, int position) {
        // The long-pressed row starts out selected, then the delete button is shown.
        adapter.isSelected.put(position, true);
        adapter.notifyItemChanged(position);
        setSelectMode(true);
        return true;
    }

    /**
     * 退出选择模式，清除选中状态
     */
    public void exitRecycleSelectModel() {
        // Redraws through the adapter first, then clears its selection data, then hides the delete
        // button.
        adapter.refreshItemChanged();
        adapter.initDataSelect();
        setSelectMode(false);
    }

    private void deleteSelected() {
        String userid = UserManager.getInstance().getUserInfo().userid;
        // The ids are copied before the adapter's set is cleared, because the loop below still
        // needs them.
        ArrayList<String> ids = new ArrayList<String>(adapter.isSelectedDataIds);
        adapter.isSelectedDataIds.clear();
        // Matches against a freshly read notebook list, so an id with no current entry is skipped.
        // For each match, the mail file, the data row and the tag rows are removed and a delete
        // broadcast is sent.
        for (BaseDataInfo info : NotebookManager.getNotebookList("")) {
            if (ids.contains(info.dataId)) {
                FileUtils.deleteFile(new File(info.mailPath));
                DBManager.getDataDAO(CommUtils.getContext(), userid).deleteData(info.dataId);
                DBManager.getDataTagDAO(CommUtils.getContext(), userid).deleteDataById(info.dataId);
                BaseWorker.broadcastDeleteData(userid, info.dataId);
            }
        }
        loadStories();
    }
}
