/*
 * Keeps link navigation inside the WebView by loading each requested URL in the same view, and
 * logs the URL when a page starts and finishes.
 */
package com.dortalix.musicplayer;

import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PageWebViewClient extends WebViewClient {

    public PageWebViewClient() {
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        // Returning true means the WebView does not handle this load itself, because loadUrl was
        // already called.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.i("WebViewFinish", url);

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.i("WebViewStart", url);
    }
}
