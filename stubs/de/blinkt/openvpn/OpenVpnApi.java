// Stand-in for the OpenVPN client library (no published package): the tunnel is the device's and
// is not rebuilt; starting only reports the connection states, ending in CONNECTED.
package de.blinkt.openvpn;

import android.content.Context;

import de.blinkt.openvpn.core.OpenVPNThread;

public class OpenVpnApi {
    public static void startVpn(Context context, String config, String name, String username, String password) {
        // The config, name, username and password are ignored.
        OpenVPNThread.start(context);
    }
}
