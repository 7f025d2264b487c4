package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Stand-in for the Google Mobile Ads interstitial, which can't be had here:
 * no ad network is reached, showing it only says that an ad stands here.
 */
public class InterstitialAd {

    private final Context context;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void show() {
        Log.i("InterstitialAd", "an interstitial ad stands here");
        Toast.makeText(context, "An interstitial ad stands here", Toast.LENGTH_SHORT).show();
    }
}
