package com.weldario.app.story;

import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.weldario.app.story.activity.SplashActivity;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.mark.common.file.FileAccessor;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.NotebookManager;
import com.weldario.mark.model.manager.UserManager;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    static final String MAIN = "com.weldario.app.story.MAIN";

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    // Job 2: a new install seeds three demo notes for the device guest, fades, opens MAIN; a second start seeds nothing.
    @Test
    public void firstStartSeedsAndOpensMain() throws Exception {
        SplashActivity a = buildActivity(SplashActivity.class).setup().get();
        Waits.until(() -> NotebookManager.getNotebookList("").size() == 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(MAIN, next(a).getAction());
        File f = new File(FileAccessor.getInstance(UserManager.getInstance().getUserInfo().userid).categoryNotePath,
                "1001_1487400960000.eml");
        assertTrue(f.delete());
        buildActivity(SplashActivity.class).setup();
        assertFalse(f.exists());
    }

    // The skip button forwards at once, before the fade has run.
    @Test
    public void skipForwards() {
        SplashActivity a = buildActivity(SplashActivity.class).create().get();
        assertNull(next(a));
        a.btn_skip.performClick();
        assertEquals(MAIN, next(a).getAction());
    }

    // A logged-in user whose token is gone is sent to log in; with a token, to MAIN.
    @Test
    public void userWithoutTokenLogsIn() {
        UserManager.getInstance().swapUser("u1", false);
        SplashActivity a = buildActivity(SplashActivity.class).create().get();
        a.btn_skip.performClick();
        Intent i = next(a);
        assertEquals(StoryLoginActivity.class.getName(), i.getComponent().getClassName());
        assertTrue(i.getBooleanExtra("normal", false));
        CommUtils.savePreference("token_u1", "t");
        a = buildActivity(SplashActivity.class).create().get();
        a.btn_skip.performClick();
        assertEquals(MAIN, next(a).getAction());
    }

    // Log in: an empty account is refused; an email account becomes the current user, bound as useremail, and opens MAIN.
    @Test
    public void login() throws Exception {
        StoryLoginActivity a = buildActivity(StoryLoginActivity.class).setup().get();
        String guest = UserManager.getInstance().getUserInfo().userid;
        a.findViewById(R.id.btn_login).performClick();
        assertEquals(a.getString(R.string.login_account_empty), getTextOfLatestToast());
        ((TextView) a.findViewById(R.id.et_account)).setText("ann@mail.example");
        ((TextView) a.findViewById(R.id.et_password)).setText("pw");
        a.findViewById(R.id.btn_login).performClick();
        Waits.until(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(MAIN, next(a).getAction());
        UserInfo u = UserManager.getInstance().getUserInfo();
        assertNotEquals(guest, u.userid);
        assertEquals("ann@mail.example", u.loginname);
        assertEquals("ann@mail.example", u.useremail);
    }
}
