package com.landevo.Utils;

import android.content.Context;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 手机设备信息
 */
public class PhoneUtlis {

    /**
     * MAC address of the wlan0 interface as "aa:bb:cc:dd:ee:ff", or "" when there is none. It is
     * read from the network interface, which needs no permission.
     */
    public static String getWifiMacAddr(Context context) {
        try {
            // Only the interface named wlan0 is read, and the method returns on the first match,
            // so any later interfaces are never looked at.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    // A negative byte still prints as two lowercase hex digits, so 0xFF gives
                    // "ff:" and not a sign-extended value.
                    builder.append(String.format("%02x:", b));
                }
                if (builder.length() > 0) {
                    // Drops the trailing colon. An empty address array leaves the builder empty
                    // and returns "".
                    builder.deleteCharAt(builder.length() - 1);
                }
                return builder.toString();
            }
        } catch (SocketException | NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }
}
