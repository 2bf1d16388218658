package garmevik.jedigames.platform;

import org.json.JSONObject;

/**
 * The order the server created for a pay.
 */
public class GarmeVikOrderInfo {
    public final String orderNo;

    public GarmeVikOrderInfo(JSONObject order) {
        orderNo = order.optString("order_no");
    }
}
