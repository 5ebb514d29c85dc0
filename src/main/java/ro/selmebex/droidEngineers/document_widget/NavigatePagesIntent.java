package ro.selmebex.droidEngineers.document_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Receives the clicks on a PDF widget's buttons (bound by WidgetClickBinder) and hands each
 * command to NavigatePagesWorker, with the keypad's key and the thumbnail clicked. full_screen
 * opens FullScreenActivity here, while the click still allows starting an activity.
 */
public class NavigatePagesIntent extends BroadcastReceiver {
    static String storedValue = "AAAA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        int widgetId = intent.getIntExtra("widgetID", 0);
        if ("full_screen".equals(command)) {
            SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            Intent fullScreen = new Intent(context, FullScreenActivity.class);
            fullScreen.putExtra("path", prefs.getString(widgetId + "String", "nici o valoare salvata"));
            fullScreen.putExtra("current_page", prefs.getInt(Integer.toString(widgetId), 0));
            fullScreen.putExtra("pageCount", prefs.getInt(widgetId + "PageCount", 0));
            fullScreen.putExtra("rotation", prefs.getFloat(widgetId + "Rotation", 0));
            fullScreen.putExtra("file_changed_from_fullscreen", false);
            fullScreen.putExtra("widgetID", widgetId);
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fullScreen);
            return;
        }
        Data input = new Data.Builder()
                .putString("actiune", intent.getAction())
                .putString("command", command)
                .putInt("widgetID", widgetId)
                .putInt("key", intent.getIntExtra("key", 12))
                .putString("imageID", intent.getStringExtra("imageID"))
                .build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(NavigatePagesWorker.class)
                .setInputData(input)
                .build());
    }
}
