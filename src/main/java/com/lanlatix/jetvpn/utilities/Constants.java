/*
 * Static values shared across the app: contact and server address strings, the preference file
 * name and its keys, and mutable fields that screens read and write at run time.
 */
package com.lanlatix.jetvpn.utilities;

public class Constants {

    /**
     * Holds an HH:mm:ss time of day, and 00:00:00 means no start time is recorded, so no
     * elapsed-time timer runs.
     */
    public static String startTime = "00:00:00";
    public static final String EMAIL_ADRESS_CONTACT = "support@vpn-app.example";
    public static final String URL_PRIVACY_POLICY = "https://privacy.vpn-app.example/privacy-policy.html";

    public static final String BASE_URL = "https://api.vpn-app.example/";
    public static final String GET_DATA_URL_v3 = "https://api.vpn-app.example/vpn-user-config-v3";
    public static final String MyPreference = "JETVPNPREFS";
    public static final String DEFAULT_VPN_CONFIG = "JETVPNPREFS_DEFAULT_VPN_CONFIG";
    public static final String SELECTED_VPN_CONFIG = "JETVPNPREFS_SELECTED_VPN_CONFIG";
    public static final String PREMIUM_KEY = "JETVPNPREFS_PREMIUM_KEY";

    public static boolean TagDataLoaded = false;
    public static boolean TagAdLoaded = false;
    public static int TagAdLoadStatus = 0;
}
