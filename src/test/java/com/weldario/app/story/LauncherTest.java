/*
 * Robolectric tests of the launcher MidasServerActivity, which asks a billing server for app info
 * and then either shows the purchase dialog or opens SplashActivity. A stored paid=yes skips
 * straight to the splash, a successful pay stores it, bad answers go to the splash and an
 * unreachable server shows a toast. launch() points the app at a chosen server by setting the
 * http.proxyPort system property only while the launcher starts.
 */
package com.weldario.app.story;

import static android.app.AlertDialog.BUTTON_NEGATIVE;
import static android.app.AlertDialog.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.AlertDialog;
import android.content.Intent;

import com.alipay.sdk.app.PayTask;
import com.lannobex.midas.patch.MidasServerActivity;
import com.sun.net.httpserver.HttpServer;
import com.weldario.app.story.activity.SplashActivity;
import com.weldario.stubs.StandInServer;

import java.net.InetSocketAddress;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app from its launcher and prints the screen it shows; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The JVM property that HTTP connections read for their proxy port.
     */
    static final String PP = "http.proxyPort";
    MidasServerActivity a;

    // Starts the launcher with the billing server reached at port (null: the stand-in) until done.
    void launch(Object port, BooleanSupplier done) throws Exception {
        // The old value is saved so the finally block can put it back and later tests see the
        // property unchanged.
        String p = System.getProperty(PP);
        StandInServer.start();
        System.setProperty(PP, port == null ? p : "" + port);
        try {
            // Kept in the field so next() and toSplash() can read what this launch started.
            a = buildActivity(MidasServerActivity.class).setup().get();
            Waits.until(done);
        } finally {
            System.setProperty(PP, p);
        }
    }

    Intent next() {
        return shadowOf(a).getNextStartedActivity();
    }

    boolean toSplash() {
        Intent i = next();
        // Compares full class names, so only SplashActivity counts.
        return i != null && i.getComponent().getClassName().equals(SplashActivity.class.getName());
    }

    // Job 1: status 1 shows the purchase dialog; 5 yuan with the default (unpaid) answer toasts the cancel and shows it again.
    @Test
    public void launcherShowsThePurchaseDialog() throws Exception {
        // Waits until the launcher has shown some dialog after reading the app info.
        launch(null, () -> getLatestDialog() != null);
        AlertDialog d = (AlertDialog) getLatestDialog();
        String title = shadowOf(d).getTitle().toString();
        // Prints one line, the screen name, dialog title, message and both button texts, for the
        // README's start command.
        System.out.println("Screen: " + a.getClass().getSimpleName() + ", dialog \"" + title + "\": "
                + shadowOf(d).getMessage() + " [" + d.getButton(BUTTON_POSITIVE).getText()
                + "] [" + d.getButton(BUTTON_NEGATIVE).getText() + "]");
        assertEquals("开通完整版", title);
        d.getButton(BUTTON_POSITIVE).performClick();
        // Paying with the default result brings up a new dialog, so the wait is for a newest
        // dialog that differs from the first and is showing.
        Waits.until(() -> getLatestDialog() != d && getLatestDialog().isShowing());
        System.out.println("Picked " + d.getButton(BUTTON_POSITIVE).getText() + ": toast \"" + getTextOfLatestToast()
                + "\", dialog \"" + shadowOf((AlertDialog) getLatestDialog()).getTitle() + "\" shown again");
        assertEquals("支付取消", getTextOfLatestToast());
    }

    // paid=yes goes straight to the splash.
    @Test
    public void paidGoesToSplash() {
        // commit() writes synchronously, so the value is in place before the launcher reads the
        // "paid" preference.
        RuntimeEnvironment.getApplication().getSharedPreferences("paid", 0).edit().putString("paid", "yes").commit();
        a = buildActivity(MidasServerActivity.class).setup().get();
        // Runs the main looper's queued work so the launcher gets to start the splash.
        shadowOf(a.getMainLooper()).idle();
        assertTrue(toSplash());
    }

    // A pay that succeeds stores paid=yes and goes to the splash.
    @Test
    public void paySuccess() throws Exception {
        launch(null, () -> getLatestDialog() != null);
        // Status "9000" makes the pay succeed; the finally block puts back "6001" so later tests
        // again get the unpaid answer.
        PayTask.setResultStatus("9000");
        try {
            ((AlertDialog) getLatestDialog()).getButton(BUTTON_POSITIVE).performClick();
            Waits.until(this::toSplash);
        } finally {
            PayTask.setResultStatus("6001");
        }
        assertEquals("yes", a.getSharedPreferences("paid", 0).getString("paid", ""));
    }

    // App info with code != 200, status 0 or no JSON goes to the splash; a server that is down toasts.
    @Test
    public void badInfoAndServerDown() throws Exception {
        // A one-element array lets the handler lambda read the body the loop sets for each launch.
        String[] b = {""};
        // Port 0 lets the system pick a free port, which is read back before launching.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            byte[] d = b[0].getBytes();
            // The HTTP status is 200 for every body; what changes is the JSON "code" and "status"
            // inside it, or a body that is not JSON at all.
            x.sendResponseHeaders(200, d.length);
            x.getResponseBody().write(d);
            x.close();
        });
        s.start();
        int port = s.getAddress().getPort();
        for (String j : new String[] {"{code:500,data:{status:1}}", "{code:200,data:{status:0}}", "<p>"}) {
            b[0] = j;
            // Each body gets its own launch, which replaces the activity in the field and must
            // reach the splash.
            launch(port, this::toSplash);
        }
        s.stop(0);
        // After stop nothing listens on that port, so the connection fails and the launcher shows
        // the network toast.
        launch(port, () -> "您的网络有问题请检查".equals(getTextOfLatestToast()));
        // No screen is started when the server cannot be reached.
        assertNull(next());
    }
}
