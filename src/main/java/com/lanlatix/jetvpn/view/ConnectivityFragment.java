/*
 * Connection screen for one OpenVPN profile, chosen through stored preference ids and read from
 * the Room database. Building the view loads that profile, registers for connectionState
 * broadcasts and wires the connect button: a tap shows an interstitial if one is ready, then
 * either asks to disconnect or goes through the system VPN permission to startVpn. Each broadcast
 * passes through setStatus to update the button, status text and Lottie animation, and a CONNECTED
 * state records a start time and runs a one-second timer that prints elapsed time. Timers live in
 * timerList and are cancelled on stop, on any state other than CONNECTED and in stopVpn.
 */
package com.lanlatix.jetvpn.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.room.AppDatabase;
import com.lanlatix.jetvpn.room.VpnConfig;
import com.lanlatix.jetvpn.utilities.CheckInternetConnection;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.utilities.FragUtil;

import de.blinkt.openvpn.OpenVpnApi;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.OpenVPNThread;
import de.blinkt.openvpn.core.VpnStatus;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class ConnectivityFragment extends Fragment {

    private View v;

    private ImageView iv_home, iv_servers, iv_data;
    private TextView tv_message_top_text, tv_message_bottom_text, tv_data_text, tv_data_name;
    private Button btn_connection;
    private LottieAnimationView la_animation;
    private TextView textViewName;

    private OpenVPNThread vpnThread = new OpenVPNThread();
    private OpenVPNService vpnService = new OpenVPNService();
    /**
     * True after a successful startVpn or a CONNECTED state, false after DISCONNECTED or stopVpn;
     * a tap on the button uses it to choose between disconnecting and connecting.
     */
    boolean vpnStart = false;
    /**
     * Keeps the time of day only, so parsed values all fall on the same base date and the
     * elapsed-time arithmetic must handle a wrap past midnight.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    /**
     * Pads each clock part to two digits, for example 5 becomes 05.
     */
    private NumberFormat f = new DecimalFormat("00");

    private SharedPreferences preference;
    CheckInternetConnection connection;
    private VpnConfig vpnConfig;
    AppDatabase database;
    /**
     * Every timer started by updateConnectionTime is kept here so clearTimer can cancel them all;
     * each call to updateConnectionTime adds one more.
     */
    private ArrayList<Timer> timerList = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // v must be set before initialization, which looks up every view through it.
        v = inflater.inflate(R.layout.connect_fragment, container, false);
        initialization();

        LinearLayout mainHome = v.findViewById(R.id.linearLayoutMainHome);
        mainHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragUtil fragUtil = new FragUtil(getActivity());
                fragUtil.changeFragmentWithBackstack(new NavFragment(), R.id.main_container, R.anim.anim_slide_in_left, R.anim.anim_slide_out_right, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left);
            }
        });

        LinearLayout mainServers = v.findViewById(R.id.linearLayoutMainServers);
        mainServers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragUtil fragUtil = new FragUtil(getActivity());
                fragUtil.changeFragmentWithBackstack(new ServerListFragment(), R.id.main_container, R.anim.anim_slide_in_right, R.anim.anim_slide_out_left, R.anim.anim_slide_in_left, R.anim.anim_slide_out_right);
            }
        });

        // Slides the two navigation bars in 800 ms after the view is built; the getActivity check
        // skips this if the fragment was detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    startAnimation(requireActivity(), R.id.linearLayoutMainHome, R.anim.anim_slide_down, true);
                    startAnimation(requireActivity(), R.id.linearLayoutMainServers, R.anim.anim_slide_down, true);
                }
            }
        }, 800);


        btn_connection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the interstitial only if one is loaded, and the connect or disconnect
                // logic runs right away rather than after the ad closes.
                MainActivity.interstatialHelper.displayInterstitial();
                if (vpnStart) {
                    confirmDisconnect();
                } else {
                    prepareVpn();
                }
            }
        });

        // Loaded paused; it plays only while a session is connected.
        la_animation.setAnimation(R.raw.securety);
        la_animation.pauseAnimation();

        return v;
    }

    public void startAnimation(Context c, int view, int animationType, boolean status) {

        // Looks the view up inside this fragment's own layout, so the id must belong to it; status
        // sets visibility before the animation starts.
        View viewAnim = v.findViewById(view);

        if (status) {
            viewAnim.setVisibility(View.VISIBLE);
        } else {
            viewAnim.setVisibility(View.INVISIBLE);
        }

        Animation animation = AnimationUtils.loadAnimation(c, animationType);
        viewAnim.startAnimation(animation);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Renders whatever state the service already reports, so a screen rebuilt during a session
        // shows it at once instead of waiting for the next broadcast; vpnConfig is loaded by this
        // point.
        isServiceRunning();
        VpnStatus.initLogCache(getActivity().getCacheDir());
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // A broadcast without a state extra gives null here, throws at equals and is only
                // logged.
                String state = intent.getStringExtra("state");
                if (state.equals("CONNECTED")) {
                    // updateConnectionTime runs before setStatus marks the session started, so the
                    // timer starts here only if vpnStart was already true, as it is after
                    // startVpn.
                    Constants.startTime = sdf.format(Calendar.getInstance().getTime());
                    updateConnectionTime();
                    // The checks keep repeated broadcasts from restarting a running animation or
                    // rewinding an idle one.
                    if (!la_animation.isAnimating()) {
                        la_animation.playAnimation();
                    }
                } else {
                    // Every state other than CONNECTED stops the timers and rewinds the animation
                    // to its first frame.
                    clearTimer();
                    if (la_animation.isAnimating()) {
                        la_animation.pauseAnimation();
                        la_animation.setProgress(0);
                    }
                }

                setStatus(state);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        // Reloads the profile only when none is held; initialization already loads one each time
        // the view is built.
        if (vpnConfig == null) {
            getVpnConfigs();
        }

        // Restarts the elapsed-time display for a running session, since onStop cancelled its
        // timers.
        updateConnectionTime();

        if (!vpnStart) {
            tv_message_top_text.setText("The connection is ready");
            tv_message_bottom_text.setText("Tap CONNECT to start :)");
        } else {
            // A rebuilt view starts with the animation paused, so a running session needs it
            // played again.
            la_animation.playAnimation();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        // Without this, timers would keep posting to the UI thread while the screen is not
        // visible.
        clearTimer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Drops the receiver registered in initialization.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    private void getVpnConfigs() {
        // Uses the selected id, falling back to the default id, and to -1 when neither key is
        // stored.
        int vpnConfigId = preference.getInt(Constants.SELECTED_VPN_CONFIG, preference.getInt(Constants.DEFAULT_VPN_CONFIG, -1));
        vpnConfig = database.vpnConfigDao().getVpnConfigById(vpnConfigId);

        // A selected id that no longer matches a stored row falls back to the default profile.
        if (vpnConfig == null) {
            vpnConfigId = preference.getInt(Constants.DEFAULT_VPN_CONFIG, -1);
            vpnConfig = database.vpnConfigDao().getVpnConfigById(vpnConfigId);
        }

        // vpnConfig must be non-null here, since the flag drawn into iv_servers comes from its
        // location code through getImg.
        Glide.with(getActivity())
                .load(getImg(vpnConfig.getVpnLocationName()))
                .into(iv_servers);
    }

    /**
     * Looks up a drawable named after the lower-cased location code, for example "US" gives "us".
     * The fallback flag stays when getIdentifier finds no such name (it returns 0) or the lookup
     * throws, for example on a null loc.
     */
    private int getImg(String loc) {
        int flagId = R.drawable.svpn__country_flag;

        try {
            int found = getResources().getIdentifier(loc.toLowerCase(), "drawable", getActivity().getPackageName());
            if (found != 0) {
                flagId = found;
            }
        } catch (Exception e) {
        }
        return flagId;
    }

    /**
     * Must run before anything uses the views or vpnConfig. The receiver is registered here so
     * that state broadcasts reach this view. A view created again, on coming back from another
     * screen, keeps one registration; onDestroy drops it.
     */
    void initialization() {
        database = AppDatabase.getDatabaseInstance(getActivity());
        connection = new CheckInternetConnection();
        preference = getActivity().getSharedPreferences(Constants.MyPreference, Context.MODE_PRIVATE);

        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiver);
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiver, new IntentFilter("connectionState"));


        Typeface typefaceMedium = ResourcesCompat.getFont(getActivity(), R.font.roboto_medium);
        Typeface typefaceRegular = ResourcesCompat.getFont(getActivity(), R.font.roboto_regular);
        Typeface typefaceBold = ResourcesCompat.getFont(getActivity(), R.font.roboto_bold);

        iv_home = v.findViewById(R.id.iv_home);
        iv_servers = v.findViewById(R.id.iv_servers);
        iv_data = v.findViewById(R.id.iv_data);
        tv_message_top_text = v.findViewById(R.id.tv_message_top_text);
        tv_message_bottom_text = v.findViewById(R.id.tv_message_bottom_text);
        tv_data_text = v.findViewById(R.id.tv_data_text);
        tv_data_name = v.findViewById(R.id.tv_data_name);
        btn_connection = v.findViewById(R.id.btn_connection);
        la_animation = v.findViewById(R.id.la_animation);
        textViewName = v.findViewById(R.id.txt_title);


        tv_message_top_text.setTypeface(typefaceMedium);
        tv_message_bottom_text.setTypeface(typefaceMedium);
        btn_connection.setTypeface(typefaceBold);
        tv_data_text.setTypeface(typefaceRegular);
        tv_data_name.setTypeface(typefaceMedium);

        iv_home.setImageResource(R.drawable.ic_home);
        iv_servers.setImageResource(R.drawable.ic_go_forward);

        // Runs after the views are bound because getVpnConfigs draws the flag into iv_servers, and
        // before any setStatus call, which reads vpnConfig.
        getVpnConfigs();
        setVisuals();
    }

    public void isServiceRunning() {
        // Despite the name, returns nothing: it pushes the service's current status string through
        // setStatus.
        setStatus(OpenVPNService.getStatus());
    }

    public void setStatus(String connectionState) {
        // Read before the null check, so vpnConfig must be loaded even when the state is null.
        String locationName = getCountryName(vpnConfig.getVpnLocationName());

        // A null state, and any value not listed below, leaves the screen unchanged.
        if (connectionState != null) {
            switch (connectionState) {
                case "DISCONNECTED":
                    status("connect");
                    vpnStart = false;
                    OpenVPNService.setDefaultStatus();
                    tv_message_top_text.setText("The connection is ready");
                    tv_message_bottom_text.setText("Tap CONNECT to start :)");
                    break;

                // Besides a successful startVpn, this is the only state that marks the session
                // started, so the button switches to Disconnect.
                case "CONNECTED":
                    vpnStart = true;
                    status("connected");
                    tv_message_top_text.setText("Connected to " + locationName);
                    tv_message_bottom_text.setText("Tap CONNECT to start :)");
                    break;
                // WAIT, AUTH, NONETWORK, RESOLVE and ASSIGN_IP change only the two text lines; the
                // button keeps its current look.
                case "WAIT":
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("waiting for server connection!!");
                    break;

                case "AUTH":
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("server authenticating!!");
                    break;

                // Unlike the other in-progress states, this one also switches the button to
                // Connecting.
                case "RECONNECTING":
                    status("connecting");
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("Reconnecting...");
                    break;

                case "NONETWORK":
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("No network connection");
                    break;

                case "RESOLVE":
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("Resolving host names!!");
                    break;

                case "ASSIGN_IP":
                    tv_message_top_text.setText("Connecting " + locationName);
                    tv_message_bottom_text.setText("Assigning IP addresses!!");
                    break;
            }
        }
    }

    /**
     * Change button text and background
     */
    public void status(String status) {

        // Matched by exact string; the three empty branches and any unlisted string leave the
        // button unchanged.
        if (status.equals("connect")) {
            btn_connection.setText("Connect");
            btn_connection.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_connect));

        } else if (status.equals("connecting")) {

            btn_connection.setText("Connecting");
            btn_connection.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_retry));

        } else if (status.equals("connected")) {
            btn_connection.setText("Disconnect");
            btn_connection.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_disconnect));

        } else if (status.equals("tryDifferentServer")) {

        } else if (status.equals("loading")) {
            btn_connection.setText("Loading..");
            btn_connection.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.button_retry));

        } else if (status.equals("invalidDevice")) {

        } else if (status.equals("authenticationCheck")) {

        }

    }

    /**
     * Start the VPN, or stop it if it is already running
     */

    private void prepareVpn() {

        if (!vpnStart) {
            if (getInternetStatus()) {
                // Returns an Intent for the system consent screen when this app is not yet the
                // approved VPN app, or null when it already is, in which case startVpn runs at
                // once.
                Intent intent = VpnService.prepare(getContext());

                if (intent != null) {
                    // Request code 1 is the one onActivityResult checks before starting.
                    startActivityForResult(intent, 1);
                } else {
                    startVpn();
                }
            } else {
                showToast("you have no internet connection !!");
            }
        } else if (stopVpn()) {
            showToast("Disconnect Successfully");
        }
    }

    /**
     * The VPN permission screen opened by prepareVpn reports here. Only a grant starts the VPN.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == android.app.Activity.RESULT_OK) {
            startVpn();
        }
    }

    /**
     * Stop vpn
     */
    public boolean stopVpn() {
        try {
            // Anything thrown while stopping is logged and reported as false, leaving the timers,
            // button and vpnStart as they were.
            OpenVPNThread.stop();
            clearTimer();
            status("connect");
            vpnStart = false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    void showToast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void confirmDisconnect() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(getActivity().getString(R.string.connection_close_confirm));
        // Only Yes stops the VPN, and its result is ignored here, so no toast follows; No only
        // dismisses the dialog.
        builder.setPositiveButton(getActivity().getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stopVpn();
            }
        });
        builder.setNegativeButton(getActivity().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean getInternetStatus() {
        return connection.netCheck(getContext());
    }


    /**
     * The certificate field holds Base64-encoded OpenVPN config text, which is decoded as UTF-8.
     * The profile name is the country name of the location code. vpnStart is set, and the button
     * shows Connecting, only if nothing throws; failures are only logged and leave the Connect
     * button as it is.
     */
    private void startVpn() {
        try {
            // The decoded bytes must be UTF-8 text; a decoding or encoding failure lands in the
            // catch below before anything starts.
            byte[] data = Base64.decode(vpnConfig.getVpnCertificate(), Base64.DEFAULT);
            String config = new String(data, "UTF-8");

            OpenVpnApi.startVpn(getContext(), config, getCountryName(vpnConfig.getVpnLocationName()), vpnConfig.getVpnUsername(), vpnConfig.getVpnPassword());

            tv_message_bottom_text.setText("Connecting...");
            // Marked started before CONNECTED arrives, so that broadcast can start the
            // elapsed-time timer.
            vpnStart = true;
            status("connecting");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearTimer() {
        for (Timer ti : timerList) {
            // purge removes cancelled tasks from the queue, and cancel discards the scheduled tick
            // and ends the timer without interrupting a tick already running.
            ti.purge();
            ti.cancel();
        }

        // Emptying the list lets a later updateConnectionTime start again from no timers.
        timerList.clear();
    }

    public void updateConnectionTime() {
        // Runs only with a recorded start time and a session marked started; each call schedules a
        // new timer ticking once a second from now.
        if (!Constants.startTime.equals("00:00:00") && vpnStart) {
            try {
                // Parses the stored HH:mm:ss back into a time on the formatter's base date.
                final Date st = sdf.parse(Constants.startTime);
                timerList.add(new Timer());

                if (timerList.size() > 0 && timerList.get(timerList.size() - 1) != null) {
                    timerList.get(timerList.size() - 1).scheduleAtFixedRate(new TimerTask() {
                        @Override
                        public void run() {
                            // Skips ticks once the fragment is detached; the timer itself keeps
                            // running until clearTimer.
                            if (getActivity() != null) {

                                requireActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // Formatting then parsing the current time drops
                                            // today's date, so both values sit on the same base
                                            // date for subtraction.
                                            Date c = sdf.parse(sdf.format(Calendar.getInstance().getTime()));
                                            Long duration = c.getTime() - st.getTime();

                                            // Example: start 23:59:50, now 00:00:05 gives -86385
                                            // s, which Java's % keeps negative, so adding 86400
                                            // yields 15 s; a session over 24 hours wraps back to
                                            // zero.
                                            Long seconds = (duration / 1000) % 86400;
                                            // times of day only: a session past midnight gives a negative difference
                                            if (seconds < 0) {
                                                seconds += 86400;
                                            }
                                            // Example: 3725 s gives 1 hour, 2 minutes and 5
                                            // seconds, shown as 01:02:05.
                                            Long hours = seconds / 3600;
                                            Long minutes = (seconds % 3600) / 60;
                                            Long second = seconds % 60;

                                            // Overwrites the bottom status line each second,
                                            // replacing any message setStatus put there.
                                            tv_message_bottom_text.setText(f.format(hours) + ":" + f.format(minutes) + ":" + f.format(second));
                                        } catch (Exception e) {

                                        }
                                    }
                                });
                            }
                        }
                    }, 0, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getCountryName(String name) {
        // A region-only locale, so for example "DE" reads as Germany on a device set to English.
        Locale obj = new Locale("", name);
        return obj.getDisplayCountry();
    }

    private void setVisuals() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // Title size is 6.5% of the screen width in pixels, for example 1080 px wide gives 70.2 px
        // text.
        textViewName.setTextSize( TypedValue.COMPLEX_UNIT_PX, (float)(width * 0.065));
    }
}
