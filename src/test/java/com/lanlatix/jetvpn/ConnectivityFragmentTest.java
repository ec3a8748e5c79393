/*
 * Checks the connect screen end to end. Each test starts the app against the bundled three-server
 * list and waits for ConnectivityFragment. It then taps the connect button and plays the result of
 * the VPN permission request through the Robolectric activity shadow. The tests cover the button
 * and message texts, the connection timer, disconnect confirmation, a missing network, a refused
 * permission, a recreated activity and picking another server from the list screen.
 */
package com.lanlatix.jetvpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.view.ConnectivityFragment;
import com.lanlatix.jetvpn.view.MainActivity;
import com.lanlatix.jetvpn.view.ServerListFragment;

import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ConnectivityFragmentTest {

    /**
     * JUnit makes a new instance per test, so static state is reset before each one.
     */
    private final AppRunner runner = new AppRunner();
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        runner.serve(Paths.get(AppRunner.SERVERS));
        activity = runner.startToConnectScreen();
    }

    @After
    public void tearDown() {
        runner.stop();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Delivers RESULT_OK to the activity started by the click, then runs 2 s of looper time. That
     * is more than the 1.6 s the first test needs to reach Connected.
     */
    private void tapConnectAndGrantPermission() {
        activity.findViewById(R.id.btn_connection).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        runner.idleFor(2000);
    }

    @Test
    public void connectAfterPermissionGrantedReachesConnectedAndTicks() throws Exception {
        activity.findViewById(R.id.btn_connection).performClick();
        // Still Connect: nothing changes until the permission result arrives.
        assertEquals("Connect", text(R.id.btn_connection));
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("Connecting", text(R.id.btn_connection));
        // A 10 ms step already shows the country of the default server.
        runner.idleFor(10);
        assertEquals("Connecting United States", text(R.id.tv_message_top_text));

        LottieAnimationView animation = activity.findViewById(R.id.la_animation);
        assertEquals(0f, animation.getProgress(), 0f);
        // Another 1600 ms reaches the connected state.
        runner.idleFor(1600);
        assertEquals("Connected to United States", text(R.id.tv_message_top_text));
        assertEquals("Disconnect", text(R.id.btn_connection));
        // The animation has played (under Robolectric it runs to its end at once).
        assertTrue(animation.getProgress() > 0f);

        // Waits for an HH:MM:SS value, then for it to change, which shows the timer ticks; either
        // wait fails after 10 s.
        runner.runUntil(() -> text(R.id.tv_message_bottom_text).matches("\\d\\d:\\d\\d:\\d\\d"));
        String first = text(R.id.tv_message_bottom_text);
        runner.runUntil(() -> !text(R.id.tv_message_bottom_text).equals(first));
    }

    @Test
    public void screenOfARecreatedActivityTakesNoMoreStateBroadcasts() {
        // Kept from the first activity, to check after recreation that its screen is no longer
        // updated.
        TextView oldTop = activity.findViewById(R.id.tv_message_top_text);
        runner.controller.recreate();
        activity = runner.controller.get();
        runner.runUntil(() -> runner.current() instanceof ConnectivityFragment);

        tapConnectAndGrantPermission();
        assertEquals("Connected to United States", text(R.id.tv_message_top_text));
        // The old view still holds its initial text while the new screen shows Connected.
        assertEquals("The connection is ready", oldTop.getText().toString());
    }

    @Test
    public void refusedPermissionStartsNothing() {
        activity.findViewById(R.id.btn_connection).performClick();
        // A cancelled permission must leave the button and message as they were.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        runner.idleFor(2000);
        assertEquals("Connect", text(R.id.btn_connection));
        assertEquals("The connection is ready", text(R.id.tv_message_top_text));
    }

    @Test
    public void connectWithoutNetworkShowsToast() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, netCheck returns false and the click stops at a toast.
        shadowOf(manager).setActiveNetworkInfo(null);
        activity.findViewById(R.id.btn_connection).performClick();
        assertEquals("you have no internet connection !!", ShadowToast.getTextOfLatestToast());
        assertEquals("Connect", text(R.id.btn_connection));
    }

    @Test
    public void disconnectAsksFirstAndYesStops() throws Exception {
        tapConnectAndGrantPermission();

        activity.findViewById(R.id.btn_connection).performClick();
        // While connected, the click asks first instead of disconnecting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connection_close_confirm),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // No keeps the connection.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        runner.idleFor(100);
        assertEquals("Disconnect", text(R.id.btn_connection));

        activity.findViewById(R.id.btn_connection).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runner.idleFor(100);
        assertEquals("Connect", text(R.id.btn_connection));
        assertEquals("Tap CONNECT to start :)", text(R.id.tv_message_bottom_text));
        // Real time passes and then the looper runs, to show the stopped timer no longer
        // overwrites the bottom text.
        Thread.sleep(1200);
        runner.idleFor(100);
        assertEquals("Tap CONNECT to start :)", text(R.id.tv_message_bottom_text));
        // vpnStart is false again: Connect asks for the permission instead of confirming.
        activity.findViewById(R.id.btn_connection).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void choosingSecondServerIsUsedByConnect() {
        // A null prepare result means permission is already granted, so Connect below starts
        // without a permission round trip.
        ShadowVpnService.setPrepareResult(null);
        activity.findViewById(R.id.linearLayoutMainServers).performClick();
        runner.runUntil(() -> runner.current() instanceof ServerListFragment);
        activity.findViewById(R.id.linearLayoutMainBack).performClick();
        runner.runUntil(() -> runner.current() instanceof ConnectivityFragment);
        // Leaving the list with the back control stores no selection.
        assertFalse(activity.getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE).contains(Constants.SELECTED_VPN_CONFIG));

        activity.findViewById(R.id.linearLayoutMainServers).performClick();
        runner.runUntil(() -> runner.current() instanceof ServerListFragment);

        RecyclerView list = activity.findViewById(R.id.recycler_view_server_list);
        // Three rows, one per config in the served file; child 1 is the second row.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("United Kingdom", ((TextView) list.getChildAt(1).findViewById(R.id.tv_country)).getText().toString());
        assertNotNull(((ImageView) list.getChildAt(1).findViewById(R.id.iv_flag)).getDrawable());
        list.getChildAt(1).performClick();
        runner.runUntil(() -> runner.current() instanceof ConnectivityFragment);
        // No flag drawable is named "gb": the fallback flag shows.
        runner.runUntil(() -> ((ImageView) activity.findViewById(R.id.iv_servers)).getDrawable() != null);
        // The second row's vId, kept in the preferences by the adapter.
        assertEquals(2, activity.getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE)
                .getInt(Constants.SELECTED_VPN_CONFIG, -1));

        // Connects to the chosen server, not the default United States one.
        activity.findViewById(R.id.btn_connection).performClick();
        runner.idleFor(2000);
        assertEquals("Connected to United Kingdom", text(R.id.tv_message_top_text));
    }
}
