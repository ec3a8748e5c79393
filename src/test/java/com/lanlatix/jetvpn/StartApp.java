/*
 * Starts the app once against a server data file and prints the reached screen's class name
 * followed by its visible texts, whether that is the connect screen or a splash with an error.
 */
package com.lanlatix.jetvpn;

import com.lanlatix.jetvpn.view.MainActivity;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (see README): runs MainActivity under Robolectric against the config server
 * stand-in, lets the splash load the servers and prints what the reached screen shows. Its name
 * keeps it out of the normal test run. -Djetvpn.servers=FILE serves another data file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppRunner runner = new AppRunner().serve(Paths.get(System.getProperty("jetvpn.servers", AppRunner.SERVERS)));
        try {
            try {
                // If the connect screen is not reached within 10 s, runUntil's AssertionError is
                // caught so the output still prints.
                runner.startToConnectScreen();
            } catch (AssertionError stillOnSplash) {
                // An error snackbar keeps the splash: print it as it is.
            }
            MainActivity activity = runner.controller.get();
            System.out.println("=== " + runner.current().getClass().getSimpleName() + " ===");
            for (String text : AppRunner.visibleTexts(activity.getWindow().getDecorView())) {
                System.out.println(text);
            }
        } finally {
            // Always stops the server and clears the URL property, even if printing fails.
            runner.stop();
        }
    }
}
