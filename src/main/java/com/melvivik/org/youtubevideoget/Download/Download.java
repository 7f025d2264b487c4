/*
 * Turns a page URL into a saved audio file. An off-screen WebView loads the page with JavaScript
 * on and keeps any redirects inside itself. When the page starts a file download, that URL is
 * handed to the system DownloadManager. The file is saved under the public Music folder in a
 * "Youtube MP3" subfolder, with a notification shown until the download completes.
 */
package com.melvivik.org.youtubevideoget.Download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Download extends Activity {

    Context mContext;

    @SuppressLint("SetJavaScriptEnabled")
    public void download(String url, final Context context) {

            // The passed context, not this Activity, supplies the WebView and the DownloadManager,
            // because LoadListener creates Download with new.
            mContext=context;
            WebView webView1 = new WebView(mContext);
            webView1.getSettings().setJavaScriptEnabled(true);
            webView1.loadUrl(url);
            webView1.setWebViewClient(new WebViewClientDemo());
            webView1.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setMimeType(mimeType);
                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    String path = "Youtube MP3/";
                    // The file name is guessed from the URL, the Content-Disposition header and
                    // the MIME type.
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, path + URLUtil.guessFileName(url, contentDisposition, mimeType));

                    DownloadManager dm = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);
                    dm.enqueue(request);
                }
            });


    }

    private  class WebViewClientDemo extends WebViewClient {
         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             view.loadUrl(url);
             return true;
         }
     }
}
