/*
 * Sends each GET on a shared cached thread pool, tries it up to the given count, and posts one
 * result to a handler on the main looper, so the callback runs on the main thread. The params are
 * form-encoded by GarmeVikHttpRequest.form and appended after a question mark, and
 * GarmeVikHttpRequest.read returns the body.
 */
package jedi.cabbagesdk.module.http;

import android.os.Handler;
import android.os.Looper;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import garmevik.jedigames.platform.GarmeVikHttpRequest;
import jedi.cabbagesdk.module.callback.CabbageSDKCallback;

import org.json.JSONObject;

/**
 * GET requests to the game backend, off the main thread. The answer comes on the main thread as
 * "HTTP_REQUEST_SUCCESS" with the body under "content", or " HTTP_REQUEST_FAIL" with code and msg.
 */
public class CabbageHttp {
    /**
     * Shared by all instances. A cached pool creates threads as needed and reuses idle ones.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * @param tries how many times the request is sent before it fails
     */
    public void sendGet(final String url, final Map<String, String> params, final int tries, final CabbageSDKCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new HashMap<>();
                String flag = " HTTP_REQUEST_FAIL";
                // Math.max makes zero or negative tries still send once, and the loop stops at the
                // first success. Example: with tries 3 and failure, failure, success, three
                // requests are sent and the body is delivered.
                for (int i = 0; i < Math.max(1, tries) && !flag.equals("HTTP_REQUEST_SUCCESS"); i++) {
                    try {
                        // Drops the code and msg left by an earlier failed try, so a success
                        // carries only content.
                        result.clear();
                        result.put("content", get(url + "?" + GarmeVikHttpRequest.form(params)));
                        flag = "HTTP_REQUEST_SUCCESS";
                    } catch (Exception e) {
                        result.put("code", "-1");
                        result.put("msg", "网络错误: " + e.getMessage());
                    }
                }
                final String answer = flag;
                final JSONObject json = new JSONObject(result);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(answer, json);
                    }
                });
            }
        });
    }

    private static String get(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        return GarmeVikHttpRequest.read(conn);
    }
}
