/*
 * Keeps the app context and app id in one shared instance and turns server responses into result
 * objects. init must run first: it stores the application context and app id, adds a trailing
 * slash to the base URL if needed, and hands that URL to MidasServer. queryInfo and querySign send
 * their requests through MidasServer, parse the response bytes as JSON into AppInfo or SignInfo,
 * and report onQuerySuccess, onQueryFailure or onQueryStop to the listener. Calling either query
 * before init throws NullPointerException.
 */
package com.lannobex.midas.patch;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MidasManager {
    private static MidasManager instance;

    /**
     * Created on first use; later calls return the same instance, so the state set by init is seen
     * by every caller.
     */
    public static MidasManager getInstance() {
        if (instance == null)
            instance = new MidasManager();
        return instance;
    }

    private Context context;
    private String appId;

    /**
     * 初始化，baseUrl 缺少结尾的 "/" 时自动补上
     */
    public void init(Context context, String baseUrl, String appId) {
        // Storing the application context keeps this long-lived singleton from holding on to a
        // passed Activity.
        this.context = context.getApplicationContext();
        this.appId = appId;
        // For example "host/api" becomes "host/api/"; an empty or null URL is passed on unchanged.
        if (!TextUtils.isEmpty(baseUrl) && !baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        MidasServer.init(baseUrl);
    }

    /**
     * 根据appId查询应用信息
     */
    public void queryInfo(final MidasListener listener) {
        // context serves as the initialized flag; appId is not checked, so init with a null appId
        // still passes this guard.
        if (context == null) {
            throw new NullPointerException("MidasManager must be init before using");
        }
        MidasServer.get().queryInfo(appId, new MidasServer.MidasServerCallback() {
            @Override
            public void onSuccess(int code, byte[] bytes) {
                // A success callback with no body counts as a failure, not a stop, and the
                // transport-level code goes into the message.
                if (bytes == null) {
                    listener.onQueryFailure(new Exception("response is null, code=" + code));
                } else {
                    // Decoded with the platform default charset.
                    String response = new String(bytes);
                    AppInfo appInfo = toAppInfo(response);
                    if (appInfo == null) {
                        listener.onQueryFailure(new Exception("can not parse response to object: " + response + ", code=" + code));
                    } else {
                        int resCode = appInfo.getCode();
                        // This is the code inside the JSON body, not the one passed to onSuccess.
                        // It is checked before status, so a body with code 200 and status 0 yields
                        // "状态未开启".
                        if (resCode != 200) {
                            listener.onQueryFailure(new Exception("code=" + resCode));
                        } else if (appInfo.getStatus() == 0) {
                            listener.onQueryFailure(new Exception("状态未开启"));
                        } else if (appInfo.getStatus() == 1) {
                            listener.onQuerySuccess(appInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A transport error always reaches onQueryStop, with e passed on even when null.
                if (e != null) {
                    e.printStackTrace();
                }
                listener.onQueryStop(e);
            }
        });
    }

    /**
     * Follows the same flow as queryInfo but has no status check, so any body code of 200 is a
     * success; appId is not sent, and price and version travel as the given strings.
     */
    public void querySign(String subject, String body, String price, String version, final MidasListener listener) {
        if (context == null) {
            throw new NullPointerException("MidasManager must be init before using");
        }
        MidasServer.get().querySign(subject, body, price, version, new MidasServer.MidasServerCallback() {
            @Override
            public void onSuccess(int code, byte[] bytes) {
                if (bytes == null) {
                    listener.onQueryFailure(new Exception("response is null, code=" + code));
                } else {
                    String response = new String(bytes);
                    SignInfo signInfo = toSignInfo(response);
                    if (signInfo == null) {
                        listener.onQueryFailure(new Exception("can not parse response to object: " + response + ", code=" + code));
                    } else {
                        int resCode = signInfo.getCode();
                        if (resCode != 200) {
                            listener.onQueryFailure(new Exception("code=" + resCode));
                        } else {
                            listener.onQuerySuccess(signInfo);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (e != null) {
                    e.printStackTrace();
                }
                listener.onQueryStop(e);
            }
        });
    }

    /**
     * optInt and optString fill in 0 and "" for missing keys, so only malformed JSON returns null.
     * For example {"code":200} parses with status 0 because there is no data object, and queryInfo
     * then reports it as not enabled.
     */
    public AppInfo toAppInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            AppInfo appInfo = new AppInfo();
            appInfo.setCode(jsonObject.optInt("code"));
            appInfo.setMessage(jsonObject.optString("message"));
            JSONObject dataJSONObject = jsonObject.optJSONObject("data");
            if (dataJSONObject != null) {
                appInfo.setUid(dataJSONObject.optString("uid"));
                appInfo.setStatus(dataJSONObject.optInt("status"));
                // The server's feeTitle and feeContent become the payment dialog's title and
                // message.
                appInfo.setTitle(dataJSONObject.optString("feeTitle"));
                appInfo.setContent(dataJSONObject.optString("feeContent"));
            }
            return appInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same defaults: {"code":200} with no data object passes the 200 check in querySign
     * with a null sign, since sign is set only from data.
     */
    public SignInfo toSignInfo(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            SignInfo signInfo = new SignInfo();
            signInfo.setCode(jsonObject.optInt("code"));
            signInfo.setMessage(jsonObject.optString("message"));
            JSONObject dataJSONObject = jsonObject.optJSONObject("data");
            if (dataJSONObject != null) {
                signInfo.setSign(dataJSONObject.optString("sign"));
            }
            return signInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Non-static inner class, so each instance is tied to the MidasManager that created it.
     */
    public class AppInfo {
        private int code;
        private String message;
        private int status;
        private String uid;
        private String title;
        private String content;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }

    /**
     * Filled with only code, message and sign from the response.
     */
    public class SignInfo {
        private int code;
        private String message;
        private String sign;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
