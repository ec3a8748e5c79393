/*
 * Hosts every screen in main_container, starting with the splash fragment, and swaps in the
 * connection screen once OnComplete sees both load flags in Constants set. It creates the
 * interstitial helper in a static field that the connection screen uses on its connect tap,
 * passing itself as the completion callback. When a network is available at start, it also listens
 * to a remote flag in Firebase Realtime Database that can close the activity.
 */
package com.lanlatix.jetvpn.view;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.multidex.MultiDex;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.lanlatix.jetvpn.R;
import com.lanlatix.jetvpn.interfaces.OnLoadingCompleted;
import com.lanlatix.jetvpn.utilities.CheckInternetConnection;
import com.lanlatix.jetvpn.utilities.Constants;
import com.lanlatix.jetvpn.utilities.FragUtil;
import com.lanlatix.jetvpn.utilities.InterstatialHelper;

public class MainActivity extends AppCompatActivity implements OnLoadingCompleted {

    private Fragment fragment;
    /**
     * Static so ConnectivityFragment can reach it without a reference to this activity; replaced
     * on every loadAd call.
     */
    public static InterstatialHelper interstatialHelper;
    private DatabaseReference appStatusReference;
    private ValueEventListener appStatusListener;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed at the earliest point in the activity's life, before onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The ad load and splash are set up before the network check, so the splash shows even
        // offline.
        initializeAll();

        if (new CheckInternetConnection().netCheck(this)) {
            securityCheck();
        }
    }

    private void initializeAll() {
        // The initialization result is ignored; the ad load below starts without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        loadAd();

        fragment = new SplashFragment();
        FragUtil fragUtil = new FragUtil(this);
        fragUtil.changeFragmentWithoutBackstack(fragment, R.id.main_container);
    }

    public void loadAd() {
        // Passing this activity as the callback makes the ad's load result, success or failure,
        // arrive at OnComplete.
        interstatialHelper = new InterstatialHelper(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void securityCheck() {

        DatabaseReference databaseReference = FirebaseDatabase.getInstance().getReference();
        // Keeps listening until onDestroy. Whenever params/app_status equals "disable", ignoring
        // case, the activity finishes. A missing value or a cancelled read leaves the app running.
        appStatusReference = databaseReference.child("params").child("app_status");
        appStatusListener = appStatusReference.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    if (snapshot.getValue().toString().equalsIgnoreCase("disable")) {
                        finish();
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Set only when securityCheck ran, that is when a network was available at start.
        if (appStatusListener != null) {
            appStatusReference.removeEventListener(appStatusListener);
        }
        super.onDestroy();
    }

    @Override
    public void OnComplete() {

        // Called after each completed load; only when both flags are true does the connection
        // screen replace the splash, with no back-stack entry so Back does not return to it, and a
        // call before that does nothing.
        if (Constants.TagAdLoaded && Constants.TagDataLoaded) {
            FragUtil fragUtil = new FragUtil(this);
            fragUtil.changeFragmentWithoutBackstack(new ConnectivityFragment(), R.id.main_container);
        }
    }
}
