package garmevik.jedigames.platform;

/**
 * What the game pays for; GarmeVikHttpParams.createOrder sends these fields.
 */
public class HuChipayInfo {
    public String serverId;
    public String serverName;
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String amount;
    public String goodsId;
    public String goodsName;
    public String gameTradeNo;
}
