package ro.selmebex.droidEngineers.document_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Receives the clicks on an EPUB widget's buttons (bound by WidgetClickBinder) and hands each
 * command to NavigateEpubWorker, with the keypad's key. full_screen, which the worker has no case
 * for, opens FullScreenEpub here, while the click still allows starting an activity.
 */
public class NavigateEpubIntent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        int widgetId = intent.getIntExtra("widgetID", 0);
        if ("full_screen".equals(command)) {
            SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            Intent fullScreen = new Intent(context, FullScreenEpub.class);
            fullScreen.putExtra("widgetID", widgetId);
            fullScreen.putExtra("filePath", prefs.getString(widgetId + "epub_path", "nici o valoare salvata"));
            fullScreen.putExtra("page_to_open", prefs.getInt(widgetId + "epub_current_page", 0));
            fullScreen.putExtra("fontSize", prefs.getInt(widgetId + "font_size", 15));
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fullScreen);
            return;
        }
        Data input = new Data.Builder()
                .putString("actiune", intent.getAction())
                .putString("command", command)
                .putInt("widgetID", widgetId)
                .putInt("key", intent.getIntExtra("key", 12))
                .build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(NavigateEpubWorker.class)
                .setInputData(input)
                .build());
    }
}
