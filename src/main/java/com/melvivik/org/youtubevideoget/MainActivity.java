package com.melvivik.org.youtubevideoget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.melvivik.org.youtubevideoget.Fragment.LinkActivity;
import com.melvivik.org.youtubevideoget.Fragment.SearchActivity;

public class MainActivity extends FragmentActivity {

    //Every second action shows the interstitial
    public static int reklamgoster = 0;
    //Static, because showGecis is called on a new MainActivity()
    private static InterstitialAd gecis;
    //Google's sample interstitial unit: the app's own unit goes here for a release
    private static final String gecisId = "ca-app-pub-3940256099942544/1033173712";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Runs on every onCreate, so after a re-creation the static field holds the newest
        // activity's ad, and showGecis uses that one.
        gecis = new InterstitialAd(this);
        gecis.setAdUnitId(gecisId);
        gecis.loadAd(new AdRequest.Builder().build());

        // On re-creation the fragment manager brings back the fragments itself; adding them again
        // would put a second pair into each layout.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linkLayout, new LinkActivity())
                    .add(R.id.searchLayout, new SearchActivity())
                    .commit();
        }
    }

    /**
     * Needs an onCreate to have run in this process first; before that gecis is null and this
     * throws.
     */
    public void showGecis() {
        gecis.show();
        //An interstitial shows once: load the next one
        gecis.loadAd(new AdRequest.Builder().build());
    }
}
