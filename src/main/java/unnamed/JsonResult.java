/*
 * Builds the JSON result objects handed to listeners: an integer code, a message and an optional
 * data object of string pairs. Fixed helpers cover success (0), internal error (100) and network
 * error (101). The pair helpers read their variable arguments as alternating name and value.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResult {
    //成功响应
    public static JSONObject success() {
        return create(0, "Success");
    }

    //服务异常
    public static JSONObject internalError() {
        return create(100, "Internal Error");
    }

    //网络异常
    public static JSONObject networkError() {
        return create(101, "Network Error");
    }

    //创建不带数据的响应
    public static JSONObject create(int code, String msg) {
        return create(code, msg, new String[0]);
    }

    //创建响应
    public static JSONObject create(int code, String msg, String... data) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("code", code);
            jo.put("msg", msg);
            if (null != data && data.length > 0) {
                JSONObject joData = new JSONObject();
                // data must hold an even count. For example, create(0, "Success", "a", "1") gives
                // {"code":0,"msg":"Success","data":{"a":"1"}}, while an odd count throws
                // ArrayIndexOutOfBoundsException, which is not caught.
                for (int i = 0; i < data.length; i += 2) {
                    joData.put(data[i], data[i + 1]);
                }
                jo.put("data", joData);
            }
        } catch (JSONException e) {
            Logs.getLogger().error(e.getMessage(), e);
        }
        return jo;
    }

    //创建响应Json
    public static JSONObject createFromPairs(String... pairs) {
        JSONObject js = new JSONObject();
        putPairs(js, pairs);
        return js;
    }

    //复制json
    public static void putPairs(JSONObject dst, String... pairs) {
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                // Pairs with a null value are skipped, so dst keeps any existing entry under that
                // name.
                if (null != pairs[i + 1]) {
                    dst.put(pairs[i], pairs[i + 1]);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
