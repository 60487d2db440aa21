/*
 * Recovers a missing theme script: the sender fires an explicit broadcast carrying the theme id
 * and script URL, and the nested receiver downloads that URL on a background task into theme.js
 * under ResourceManager.THEME_PATH/themeId. The download goes to a .tmp file that is renamed over
 * theme.js only after the whole body was copied.
 */
package com.weldario.mark.model.worker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommLog;
import com.weldario.mark.model.manager.ResourceManager;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 主题文件：theme.js 下载失败时广播，由接收者重新下载
 */
public class TemplateWorker {

    public static void broadcastDownloadThemeJs(Context context, String themeId, String downJs) {
        // The Intent names the receiver class, so it goes straight to DownloadThemeJsReceiver
        // rather than to any receiver matching an action.
        Intent intent = new Intent(context, DownloadThemeJsReceiver.class);
        intent.putExtra("themeId", themeId);
        intent.putExtra("downJs", downJs);
        context.sendBroadcast(intent);
    }

    public static class DownloadThemeJsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String themeId = intent.getStringExtra("themeId");
            final String downJs = intent.getStringExtra("downJs");
            // onReceive runs on the main thread, where network access is not allowed, so the
            // download is handed to AsyncTaskUtils.
            AsyncTaskUtils.execute(new Runnable() {
                @Override
                public void run() {
                    File target = new File(ResourceManager.THEME_PATH + File.separator + themeId, "theme.js");
                    // Writing to theme.js.tmp first means an interrupted download is never left
                    // under the name theme.js.
                    File temp = new File(target.getPath() + ".tmp");
                    try {
                        HttpURLConnection conn = (HttpURLConnection) new URL(downJs).openConnection();
                        // Eight-second connect and read limits make a stalled server end in the
                        // catch instead of holding the background thread.
                        conn.setConnectTimeout(8000);
                        conn.setReadTimeout(8000);
                        // Any status other than 200 is turned into an IOException, so it takes the
                        // same cleanup path as a network error.
                        if (conn.getResponseCode() != 200) {
                            throw new java.io.IOException("code=" + conn.getResponseCode());
                        }
                        InputStream in = conn.getInputStream();
                        // REPLACE_EXISTING overwrites a .tmp left behind by an earlier attempt.
                        Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        in.close();
                        temp.renameTo(target);
                    } catch (Exception e) {
                        CommLog.e("download theme.js fail " + downJs + ": " + e);
                        // Any failure (bad URL, timeout, non-200, write error) removes the partial
                        // temp file and leaves the existing theme.js as it was.
                        temp.delete();
                    }
                }
            });
        }
    }
}
