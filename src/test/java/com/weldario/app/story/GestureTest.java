/*
 * Robolectric tests of the gesture lock: setting a gesture, the check on return with its error
 * count, the fifth failure for a guest and for an email account, cancel mode, the
 * forgotten-gesture login and the Back key. The draw helper turns point numbers into touch events
 * on the 3x3 grid, and the static login and cls helpers are also used by AccountTest. Static
 * application flags are cleared before each test, and gesture and error-count state goes through
 * UserManager.
 */
package com.weldario.app.story;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.weldario.app.story.activity.StoryLoginActivity;
import com.weldario.app.unit.YinjiApplication;
import com.weldario.app.unit.activity.*;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.mark.model.manager.UserManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    @Before
    public void reset() {
        // These are static fields, so they outlive a test within the JVM; returnOpensCheck sets
        // isFirstIn, and clearing both keeps that from leaking into other tests.
        YinjiApplication.isFirstIn = YinjiApplication.isGesture = false;
    }

    // drags through points n = 1..9 on the line view that setParentView adds
    static void draw(FrameLayout c, int... p) {
        View v = c.getChildAt(1);
        // The screen width is cut into three cells; point n sits at column (n-1)%3 and row (n-1)/3
        // and is touched at the cell centre, e.g. with w = 360 point 5 is at (540, 540).
        int w = c.getResources().getDisplayMetrics().widthPixels / 3;
        // Runs p.length+1 times: DOWN at the first point, MOVE at each later one, then an extra UP
        // at the last point through the Math.min clamp; for 1,5,9 that is DOWN 1, MOVE 5, MOVE 9,
        // UP 9.
        for (int i = 0; i <= p.length; i++) {
            int n = p[Math.min(i, p.length - 1)] - 1;
            v.dispatchTouchEvent(MotionEvent.obtain(0, 0, i == 0 ? MotionEvent.ACTION_DOWN
                    : i < p.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, n % 3 * w + w / 2, n / 3 * w + w / 2, 0));
        }
    }

    static void login(String acc) throws Exception {
        // A one-element array lets the anonymous callback hand back the user, since captured
        // locals must be effectively final.
        UserInfo[] u = {null};
        UserManager.getInstance().login(acc, "pw", new ICallBack() {
            public void onSuccess(Object... r) { u[0] = (UserInfo) r[0]; }
            public void onFailed(Object... r) { }
        });
        // The login answer may come asynchronously, so the test polls until onSuccess has filled
        // the slot.
        Waits.until(() -> u[0] != null);
        UserManager.getInstance().swapUser(u[0].userid, true);
    }

    static String cls(Intent i) {
        // The greedy pattern drops everything up to the last dot, e.g. "a.b.GestureVerifyActivity"
        // becomes "GestureVerifyActivity".
        return i.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    static GestureVerifyActivity verify(Intent i) {
        return Robolectric.buildActivity(GestureVerifyActivity.class, i).setup().get();
    }

    // job 8: a gesture drawn twice alike is stored; a mismatch says so and starts over
    @Test
    public void editStoresGestureDrawnTwiceAlike() {
        GestureEditActivity a = Robolectric.buildActivity(GestureEditActivity.class).setup().get();
        // 123 then 159 differ, which shows gesture_not_same and starts over; the next two 159
        // drawings match, and the points are stored as the digit string "159".
        draw(a.mGestureContainer, 1, 2, 3);
        draw(a.mGestureContainer, 1, 5, 9);
        assertEquals(a.getString(R.string.gesture_not_same), a.mTextTip.getText().toString());
        draw(a.mGestureContainer, 1, 5, 9);
        draw(a.mGestureContainer, 1, 5, 9);
        assertEquals("159", UserManager.getGesture());
        assertTrue(a.isFinishing());
    }

    // job 7: coming back opens the check; a wrong gesture shows the count, the right one closes and resets it
    @Test
    public void returnOpensCheck() {
        UserManager.setGesture("1235");
        // With isFirstIn set, starting UserInfoActivity is enough for it to open the gesture
        // check.
        YinjiApplication.isFirstIn = true;
        Activity u = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Intent i = shadowOf(u).getNextStartedActivity();
        assertEquals("GestureVerifyActivity", cls(i));
        ActivityController<GestureVerifyActivity> c = Robolectric.buildActivity(GestureVerifyActivity.class, i).setup();
        GestureVerifyActivity v = c.get();
        draw(v.mGestureContainer, 1, 2, 3);
        // One wrong drawing shows gesture_error_times formatted with 1.
        assertEquals(v.getString(R.string.gesture_error_times, 1), v.mTextTip.getText().toString());
        // Advances the main looper 500 ms so any delayed reset posted after the wrong attempt runs
        // before the next drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // 1,2,3,5 matches the stored "1235", so the check closes and the error count is back to 0.
        draw(v.mGestureContainer, 1, 2, 3, 5);
        assertTrue(v.isFinishing());
        assertEquals(0, UserManager.getGestureError());
        assertEquals("1235", UserManager.getGesture());
        c.destroy();
    }

    static GestureVerifyActivity failFifth() {
        UserManager.setGesture("1235");
        // The count is preset to 4, so the wrong drawing 1,2 that follows is the fifth failure.
        UserManager.setGestureError(4);
        GestureVerifyActivity v = verify(null);
        draw(v.mGestureContainer, 1, 2);
        return v;
    }

    // fifth failure: the guest is reset and sent to log in; a bound email goes to SecuritySystemActivity, whose 110 clears the gesture
    @Test
    public void fifthFailure() throws Exception {
        GestureVerifyActivity v = failFifth();
        assertEquals("StoryLoginActivity", cls(shadowOf(v).getNextStartedActivity()));
        // For a guest the fifth failure clears the gesture to "" and the count to 0 as well as
        // opening login.
        assertEquals("", UserManager.getGesture());
        assertEquals(0, UserManager.getGestureError());
        login("g@x.y");
        v = failFifth();
        IntentForResult r = shadowOf(v).getNextStartedActivityForResult();
        assertEquals("SecuritySystemActivity", cls(r.intent));
        // An email account instead gets SecuritySystemActivity for result with request 120; 110
        // here is the result code delivered back, which clears the gesture and finishes the check.
        assertEquals(120, r.requestCode);
        shadowOf(v).receiveResult(r.intent, 110, null);
        assertEquals("", UserManager.getGesture());
        assertTrue(v.isFinishing());
    }

    // cancel mode: the account page's gesture entry opens the check with isCancel; success turns the lock off
    @Test
    public void cancelModeTurnsLockOff() {
        UserManager.setGesture("1235");
        AccountActivity a = Robolectric.buildActivity(AccountActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.lv_part_one)).performItemClick(null, 0, 0);
        draw(verify(shadowOf(a).getNextStartedActivity()).mGestureContainer, 1, 2, 3, 5);
        assertEquals("", UserManager.getGesture());
    }

    // forgotten gesture: 重新登录 opens login, and logging in there clears the gesture and its count
    @Test
    public void forgottenGestureClearedByLogin() throws Exception {
        login("f1");
        UserManager.setGesture("14789");
        // A count of 2 makes its reset to 0 after login visible.
        UserManager.setGestureError(2);
        GestureVerifyActivity v = verify(null);
        v.tv_re_login.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The login screen is built from the intent the check screen started.
        StoryLoginActivity l = Robolectric.buildActivity(StoryLoginActivity.class, shadowOf(v).getNextStartedActivity()).setup().get();
        ((EditText) l.findViewById(R.id.et_account)).setText("f1");
        ((EditText) l.findViewById(R.id.et_password)).setText("pw");
        l.findViewById(R.id.btn_login).performClick();
        // Login completes asynchronously; the screen finishing marks its end.
        Waits.until(l::isFinishing);
        assertEquals("", UserManager.getGesture());
        assertEquals(0, UserManager.getGestureError());
    }

    // Back in check mode leaves the app with the lock still up; in cancel mode it closes the screen
    @Test
    public void backKeepsLockInCheckMode() {
        UserManager.setGesture("1235");
        GestureVerifyActivity v = verify(null);
        v.onBackPressed();
        assertFalse(v.isFinishing());
        // The isCancel extra switches the same screen to cancel mode, where Back finishes it.
        v = verify(new Intent().putExtra("isCancel", true));
        v.onBackPressed();
        assertTrue(v.isFinishing());
    }
}
