/*
 * Produces pictures rather than checking behaviour. The single test walks the app as a user would,
 * through MainActivity, Configure and the finished widget. After each step save lays the view out
 * at a fixed pixel size, draws it into a bitmap and writes a PNG.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app in its host, Robolectric, as the home screen would, and saves what it shows
 * under target/screens: MainActivity, then a MyWidget placed on the home screen with Configure
 * opened for it, the document given with -Ddocument=path (or a small PDF made here) picked there,
 * and the widget made large. Run it with the README's start command (pictures need x86).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        save(main.getWindow().getDecorView(), "main", 1080, 1920);

        Host.startApp();
        // Both permissions are granted first, so Configure's paths do not start the permission
        // dialog.
        Host.grant(WidgetRenderer.getStoragePermission(), android.Manifest.permission.CAMERA);
        int widgetId = Host.addWidget();
        Activity configure = Robolectric.buildActivity(Configure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().visible().get();
        save(configure.getWindow().getDecorView(), "configure", 1080, 1920);

        String given = System.getProperty("document");
        // A missing or empty -Ddocument falls back to a generated three-page PDF; a given path
        // that is not a regular file stops the run with FileNotFoundException.
        File document = given != null && !given.isEmpty() ? new File(given) : Host.pdf("example.pdf", 3);
        if (!document.isFile()) {
            throw new FileNotFoundException(document.getPath());
        }
        configure.findViewById(R.id.pdf_epub_image_button).performClick();
        // Host.pick answers the picker opened by the PDF/EPUB button with the document, and the
        // widget is enlarged before it is captured.
        Host.pick(configure, document);
        Host.makeLarge(widgetId);
        save(Host.widget(widgetId), "widget", 400, 400);
    }

    static void save(View view, String name, int width, int height) throws IOException {
        // EXACTLY specs force the given size whatever the layout asks, so the picture is width by
        // height pixels, for example 1080 by 1920 for the activities.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        // The view is laid out at its measured size, so drawing uses those bounds.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens, relative to the run's working directory, if it does not yet
        // exist.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect on it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + file.getAbsolutePath());
    }
}
