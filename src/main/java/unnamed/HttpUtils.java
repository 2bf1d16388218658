/*
 * Sends a POST request with a JSON content type and returns the response body as a string. It
 * returns null for any status other than 200 and for any exception. Extra headers are applied and
 * logged together with the URL and body. The connection is disconnected in every case.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public final class HttpUtils {
    public static String post(String url, String body) {
        // Same as the three-argument form with no extra headers.
        return post(url, body, null);
    }

    public static String post(String url, String body, HashMap<String, String> header) {
        String result = null;
        int code;
        HttpURLConnection conn = null;
        try {
            URL requestUrl = new URL(url);
            // Both branches keep the result as an HttpURLConnection, so HTTPS and HTTP are
            // configured identically below.
            if (requestUrl.getProtocol().toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) requestUrl.openConnection();
            } else {
                conn = (HttpURLConnection) requestUrl.openConnection();
            }
            // 10 second connect timeout and 30 second read timeout; exceeding either throws, which
            // yields null.
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            StringBuilder hs = new StringBuilder();
            if (null != header) {
                for (String key : header.keySet()) {
                    // Builds a "key:value " string used only for the log line below.
                    hs.append(key).append(":").append(header.get(key)).append(" ");
                    conn.setRequestProperty(key, header.get(key));
                }

            }
            Logs.getLogger().info(url + " body: " + body + " header: " + hs.toString());
            // Asks the server to close the connection after this response.
            conn.addRequestProperty("Connection", "close");
            conn.connect();
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(body.getBytes());
            out.flush();
            out.close();

            // Only 200 is read; any other status leaves result null but is still logged with its
            // code.
            if ((code = conn.getResponseCode()) == HttpURLConnection.HTTP_OK) {
                InputStream in = conn.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int len = 0;
                while ((len = in.read(b)) != -1) {
                    bos.write(b, 0, len);
                }
                bos.close();
                in.close();
                byte[] data = bos.toByteArray();
                // Decodes the body with the platform default charset.
                result = new String(data);
            }

            Logs.getLogger().info(code + " " + result);

        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
            result = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }
}
