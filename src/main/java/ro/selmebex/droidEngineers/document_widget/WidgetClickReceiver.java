/*
 * Each click reads the widget id and command from the broadcast and looks up the document path
 * stored under the id plus the subclass's pathKey. A full_screen click whose permission and file
 * checks pass starts the subclass's viewer at once. Every other click is packed into WorkManager
 * Data and run by the subclass's worker in the background. Subclasses only supply the three
 * abstract pieces; onReceive owns the flow.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;

/**
 * What the receivers of the widget's clicks share: each click (bound by WidgetClickBinder) becomes
 * the input of the document type's worker: `actiune` = the intent's action, `command`, `widgetID`,
 * the keypad's `key` and the thumbnail's `imageID`. full_screen, which no worker has a case for,
 * opens the type's full-screen viewer here, while the click still allows starting an activity;
 * without the storage permission or the document, it goes to the worker, whose checks answer it.
 */
abstract class WidgetClickReceiver extends BroadcastReceiver {

    /** The worker that runs the commands of this document type. */
    abstract Class<? extends ListenableWorker> worker();

    /** The intent of this document type's full-screen viewer, with the widget's document at path. */
    abstract Intent fullScreen(Context context, int widgetId, SharedPreferences prefs, String path);

    /** The key, after the widget's id, of the path of this document type's file. */
    abstract String pathKey();

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        // A broadcast without widgetID is handled as widget 0.
        int widgetId = intent.getIntExtra("widgetID", 0);
        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        // With no stored path, the fallback literal is tested as a path; unless such a file
        // exists, the click goes on to the worker.
        String path = prefs.getString(widgetId + pathKey(), "nici o valoare salvata");
        // The cheap command test comes first; the file is only checked once the storage permission
        // is granted.
        if ("full_screen".equals(command)
                && ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED
                && new File(path).exists()) {
            Intent fullScreen = fullScreen(context, widgetId, prefs, path);
            // The widget id is added here for every document type, so the viewers can find their
            // widget's preferences.
            fullScreen.putExtra("widgetID", widgetId);
            // A receiver isn't an activity, so the viewer needs NEW_TASK to start.
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fullScreen);
            // Returning here keeps a handled full_screen click from also going to the worker.
            return;
        }
        // With no key extra the worker gets 12, and a missing imageID is passed on as null.
        Data input = new Data.Builder()
                .putString("actiune", intent.getAction())
                .putString("command", command)
                .putInt("widgetID", widgetId)
                .putInt("key", intent.getIntExtra("key", 12))
                .putString("imageID", intent.getStringExtra("imageID"))
                .build();
        // Each click is its own one-time request, so two quick taps queue two separate runs.
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(worker())
                .setInputData(input)
                .build());
    }
}
