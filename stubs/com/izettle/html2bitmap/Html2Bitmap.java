package com.izettle.html2bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.izettle.html2bitmap.content.WebViewContent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for html2bitmap (com.izettle:html2bitmap), which renders an HTML page to a bitmap.
 * This small replacement lays out the text of the HTML (android.text.Html and StaticLayout, with
 * the text colours and page background it declares; see HtmlText) in a bitmap of the given width,
 * as tall as the text, at the text size the configurator sets on a WebView's settings.
 *
 * The configurator gets a real android.webkit.WebView, which needs a thread with a Looper: on
 * such a thread (the main thread, say) it is made right there, otherwise on a short-lived thread
 * of its own, so getBitmap() works from any thread (a Worker's, too) and never waits for the main
 * thread. The measure and screenshot delays and strict mode are taken but change nothing, since
 * no page loads asynchronously here.
 */
public class Html2Bitmap {

    private static final String TAG = "Html2Bitmap";
    /** The margin of a page's body in a WebView, in CSS pixels. */
    private static final int BODY_MARGIN = 8;

    private final Context context;
    private final WebViewContent content;
    private final int bitmapWidth;
    private final long timeoutSeconds;
    private final Integer textZoom;
    private final Html2BitmapConfigurator configurator;

    private Html2Bitmap(Builder builder) {
        context = builder.context;
        content = builder.content;
        bitmapWidth = builder.bitmapWidth;
        timeoutSeconds = builder.timeoutSeconds;
        textZoom = builder.textZoom;
        configurator = builder.configurator;
    }

    /** The rendered page, or null when it can't be rendered (no width, or a timeout). */
    public Bitmap getBitmap() {
        if (context == null || content == null || bitmapWidth <= 0) {
            Log.w(TAG, "nothing to render: context, content and a bitmap width are needed");
            return null;
        }
        // Only the text size is read from the WebView. Other settings the configurator changes,
        // such as JavaScript or fonts, have no effect here, unlike html2bitmap, where they shape
        // the rendered page.
        Float textSize = textSizeFromWebView();
        if (textSize == null) {
            return null;
        }
        float density = context.getResources().getDisplayMetrics().density;
        HtmlText page = HtmlText.parse(content.getHtml());
        int margin = Math.round(BODY_MARGIN * density);
        int textWidth = Math.max(1, bitmapWidth - 2 * margin);

        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize * density);
        paint.setColor(page.textColor);
        StaticLayout layout = StaticLayout.Builder.obtain(page.text, 0, page.text.length(), paint, textWidth)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .build();

        Bitmap bitmap = Bitmap.createBitmap(bitmapWidth, layout.getHeight() + 2 * margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(page.backgroundColor);
        // Only the body margin is applied. CSS layout such as padding, widths, fonts and alignment
        // is not followed, whereas the real library draws what the WebView lays out.
        canvas.translate(margin, margin);
        layout.draw(canvas);
        return bitmap;
    }

    /** The text size in CSS pixels that the configured WebView settings give, or null on a timeout. */
    private Float textSizeFromWebView() {
        if (Looper.myLooper() != null) {
            return configuredTextSize();
        }
        HandlerThread thread = new HandlerThread("Html2Bitmap");
        thread.start();
        try {
            Float[] size = new Float[1];
            RuntimeException[] failure = new RuntimeException[1];
            CountDownLatch done = new CountDownLatch(1);
            new Handler(thread.getLooper()).post(() -> {
                try {
                    size[0] = configuredTextSize();
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
                done.countDown();
            });
            if (!done.await(timeoutSeconds, TimeUnit.SECONDS)) {
                Log.w(TAG, "timed out after " + timeoutSeconds + " s");
                return null;
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            return size[0];
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            thread.quitSafely();
        }
    }

    /** Lets the configurator set up a WebView and reads its text size back; needs a Looper thread. */
    private float configuredTextSize() {
        WebView webView = new WebView(context);
        try {
            WebSettings settings = webView.getSettings();
            if (textZoom != null) {
                settings.setTextZoom(textZoom);
            }
            if (configurator != null) {
                configurator.configureWebView(webView);
            }
            // A WebView keeps the default font size within 1..72 and raises text to the minimum size.
            int fontSize = Math.max(1, Math.min(72, settings.getDefaultFontSize()));
            fontSize = Math.max(fontSize, settings.getMinimumFontSize());
            return fontSize * settings.getTextZoom() / 100f;
        } finally {
            webView.destroy();
        }
    }

    public static class Builder {
        private Context context;
        private WebViewContent content;
        private int bitmapWidth;
        private long timeoutSeconds = 15;
        private Integer textZoom;
        private Html2BitmapConfigurator configurator;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setContent(WebViewContent content) {
            this.content = content;
            return this;
        }

        /** The width of the bitmap in pixels. */
        public Builder setBitmapWidth(int bitmapWidth) {
            this.bitmapWidth = bitmapWidth;
            return this;
        }

        /** The wait before measuring the page, in ms; nothing is waited for here. */
        public Builder setMeasureDelay(int measureDelay) {
            return this;
        }

        /** The wait before taking the picture, in ms; nothing is waited for here. */
        public Builder setScreenshotDelay(int screenshotDelay) {
            return this;
        }

        /** Whether late WebView callbacks are errors; there are none here. */
        public Builder setStrictMode(boolean strictMode) {
            return this;
        }

        /** How long getBitmap() may take, in seconds, before it gives up and returns null. */
        public Builder setTimeout(long timeoutSeconds) {
            this.timeoutSeconds = timeoutSeconds;
            return this;
        }

        /** The WebView's text zoom in percent, set before the configurator runs. */
        public Builder setTextZoom(Integer textZoom) {
            this.textZoom = textZoom;
            return this;
        }

        public Builder setConfigurator(Html2BitmapConfigurator configurator) {
            this.configurator = configurator;
            return this;
        }

        public Html2Bitmap build() {
            return new Html2Bitmap(this);
        }
    }
}
