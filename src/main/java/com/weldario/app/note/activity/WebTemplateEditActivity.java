/*
 * Shows a theme page from local storage in a WebView and exposes this activity to the page's
 * JavaScript as "story". When the page calls saveStory, the story is written as a mail file and a
 * database row, the reload flags are raised, a build-data broadcast goes out, and the activity
 * closes. The theme folder names and the creation time come from the starting intent.
 */
package com.weldario.app.note.activity;

import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldario.app.story.R;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.base.BaseFragmentActivity;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.DbDataInfo;
import com.weldario.mark.model.manager.DBManager;
import com.weldario.mark.model.manager.MailManager;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.mark.model.worker.BaseWorker;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/**
 * 模板编辑：在网页中显示主题信纸，网页通过 window.story.saveStory 保存故事
 */
public class WebTemplateEditActivity extends BaseFragmentActivity {

    private String baseThemeName;
    private String themeName;
    private long createTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_template_edit);
        baseThemeName = getIntent().getStringExtra("baseThemeName");
        themeName = getIntent().getStringExtra("themeName");
        // Without a createTime extra, the story is stamped with the time the editor opened.
        createTime = getIntent().getLongExtra("createTime", System.currentTimeMillis());
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.addJavascriptInterface(this, "story");
        // For example, baseThemeName PictureStoryTheme with themeName PictureStoryOne loads
        // THEME_PATH/PictureStoryTheme/PictureStoryOne/index.html.
        webView.loadUrl("file://" + ResourceManager.THEME_PATH + File.separator + baseThemeName
                + File.separator + themeName + File.separator + "index.html");
    }

    /**
     * 保存为模板故事：ntype 为主题，templateName 为信纸，正文在 DiaryContent
     */
    @JavascriptInterface
    public void saveStory(String title, String content) throws JSONException {
        // Called on the WebView's JavaScript bridge thread, not the UI thread. A user must be
        // logged in, since getUserInfo is dereferenced directly.
        String userid = UserManager.getInstance().getUserInfo().userid;
        DbDataInfo dbDataInfo = new DbDataInfo();
        dbDataInfo.editTime = System.currentTimeMillis();
        // The id joins the category and the edit time, so an editTime of 12345 gives "1001_12345".
        dbDataInfo.dataId = "1001_" + dbDataInfo.editTime;
        dbDataInfo.dataCategory = "1001";
        dbDataInfo.dataTitle = title;
        dbDataInfo.createTime = createTime;
        // Produces JSON shaped as {"ntype":base
        // theme,"templateName":theme,"jsonDescription":{"DiaryContent":text}}.
        dbDataInfo.extMetaData = new JSONObject().put("ntype", baseThemeName).put("templateName", themeName)
                .put("jsonDescription", new JSONObject().put("DiaryContent", content)).toString();
        // The mail file is renewed and the row added before the broadcast, so receivers that
        // reload their lists find the new story.
        MailManager.ReNewMailFile(userid, dbDataInfo);
        DBManager.getDataDAO(CommUtils.getContext(), userid).addData(dbDataInfo);
        // Besides the broadcast, these flags make NoteListActivity and StoryFragment reload on
        // their next resume.
        YinjiApplication.should_load_story_again = true;
        YinjiApplication.should_load_note_book_again = true;
        BaseWorker.broadcastBuildData(userid, dbDataInfo.dataId);
        // finish is posted to the UI thread because this method runs off it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
