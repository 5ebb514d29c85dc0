package com.izettle.html2bitmap;

import android.webkit.WebView;

/**
 * Stand-in for html2bitmap's Html2BitmapConfigurator: the caller overrides configureWebView to
 * set up the WebView (its WebSettings) that renders the page.
 */
public class Html2BitmapConfigurator {

    public void configureWebView(WebView webView) {
    }
}
