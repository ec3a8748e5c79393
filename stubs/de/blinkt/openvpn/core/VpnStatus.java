// Stand-in for the OpenVPN client library: no log is kept.
package de.blinkt.openvpn.core;

import java.io.File;

public class VpnStatus {
    /**
     * The library keeps its log cache in cacheDir; nothing is written here.
     */
    public static void initLogCache(File cacheDir) {
    }
}
