/*
 * Lets the user paste a video link and downloads its audio. A click pulls the video id out of the
 * text and loads a conversion page for that id in a new off-screen WebView. When the page
 * finishes, its body HTML goes to LoadListener through the HTMLOUT JavaScript interface, and
 * LoadListener starts the download. A progress dialog covers the page load, and each click also
 * counts toward a shared MainActivity counter.
 */
package com.melvivik.org.youtubevideoget.Fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;

import com.melvivik.org.youtubevideoget.Download.LoadListener;
import com.melvivik.org.youtubevideoget.MainActivity;
import com.melvivik.org.youtubevideoget.R;

public class LinkActivity extends Fragment {
    /**
     * Base address; the video id is appended directly after it.
     */
    private static final String Downloadlink="https://y-api.org/button/?v=";
    Button btn_ara;
    EditText edit_ara;
    WebView webView;
    private ProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate( R.layout.fragment_link,container,false );
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        btn_ara = getActivity().findViewById( R.id.yt_video_btn2 );
        edit_ara = getActivity().findViewById( R.id.yt_video_edt2 );
        btn_ara.setOnClickListener( new View.OnClickListener() {
            public void onClick(View v) {
                // The counter is static and shared, so every second click triggers showGecis and
                // resets it to zero.
                MainActivity.reklamgoster++;
                if (MainActivity.reklamgoster >=2){
                    new MainActivity().showGecis();
                    MainActivity.reklamgoster=0;
                }
                String link=edit_ara.getText().toString();
                // video id comes either after "v=" or as the fourth path segment of a short link
                // (the last one of a shorter text, such as a bare id)
                String id;
                if (link.contains("v=")){
                   // For example "watch?v=abc123&t=5" splits into "watch?" and "abc123&t=5", so
                   // any later query parameters stay on the id.
                   id= link.split("v=")[1];
                }else {
                    String[] parca=link.split("/",-1);
                    id=parca[Math.min(3,parca.length-1)];
                }
               webView = new WebView(getActivity());
                // The name HTMLOUT must match the one the onPageFinished script calls.
                webView.addJavascriptInterface(new LoadListener(getContext()), "HTMLOUT");
                webView.getSettings().setJavaScriptEnabled(true);
                webView.getSettings().setDomStorageEnabled(true);
                webView.setWebViewClient(new WebViewClient(){

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false lets this WebView follow redirects itself instead of
                        // handing them to another app.
                        return false;
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                              // A new dialog is made on each page start, and only the last one is
                              // kept in the field for onPageFinished to dismiss.
                              progressDialog=new ProgressDialog(getActivity());
                              progressDialog.setTitle( "DOWNLOAD" );
                              progressDialog.setMessage( "Mp3 Downloading..." );
                              progressDialog.setIndeterminate( false );
                              progressDialog.show();
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    }

                    @Nullable
                    @Override
                    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                        return super.shouldInterceptRequest(view, request);
                    }

                    // hand the loaded page body to LoadListener.processHTML
                    public void onPageFinished(WebView view, String url) {
                        view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('body')[0].innerHTML+'</html>');");
                        progressDialog.dismiss();
                    }
                });

                String url=Downloadlink+id;
                webView.loadUrl( url );
            }
        } );
    }
    }
