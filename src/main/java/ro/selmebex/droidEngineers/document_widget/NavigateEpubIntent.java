/*
 * The EPUB case of WidgetClickReceiver: it names NavigateEpubWorker as the worker, gives
 * "epub_path" as the path key, and builds the FullScreenEpub intent from the page and text size
 * stored for the widget.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

/**
 * Receives the clicks on an EPUB widget's buttons and hands each command to NavigateEpubWorker;
 * full_screen opens FullScreenEpub at the widget's page and text size.
 */
public class NavigateEpubIntent extends WidgetClickReceiver {

    @Override
    Class<? extends ListenableWorker> worker() {
        return NavigateEpubWorker.class;
    }

    @Override
    String pathKey() {
        // Joined after the widget id, as in "12epub_path".
        return "epub_path";
    }

    @Override
    Intent fullScreen(Context context, int widgetId, SharedPreferences prefs, String path) {
        // With nothing stored, the viewer opens at page 0 with font size 15.
        return new Intent(context, FullScreenEpub.class)
                .putExtra("filePath", path)
                .putExtra("page_to_open", prefs.getInt(widgetId + "epub_current_page", 0))
                .putExtra("fontSize", prefs.getInt(widgetId + "font_size", 15));
    }
}
