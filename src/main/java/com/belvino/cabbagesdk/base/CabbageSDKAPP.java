/*
 * Holds mutable static strings shared across the process: identifiers of the game and its channel,
 * and facts about the device. Every field starts null except is_show_debug_ui, which starts as the
 * text "false"; nothing here synchronizes access to them.
 */
package com.belvino.cabbagesdk.base;

/**
 * Process-wide facts of the game, its channel and the device, filled by CabbageSDK.onCreate.
 */
public class CabbageSDKAPP {
    public static String gameID;
    public static String appKey;
    public static String packageId;
    public static String packageName;
    public static String thirdChannelID;
    public static String thirdChannelFlag;
    public static String is_show_debug_ui = "false";
    public static String sPromoter;
    public static String sChannel;

    public static String signMd5;
    public static String mac;
    public static String ip;
    public static String serial;
    public static String androidID;
    public static String imei;
    public static String uuid;
    public static String device_num;
    public static String device_os;
    public static String device_system;
    public static String device_factory;
    public static String device_screen;
    public static String net_work;
}
