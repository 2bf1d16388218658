/*
 * Stand-in for the CTCC one-click login SDK (not served by any registry), a sign-in service that is
 * not rebuilt here. It checks the app id and key given to init and answers with a JSON string
 * {result, msg, data}; openAuthActivity inflates the layouts it is given and finds their view ids,
 * as the page it stands for would, then answers with codes made from the app id.
 */
package cn.com.chinatelecom.account.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class CtAuth {
    private static CtAuth instance;

    private String appId;
    private String appKey;

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, boolean debug) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void requestPreLogin(Object setting, ResultListener listener) {
        listener.onResult(answer("pre"));
    }

    public void openAuthActivity(final Context context, final AuthPageConfig config, final ResultListener listener) {
        // the page is built on the main thread, as an activity would be
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showAuthPage(context, config, listener);
            }
        });
    }

    private void showAuthPage(Context context, AuthPageConfig config, ResultListener listener) {
        try {
            LayoutInflater inflater = LayoutInflater.from(context);
            findAll(inflater.inflate(config.authLayoutId, null), config.authViewIds);
            findAll(inflater.inflate(config.privacyDialogLayoutId, null), config.privacyDialogViewIds);
            findAll(inflater.inflate(config.webviewLayoutId, null), config.webviewViewIds);
        } catch (RuntimeException e) {
            listener.onResult(result(80001, "auth page: " + e.getMessage(), null));
            return;
        }
        listener.onResult(answer("login"));
    }

    public void finishAuthActivity() {
    }

    private static void findAll(View page, int[] ids) {
        for (int id : ids) {
            if (page.findViewById(id) == null) {
                throw new IllegalArgumentException("no view " + Integer.toHexString(id));
            }
        }
    }

    private String answer(String kind) {
        if (appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty()) {
            return result(80000, "app id or app key is empty", null);
        }
        try {
            JSONObject data = new JSONObject();
            data.put("accessCode", kind + "-" + appId + "-" + UUID.randomUUID());
            data.put("authCode", Integer.toHexString((appId + appKey).hashCode()));
            return result(0, "success", data);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String result(int code, String msg, JSONObject data) {
        try {
            JSONObject json = new JSONObject();
            json.put("result", code);
            json.put("msg", msg);
            if (data != null) {
                json.put("data", data);
            }
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
