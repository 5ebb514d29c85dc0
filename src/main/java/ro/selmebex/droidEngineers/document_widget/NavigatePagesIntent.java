/*
 * The PDF case of WidgetClickReceiver: it names NavigatePagesWorker, reads the path under the key
 * "String", and builds the FullScreenActivity intent from the page, page count and rotation stored
 * for the widget.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.ListenableWorker;

/**
 * Receives the clicks on a PDF widget's buttons and hands each command to NavigatePagesWorker;
 * full_screen (and full_screen_shortcut_button) opens FullScreenActivity at the widget's page.
 */
public class NavigatePagesIntent extends WidgetClickReceiver {
    static String storedValue = "AAAA";

    @Override
    Class<? extends ListenableWorker> worker() {
        return NavigatePagesWorker.class;
    }

    @Override
    String pathKey() {
        // The key is the literal word "String" after the id, as in "12String", and the tests read
        // the PDF's path there too.
        return "String";
    }

    @Override
    Intent fullScreen(Context context, int widgetId, SharedPreferences prefs, String path) {
        // The page comes from the bare widget id key. A stored page count of 0 makes
        // FullScreenActivity count the pages itself, and a false file_changed_from_fullscreen lets
        // it write the reached page back to the widget when it closes.
        return new Intent(context, FullScreenActivity.class)
                .putExtra("path", path)
                .putExtra("current_page", prefs.getInt(Integer.toString(widgetId), 0))
                .putExtra("pageCount", prefs.getInt(widgetId + "PageCount", 0))
                .putExtra("rotation", prefs.getFloat(widgetId + "Rotation", 0))
                .putExtra("file_changed_from_fullscreen", false);
    }
}
