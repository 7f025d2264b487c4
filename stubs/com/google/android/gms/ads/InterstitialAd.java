package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Google Mobile Ads interstitial, which can't be had here:
 * no ad network is reached. An ad is ready once loaded with an ad unit, and
 * showing it only says that an ad stands here; it then has to be loaded again.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        // Ready at once here; the real SDK loads asynchronously.
        loaded = adUnitId != null;
    }

    public void show() {
        if (!loaded) {
            Log.i("InterstitialAd", "no interstitial ad is loaded");
            return;
        }
        loaded = false;
        Log.i("InterstitialAd", "an interstitial ad stands here");
        Toast.makeText(context, "An interstitial ad stands here", Toast.LENGTH_SHORT).show();
    }
}
