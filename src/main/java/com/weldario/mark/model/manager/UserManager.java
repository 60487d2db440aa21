/*
 * Tracks the current user and that user's stored profile, token and gesture settings, all kept as
 * preference strings keyed by user id. currentUserId reads the userid preference and falls back to
 * the device id, so the device guest stays current until swapUser stores another id. Profiles are
 * JSON under user_info_<id> and tokens under token_<id>; login, getToken and deleteUser call
 * AccountService on the shared pool and update those keys before reporting through the ICallBack
 * on that worker thread. Gesture and notebook-password keys always follow whichever user is
 * current at the moment of the call.
 */
package com.weldario.mark.model.manager;

import com.weldario.app.unit.YinjiApplication;
import com.weldario.mark.common.net.ICallBack;
import com.weldario.mark.common.utils.AsyncTaskUtils;
import com.weldario.mark.common.utils.CommUtils;
import com.weldario.mark.model.entity.UserInfo;
import com.weldario.stubs.AccountService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 当前用户：偏好 "userid"；没有保存时为设备游客，其 userid 为设备标识
 */
public class UserManager {

    /**
     * The class has no instance fields; all state lives in preferences, so the singleton only
     * groups the instance methods.
     */
    private static UserManager instance;

    public static synchronized UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    private static String currentUserId() {
        String userid = CommUtils.getPreference("userid");
        // Example: with no saved userid the device id is returned, and isDidUser then reports a
        // guest.
        return userid.isEmpty() ? CommUtils.getDeviceId() : userid;
    }

    public UserInfo getUserInfo() {
        return loadUserInfo(currentUserId());
    }

    static UserInfo loadUserInfo(String userid) {
        UserInfo userInfo = new UserInfo();
        userInfo.userid = userid;
        try {
            // A missing profile reads as "{}", which gives empty strings and a null email; userid
            // comes from the argument, not the stored JSON.
            JSONObject obj = new JSONObject(CommUtils.getPreference("user_info_" + userid, "{}"));
            userInfo.loginname = obj.optString("loginname");
            userInfo.phoneNumber = obj.optString("phoneNumber");
            userInfo.useremail = obj.optString("useremail");
            // The null fallback keeps email null when it is absent, so getMailUserInfo falls back
            // to userid.
            userInfo.email = obj.optString("email", null);
            userInfo.headImg = obj.optString("headImg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    private static void saveUserInfo(UserInfo userInfo) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("loginname", userInfo.loginname);
            obj.put("phoneNumber", userInfo.phoneNumber);
            obj.put("useremail", userInfo.useremail);
            // A null email is left out of the JSON by put and reads back as null.
            obj.put("email", userInfo.email);
            obj.put("headImg", userInfo.headImg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Replaces the whole stored profile for this user id.
        CommUtils.savePreference("user_info_" + userInfo.userid, obj.toString());
    }

    public boolean isDidUser() {
        return isDidUser(currentUserId());
    }

    /**
     * 是否为设备游客
     */
    public static boolean isDidUser(String userid) {
        // Null, empty and the device id all count as guest; getDeviceId creates and saves an id if
        // none exists yet.
        return userid == null || userid.isEmpty() || userid.equals(CommUtils.getDeviceId());
    }

    public boolean isLogin() {
        return !isDidUser();
    }

    /**
     * 切换当前用户；isRefresh 为 true 时各列表重新加载
     */
    public void swapUser(String userid, boolean isRefresh) {
        // Only the preference changes; later calls see the new user through currentUserId.
        CommUtils.savePreference("userid", userid);
        if (isRefresh) {
            // Sets three reload flags on YinjiApplication; nothing here resets them.
            YinjiApplication.should_load_note_book_again = true;
            YinjiApplication.should_load_story_again = true;
            YinjiApplication.should_load_me_profile_again = true;
        }
    }

    /**
     * 登录：帐号服务返回用户与令牌，帐号像邮箱或手机号时分别绑定
     */
    public void login(final String account, final String password, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // result[0] is used as the user id and result[1] as the token; a null result
                // reports failure with no arguments.
                String[] result = AccountService.login(account, password);
                if (result == null) {
                    callBack.onFailed();
                    return;
                }
                // Starts from the stored profile for that id, so fields not set below keep their
                // saved values.
                UserInfo userInfo = loadUserInfo(result[0]);
                userInfo.loginname = account;
                if (account.contains("@")) {
                    userInfo.useremail = account;
                    userInfo.email = account;
                } else if (account.matches("1\\d{10}")) {
                    userInfo.phoneNumber = account;
                }
                // Profile and token are saved before onSuccess, so the callback can read them; the
                // current userid is not switched here.
                saveUserInfo(userInfo);
                CommUtils.savePreference("token_" + userInfo.userid, result[1]);
                callBack.onSuccess(userInfo);
            }
        });
    }

    /**
     * 向帐号服务更新当前用户的令牌；帐号已不存在时令牌被清空
     */
    public void getToken(final ICallBack callBack) {
        final String userid = currentUserId();
        // A guest has no account, so the method returns without running the callback at all.
        if (isDidUser(userid)) {
            return;
        }
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                String token = AccountService.token(userid);
                // A null token is stored as empty, which isNeedUpdateUserInfo treats as needing a
                // new login.
                CommUtils.savePreference("token_" + userid, token == null ? "" : token);
                // callBack may be null here, unlike in the other async methods.
                if (callBack != null) {
                    if (token == null) {
                        callBack.onFailed();
                    } else {
                        callBack.onSuccess(token);
                    }
                }
            }
        });
    }

    /**
     * 登录用户没有有效令牌时需要重新登录
     */
    public static boolean isNeedUpdateUserInfo() {
        String userid = currentUserId();
        // Example: a logged-in user whose token_<id> is empty gives true, while a guest gives
        // false whatever its token.
        return !isDidUser(userid) && CommUtils.getPreference("token_" + userid).isEmpty();
    }

    public void deleteUser(final ICallBack callBack) {
        // The id is captured before the task runs, so a swapUser in between does not change which
        // account is deleted.
        final String userid = currentUserId();
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (AccountService.delete(userid, CommUtils.getPreference("token_" + userid))) {
                    // On success the stored profile and token are cleared, but the userid
                    // preference still names this user.
                    CommUtils.savePreference("user_info_" + userid, "{}");
                    CommUtils.savePreference("token_" + userid, "");
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    /**
     * 首页公告：回调得到含 "img" 与 "url" 的 HashMap
     */
    public static void getIndexNotice(final String packageName, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                java.util.HashMap<String, String> notice = AccountService.notice(packageName);
                if (notice == null) {
                    callBack.onFailed();
                } else {
                    callBack.onSuccess(notice);
                }
            }
        });
    }

    /**
     * 向绑定的手机或邮箱发送验证码
     */
    public static void sendVerifyCode(final String target, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread, and the callback fires on the pool thread with no
                // arguments; checkVerifyCode below works the same way.
                if (AccountService.sendCode(target)) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    public static void checkVerifyCode(final String target, final String code, final ICallBack callBack) {
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (AccountService.checkCode(target, code)) {
                    callBack.onSuccess();
                } else {
                    callBack.onFailed();
                }
            }
        });
    }

    public static String getGesture() {
        // An empty string means the current user has no gesture set.
        return CommUtils.getPreference("gesture_" + currentUserId());
    }

    public static void setGesture(String gesture) {
        CommUtils.savePreference("gesture_" + currentUserId(), gesture);
    }

    public static int getGestureError() {
        // Stored as a string and parsed back; a missing value reads as 0, and a non-numeric stored
        // value throws NumberFormatException.
        return Integer.parseInt(CommUtils.getPreference("gesture_error_" + currentUserId(), "0"));
    }

    public static void setGestureError(int times) {
        CommUtils.savePreference("gesture_error_" + currentUserId(), String.valueOf(times));
    }

    public static void resetGesture() {
        // Clears both the gesture and its error count for the current user.
        setGesture("");
        setGestureError(0);
    }

    public static void setNotebookPassword(String password) {
        // Keyed by the current user id, like the gesture settings.
        CommUtils.savePreference("notebook_password_" + currentUserId(), password);
    }
}
