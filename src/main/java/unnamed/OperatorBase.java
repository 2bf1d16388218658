/*
 * Shared base for the operator providers. It turns a raw operator result into the SDK's
 * code/msg/data JSON, reports each handled result, and delivers results to listeners. Reports and
 * callbacks both run on one static cached pool shared by all subclasses, so callbacks arrive on a
 * pool thread rather than the caller's thread, with no guaranteed order between tasks.
 */
package unnamed;

import android.text.TextUtils;

import com.zendalia.quickpass.sdk.QuickPassListener;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.json.JSONObject;

/**
 * operator api
 */
public abstract class OperatorBase implements OperatorApi {
    //thread pool
    public static ExecutorService executor = Executors.newCachedThreadPool();

    /*
     * maps operator result codes to SDK codes
     */
    public abstract Map<Integer, Integer> getCodeMap();

    @SneakyThrows
    public JSONObject handleResponse(String key, JSONObject result, String codeKey, String msgKey, String dataKey, String... pairs) {
        Logs.getLogger().info(result.toString());
        JSONObject json = new JSONObject();

        //code and message
        Integer code = result.optInt(codeKey);
        String msg = result.optString(msgKey);
        // optInt yields 0 when the code key is missing, so the lookup then uses 0.
        Integer newCode = getCodeMap().get(code);
        if (newCode == null) {
            newCode = code;
        } else {
            msg = codeToMessage(newCode);
        }
        json.put("code", newCode);
        json.put("msg", msg);

        //data field
        JSONObject data = null;
        if (!TextUtils.isEmpty(dataKey)) {
            data = result.optJSONObject(dataKey);
        } else if ("".equals(dataKey)) {
            data = result;
        }
        if (data != null) {
            JSONObject newData = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                String k = pairs[i];
                Object obj = data.opt(k);
                if (obj != null) {
                    newData.put(pairs[i + 1], obj);
                }
            }
            json.put("data", newData);
        }

        submitReport(key, newCode, msg, result);

        return json;
    }

    /**
     * Runs asynchronously; the caller neither waits for the report nor sees its outcome.
     */
    public void submitReport(String key, Integer code, String msg, JSONObject result) {
        executor.submit(new ReportTask(this, key, code, msg, result));
    }


    /**
     * Static so tasks without a provider instance can reply. The listener runs later on the pool.
     */
    public static void postResult(QuickPassListener listener, JSONObject data) {
        executor.submit(new ResultCallback(listener, data));
    }

    /**
     * code to message
     */
    public String codeToMessage(int code) {
        // Every code other than 0, 101, 102 and 103 reads "Internal Error".
        String msg;
        switch (code) {
            case 0:
                msg = "Success";
                break;
            case 101:
                msg = "Network Error";
                break;
            case 102:
                msg = "Unkown Tele Operator";
                break;
            case 103:
                msg = "No permission";
                break;
            default:
                msg = "Internal Error";
                break;
        }
        return msg;
    }
}
