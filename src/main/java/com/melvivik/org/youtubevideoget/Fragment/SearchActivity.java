/*
 * Runs a search page in a hidden WebView, reads the result titles and links out of its HTML, and
 * lists them; it also streams an audio link and opens a per-item page for playing or downloading.
 * A search goes from the search button to getSearchResult, which loads the page. When loading
 * finishes, injected JavaScript hands the body HTML to Search.processHTML. That method parses it
 * with Jsoup, appends only the items from oncekiSize onward to the static lists, passes them to
 * veri and rebuilds the adapter through setAdapter1. Most state is static (views, context,
 * mediaPlayer, playLink, hazir, handler, runnable), so the static methods clickcontrol, playMp3
 * and setWebView work only after onViewCreated has filled those fields.
 */
package com.melvivik.org.youtubevideoget.Fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvivik.org.youtubevideoget.Adapter.Adapter;
import com.melvivik.org.youtubevideoget.Data.Veri;
import com.melvivik.org.youtubevideoget.Download.LoadListener;
import com.melvivik.org.youtubevideoget.Download.Play;
import com.melvivik.org.youtubevideoget.MainActivity;
import com.melvivik.org.youtubevideoget.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class SearchActivity extends Fragment  {

    public ListView aramalistview;
    Button btn_ara;
    EditText edit_ara;
    /**
     * Set in onViewCreated and used by the static methods, which have no fragment instance of
     * their own.
     */
    public static Context activity,context;
    private static final String URLAdress =   "http://www.youtube.com/results";
    private Button btnmore;
    /**
     * How many search items are already in the list: processHTML adds only items from this index
     * on, and setAdapter1 moves it to the new total; a new search sets it back to 0.
     */
    public static int oncekiSize = 0;

    /**
     * Search base URL; getSearchResult appends the keyword with spaces turned into '+'.
     */
    private static final String URLAdress2 = "https://break.tv/search/";
    /**
     * Result links and titles from the latest parse; processHTML reads them by the same index, so
     * both must hold items in the same order.
     */
    public static List<String> ele;
    public static  List<String> baslik;
    /**
     * Hidden page that holds the search results; the more button runs script against this same
     * instance, so it must be the one the last search loaded.
     */
    public static WebView searchView;


    /**
     * Set by the more button so that onLoadResource sends the page body once more after the extra
     * items start loading.
     */
    private boolean moreClicked = false;

    /**
     * Parallel lists: entry n of each belongs to the same result, which is why every clear and add
     * touches all three together.
     */
    static ArrayList<String> videoIdResult = new ArrayList<>();
    static ArrayList<String> videoTitleResult = new ArrayList<>();
    static ArrayList<Integer> videoThumbResult = new ArrayList<>();

    /**
     * Shared by every loader; each show replaces the reference, so only the latest dialog can be
     * dismissed through it.
     */
    private static ProgressDialog progressDialog;


    private static MediaPlayer mediaPlayer;
    //True once the MediaPlayer is prepared: before that, onPrepared starts it
    private static boolean hazir;
    private static RelativeLayout playLayout;
    private static SeekBar myseekbar,myseekbar2;
    private static TextView mytext1,mytext2;
    private static Handler handler;
    private static Runnable runnable;
    private static ImageView myimageview;
    private static final String cssQuery = ".yt-lockup-title > a[title]";
    private static final String Downloadlink = "http://www.32youtube.com/download.php?q=";
    private static final String Downloadlink3 = "http://video.genyoutube.net/";
    private static final String Downloadlink4 = "http://kingmuzik.info/sarkinfo.php?idkeli=";
    /**
     * Item page base: playMp3 and setWebView append a video id from veri to it.
     */
    private static final String Downloadlink5 = "https://y-api.org/button/?v=";
    private static final String Downloadlink6 = "http://api.yt-mp3.com/watch?v=";
    private static final String Downloadlink7 = "https://www.yt-download.org/@api/button/mp3/";
    private static final String Downloadlink8 = "http://majcn.herokuapp.com/";
    private static final String Downloadlink9 = "https://break.tv/widget/button/?link=";
    private static final String Downloadlink10 =  "https://y2mate.com/youtube-to-mp3/";
    /**
     * Number of more presses since the last search; the first press only shows a toast instead of
     * the dialog.
     */
    private static int tik = 0;

    /**
     * Link the current mediaPlayer was built for; clickcontrol compares against it to choose
     * between toggling and loading a new source.
     */
    public static String playLink="";
    /**
     * Item page used by playMp3 and setWebView; each call replaces it with a new instance.
     */
    static WebView webView;

    static Veri veri;


    /**
     * Only inflates the layout; every view is looked up in onViewCreated.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {


        View v = inflater.inflate(R.layout.fragment_search, container, false);


        return v;
    }




    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        //initlizing the xml ids

        activity=getActivity();
        context=getContext();
        edit_ara = getActivity().findViewById(R.id.yt_video_edt);
        btn_ara = getActivity().findViewById(R.id.yt_video_btn);

        aramalistview = getActivity().findViewById(R.id.aramalistview);
        btnmore = getActivity().findViewById(R.id.btnmore);
        mytext1 = getActivity().findViewById(R.id.baslangicText);
        mytext2 = getActivity().findViewById(R.id.bitisText);
        myseekbar = getActivity().findViewById(R.id.seekBar);
        myseekbar2 = getActivity().findViewById(R.id.seekBar2);
        myimageview = getActivity().findViewById(R.id.imageview);
        playLayout=getActivity().findViewById(R.id.playLayout);
        // Created here so the more button has a page to act on before any search; getSearchResult
        // replaces it.
        searchView = new WebView(activity);
        // Buffering bar runs from 0 to 100, so onBufferingUpdate can pass its percent straight
        // through.
        myseekbar2.setMax(100);


        //Stop by remake fragment
        if (mediaPlayer != null) {
            handler.removeCallbacks(runnable);
            runnable=null;
            mediaPlayer.stop();
            mediaPlayer=null;
            myimageview.setImageResource(R.drawable.play2);
        }

 //Create to Veri Class
        veri = new Veri();


        // Tapping the play image toggles playback of playLink; the shared counter is raised and
        // reset at 2 before that.
        myimageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.reklamgoster++;
                if (MainActivity.reklamgoster >= 2) {
                    new MainActivity().showGecis();
                    MainActivity.reklamgoster = 0;
                }
                clickcontrol(playLink);
            }
        });



        btn_ara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //For status if keyboard is showing then hide keyboard after click button
              tik=0;
              oncekiSize=0;
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_ara.getApplicationWindowToken(), 0);
                MainActivity.reklamgoster++;
                if (MainActivity.reklamgoster >= 2) {
                    new MainActivity().showGecis();
                    MainActivity.reklamgoster = 0;
                }
                //Before each new search, clear the Veri class elements and the result lists
                if (veri.getVideoIDResult() != null && !veri.getVideoIDResult().isEmpty()){
                    veri.getVideoIDResult().clear();
                    veri.getVideoThumbResult().clear();
                    veri.getVideoTitleResult().clear();
                }

                // The static lists are cleared too, because processHTML appends to them rather
                // than replacing them.
                if (videoIdResult != null && !videoIdResult.isEmpty()){
                    videoIdResult.clear();
                    videoThumbResult.clear();
                    videoTitleResult.clear();
                }

               String txt = edit_ara.getText().toString();
                //Get value and Start searches with string
                getSearchResult(txt);


            }
        });


        btnmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // On the first press after a search only a toast appears; on later presses the
                // dialog is shown and processHTML dismisses it. The click script runs in both
                // cases, since tik is raised either way.
                if(tik == 0){
                    Toast.makeText(context, "Can you click again, please?", Toast.LENGTH_LONG).show();
                }else{
                    progressDialog= new ProgressDialog(getActivity());
                    progressDialog.setTitle("LOAD MORE");
                    progressDialog.setMessage("Loading...");
                    progressDialog.setIndeterminate(false);
                    progressDialog.show();
                }
                tik++;

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edit_ara.getApplicationWindowToken(), 0);

                // Clicks the second element with class 'btn btn-danger' inside the loaded page; if
                // the page has fewer than two, the script fails inside the page and nothing
                // returns to Java.
                searchView.loadUrl("javascript:document.getElementsByClassName('btn btn-danger')[1].click();");
              moreClicked=true;

            }
        });
    }



    /**
     * Shows a dialog, builds a new page with JavaScript and DOM storage enabled and loads the
     * search URL; the results arrive later through Search.processHTML, which dismisses the dialog.
     */
    public void getSearchResult(String keyword) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setTitle("SEARCHING");
        progressDialog.setMessage("Get search list...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        // For example "lo fi beats" becomes "lo+fi+beats" and is appended to URLAdress2.
        if (keyword.contains(" ")) {
            keyword = keyword.replace(" ", "+");
        }

        //WebView Clear and Reset to get new element

        searchView = new WebView(activity);
        searchView.getSettings().setJavaScriptEnabled(true);
        searchView.getSettings().setDomStorageEnabled(true);

        //Eneble Javascript to get parse html to webview
        searchView.addJavascriptInterface(new Search(), "HTMLOUT");

        //Set webview process
        searchView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the page follow redirects inside the same view.
                return false;

            }
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }


            @Override
            public void onPageFinished(WebView view, String url) {


                //Call Javascript function that are parse html
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");

            }

            @Override
            public void onLoadResource(WebView view, String url) {

                // onLoadResource fires for every resource, so the flag limits the extra send to
                // the first resource load after each more press.
                if(moreClicked == true){
                    view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                moreClicked=false;
                }

                super.onLoadResource(view, url);
            }
        });

        searchView.loadUrl(URLAdress2 + keyword);

    }


    /**
     * Three cases pick the player: with none, one is created; with a new link, the old one is
     * released and replaced; with the same link, it is kept. Then the listeners are attached, and
     * playback is toggled. Trace: first tap on link A creates a player, hazir is false, and
     * isPlaying is false, so the icon becomes stop and onPrepared starts it; a second tap on A
     * while it plays pauses it; a third tap finds hazir true and resumes directly.
     */
    public static void  clickcontrol(final String link3){
        playLayout.setVisibility(View.VISIBLE);

        try {
            //First Click value is null,so Create MediaPlayer will be playing
            if(mediaPlayer == null){

                mediaPlayer=new MediaPlayer();
                hazir=false;
                mediaPlayer.setDataSource(context, Uri.parse(link3));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();
                // Recorded after preparing starts, so the next call with the same link toggles
                // instead of reloading.
                playLink=link3;

              //If Link has changed MediaPlayer is Playing in background, so pause and release it and create a new MediaPlayer
                //Start new link playing
            }else if(!playLink.equals(link3)){

                playLink=link3;
                if(mediaPlayer.isPlaying()){
                    handler.removeCallbacks(runnable);
                    runnable=null;
                    mediaPlayer.pause();
                    myimageview.setImageResource(R.drawable.play2);
                }
                // The old player is released before the new one replaces the reference, so its
                // resources are not held.
                mediaPlayer.release();

                mediaPlayer=new MediaPlayer();
                hazir=false;
                mediaPlayer.setDataSource(context, Uri.parse(link3));
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.prepareAsync();




            }

            //Listener for buffering progress of the song
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {


                  myseekbar2.setProgress(percent);

                }
            });


            //Listener when media file is prepared
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(final MediaPlayer mp) {

                    // The seek bar max is set in milliseconds, so its progress maps one to one
                    // onto player positions.
                    myseekbar.setMax(mediaPlayer.getDuration());

                    myseekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                            // Only user drags seek; the timer's own setProgress calls arrive with
                            // fromUser false. Example: duration 200000 ms and 40% buffered give a
                            // limit of 40*200000/100 = 80000, so a drag to 120000 seeks to 80000.
                            if (mediaPlayer != null && fromUser) {

                                //Seek target lies within the buffered part
                                if(progress <= Math.floor(myseekbar2.getProgress() * myseekbar.getMax()/ 100)){

                                    mediaPlayer.seekTo(progress);
                                //User wants to go beyond the buffered part, so seek to its end
                                }else{

                                    mediaPlayer.seekTo((int) Math.floor(myseekbar2.getProgress() * myseekbar.getMax()/ 100));



                                }


                            }

                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {

                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {

                        }
                    });

                  // Duration in milliseconds formatted as minutes and seconds, e.g. 185000 shows
                  // as 03:05.
                  mytext2.setText(String.valueOf(DateFormat.format("mm:ss", mediaPlayer.getDuration())));
                   // Marked ready before starting, so later toggles of the same link start the
                   // player directly; the timer is then started to move the seek bar.
                   hazir=true;
                   mediaPlayer.start();
                   runnable.run();


                }
            });

        }catch(IOException e){
            // Reached when setting the data source fails; the icon goes back to play and a toast
            // is shown.
            e.printStackTrace();
            mediaPlayer.stop();
            myimageview.setImageResource(R.drawable.play2);
            Toast.makeText(context, "Sorry, I couldn't play :(" , Toast.LENGTH_LONG).show();
        }
        if(mediaPlayer!= null){

            if(!mediaPlayer.isPlaying()){

                // Handler on the calling thread; the runnable below reposts itself every 1000 ms
                // until its callbacks are removed.
                handler=new Handler();

                runnable=new Runnable() {
                    @Override
                    public void run() {
                      // Position in milliseconds, the same unit as the seek bar max set in
                      // onPrepared.
                      myseekbar.setProgress(mediaPlayer.getCurrentPosition());
                       mytext1.setText(String.valueOf(DateFormat.format("mm:ss", mediaPlayer.getCurrentPosition())));


                        handler.postDelayed(runnable, 1000);

                    }
                };

                //A new MediaPlayer is still preparing: onPrepared starts it and the timer
                if(hazir){
            runnable.run();
                mediaPlayer.start();
                }
                // The icon switches to stop even while the player is still preparing.
                myimageview.setImageResource(R.drawable.stop2);

            }else{
                // Pending timer posts are removed first, so the position display stops with the
                // pause.
                handler.removeCallbacks(runnable);
                runnable=null;
                mediaPlayer.pause();
                myimageview.setImageResource(R.drawable.play2);

            }



        }


    }

    /**
     * Opens the item page for the video id at index i of veri through a Play bridge named HTMLOUT.
     * A dialog is shown when the page starts; when it finishes, the body HTML is sent to Play's
     * processHTML and the dialog is closed. i must be a valid index into veri's id list.
     */
    public static void playMp3(final int i){
        playLayout.setVisibility(View.VISIBLE);
        webView= new WebView(activity);
        webView.addJavascriptInterface(new Play(activity), "HTMLOUT");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


                progressDialog= new ProgressDialog(activity);
                progressDialog.setTitle("PLAY");
                progressDialog.setMessage("Please Wait...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();


            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {


                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");

                progressDialog.dismiss();
            }
        });



        // Page address is Downloadlink5 followed by the id of item i.
        webView.loadUrl(Downloadlink5 + veri.getVideoIDResult().get(i));


    }


    /**
     * Works like playMp3 but registers a LoadListener bridge under the same HTMLOUT name and shows
     * a download dialog. It also raises the shared counter and resets it at 2.
     */
    public static void setWebView(final int i){
        MainActivity.reklamgoster++;
        if (MainActivity.reklamgoster >= 2) {
            new MainActivity().showGecis();
            MainActivity.reklamgoster = 0;
        }


       webView= new WebView(activity);
       webView.addJavascriptInterface(new LoadListener(context), "HTMLOUT");
       webView.getSettings().setJavaScriptEnabled(true);
       webView.getSettings().setDomStorageEnabled(true);

       webView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {


                progressDialog= new ProgressDialog(activity);
                progressDialog.setTitle("DOWNLOAD");
                progressDialog.setMessage("Mp3 Downloading...");
                progressDialog.setIndeterminate(false);
                progressDialog.show();

            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }


            @Override
            public void onPageFinished(WebView view, String url) {


                // The same body-to-processHTML script as in playMp3, here received by the
                // LoadListener instance.
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");

                progressDialog.dismiss();
            }
        });



       webView.loadUrl(Downloadlink5 + veri.getVideoIDResult().get(i));




    }

    Bitmap getBitmapFromURL(String src) {
        try {
            URL url = new URL(src);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();

            InputStream input = connection.getInputStream();
            return BitmapFactory.decodeStream(input);
        } catch (IOException e) {
            return null;
        }
    }

    public class  Search extends Activity {
           private String thumbSite =  "https://i.ytimg.com/vi/";
        @JavascriptInterface
        public void processHTML(String html) {

          // Called from the WebView's JavaScript thread, so parsing happens there and the list
          // work is posted to the UI thread.
          Document doc = Jsoup.parse(html);


            // Take the results and show them in the list on the UI thread, where the list's adapter reads them
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                   // Links and titles come from the same span.search-item-title elements, so the
                   // lists line up by index.
                   ele = doc.select("span.search-item-title").select("a").eachAttr("href");
                   baslik = doc.select("span.search-item-title").eachText();

                    // Only the items that were not listed yet are added
                    for (int i = oncekiSize; i < ele.size(); i++) {
                        // Extract the video id from the link
                        String id = ele.get(i).replaceAll("video", "").replace("/","");
                        // For an href such as /video/abc123/, removing "video" and then every "/"
                        // leaves abc123.
                        videoTitleResult.add(baslik.get(i));
                        videoIdResult.add(id);
                        videoThumbResult.add(R.drawable.music);


                    }
                    // veri receives the lists after every parse; the adapter below and
                    // playMp3/setWebView read the results through it.
                    veri.setVideoIDResult(videoIdResult);
                    veri.setVideoTitleResult(videoTitleResult);
                    veri.setVideoThumbResult(videoThumbResult);

                    if(veri.getVideoIDResult() != null && veri.getVideoTitleResult() != null && veri.getVideoThumbResult() != null) {
                        // A new adapter over all items so far replaces the old one on every parse.
                        Adapter adapter = new Adapter(getContext(), R.layout.custom_list_item, veri.getVideoTitleResult(), veri.getVideoIDResult(), veri.getVideoThumbResult());
                        setAdapter1(adapter);
                        progressDialog.dismiss();

                    }else{
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), "Error! :(", Toast.LENGTH_LONG).show();
                    }

                }
            });
        }
    }




    /**
     * Must run after the loop in processHTML, because that loop starts from the old oncekiSize;
     * with 20 then 40 items, the list jumps to row 20, the first new one, and oncekiSize becomes
     * 40.
     */
    public void setAdapter1(Adapter adapter){

        aramalistview.setAdapter(adapter);
        // Scroll to the first newly loaded item and remember the current count
        aramalistview.setSelection(oncekiSize);
        oncekiSize = ele.size();
    }




}
