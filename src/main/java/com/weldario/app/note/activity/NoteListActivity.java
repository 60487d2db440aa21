/*
 * Lists stories in a RecyclerView backed by the dataInfos field. The list is reloaded from
 * NotebookManager at creation, whenever a build-data or delete-data broadcast arrives, and on
 * resume when YinjiApplication.should_load_note_book_again is set. The adapter reads the field at
 * bind time, so loadNotes only has to replace the list and notify. The receiver is registered in
 * onCreate and unregistered in onDestroy. goToPicStoryTheme starts WebTemplateEditActivity with
 * the theme extras that activity reads.
 */
package com.weldario.app.note.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.weldario.app.note.recycleholder.DiaryHolder;
import com.weldario.app.story.R;
import com.weldario.app.story.controller.NoteListController;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.model.entity.BaseDataInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.worker.BaseWorker;

import java.util.ArrayList;

/**
 * 故事列表：每个故事显示主题信纸、日期与内容摘要；浮动按钮写新故事
 */
public class NoteListActivity extends BaseFragmentActivity {

    public View iv_template;
    public View iv_main_all_shortcut;
    public View iv_bubble;
    public View multiple_actions;

    /**
     * loadNotes replaces this list as a whole instead of changing it. The adapter sees the new
     * list because it reads this field, not a captured copy.
     */
    private ArrayList<BaseDataInfo> dataInfos = new ArrayList<BaseDataInfo>();
    private RecyclerView.Adapter<DiaryHolder> adapter;

    /**
     * Any matching broadcast triggers a full reload, for example the one sent after
     * WebTemplateEditActivity saves a story.
     */
    private final BroadcastReceiver dataReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadNotes();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        iv_template = findViewById(R.id.iv_template);
        iv_main_all_shortcut = findViewById(R.id.iv_main_all_shortcut);
        iv_bubble = findViewById(R.id.iv_bubble);
        multiple_actions = findViewById(R.id.multiple_actions);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.rv_note);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Declared inline so it can read dataInfos directly; a position indexes that list, and the
        // item count is its size.
        adapter = new RecyclerView.Adapter<DiaryHolder>() {
            @Override
            public DiaryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new DiaryHolder(getLayoutInflater().inflate(R.layout.item_diary, parent, false));
            }

            @Override
            public void onBindViewHolder(DiaryHolder holder, int position) {
                BaseDataInfo dataInfo = dataInfos.get(position);
                // The title is set here, then the holder fills its other views from the same
                // entry.
                holder.tv_title.setText(dataInfo.dataTitle);
                holder.setDataToViewItem(dataInfo);
            }

            @Override
            public int getItemCount() {
                return dataInfos.size();
            }
        };
        recyclerView.setAdapter(adapter);
        controller = new NoteListController(this);
        // The adapter is created above, before registration, so a broadcast that arrives at once
        // still finds a non-null adapter in loadNotes.
        IntentFilter filter = new IntentFilter(BaseWorker.ACTION_BUILD_DATA);
        filter.addAction(BaseWorker.ACTION_DELETE_DATA);
        registerReceiver(dataReceiver, filter);
        loadNotes();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((NoteListController) controller).setIconVisible();
        ((NoteListController) controller).setShortCutBubble();
        // The flag is cleared before reloading, so one save causes one reload here.
        if (YinjiApplication.should_load_note_book_again) {
            YinjiApplication.should_load_note_book_again = false;
            loadNotes();
        }
    }

    private void loadNotes() {
        dataInfos = NotebookManager.getNotebookList("");
        adapter.notifyDataSetChanged();
    }

    /**
     * 用图片故事主题写新故事
     */
    public void goToPicStoryTheme() {
        // These extras match the ones WebTemplateEditActivity.onCreate reads, so it opens
        // THEME_PATH/PictureStoryTheme/PictureStoryOne/index.html. setPackage keeps the intent
        // inside this app.
        Intent intent = new Intent(this, WebTemplateEditActivity.class);
        intent.putExtra("isNew", true);
        intent.putExtra("baseThemeName", "PictureStoryTheme");
        intent.putExtra("themeName", "PictureStoryOne");
        intent.putExtra("createTime", System.currentTimeMillis());
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(dataReceiver);
        super.onDestroy();
    }
}
