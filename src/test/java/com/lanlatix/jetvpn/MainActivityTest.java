/*
 * Checks the launch path. The splash fetches the server list from the URL in the jetvpn.config.url
 * property, stores it with Room and moves to the connect screen. On failure it keeps the splash
 * with an error snackbar whose text depends on the kind of failure. The tests also cover the
 * interstitial request, which never fills here, a retry from the snackbar, and the app_status
 * switch read from a JSON file named by a FirebaseDatabase system property.
 */
package com.lanlatix.jetvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;
import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.view.ConnectivityFragment;
import com.lanlatix.jetvpn.view.MainActivity;
import com.lanlatix.jetvpn.view.SplashFragment;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppRunner runner = new AppRunner();

    @After
    public void tearDown() {
        runner.stop();
        // Cleared so later tests do not read this test's file.
        System.clearProperty(FirebaseDatabase.FILE_PROPERTY);
    }

    /**
     * Null while no snackbar is shown.
     */
    private String snackbarText(MainActivity activity) {
        TextView text = activity.findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void opensOnSplashAndAsksForAnAdThatNeverFills() throws Exception {
        // A config server that never answers keeps the splash up.
        ServerSocket silent = new ServerSocket(0);
        // The socket takes connections into its backlog but never reads or replies, so the fetch
        // keeps waiting.
        System.setProperty("jetvpn.config.url", "http://127.0.0.1:" + silent.getLocalPort() + "/vpn-user-config-v3");
        MainActivity activity = runner.start();

        assertTrue(runner.current() instanceof SplashFragment);
        assertEquals("JET VPN", ((TextView) activity.findViewById(R.id.txt_name)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_circular).getVisibility());

        // TagAdLoaded turns true once the ad attempt has ended. The InterstitialAd used here never
        // fills, so the status stays 0 and nothing can be displayed.
        runner.runUntil(() -> Constants.TagAdLoaded);
        assertEquals(0, Constants.TagAdLoadStatus);
        assertFalse(MainActivity.interstatialHelper.displayInterstitial());
        silent.close();
    }

    @Test
    public void loadsServersThenShowsConnectScreen() throws Exception {
        runner.serve(Paths.get(AppRunner.SERVERS));
        MainActivity activity = runner.startToConnectScreen();

        // Three servers from the bundled file, and config 1 as the default.
        assertEquals(3, AppDatabase.getDatabaseInstance(activity).vpnConfigDao().getAll().size());
        assertEquals(1, activity.getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE)
                .getInt(Constants.DEFAULT_VPN_CONFIG, -1));
        assertEquals("Tap CONNECT to start :)", ((TextView) activity.findViewById(R.id.tv_message_bottom_text)).getText().toString());
    }

    @Test
    public void unreachableServerShowsNoInternet() throws Exception {
        int closedPort;
        // Binding then closing leaves a port nothing listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("jetvpn.config.url", "http://127.0.0.1:" + closedPort + "/vpn-user-config-v3");
        MainActivity activity = runner.start();

        runner.runUntil(() -> snackbarText(activity) != null);
        assertEquals("No Internet Connection!", snackbarText(activity));
        assertTrue(runner.current() instanceof SplashFragment);
    }

    @Test
    public void replyOfWrongShapeShowsFailedToGetData() throws Exception {
        // An object instead of a list is a reply of the wrong shape.
        runner.serveText(folder.getRoot().toPath(), "{\"servers\": []}");
        MainActivity activity = runner.start();

        runner.runUntil(() -> snackbarText(activity) != null);
        assertEquals("Failed to Get Data!", snackbarText(activity));
    }

    @Test
    public void emptyListShowsServiceNotAvailableAndRetryFetchesAgain() throws Exception {
        // An empty list parses but holds no server.
        runner.serveText(folder.getRoot().toPath(), "[]");
        MainActivity activity = runner.start();

        runner.runUntil(() -> snackbarText(activity) != null);
        assertEquals("Sorry! Service Not Available.", snackbarText(activity));
        assertTrue(runner.current() instanceof SplashFragment);

        // The file behind the server is replaced before the snackbar's action is tapped. Reaching
        // the connect screen therefore shows the action fetched again.
        Files.copy(Paths.get(AppRunner.SERVERS), folder.getRoot().toPath().resolve("data.json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        activity.findViewById(R.id.snackbar_action).performClick();
        runner.runUntil(() -> runner.current() instanceof ConnectivityFragment);
    }

    @Test
    public void remoteSwitchDisableFinishesActivity() throws Exception {
        Path db = folder.newFile("firebase.json").toPath();
        // The property points FirebaseDatabase at this file, which is rewritten before each start.
        System.setProperty(FirebaseDatabase.FILE_PROPERTY, db.toString());
        runner.serve(Paths.get(AppRunner.SERVERS));

        Files.write(db, "{\"params\": {\"app_status\": \"enable\"}}".getBytes(StandardCharsets.UTF_8));
        MainActivity kept = runner.start();
        runner.idleFor(100);
        // app_status enable leaves the activity running.
        assertFalse(kept.isFinishing());

        Files.write(db, "{\"params\": {\"app_status\": \"DISABLE\"}}".getBytes(StandardCharsets.UTF_8));
        // A second activity from the same runner reads the new file, and the upper-case value
        // still finishes it.
        MainActivity finished = runner.start();
        runner.idleFor(100);
        assertTrue(finished.isFinishing());
    }
}
