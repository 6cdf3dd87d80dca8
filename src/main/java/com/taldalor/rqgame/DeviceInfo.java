/*
 * Static store for the device identifiers, channel, app id, source and server-assigned pid that
 * the registration and event code read and write. Every field is process-wide and unsynchronized,
 * so the last setter call wins.
 */
package com.taldalor.rqgame;

public final class DeviceInfo {
    private static String product       = "";
    private static String packageName   = "";
    private static String channel       = "";
    private static String imei          = "";
    private static String mac           = "";
    private static String oaid          = "";
    private static String androidId     = "";
    /**
     * Stays -1 until a pid is loaded or saved. EventReporter treats any value at or below zero as
     * unregistered and sends no cached event while it stays there.
     */
    private static int pid              = -1;
    private static RqGame.Source source;
    /**
     * Set by RqGame.init; stays 0 until then.
     */
    private static int appId            = 0;

    /**
     * Returns the value stored by setPackageName, which EventCache persists under the product key.
     */
    public static String getProduct() {
        return packageName;
    }
    public static void setSource(RqGame.Source src) {
        source = src;
    }
    public static void setPackageName(String name) {
        packageName = name;
    }
    public static void setPid(int pidValue) {
        pid = pidValue;
    }

    public static String getChannel() {
        return channel;
    }
    public static void setAppId(int id) {
        appId = id;
    }
    public static void setChannel(String channelName) {
        channel = channelName;
    }

    public static String getImei() {
        return imei;
    }
    public static void setImei(String imeiValue) {
        imei = imeiValue;
    }

    public static String getMac() {
        return mac;
    }
    public static void setMac(String macValue) {
        mac = macValue;
    }

    public static String getOaid() {
        return oaid;
    }
    public static void setOaid(String oaidValue) {
        oaid = oaidValue;
    }


    public static String getAndroidId() {
        return androidId;
    }
    public static void setAndroidId(String androidIdValue) {
        androidId = androidIdValue;
    }



    public static int getPid() {
        return pid;
    }
    public static int getAppId() {
        return appId;
    }

    public static RqGame.Source getSource() {
        return source;
    }
}
