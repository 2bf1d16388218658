/*
 * Keeps the saved accounts as a JSON array in the static sLocalUsers, mirrored under one key in
 * shared preferences, with index 0 as the most recent account. readLocalUser loads the array,
 * writeLocalUser puts an account at the front and drops its older copy, and delLocalUser removes
 * one. Each of these three ends in takeLast, which copies the front account into the sLast fields
 * and sets sAutoLogin when there is one. searchLocalUserInfo only reads the array and fills the
 * current-account fields of GarmeVikSDKBean.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Accounts saved on this device, the last one logged in first.
 */
public class GarmeVikLocalUser {
    private static final String PREFS = "garmevik_local_user";
    private static final String KEY_USERS = "users";

    /**
     * Starts empty, so a search run before readLocalUser finds nothing.
     */
    public static JSONArray sLocalUsers = new JSONArray();
    public static String sLastLoginAccount;
    public static String sLastLoginPwd;
    public static String sLastToken;
    public static boolean sAutoLogin;

    /**
     * Loads the saved accounts; true when there is one.
     */
    public static boolean readLocalUser(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // A missing key gives "[]", which parses to an empty array. A stored string that fails
            // to parse is also treated as empty.
            sLocalUsers = new JSONArray(sp.getString(KEY_USERS, "[]"));
        } catch (JSONException e) {
            sLocalUsers = new JSONArray();
        }
        takeLast();
        return sLocalUsers.length() > 0;
    }

    /**
     * Saves an account after a login or a change, as the last one logged in.
     */
    public static void writeLocalUser(Context context, String account, String pwd, String loginTime, String phone,
                                      String idcardNum, String idcardName, String token) {
        try {
            JSONObject user = new JSONObject();
            user.put("account", account);
            user.put("pwd", pwd);
            user.put("last_login_time", loginTime);
            user.put("phone", phone);
            user.put("idcard_num", idcardNum);
            user.put("idcard_name", idcardName);
            user.put("token", token);
            // Rebuilds the list with the new account first and every other account after it in its
            // old order. An account that logs in again therefore moves to the front and is never
            // saved twice: [b, a, c] becomes [a, b, c] after writing a.
            JSONArray users = new JSONArray();
            users.put(user);
            for (int i = 0; i < sLocalUsers.length(); i++) {
                JSONObject other = sLocalUsers.getJSONObject(i);
                // Accounts are matched by exact text.
                if (!account.equals(other.optString("account"))) {
                    users.put(other);
                }
            }
            sLocalUsers = users;
        } catch (JSONException e) {
            // After a JSONException the in-memory list keeps its earlier contents, and save below
            // still writes it out.
            GarmeVikPlatformLogger.doLogger(e.toString());
        }
        save(context);
    }

    /**
     * Finds a saved account and makes it the current one in GarmeVikSDKBean; false when it isn't
     * saved.
     */
    public static boolean searchLocalUserInfo(Context context, String account) {
        for (int i = 0; i < sLocalUsers.length(); i++) {
            JSONObject user = sLocalUsers.optJSONObject(i);
            // optString gives "" for an entry without an account, so such an entry only matches a
            // search for "".
            if (user != null && user.optString("account").equals(account)) {
                GarmeVikSDKBean.currentAccount = account;
                GarmeVikSDKBean.currentPassword = user.optString("pwd");
                GarmeVikSDKBean.currentPhoneNumber = user.optString("phone");
                GarmeVikSDKBean.currentIDCardNumber = user.optString("idcard_num");
                GarmeVikSDKBean.currentIDCardName = user.optString("idcard_name");
                GarmeVikSDKBean.currentToken = user.optString("token");
                return true;
            }
        }
        return false;
    }

    public static void delLocalUser(Context context, String account) {
        JSONArray users = new JSONArray();
        for (int i = 0; i < sLocalUsers.length(); i++) {
            JSONObject user = sLocalUsers.optJSONObject(i);
            // Entries that are not JSON objects are dropped along with the deleted account while
            // the list is rebuilt.
            if (user != null && !user.optString("account").equals(account)) {
                users.put(user);
            }
        }
        sLocalUsers = users;
        save(context);
    }

    private static void save(Context context) {
        // apply writes in the background. The in-memory list is already updated, so any read
        // straight after this sees the change.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_USERS, sLocalUsers.toString()).apply();
        takeLast();
    }

    private static void takeLast() {
        // optJSONObject(0) is null for an empty array, which clears the sLast fields and turns
        // sAutoLogin off.
        JSONObject last = sLocalUsers.optJSONObject(0);
        sLastLoginAccount = last == null ? null : last.optString("account");
        sLastLoginPwd = last == null ? null : last.optString("pwd");
        sLastToken = last == null ? null : last.optString("token");
        sAutoLogin = last != null;
    }
}
