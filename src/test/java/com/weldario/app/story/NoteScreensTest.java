package com.weldario.app.story;

import static com.weldario.mark.common.utils.CommUtils.*;
import static com.weldario.mark.model.manager.PictureManager.*;
import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofSeconds;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.weldario.app.note.activity.CalendarListViewActivity;
import com.weldario.app.note.activity.NoteListActivity;
import com.weldario.app.note.activity.WebTemplateEditActivity;
import com.weldario.app.story.activity.MainActivity;
import com.weldario.mark.common.file.FileInfo;
import com.weldario.mark.model.entity.DataInfo;
import com.weldario.mark.model.entity.DbDataInfo;
import com.weldario.mark.model.manager.ResourceManager;
import com.weldario.mark.model.worker.PhotoWorker;
import com.weldario.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class NoteScreensTest {
    static final long MAX = Long.MAX_VALUE;

    static File theme() {
        copyFiles2Assets(getContext(), "theme", ResourceManager.THEME_PATH, false);
        return new File(ResourceManager.THEME_PATH, "PictureStoryTheme");
    }

    static View row(Activity a, int rv, int i) {
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        return ((RecyclerView) a.findViewById(rv)).getChildAt(i);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    // taps a day of the shown month as the month view's own click handling does
    static boolean tapDay(View v, int day) {
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && v.getGlobalVisibleRect(new Rect())) {
            return v.getAccessibilityNodeProvider().performAction(day, AccessibilityNodeInfo.ACTION_CLICK, null);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapDay(((ViewGroup) v).getChildAt(i), day)) return true;
        }
        return false;
    }

    static Intent click(Activity a, View v) throws Exception {
        Thread.sleep(600);
        v.performClick();
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null || ShadowToast.shownToastCount() > 0);
        return shadowOf(a).getNextStartedActivity();
    }

    // Job 5: demo notes on the theme the home page copied, the floating button opens the editor, a saved story shows in both lists.
    @Test
    public void noteListAndSave() throws Exception {
        MainActivityTest.seed();
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteListActivity a = Robolectric.buildActivity(NoteListActivity.class).setup().get();
        View r = row(a, R.id.rv_note, 0);
        assertEquals("夏天的约定", text(r, R.id.tv_title));
        assertEquals("和朋友约好了，暑假一起去看海。", text(r, R.id.tv_des));
        assertEquals(Color.parseColor("#8B4513"), ((TextView) r.findViewById(R.id.tv_des)).getCurrentTextColor());
        Waits.until(() -> ((ImageView) r.findViewById(R.id.iv_diary_bg)).getDrawable() != null);
        assertEquals(View.GONE, a.iv_bubble.getVisibility());
        Intent i = click(a, a.multiple_actions);
        assertEquals("PictureStoryTheme", i.getStringExtra("baseThemeName"));
        assertEquals("PictureStoryOne", i.getStringExtra("themeName"));
        new File(theme(), "PictureStoryOne/info.json").delete();
        Robolectric.buildActivity(WebTemplateEditActivity.class, i).setup().get().saveStory("", "&nbsp;");
        assertEquals(" 无内容", text(row(a, R.id.rv_note, 0), R.id.tv_des));
        assertEquals(Color.parseColor("#2a3033"), ((TextView) row(a, R.id.rv_note, 1).findViewById(R.id.tv_des)).getCurrentTextColor());
        assertEquals("无内容", text(row(m, R.id.rv_story, 0), R.id.tv_title));
        assertEquals(4, ((RecyclerView) m.findViewById(R.id.rv_story)).getAdapter().getItemCount());
    }

    // Job 6: the write button opens the editor on the tapped day and fetches an empty theme.js again; no index.html toasts.
    @Test
    public void calendarWrite() throws Exception {
        StandInServer.start();
        File t = theme(), js = new File(t, "theme.js");
        Files.write(js.toPath(), new byte[0]);
        CalendarListViewActivity a = Robolectric.buildActivity(CalendarListViewActivity.class).setup().get();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(a.cal_view_pager.getDate());
        int pick = day.get(Calendar.DAY_OF_MONTH) == 15 ? 14 : 15;
        assertTrue(tapDay(a.cal_view_pager, pick));
        Intent i = click(a, a.iv_write_note);
        assertEquals(WebTemplateEditActivity.class.getName(), i.getComponent().getClassName());
        day.setTimeInMillis(i.getLongExtra("createTime", 0));
        assertEquals(pick, day.get(Calendar.DAY_OF_MONTH));
        Waits.until(() -> js.length() > 0);
        new File(t, "PictureStoryOne/index.html").delete();
        assertNull(click(a, a.iv_write_note));
        assertEquals(a.getString(R.string.home_page_init_try_again), ShadowToast.getTextOfLatestToast());
    }

    // Job 14: add, find by album path, list by time, edit, delete.
    @Test
    public void pictures() {
        DataInfo p = new DataInfo();
        p.metaDataPictureInfo.albumPath = p.metaDataPictureInfo.oriPicturePath = "/album/a.jpg";
        p.tagList.add("春天");
        addPicture(p);
        assertEquals(p.dataId, isMarkPhoto("/album/a.jpg"));
        assertTrue(getPictureByTime(0, p.createTime - 1).isEmpty());
        DataInfo q = (DataInfo) getPictureByTime(0, MAX).get(0).toDataInfo();
        q.dataTitle = "x";
        q.composeBitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        editPicture(q);
        DbDataInfo d = getPictureByTime(0, MAX).get(0);
        q = (DataInfo) d.toDataInfo();
        assertEquals("x", q.dataTitle);
        assertEquals(asList("春天"), d.getTagList());
        assertTrue(new File(q.metaDataPictureInfo.comPicturePath).isFile());
        assertTrue(new File(d.mailPath).isFile());
        deletePicture(p);
        assertNull(isMarkPhoto("/album/a.jpg"));
        assertFalse(new File(d.mailPath).exists());
        assertTrue(getPictureByTime(0, MAX).isEmpty());
    }

    // Job 15: picture files copied into a folder with their paths rewritten; other categories refused.
    @Test
    public void photoFiles() throws Exception {
        File c = getContext().getCacheDir(), dest = new File(c, "out");
        DataInfo p = new DataInfo();
        p.metaDataPictureInfo.oriPicturePath = Files.write(new File(c, "o.jpg").toPath(), "o.jpg".getBytes()).toString();
        p.metaDataPictureInfo.comPicturePath = Files.write(new File(c, "c.jpg").toPath(), "c.jpg".getBytes()).toString();
        DbDataInfo d = new DbDataInfo();
        d.iniFromDataInfo(p);
        assertFalse(PhotoWorker.ProcessPicData(dest.getPath(), d));
        d.dataCategory = "1003";
        assertTrue(PhotoWorker.ProcessPicData(dest.getPath(), d));
        assertEquals(2, PhotoWorker.GetFileList(d).size());
        for (FileInfo f : PhotoWorker.GetFileList(d)) {
            assertEquals(dest.getPath(), f.filepath);
            assertEquals(f.filename, new String(Files.readAllBytes(new File(f.getPathFilename()).toPath())));
        }
    }
}
