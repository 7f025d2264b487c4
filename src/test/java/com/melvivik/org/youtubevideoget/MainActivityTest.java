/*
 * Drives the app through Robolectric and checks what a user sees: both fragments' views, an
 * interstitial on every second action, search results, load-more, playback and downloads. The
 * helpers play the browser's part. They read the URL a WebView was asked to load, fire its
 * client's page callbacks, hand a made-up body to its HTMLOUT interface and idle the main looper
 * so that UI-thread work runs. The search WebView is reached through SearchActivity's static field
 * and the others through LastWebView, so each helper must follow right after the click that loads
 * its page. Every test starts from a freshly set-up activity with reklamgoster at zero.
 */
package com.melvivik.org.youtubevideoget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melvivik.org.youtubevideoget.Fragment.SearchActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The LastWebView shadow records the last WebView that loaded a URL, which lets tests reach
 * WebViews that the fragments keep private.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LastWebView.class)
public class MainActivityTest {

    /**
     * Each faked button page links to this media URL, and the player info, exceptions and download
     * checks are registered against it.
     */
    private static final String MP3 = "https://cdn.test/a1.mp3";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        // The counter is static and outlives a test in the same process, so it is reset here to
        // make each test count actions from zero.
        MainActivity.reklamgoster = 0;
        // setup() runs the activity through create, start and resume, so the fragments added in
        // onCreate are attached before any view lookup.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void startShowsSearchAndLinkScreens() {
        for (int id : new int[]{R.id.yt_video_edt, R.id.yt_video_btn, R.id.aramalistview, R.id.btnmore,
                R.id.playLayout, R.id.yt_video_edt2, R.id.yt_video_btn2}) {
            // A null here means one of the two fragments was not laid out.
            assertNotNull(activity.findViewById(id));
        }
    }

    @Test
    public void everySecondActionShowsTheInterstitial() {
        ((EditText) activity.findViewById(R.id.yt_video_edt)).setText("tarkan");
        Button search = activity.findViewById(R.id.yt_video_btn);
        // With the counter at 0, the first click is expected to show no interstitial.
        search.performClick();
        assertEquals(0, ShadowToast.shownToastCount());
        search.performClick();
        // Runs any posted work before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("An interstitial ad stands here", ShadowToast.getTextOfLatestToast());
        // The second click showed the ad and is expected to reset the counter to 0, so clicks
        // three and four give the second toast, two in total.
        assertEquals(0, MainActivity.reklamgoster);
        search.performClick();
        search.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void searchListsEachResultWithItsTitleAndIcon() {
        // The searched URL carries the words with the space turned into '+'.
        assertEquals("https://break.tv/search/tarkan+simarik", search("tarkan simarik", "a1", "b2"));
        ListView list = activity.findViewById(R.id.aramalistview);
        assertEquals(2, list.getCount());
        assertEquals("Song b2", ((TextView) row(1).findViewById(R.id.video_title)).getText().toString());
        assertEquals(R.drawable.music, shadowOf(((ImageView) row(1).findViewById(R.id.video_image)).getDrawable()).getCreatedFromResId());
        // Each adapter item is the video id, not the title.
        assertEquals("b2", list.getAdapter().getItem(1));

        search("sezen aksu", "c3");
        // A new search replaces the rows rather than adding to them.
        assertEquals(1, list.getCount());
        assertEquals("c3", list.getAdapter().getItem(0));
    }

    @Test
    public void loadMoreAddsOnlyTheNewResults() {
        search("tarkan", "a1", "b2");
        Button more = activity.findViewById(R.id.btnmore);
        more.performClick();
        // The first tap on load-more only asks for another tap, and the loading dialog comes on
        // the second.
        assertEquals("Can you click again, please?", ShadowToast.getTextOfLatestToast());
        more.performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        WebView searchView = SearchActivity.searchView;
        // Loading the more resource is expected to make the app inject the script that reads the
        // page into HTMLOUT.
        shadowOf(searchView).getWebViewClient().onLoadResource(searchView, "https://break.tv/more");
        assertTrue(shadowOf(searchView).getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML"));
        ListView list = activity.findViewById(R.id.aramalistview);
        // The page repeats a1 and b2, so only c3 and d4 are new: 4 rows, with the first new row
        // (position 2) selected.
        handOver(searchView, page("a1", "b2", "c3", "d4"));
        // handOver runs processHTML off the main thread, so the adapter keeps its 2 rows until the
        // looper is idled.
        assertEquals(2, list.getAdapter().getCount()); // the rows change only on the UI thread
        ShadowLooper.idleMainLooper();
        assertEquals(4, list.getCount());
        assertEquals("c3", list.getAdapter().getItem(2));
        assertEquals(2, list.getSelectedItemPosition());
        assertFalse(loading.isShowing());
    }

    @Test
    public void playStreamsTheResultAndTheBarPausesAndResumes() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects each player the app creates; EMULATE makes calls in a wrong state act like a
        // real player instead of throwing.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            players.add(player);
            shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        });
        search("tarkan", "a1", "b2");
        // A duration of 185000 ms is 3 min 5 s, which the end label shows as 03:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(MP3)), new ShadowMediaPlayer.MediaInfo(185000, 0));
        row(0).findViewById(R.id.video_play).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.playLayout).getVisibility());
        // The first page opened after the click gets a body with no link, and the last loaded URL
        // is then expected to be the button page for a1.
        giveBody(LastWebView.last, "<html><body>Busy</body></html>");
        assertEquals("https://y-api.org/button/?v=a1", openButtonPage(MP3));

        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        assertEquals("03:05", ((TextView) activity.findViewById(R.id.bitisText)).getText().toString());
        SeekBar seekBar = activity.findViewById(R.id.seekBar);
        assertEquals(185000, seekBar.getMax());
        // After 2500 ms the elapsed label reads 00:02, so it is cut to whole seconds.
        ShadowLooper.idleMainLooper(2500, TimeUnit.MILLISECONDS);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.baslangicText)).getText().toString());

        // seeking stays inside the buffered half
        ReflectionHelpers.<MediaPlayer.OnBufferingUpdateListener>getField(player, "mOnBufferingUpdateListener").onBufferingUpdate(player, 50);
        // 50 percent buffered shows as 50 on the secondary bar.
        assertEquals(50, ((SeekBar) activity.findViewById(R.id.seekBar2)).getProgress());
        // 60000 lies inside the buffered half (185000 × 50 / 100 = 92500), so the seek goes
        // through unchanged.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 60000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(60000, player.getCurrentPosition());
        // 150000 lies past the buffered point, so the position is expected to be held at 92500.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 150000, true);
        ShadowLooper.idleMainLooper();
        assertEquals(92500, player.getCurrentPosition());

        ImageView bar = activity.findViewById(R.id.imageview);
        // Each tap toggles playback and swaps the icon between play2 and stop2.
        bar.performClick();
        assertFalse(player.isPlaying());
        assertEquals(R.drawable.play2, shadowOf(bar.getDrawable()).getCreatedFromResId());
        bar.performClick();
        assertTrue(player.isPlaying());
        assertEquals(R.drawable.stop2, shadowOf(bar.getDrawable()).getCreatedFromResId());
        // the same result again pauses it
        row(0).findViewById(R.id.video_play).performClick();
        openButtonPage(MP3);
        // Choosing the playing result again reuses the same player instead of creating a second
        // one.
        assertEquals(1, players.size());
        assertFalse(player.isPlaying());

        // another result replaces the song, and re-creating the screen stops it
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, Uri.parse(MP3 + "2")), new ShadowMediaPlayer.MediaInfo(1000, 0));
        row(1).findViewById(R.id.video_play).performClick();
        openButtonPage(MP3 + "2");
        // Choosing another result is expected to release the old player, which puts it in the END
        // state, and to play the new one.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertTrue(players.get(1).isPlaying());
        // Recreating destroys the activity, which is expected to stop the song.
        controller.recreate();
        assertFalse(players.get(1).isPlaying());
    }

    @Test
    public void aStreamThatCantBeOpenedSaysSo() {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        // Makes setting this data source throw an IOException, which the app is expected to report
        // in a toast.
        ShadowMediaPlayer.addException(DataSource.toDataSource(activity, Uri.parse(MP3)), new IOException());
        search("tarkan", "a1");
        row(0).findViewById(R.id.video_play).performClick();
        openButtonPage(MP3);
        assertEquals("Sorry, I couldn't play :(", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadPutsTheResultsMp3IntoYoutubeMp3() {
        search("tarkan", "a1", "b2");
        row(1).findViewById(R.id.video_download).performClick();
        giveBody(LastWebView.last, "<html><body>Busy</body></html>");
        assertEquals("https://y-api.org/button/?v=b2", openButtonPage(MP3));
        // Index 0, because this test makes only one request.
        ShadowDownloadManager.ShadowRequest request = shadowOf(fileDownloaded(0));
        assertEquals(Uri.parse(MP3), request.getUri());
        assertEquals("audio/mpeg", request.getMimeType());
        // The file name comes from the Content-Disposition header and goes under Music/Youtube
        // MP3.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "Youtube MP3/Tarkan.mp3"),
                new File(request.getDestination().getPath()));
    }

    @Test
    public void aPastedLinkDownloadsItsMp3() {
        // A full watch URL, a short link and a bare id are each expected to resolve to video x9.
        String[] links = {"https://www.youtube.com/watch?v=x9", "https://youtu.be/x9", "x9"};
        for (int i = 0; i < links.length; i++) {
            ((EditText) activity.findViewById(R.id.yt_video_edt2)).setText(links[i]);
            activity.findViewById(R.id.yt_video_btn2).performClick();
            assertEquals("https://y-api.org/button/?v=x9", openButtonPage(MP3));
            // Each pass adds one request, so pass i checks request i.
            assertEquals(Uri.parse(MP3), shadowOf(fileDownloaded(i)).getUri());
        }
    }

    /** Does the browser's part for the file that Download opened; returns the request DownloadManager got. */
    private DownloadManager.Request fileDownloaded(int i) {
        // Checks that the app has loaded the media link from the button page before the download
        // callback fires.
        assertEquals(MP3, shadowOf(LastWebView.last).getLastLoadedUrl());
        // Supplies the file name through Content-Disposition and the type as audio/mpeg, as a
        // browser would report them.
        shadowOf(LastWebView.last).getDownloadListener().onDownloadStart(MP3, "agent", "attachment; filename=\"Tarkan.mp3\"", "audio/mpeg", 3000000);
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(i);
    }

    /** Does the browser's part for the y-api button page that the last WebView loaded; returns its URL. */
    private static String openButtonPage(String mp3) {
        WebView buttonPage = LastWebView.last;
        String url = shadowOf(buttonPage).getLastLoadedUrl();
        // Fires started and then finished, the order a browser uses, before the body is handed
        // over.
        shadowOf(buttonPage).getWebViewClient().onPageStarted(buttonPage, url, null);
        shadowOf(buttonPage).getWebViewClient().onPageFinished(buttonPage, url);
        // The body holds the media link next to an unrelated one.
        giveBody(buttonPage, "<html><a href=\"" + mp3 + "\">MP3</a><a href=\"https://cdn.test/other\">other</a></html>");
        return url;
    }

    /** Searches through the screen's own button, hands over a page with these ids and returns the searched URL. */
    private String search(String words, String... ids) {
        ((EditText) activity.findViewById(R.id.yt_video_edt)).setText(words);
        activity.findViewById(R.id.yt_video_btn).performClick();
        WebView searchView = SearchActivity.searchView;
        String url = shadowOf(searchView).getLastLoadedUrl();
        // The page-finished callback fires before the body arrives, the same order as in
        // openButtonPage.
        shadowOf(searchView).getWebViewClient().onPageFinished(searchView, url);
        giveBody(searchView, page(ids));
        return url;
    }

    /** Does the browser's part: hands the page body to the WebView's HTMLOUT interface, on a thread of its own as a browser does. */
    private static void handOver(WebView webView, String body) {
        ShadowWebView shadow = shadowOf(webView);
        Object htmlout = shadow.getJavascriptInterface("HTMLOUT");
        // join() waits until processHTML has returned, but any work it posts to the UI thread
        // stays queued.
        CompletableFuture.runAsync(() -> ReflectionHelpers.callInstanceMethod(htmlout, "processHTML", ReflectionHelpers.ClassParameter.from(String.class, body))).join();
    }

    private static void giveBody(WebView webView, String body) {
        handOver(webView, body);
        // Idling the looper runs the UI work that processHTML posted.
        ShadowLooper.idleMainLooper();
    }

    private static String page(String... ids) {
        StringBuilder body = new StringBuilder("<html><body>");
        for (String id : ids) {
            // Each id becomes a search-item-title link to /video/<id>/ titled "Song <id>", which
            // is what the result rows are checked against.
            body.append("<span class=\"search-item-title\"><a href=\"/video/").append(id).append("/\">Song ").append(id).append("</a></span>");
        }
        return body.append("</body></html>").toString();
    }

    private View row(int i) {
        ListView list = activity.findViewById(R.id.aramalistview);
        // A forced measure and layout at 480×100 makes the ListView create its child rows; without
        // it getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100);
        // Children are indexed from the first visible position, not the adapter position.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }
}
