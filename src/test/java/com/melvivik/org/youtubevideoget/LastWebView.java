package com.melvivik.org.youtubevideoget;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

/** Test shadow: remembers the last WebView that loaded a URL, for the ones that the app keeps to itself. */
@Implements(WebView.class)
public class LastWebView extends ShadowWebView {

    /**
     * Static: kept between tests, so it points at an earlier test's view until something loads a
     * URL again.
     */
    static WebView last;

    @RealObject
    private WebView webView;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        last = webView;
        super.loadUrl(url);
    }
}
