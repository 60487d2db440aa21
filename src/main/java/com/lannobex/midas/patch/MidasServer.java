/*
 * Sends GET and form POST requests to a billing server whose base URL is set once through init.
 * init must run before get, or get throws. queryInfo and querySign build the full URL and an
 * optional form body, then hand off to request, which runs the HTTP exchange on a new thread for
 * each call. Every outcome is posted to a Handler bound to the main looper, so callbacks always
 * run on the UI thread. The instance is a static singleton, and a later init replaces it.
 */
package com.lannobex.midas.patch;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 计费服务器的 HTTP 客户端，请求在子线程执行，回调在主线程
 */
public class MidasServer {
    /**
     * Used in milliseconds for both the connect timeout and the read timeout, so a stalled server
     * ends in an IOException that is reported through onFailure.
     */
    private static final int TIMEOUT = 8000;
    private static MidasServer instance;

    /**
     * Each call builds a fresh instance. Paths such as "app/info" are appended directly to
     * baseUrl, so the base URL must carry its own trailing slash.
     */
    public static void init(String baseUrl) {
        instance = new MidasServer(baseUrl);
    }

    public static MidasServer get() {
        if (instance == null) {
            throw new NullPointerException("MidasServer must be init before using");
        }
        return instance;
    }

    /**
     * onSuccess receives every HTTP status, including 4xx and 5xx responses with their error body;
     * only IOExceptions reach onFailure.
     */
    public interface MidasServerCallback {
        void onSuccess(int code, byte[] bytes);

        void onFailure(Exception e);
    }

    private final String baseUrl;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private MidasServer(String baseUrl) {
        // A null base URL becomes empty, so requests then go to bare relative paths, which new URL
        // rejects with a MalformedURLException that is reported through onFailure.
        this.baseUrl = baseUrl == null ? "" : baseUrl;
    }

    /**
     * GET app/info?appId=
     */
    public void queryInfo(String appId, MidasServerCallback callback) {
        // appId is URL-encoded, so for example "a b" becomes "a+b" in the query string.
        request(baseUrl + "app/info?appId=" + encode(appId), null, callback);
    }

    /**
     * POST app/sign，表单字段 subject、body、price、version
     */
    public void querySign(String subject, String body, String price, String version, MidasServerCallback callback) {
        // Each field is encoded on its own, and a null field is sent as an empty value; for
        // example, a null price gives "price=".
        String form = "subject=" + encode(subject) + "&body=" + encode(body)
                + "&price=" + encode(price) + "&version=" + encode(version);
        request(baseUrl + "app/sign", form, callback);
    }

    private static String encode(String value) {
        try {
            // The JVM always supports UTF-8, so the catch only turns the checked
            // UnsupportedEncodingException into an unchecked one.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * form 为 null 时发 GET，否则以表单 POST
     */
    private void request(final String url, final String form, final MidasServerCallback callback) {
        // A new thread is started for each request, and it holds the callback until the exchange
        // finishes.
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(TIMEOUT);
                    conn.setReadTimeout(TIMEOUT);
                    conn.setUseCaches(false);
                    // A non-null form switches the request to POST. Fixed-length streaming sends
                    // Content-Length up front from the UTF-8 byte count instead of buffering the
                    // body.
                    if (form != null) {
                        byte[] data = form.getBytes("UTF-8");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                        conn.setFixedLengthStreamingMode(data.length);
                        OutputStream out = conn.getOutputStream();
                        try {
                            out.write(data);
                        } finally {
                            out.close();
                        }
                    }
                    // getResponseCode sends the request and waits for the status. For codes of 400
                    // and above the body is read from the error stream, because getInputStream
                    // throws for those codes.
                    final int code = conn.getResponseCode();
                    final byte[] bytes = readAll(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
                    // code and bytes are final locals so the posted Runnable can capture them.
                    // bytes is null when the server sent no error body.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(code, bytes);
                        }
                    });
                } catch (final IOException e) {
                    // Failures are also delivered on the main thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                } finally {
                    // conn stays null if the URL or openConnection failed, so disconnect runs only
                    // on an opened connection, and only after the body has been read into memory.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Drains the stream into memory in 4096-byte chunks and closes it even when a read fails. A
     * null stream yields null, not an empty array.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
