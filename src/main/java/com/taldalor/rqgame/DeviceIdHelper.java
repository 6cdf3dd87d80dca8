/*
 * Reads device identifiers and the manifest channel for the registration body, each through its
 * own static method that takes only what it needs. Each reader catches any exception and falls
 * back to "", and a null from the platform also becomes "". getPackageName is the exception: it
 * returns Context.getPackageName() unchanged and catches nothing. MAC has three separate readers,
 * the Wi-Fi connection info, the wlan0 sysfs file and the wlan0 NetworkInterface, and the choice
 * between them is left to the caller.
 */
package com.taldalor.rqgame;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Reads the device ids used for registration. A refused permission or a missing value gives "".
 */
final class DeviceIdHelper {
    private DeviceIdHelper() { }

    /**
     * A SecurityException from a missing phone-state permission is caught here, logged and turned
     * into "".
     */
    static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, null, "获取IMEI失败:" + e);
            return "";
        }
    }

    /**
     * Goes through the application context for the Wi-Fi service, and unlike getImei it fails
     * without logging.
     */
    static String getMacLegacy(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    static String getMacAndroid6() {
        // Only the first line of the file is used, trimmed; a missing or unreadable file gives "".
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/wlan0/address"))) {
            String mac = reader.readLine();
            return mac == null ? "" : mac.trim();
        } catch (Exception e) {
            return "";
        }
    }

    static String getMacAndroid7() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // Only the interface named wlan0, in any case, is used; if there is none the loop
                // ends and "" is returned.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] bytes = nif.getHardwareAddress();
                // A wlan0 without a hardware address ends the search at once with "".
                if (bytes == null) return "";
                StringBuilder mac = new StringBuilder();
                for (byte b : bytes) {
                    if (mac.length() > 0) mac.append(':');
                    // Each byte becomes two uppercase hex digits, and %X treats a negative byte as
                    // unsigned, so bytes 0x0A and 0xFF give "0A:FF".
                    mac.append(String.format("%02X", b));
                }
                return mac.toString();
            }
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, null, "获取MAC失败:" + e);
        }
        return "";
    }

    /**
     * The channel declared as the CHANNEL meta-data of the application in the manifest.
     */
    static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData.get returns the raw value, so a numeric CHANNEL such as 1 comes back
            // through toString as "1".
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                return info.metaData.get("CHANNEL").toString();
            }
        } catch (Exception e) {
            RqGameInside.log(RqGameInside.LogType.error, null, "获取渠道失败:" + e);
        }
        return "";
    }

    static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
