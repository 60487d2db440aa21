/*
 * Stand-in for the account / sign-in service behind UserManager (log in, token, delete account,
 * verification code, the home notice), which cannot be had here. Accounts live in a small JSON
 * file in the app's files folder; codes are "sent" by keeping them in an outbox that sentCode
 * reads; the notice is a local placeholder image and a page under the app's web base. It is not
 * the real service and holds nothing of it.
 */
package com.weldario.stubs;

import com.weldario.app.unit.compoment.JudgementLanguages;
import com.weldario.mark.common.utils.CommUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.UUID;

public class AccountService {

    private static final HashMap<String, String> outbox = new HashMap<String, String>();
    private static final SecureRandom random = new SecureRandom();

    private static File store() {
        return new File(CommUtils.getContext().getFilesDir(), "stand-in-accounts.json");
    }

    /** {"accounts": {account: {userid, password}}, "tokens": {userid: token}} */
    private static JSONObject load() throws JSONException {
        try {
            return new JSONObject(new String(Files.readAllBytes(store().toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return new JSONObject().put("accounts", new JSONObject()).put("tokens", new JSONObject());
        }
    }

    private static void save(JSONObject data) throws IOException {
        Files.write(store().toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A new account is registered with its password; a known one must match it.
     * @return {userid, token}, or null when refused
     */
    public static synchronized String[] login(String account, String password) {
        if (account == null || account.trim().isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        try {
            JSONObject data = load();
            JSONObject user = data.getJSONObject("accounts").optJSONObject(account);
            if (user == null) {
                user = new JSONObject().put("userid", "u" + UUID.randomUUID().toString().replace("-", ""))
                        .put("password", password);
                data.getJSONObject("accounts").put(account, user);
            } else if (!user.getString("password").equals(password)) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            data.getJSONObject("tokens").put(user.getString("userid"), token);
            save(data);
            return new String[]{user.getString("userid"), token};
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    /** A fresh token for a known user, null for an unknown or deleted one. */
    public static synchronized String token(String userid) {
        try {
            JSONObject data = load();
            if (!data.getJSONObject("tokens").has(userid)) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            data.getJSONObject("tokens").put(userid, token);
            save(data);
            return token;
        } catch (JSONException | IOException e) {
            return null;
        }
    }

    public static synchronized boolean delete(String userid, String token) {
        try {
            JSONObject data = load();
            if (token == null || !token.equals(data.getJSONObject("tokens").optString(userid))) {
                return false;
            }
            data.getJSONObject("tokens").remove(userid);
            JSONObject accounts = data.getJSONObject("accounts");
            java.util.Iterator<String> keys = accounts.keys();
            while (keys.hasNext()) {
                if (accounts.getJSONObject(keys.next()).getString("userid").equals(userid)) {
                    keys.remove();
                }
            }
            save(data);
            return true;
        } catch (JSONException | IOException e) {
            return false;
        }
    }

    /** Sends a six-digit code to a phone or email: here it is put in the outbox. */
    public static synchronized boolean sendCode(String target) {
        if (target == null || target.isEmpty()) {
            return false;
        }
        outbox.put(target, String.format("%06d", random.nextInt(1000000)));
        return true;
    }

    /** What a phone or mailbox would have received. */
    public static synchronized String sentCode(String target) {
        return outbox.get(target);
    }

    public static synchronized boolean checkCode(String target, String code) {
        if (code == null || !code.equals(outbox.get(target))) {
            return false;
        }
        outbox.remove(target);
        return true;
    }

    /** The home notice: a placeholder image copied to the cache folder and a page to open. */
    public static HashMap<String, String> notice(String packageName) {
        File image = new File(CommUtils.getContext().getCacheDir(), "notice.png");
        CommUtils.copyFiles2Assets(CommUtils.getContext(), "img/notice.png", image.getPath(), true);
        if (!image.isFile()) {
            return null;
        }
        HashMap<String, String> notice = new HashMap<String, String>();
        notice.put("img", image.getPath());
        notice.put("url", JudgementLanguages.getInstance().getH5Base() + "notice/" + packageName + ".html");
        return notice;
    }
}
