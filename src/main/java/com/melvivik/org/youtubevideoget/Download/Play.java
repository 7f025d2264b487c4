/*
 * Does the same link extraction as LoadListener, but hands the first link's href to
 * SearchActivity.clickcontrol instead of downloading it. processHTML is exposed to page JavaScript
 * and runs off the UI thread, so the hand-off is posted to the UI thread.
 */
package com.melvivik.org.youtubevideoget.Download;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.melvivik.org.youtubevideoget.Fragment.SearchActivity;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class Play extends Activity {

    Context context;

    public Play(Context context){
        this.context=context;
    }


    @JavascriptInterface
    public void processHTML(String html){
        final Document doc=Jsoup.parse(html);

        final Element link = doc.select("a").first();
        // a page without a link yet (an error or a page still loading) gives nothing to take
        if (link == null) return;
        Log.e("kkkaaaaak",link.toString());

        final String relHref = link.attr("href");
        Log.e("linkkk",relHref);

        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                Log.e("kkkk",doc.text());
                Log.e( "download ",relHref );
                start(relHref);

            }
        } );
    }

    public static String Link;

    /**
     * Delegates to a static SearchActivity method, so no Play state is needed beyond the link
     * itself.
     */
    public void start(String link){
        SearchActivity.clickcontrol(link);
    }

}
