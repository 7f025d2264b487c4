package com.melvivik.org.youtubevideoget;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.ads.InterstitialAd;
import com.melvivik.org.youtubevideoget.Fragment.LinkActivity;
import com.melvivik.org.youtubevideoget.Fragment.SearchActivity;

public class MainActivity extends FragmentActivity {

    //Every second action shows the interstitial
    public static int reklamgoster = 0;
    //Static, because showGecis is called on a new MainActivity()
    private static InterstitialAd gecis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        gecis = new InterstitialAd(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.linkLayout, new LinkActivity())
                    .add(R.id.searchLayout, new SearchActivity())
                    .commit();
        }
    }

    public void showGecis() {
        gecis.show();
    }
}
