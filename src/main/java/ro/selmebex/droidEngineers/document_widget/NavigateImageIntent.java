/*
 * The image case of WidgetClickReceiver: it names NavigateImagesWorker and the "image_path" key,
 * and its full-screen intent carries only the file path.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

/**
 * Receives the clicks on an image widget's buttons and hands each command to NavigateImagesWorker;
 * full_screen opens FullScreenImage.
 */
public class NavigateImageIntent extends WidgetClickReceiver {

    @Override
    Class<? extends ListenableWorker> worker() {
        return NavigateImagesWorker.class;
    }

    @Override
    String pathKey() {
        return "image_path";
    }

    @Override
    Intent fullScreen(Context context, int widgetId, SharedPreferences prefs, String path) {
        // No page or zoom is passed; the receiver adds the widget id.
        return new Intent(context, FullScreenImage.class)
                .putExtra("path", path);
    }
}
