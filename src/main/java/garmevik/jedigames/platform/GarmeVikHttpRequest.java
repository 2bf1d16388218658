/*
 * doPost hands the work to a shared cached thread pool. There, post encodes the map with form,
 * writes it as the body of a POST, and read turns the answer into a string. deliver then posts one
 * call back to the main looper: onError with a network message if the request threw, otherwise
 * onSuccess with the body. If onSuccess throws JSONException, onError is called instead. The
 * context parameter is not used.
 */
package garmevik.jedigames.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Posts a form to the platform's server off the main thread and answers on the main thread.
 */
public class GarmeVikHttpRequest {
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent requests don't
     * wait for each other.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void doPost(Context context, final String url, final Map<String, String> params,
                              final GarmeVikRequestCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                // Each path assigns error, so deliver gets either an error or a body to report.
                String error;
                try {
                    body = post(url, params);
                    error = null;
                } catch (Exception e) {
                    // Catches every exception from post, including the IOException that read
                    // throws for a status other than 200. In that case the message ends in text
                    // such as "HTTP 500".
                    error = "网络错误: " + e.getMessage();
                }
                deliver(body, error, callback);
            }
        });
    }

    private static void deliver(final String body, final String error, final GarmeVikRequestCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An error takes priority. body is null in that case, and onSuccess is not called.
                if (error != null) {
                    callback.onError(error);
                    return;
                }
                try {
                    // Exceptions other than JSONException thrown by the callback are not caught
                    // here and propagate on the main thread.
                    callback.onSuccess(body);
                } catch (JSONException e) {
                    callback.onError("数据错误: " + e.getMessage());
                }
            }
        });
    }

    /**
     * the parameters url-encoded as name=value&...
     */
    public static String form(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder form = new StringBuilder();
        // Pairs come out in the map's iteration order, which the HashMap from GarmeVikHttpParams
        // does not fix. A null key or value makes URLEncoder.encode throw.
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            // URLEncoder turns a space into '+', so "a b" is sent as "a+b".
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String post(String url, Map<String, String> params) throws Exception {
        String form = form(params);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // Allows 10 s to connect and 30 s for each read.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=utf-8");
        // try-with-resources closes the output stream once the whole body has been written.
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return read(conn);
    }

    /**
     * the body of an answer; an answer other than 200 is an IOException
     */
    public static String read(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + code);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = conn.getInputStream()) {
            byte[] buf = new byte[4096];
            int len;
            while ((len = in.read(buf)) != -1) {
                bytes.write(buf, 0, len);
            }
        }
        conn.disconnect();
        // The body is decoded as UTF-8, whatever charset the server declares.
        return bytes.toString("UTF-8");
    }
}
