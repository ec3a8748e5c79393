// Stand-in for the OpenVPN client library: keeps the last connection state reported.
package de.blinkt.openvpn.core;

public class OpenVPNService {
    static String status;

    public static String getStatus() {
        return status;
    }

    public static void setDefaultStatus() {
        status = null;
    }
}
