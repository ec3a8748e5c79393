/*
 * Drives the app in a Robolectric test. The constructor resets static state, and serve starts the
 * local HTTP config server and publishes its URL as a system property. start or
 * startToConnectScreen then builds MainActivity, and runUntil or idleFor pump the main looper.
 * Call serve before start, since the URL must be set before the splash fetches. Call stop
 * afterwards to shut the server and clear the property; current and visibleTexts read what the
 * screen holds.
 */
package com.lanlatix.jetvpn;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.view.ConnectivityFragment;
import com.lanlatix.jetvpn.view.MainActivity;
import com.sun.net.httpserver.HttpServer;

import configserver.ConfigServer;
import de.blinkt.openvpn.core.OpenVPNService;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Does the host's part for the start command and the tests: a config server stand-in on
 * 127.0.0.1, MainActivity started, and the main looper run until a screen is reached.
 */
public class AppRunner {
    /**
     * A path relative to the working directory the tests run in.
     */
    public static final String SERVERS = "stubs/configserver/servers.json";

    public HttpServer server;
    public ActivityController<MainActivity> controller;

    /** Clears what one run leaves in static state, as a new process would. */
    public AppRunner() {
        Constants.TagAdLoaded = false;
        Constants.TagDataLoaded = false;
        Constants.startTime = "00:00:00";
        AppDatabase.destroyInstance();
        OpenVPNService.setDefaultStatus();
    }

    /** Serves the data file and points the splash at it. */
    public AppRunner serve(Path data) throws Exception {
        // Port 0 lets the system pick a free port, which is read back below.
        server = ConfigServer.start(0, data);
        System.setProperty("jetvpn.config.url", "http://127.0.0.1:" + server.getAddress().getPort() + ConfigServer.PATH);
        return this;
    }

    public AppRunner serveText(Path dir, String json) throws Exception {
        Path data = dir.resolve("data.json");
        // Overwrites any earlier data.json in that folder.
        Files.write(data, json.getBytes(StandardCharsets.UTF_8));
        return serve(data);
    }

    public MainActivity start() {
        // setup takes the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    public MainActivity startToConnectScreen() {
        start();
        runUntil(() -> current() instanceof ConnectivityFragment);
        // Then advances the looper clock 1 s, so tasks posted with a delay inside that span also
        // run.
        idleFor(1000);
        return controller.get();
    }

    public Fragment current() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    /** Runs the main looper, as the device would, until the condition holds (10 s at most). */
    public void runUntil(BooleanSupplier condition) {
        // The limit is wall-clock time, since idle alone does not move the looper clock.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            try {
                // Sleeping lets work on other threads progress before the next check.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
        // Cleared so a later run cannot pick up this server's stale URL.
        System.clearProperty("jetvpn.config.url");
    }

    /** The texts that a user sees on the screen, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown also needs every ancestor to be visible. Empty texts are skipped, and children
        // are visited depth first, in order.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
