/*
 * Builds a text form of a device hardware address by walking all network interfaces and preferring
 * wlan0.
 */
package com.lanlatix.jetvpn.utilities;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class TokenGenerator {

    /**
     * The hardware address of wlan0, or else of the first interface that has one, as upper-case
     * hex pairs joined by ':'. Android's placeholder "02:00:00:00:00:00" when none can be read.
     */
    public static String getMacAddress() {
        byte[] mac = null;
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    continue;
                }
                // The first interface with an address is kept until wlan0 appears. For example,
                // eth0 then wlan0 gives wlan0's address, and wlan0 then eth0 also keeps wlan0's.
                if (mac == null || networkInterface.getName().equalsIgnoreCase("wlan0")) {
                    mac = address;
                }
            }
        } catch (Exception ignored) {
        }

        // Any failure while listing interfaces ends the search, keeping whatever address was found
        // before it.
        if (mac == null) {
            return "02:00:00:00:00:00";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : mac) {
            if (builder.length() > 0) {
                builder.append(':');
            }
            // Formatter treats a negative byte as unsigned, so -1 prints FF, not FFFFFFFF.
            builder.append(String.format("%02X", b));
        }
        return builder.toString();
    }
}
