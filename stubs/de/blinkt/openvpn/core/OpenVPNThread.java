// Stand-in for the OpenVPN client library: reports the connection states the way the app listens
// for them, a LocalBroadcastManager broadcast "connectionState" with the extra "state".
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OpenVPNThread {
    private static final String[] CONNECT_STATES = {"WAIT", "AUTH", "ASSIGN_IP", "CONNECTED"};
    private static final long STATE_INTERVAL_MS = 500;
    private static Handler handler;
    private static Context appContext;

    /**
     * Reports each connecting state in turn, STATE_INTERVAL_MS apart.
     */
    public static void start(Context context) {
        stopReporting();
        appContext = context.getApplicationContext();
        handler = new Handler(Looper.getMainLooper());
        // A fixed script, from WAIT at 0 ms to CONNECTED at 1500 ms.
        for (int i = 0; i < CONNECT_STATES.length; i++) {
            final String state = CONNECT_STATES[i];
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    report(state);
                }
            }, i * STATE_INTERVAL_MS);
        }
    }

    /**
     * Stops no OpenVPN process, unlike the library; it only cancels reports.
     */
    public static void stop() {
        stopReporting();
        if (appContext != null) {
            report("DISCONNECTED");
        }
    }

    private static void stopReporting() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    private static void report(String state) {
        OpenVPNService.status = state;
        LocalBroadcastManager.getInstance(appContext).sendBroadcast(new Intent("connectionState").putExtra("state", state));
    }
}
