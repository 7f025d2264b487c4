package com.melvivik.org.youtubevideoget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        MainActivity.reklamgoster = 0;
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    @Test
    public void startShowsSearchAndLinkScreens() {
        for (int id : new int[]{R.id.yt_video_edt, R.id.yt_video_btn, R.id.aramalistview, R.id.btnmore,
                R.id.playLayout, R.id.yt_video_edt2, R.id.yt_video_btn2}) {
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void everySecondActionShowsTheInterstitial() {
        ((EditText) activity.findViewById(R.id.yt_video_edt)).setText("tarkan");
        Button search = activity.findViewById(R.id.yt_video_btn);
        search.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        search.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("An interstitial ad stands here", ShadowToast.getTextOfLatestToast());
        assertEquals(0, MainActivity.reklamgoster);
    }
}
