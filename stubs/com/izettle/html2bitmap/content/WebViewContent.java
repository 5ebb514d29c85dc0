package com.izettle.html2bitmap.content;

/**
 * Stand-in for html2bitmap's WebViewContent: the page to render, here an HTML string.
 */
public final class WebViewContent {

    private final String html;

    private WebViewContent(String html) {
        this.html = html;
    }

    public static WebViewContent html(String html) {
        return new WebViewContent(html);
    }

    public String getHtml() {
        return html;
    }
}
