package com.quabevel.star.utility;

import android.content.Context;

import java.net.NetworkInterface;
import java.util.Collections;

public class Utils {
    /** The server that every call but the guide is posted to. */
    public static String URL = "http://iptv-service.example:2052/P7/AC.php";
    /** The key of StringXORer's request codec. */
    public static String XORKey = "quabevel-star";

    /**
     * The hardware address of wlan0, else of the first interface that has one, as "AA:BB:...";
     * "02:00:00:00:00:00" when none can be read.
     */
    public static String getMacAddr(Context context) {
        String mac = "02:00:00:00:00:00";
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] bytes = nif.getHardwareAddress();
                if (bytes == null || bytes.length == 0) continue;
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    sb.append(String.format("%02X:", b));
                }
                sb.setLength(sb.length() - 1);
                if (nif.getName().equals("wlan0")) return sb.toString();
                if (mac.equals("02:00:00:00:00:00")) mac = sb.toString();
            }
        } catch (Exception ignored) {
        }
        return mac;
    }
}
