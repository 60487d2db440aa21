/*
 * App-wide helpers built on the application Context: network checks, a private SharedPreferences
 * store, click throttling, a persisted device id, asset copying, date formatting and toasts. Each
 * preference helper goes through getPreferences with the one fixed file name, so every reader and
 * writer shares the same store. getDeviceId depends on that store: it reads device_id and writes a
 * fresh value back only when the stored one is empty.
 */
package com.weldario.mark.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.weldario.app.story.BuildConfig;
import com.weldario.app.unit.YinjiApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class CommUtils {

    private static final String PREFERENCE_NAME = "mark_preference";
    /** 两次点击的最短间隔 */
    private static final long CLICK_INTERVAL = 500;
    /**
     * Time in milliseconds of the last accepted click; it starts at 0, so the first call is
     * accepted, and only the synchronized isCheckClickTime touches it.
     */
    private static long lastClickTime;

    public static Context getContext() {
        // Returns the application instance, so these helpers work without any Activity at hand.
        return YinjiApplication.getInstance();
    }

    public static boolean hasInternet() {
        return isNetAvailable(getContext());
    }

    public static boolean isNetAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager and the absence of an active network both count as offline.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the preference file readable only by this app.
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public static String getPreference(String key) {
        // A missing key comes back as the empty string, which getDeviceId and UserManager test
        // with isEmpty.
        return getPreference(key, "");
    }

    public static String getPreference(String key, String defValue) {
        return getPreferences(getContext()).getString(key, defValue);
    }

    public static boolean getPreferenceBoolean(String key, boolean defValue) {
        return getPreferences(getContext()).getBoolean(key, defValue);
    }

    public static void savePreference(String key, String value) {
        savePreference(getContext(), key, value);
    }

    public static void savePreference(String key, boolean value) {
        savePreference(getContext(), key, value);
    }

    public static void savePreference(Context context, String key, String value) {
        // commit writes synchronously, so the caller blocks until the value is stored.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void savePreference(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 防止连续点击：间隔内只接受一次点击
     */
    public static synchronized boolean isCheckClickTime() {
        long now = System.currentTimeMillis();
        // Example with the 500 ms interval: clicks at 1000 and 1300 ms give true then false, and a
        // click at 1600 ms is accepted because the rejected one left lastClickTime at 1000.
        if (now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    /**
     * 设备标识：第一次使用时生成并保存
     */
    public static synchronized String getDeviceId() {
        String deviceId = getPreference("device_id");
        // A missing id reads as empty; a random UUID with its four dashes removed (32 hex
        // characters) is then saved, so later calls return the same value, and synchronized stops
        // two first calls from making different ids.
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            savePreference("device_id", deviceId);
        }
        return deviceId;
    }

    public static String getVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 把 assets 下的目录拷贝到 destPath；isCover 为 false 时已有文件不覆盖
     */
    public static void copyFiles2Assets(Context context, String assetDir, String destPath, boolean isCover) {
        try {
            // For a plain file AssetManager.list gives an empty array, so an empty listing is
            // copied as one asset straight to destPath.
            String[] names = context.getAssets().list(assetDir);
            if (names == null || names.length == 0) {
                copyAsset(context, assetDir, new File(destPath), isCover);
                return;
            }
            // A non-empty listing is a directory: create the destination, then recurse into
            // subdirectories and copy leaf files one at a time.
            new File(destPath).mkdirs();
            for (String name : names) {
                String path = assetDir + "/" + name;
                String[] children = context.getAssets().list(path);
                if (children != null && children.length > 0) {
                    copyFiles2Assets(context, path, new File(destPath, name).getPath(), isCover);
                } else {
                    copyAsset(context, path, new File(destPath, name), isCover);
                }
            }
        } catch (IOException e) {
            // Any IO failure stops the copy at that point and is only printed, so the caller gets
            // no error signal.
            e.printStackTrace();
        }
    }

    private static void copyAsset(Context context, String assetPath, File dest, boolean isCover) throws IOException {
        // With isCover false an existing target is left as it is; with isCover true it is
        // replaced.
        if (dest.exists() && !isCover) {
            return;
        }
        // Parent directories are created first because Files.copy does not create them.
        dest.getParentFile().mkdirs();
        InputStream in = context.getAssets().open(assetPath);
        Files.copy(in, dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
        in.close();
    }

    public static String formatDate(long time, String pattern) {
        // Formats in the device's default locale and time zone; getWeekOfDate passes EEEE, which
        // gives the full weekday name in that locale.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public static String getWeekOfDate(long time) {
        return formatDate(time, "EEEE");
    }

    public static String deleteHTMLTag(String html) {
        // Removes everything from each < to the next >, so "<p>Hi <b>there</b></p> " becomes "Hi
        // there" once trim drops the outer whitespace.
        return html.replaceAll("<[^>]*>", "").trim();
    }

    public static void showToast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }
}
