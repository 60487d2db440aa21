package com.weldario.app.story;

import static android.view.KeyEvent.KEYCODE_BACK;
import static com.weldario.mark.common.utils.CommUtils.*;
import static org.junit.Assert.*;
import static android.os.Looper.getMainLooper;
import static java.time.Duration.ofSeconds;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.story.activity.MainActivity;
import com.weldario.app.story.adapter.StoryMainPageListAdapter;
import com.weldario.app.story.fragment.HomeFragment;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.WebViewActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.mail.UserMailConfig;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.MailManager;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    MainActivity a;

    static void seed() {
        UserInfo u = UserManager.getInstance().getUserInfo();
        File d = FileAccessor.getInstance(u.userid).categoryNotePath;
        copyFiles2Assets(getContext(), "demo", d.getPath(), false);
        for (String n : d.list()) MailManager.mapMailToSQL(u, new File(d, n), new UserMailConfig(u.getMailUserInfo()));
    }

    void start() {
        seed();
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    View item(int i) {
        shadowOf(getMainLooper()).idleFor(ofSeconds(1));
        return ((RecyclerView) a.findViewById(R.id.rv_story)).getChildAt(i);
    }

    HomeFragment home() {
        return (HomeFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    void back() {
        a.onKeyDown(KEYCODE_BACK, null);
    }

    // Job 4 and select mode: the home list, long press, back, delete.
    @Test
    public void listSelectDelete() {
        start();
        assertFalse(getPreference("app_use_time").isEmpty());
        TextView t = item(0).findViewById(R.id.tv_title);
        assertEquals("夏天的约定", t.getText().toString());
        assertEquals(new SimpleDateFormat("yyyy.M.d").format(1496211983000L),
                ((TextView) item(0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("第一次写故事", ((TextView) item(2).findViewById(R.id.tv_title)).getText().toString());
        item(1).performLongClick();
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.bg_fl_item).getVisibility());
        assertTrue(home().isNoteOperating);
        back();
        assertEquals(View.GONE, item(1).findViewById(R.id.bg_fl_item).getVisibility());
        assertFalse(home().isNoteOperating);
        item(1).performLongClick();
        item(0).performClick();
        item(0).performClick();
        item(0);
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(2, NotebookManager.getNotebookList("").size());
        assertEquals(2, ((StoryMainPageListAdapter) ((RecyclerView) a.findViewById(R.id.rv_story)).getAdapter()).isSelected.size());
        assertEquals("第一次写故事", ((TextView) item(1).findViewById(R.id.tv_title)).getText().toString());
    }

    // Back key: praise dialog after seven days, "no" restarts the count, "yes" stops it; double press exits.
    @Test
    public void backPraiseAndExit() {
        String old = System.currentTimeMillis() - 8 * 86400000L + "";
        savePreference("app_use_time", old);
        start();
        MaterialDialog d = praise(DialogAction.NEGATIVE);
        back();
        assertSame(d, ShadowDialog.getLatestDialog());
        assertEquals(a.getString(R.string.next_exit_app), ShadowToast.getTextOfLatestToast());
        back();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_MAIN, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_HOME) && YinjiApplication.isFirstIn);
        savePreference("app_use_time", old);
        d = praise(DialogAction.POSITIVE);
        back();
        assertSame(d, ShadowDialog.getLatestDialog());
        YinjiApplication.isFirstIn = false;
    }

    MaterialDialog praise(DialogAction b) {
        back();
        MaterialDialog d = (MaterialDialog) ShadowDialog.getLatestDialog();
        d.getActionButton(b).performClick();
        assertFalse(d.isShowing());
        return d;
    }

    // The home key marks that the gesture check is due when the app comes back.
    @Test
    public void homeKey() {
        start();
        a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(getMainLooper()).idle();
        assertTrue(YinjiApplication.isFirstIn);
        YinjiApplication.isFirstIn = false;
    }

    // The notice: its image shows in a dialog, a tap opens the page.
    @Test
    public void notice() throws Exception {
        start();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        ImageView v = ShadowDialog.getLatestDialog().findViewById(R.id.iv_dialog);
        assertNotNull(v.getDrawable());
        v.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getStringExtra("dataUrl").endsWith("notice/" + a.getPackageName() + ".html"));
    }
}
