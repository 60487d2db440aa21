/*
 * Robolectric tests of the account screens: the account page entries, account deletion from
 * Settings with and without a bound email, a refused deletion, the notebook password, and the
 * about page with night mode. The helpers start a fully set-up activity, read the name of the next
 * screen it opened, and drive the delete dialog; login and name trimming are shared with
 * GestureTest.
 */
package com.weldario.app.story;

import static com.weldario.app.story.GestureTest.cls;
import static com.weldario.app.story.GestureTest.login;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;

import com.weldario.app.unit.activity.*;
import com.weldario.app.unit.compoment.NightModeToggle;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.manager.UserManager;
import com.weldario.stubs.AccountService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * setup() runs the activity through create, start, resume and visible, so its views can be
     * clicked at once.
     */
    static <T extends Activity> T start(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    /**
     * Each call takes the next recorded start off the shadow's queue, so calls must follow the
     * order in which screens were opened.
     */
    static String next(Activity a) {
        return cls(shadowOf(a).getNextStartedActivity());
    }

    /**
     * Always presses delete_user first, then clicks the given ids inside the newest dialog in the
     * order passed; the dialog is returned so a test can keep clicking it or check it is still up.
     */
    static Dialog tap(Activity s, int... ids) {
        s.findViewById(R.id.delete_user).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : ids) d.findViewById(id).performClick();
        return d;
    }

    /**
     * These tests treat isDidUser() being true as the guest state a deleted account ends in.
     */
    static boolean guest() {
        return UserManager.getInstance().isDidUser();
    }

    // job 10: only the kept entries are listed and each opens its screen; the profile row opens login or user info
    @Test
    public void accountPage() throws Exception {
        AccountActivity a = start(AccountActivity.class);
        List<String> s = new ArrayList<>();
        // Part one is read before part two, so the expected names follow the list entries top to
        // bottom across both views.
        for (int id : new int[]{R.id.lv_part_one, R.id.lv_part_two}) {
            ListView l = a.findViewById(id);
            for (int i = 0; i < l.getCount(); i++) {
                // No item view is passed, so the click handler has only the position to go on.
                l.performItemClick(null, i, 0);
                s.add(next(a));
            }
        }
        assertEquals(asList("GestureEditActivity", "SetNotebookPasswordActivity", "SettingsActivity", "AboutUsActivity"), s);
        // Before login the profile row leads to login; after login("p1") the same row leads to
        // user info.
        a.findViewById(R.id.ll_profile).performClick();
        assertEquals("StoryLoginActivity", next(a));
        login("p1");
        a.findViewById(R.id.ll_profile).performClick();
        assertEquals("UserInfoActivity", next(a));
    }

    // job 9: with both boxes ticked the account goes and the guest is sent to log in; one box alone does nothing
    @Test
    public void deleteAccount() throws Exception {
        login("d1");
        SettingsActivity s = start(SettingsActivity.class);
        // Only the first box is ticked before delete, so the dialog must still be showing.
        Dialog d = tap(s, R.id.iv_ops_first, R.id.tv_delete);
        assertTrue(d.isShowing());
        d.findViewById(R.id.iv_ops_second).performClick();
        d.findViewById(R.id.tv_delete).performClick();
        // Deletion finishes asynchronously; the test waits for Settings to finish before checking
        // the guest state and the login screen.
        Waits.until(s::isFinishing);
        assertTrue(guest());
        assertEquals("StoryLoginActivity", next(s));
    }

    // a deletion that the service refuses (signed in again elsewhere) toasts and keeps the account
    @Test
    public void refusedDeletionKeepsAccount() throws Exception {
        login("r1");
        // This second sign-in, made directly on AccountService after the app's own login, is what
        // makes the service refuse the app's delete request.
        AccountService.login("r1", "pw");
        SettingsActivity s = start(SettingsActivity.class);
        tap(s, R.id.iv_ops_first, R.id.iv_ops_second, R.id.tv_delete);
        // Waits for any toast, then compares its text with the delete_user_failed string resource.
        Waits.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals(s.getString(R.string.delete_user_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(guest());
        assertFalse(s.isFinishing());
    }

    // a bound email is verified in SecuritySystemActivity (request 110) before the account goes
    @Test
    public void deleteWithEmailVerifiesFirst() throws Exception {
        // The only difference from deleteAccount is an account that looks like an email, which
        // sends deletion through verification.
        String m = "d@x.y";
        login(m);
        SettingsActivity s = start(SettingsActivity.class);
        tap(s, R.id.iv_ops_first, R.id.iv_ops_second, R.id.tv_delete);
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals("SecuritySystemActivity", cls(r.intent));
        assertEquals(110, r.requestCode);
        // The verification screen is built from the very intent Settings sent, so any extras it
        // carries reach it.
        Activity v = Robolectric.buildActivity(SecuritySystemActivity.class, r.intent).setup().get();
        v.findViewById(R.id.btn_send_code).performClick();
        // Waits until AccountService has recorded a code for this address, then types that code
        // in.
        Waits.until(() -> AccountService.sentCode(m) != null);
        ((EditText) v.findViewById(R.id.et_code)).setText(AccountService.sentCode(m));
        v.findViewById(R.id.btn_verify).performClick();
        Waits.until(v::isFinishing);
        // Verifying alone deletes nothing; the account stays until Settings gets the result.
        assertFalse(guest());
        // Delivers the verification screen's result code to Settings for the same request; only
        // then does Settings delete the account and finish.
        shadowOf(s).receiveResult(r.intent, shadowOf(v).getResultCode(), null);
        Waits.until(s::isFinishing);
        assertTrue(guest());
    }

    // job 11: the guest is sent to log in; a password typed twice is kept
    @Test
    public void notebookPassword() throws Exception {
        // Opened by a guest, the password screen starts login straight away.
        assertEquals("StoryLoginActivity", next(start(SetNotebookPasswordActivity.class)));
        login("n1");
        SetNotebookPasswordActivity a = start(SetNotebookPasswordActivity.class);
        a.et_password.setText("p9");
        a.et_password_again.setText("p9");
        a.btn_confirm.performClick();
        // The password is kept in preferences under "notebook_password_" followed by the current
        // user id.
        assertEquals("p9", CommUtils.getPreference("notebook_password_" + UserManager.getInstance().getUserInfo().userid));
        assertTrue(a.isFinishing());
    }

    // job 12: the privacy link opens the agreement page; job 13: night mode gives the next screen NightTheme
    @Test
    public void aboutAndNightMode() {
        // Night mode is switched on before the screen starts, so the theme is chosen at creation.
        NightModeToggle.switchOn();
        AboutUsActivity a = start(AboutUsActivity.class);
        assertEquals(R.style.NightTheme, a.getThemeResId());
        a.ll_privacy_policy.performClick();
        android.content.Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals("WebViewActivity", cls(i));
        // The expected dataUrl is the H5_BASE_URL string followed directly by the page path, with
        // no separator added.
        assertEquals(a.getString(R.string.H5_BASE_URL) + "htmlfile/pictureuseragreement/index.html", i.getStringExtra("dataUrl"));
    }
}
