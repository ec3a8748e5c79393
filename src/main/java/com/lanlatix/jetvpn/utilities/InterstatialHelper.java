/*
 * Loads one interstitial ad for a given unit code, records the outcome in Constants and then
 * reports it through the OnLoadingCompleted callback. With a null or empty code no ad is made, so
 * display and reload do nothing and the callback never fires. displayInterstitial shows the ad
 * only once it is loaded and returns whether it did.
 */
package com.lanlatix.jetvpn.utilities;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lanlatix.jetvpn.interfaces.OnLoadingCompleted;

public class InterstatialHelper {

    OnLoadingCompleted onLoadingCompleted;
    private InterstitialAd interstitial;
    AdRequest adRequest;
    String code;

    public InterstatialHelper(Context context, String code, OnLoadingCompleted onLoadingCompleted) {
        this.code = code;
        this.onLoadingCompleted = onLoadingCompleted;
        if (code != null && code.length() != 0) {
            interstitial = new InterstitialAd(context);
            adRequest = new AdRequest.Builder().build();
            interstitial.setAdUnitId(code.trim());
            interstitial.loadAd(adRequest);

            // Either outcome sets TagAdLoaded and calls back, so the caller can move on whether or
            // not an ad is available; TagAdLoadStatus tells which, 1 for loaded and 0 for failed.
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Constants.TagAdLoadStatus = 0;
                    Constants.TagAdLoaded = true;
                    onLoadingCompleted.OnComplete();
                }

                @Override
                public void onAdClosed() {

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Constants.TagAdLoadStatus = 1;
                    Constants.TagAdLoaded = true;
                    onLoadingCompleted.OnComplete();
                }
            });
        }
    }

    public boolean displayInterstitial() {
        boolean status = false;
        if (interstitial != null) {
            if (interstitial.isLoaded()) {
                interstitial.show();
                status = true;
            }
        }
        return status;
    }

    public void loadInterstatial() {
        if (interstitial != null) {
            // Skips while a request is in flight or a loaded ad still waits to be shown, so
            // requests never overlap.
            if (!interstitial.isLoading() && !interstitial.isLoaded()) {
                interstitial.loadAd(adRequest);
            }
        }
    }
}
