/*
 * Posts one handled operator result to the report endpoint: the standard device request body plus
 * api_key, code, msg and the raw operator result as data. Failures are only logged, and nothing
 * goes back to the caller.
 */
package unnamed;

import org.json.JSONObject;

public class ReportTask implements Runnable {
    public final OperatorBase helper;
    public final String key;
    public final Integer code;
    public final String message;
    public final JSONObject result;

    public ReportTask(OperatorBase helper, String key, Integer code, String message, JSONObject result) {
        this.helper = helper;
        this.key = key;
        this.code = code;
        this.message = message;
        this.result = result;
    }

    @Override
    public void run() {
        // Built when the task runs, so time and teleOp reflect that moment rather than when the
        // result arrived.
        JSONObject params = DeviceInfo.buildRequestParams();
        try {
            params.put("api_key", key);
            params.put("code", code);
            params.put("msg", message);
            params.put("data", result);
            HttpUtils.post("https://verification.sdk.example/service/report", params.toString());
        } catch (Exception e) {
            Logs.getLogger().error(e.getMessage(), e);
        }
    }
}
