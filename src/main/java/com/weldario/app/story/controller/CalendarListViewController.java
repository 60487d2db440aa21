/*
 * Opens the picture-story editor for the day selected in the calendar. A tap on the write button
 * passes the click-time check and then builds a fixed ThemeInfo on a background task. The
 * ThemeInfo is posted to the main handler under GET_THEME_LIST_SUCCESS. processMainHandleMessage
 * then requires the theme's index.html to be on disk and re-downloads an empty theme.js when
 * online. Finally it starts WebTemplateEditActivity with the theme names and the selected day's
 * time.
 */
package com.weldario.app.story.controller;

import android.content.Intent;
import android.os.Message;
import android.view.View;

import com.weldario.app.note.activity.CalendarListViewActivity;
import com.weldario.app.note.activity.WebTemplateEditActivity;
import com.weldario.app.story.R;
import com.weldario.mark.common.base.BaseController;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.ThemeInfo;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.TemplateWorker;

import java.io.File;

public class CalendarListViewController extends BaseController {

    private CalendarListViewActivity mActivity;
    /**
     * Message code used only inside this controller to carry a ThemeInfo from the background task
     * to the main thread.
     */
    private static final int GET_THEME_LIST_SUCCESS = 10111;

    public CalendarListViewController(CalendarListViewActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (CalendarListViewActivity) currAct;
        mActivity.iv_template.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {
        mActivity.iv_write_note.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_write_note:
                // When CommUtils.isCheckClickTime returns false the tap is dropped.
                if(CommUtils.isCheckClickTime()){
                    goToEditTheme();
                }
                break;
        }
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        // The base handling runs first; this controller handles only GET_THEME_LIST_SUCCESS, whose
        // obj must be a ThemeInfo.
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case GET_THEME_LIST_SUCCESS:
                ThemeInfo themeInfo = (ThemeInfo) msg.obj;
                downTheme(themeInfo);
                break;
        }
    }

    private void goToEditTheme() {
        // Only building the ThemeInfo happens off the main thread; the file checks, the toast and
        // the activity start run later in processMainHandleMessage.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                ThemeInfo themeInfo = new ThemeInfo();
                themeInfo.down_js = "http://themes.example/SdkTheme/PictureStoryTheme/theme.js";
                themeInfo.down_url = "http://themes.example/SdkTheme/PictureStoryTheme/PictureStoryOne.zip";
                themeInfo.theme_id = "PictureStoryTheme";
                themeInfo.letter_paper = "PictureStoryOne";
                sendMainHandlerMessage(GET_THEME_LIST_SUCCESS, themeInfo);
            }
        });
    }

    private void downTheme(ThemeInfo themeInfo) {

        // Layout is THEME_PATH/theme_id/letter_paper/, so with the values from goToEditTheme the
        // folder is THEME_PATH/PictureStoryTheme/PictureStoryOne/.
        String filePath = ResourceManager.THEME_PATH + File.separator + themeInfo.theme_id + File.separator + themeInfo.letter_paper + File.separator;

        String entryFilePath = filePath + "index.html";
        // If the entry page is missing, only a retry toast is shown and the editor is not opened.
        if (!new File(entryFilePath).exists()) {
            CommUtils.showToast(mActivity.getResources().getString(R.string.home_page_init_try_again));
            return;
        }
        if (CommUtils.hasInternet()) {
            // theme.js sits one level above the letter-paper folder, at
            // THEME_PATH/theme_id/theme.js.
            File themeJSFile = new File(ResourceManager.THEME_PATH + File.separator  + themeInfo.theme_id,"theme.js");
            //theme.js 大小为 0 的时候，说明theme.js文件下载失败
            if (themeJSFile.exists() && themeJSFile.length() == 0) {
                // The re-download is requested only when online and the file exists with zero
                // bytes; a missing theme.js is not handled here, and the editor opens in every
                // case that passes the index.html check.
                TemplateWorker.broadcastDownloadThemeJs(mActivity, themeInfo.theme_id, themeInfo.down_js);
            }
        }
        // 进编辑页
        loadThemeSuccess(themeInfo);
    }

    private void loadThemeSuccess(ThemeInfo themeInfo) {

        Intent intentAdd = new Intent(mActivity, WebTemplateEditActivity.class);
        intentAdd.putExtra("isNew", true);//是否是新建的日记，true：新建
        intentAdd.putExtra("baseThemeName", themeInfo.theme_id);
        intentAdd.putExtra("themeName", themeInfo.letter_paper);
        intentAdd.putExtra("editorNewAddForNotebookList", "");
        intentAdd.putExtra("tagName", "");
        // The new note's creation time is the selected calendar day in milliseconds, not the
        // current time.
        intentAdd.putExtra("createTime",  mActivity.cal_view_pager.getSelectedDayTimeInMillis());

        // setPackage limits the intent to components in this app's own package.
        intentAdd.setPackage(mActivity.getPackageName());
        mActivity.startActivity(intentAdd);
    }

}
