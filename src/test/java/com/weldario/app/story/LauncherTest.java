package com.weldario.app.story;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.lannobex.midas.patch.MidasServerActivity;
import com.weldario.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Starts the app from its launcher and prints the screen it shows; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherShowsThePurchaseDialog() throws Exception {
        StandInServer.start();
        MidasServerActivity activity = Robolectric.buildActivity(MidasServerActivity.class).setup().get();
        Waits.until(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String title = shadowOf(dialog).getTitle().toString();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + ", dialog \"" + title + "\": "
                + shadowOf(dialog).getMessage() + " [" + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                + "] [" + dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
        assertEquals("开通完整版", title);
    }
}
