package ro.selmebex.droidEngineers.document_widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

/**
 * Receives the clicks on an image widget's buttons (bound by WidgetClickBinder) and hands each
 * command to NavigateImagesWorker. full_screen, which the worker has no case for, opens
 * FullScreenImage here, while the click still allows starting an activity.
 */
public class NavigateImageIntent extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra("command");
        int widgetId = intent.getIntExtra("widgetID", 0);
        if ("full_screen".equals(command)) {
            SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            Intent fullScreen = new Intent(context, FullScreenImage.class);
            fullScreen.putExtra("path", prefs.getString(widgetId + "image_path", "nici o valoare salvata"));
            fullScreen.putExtra("widgetID", widgetId);
            fullScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fullScreen);
            return;
        }
        Data input = new Data.Builder()
                .putString("actiune", intent.getAction())
                .putString("command", command)
                .putInt("widgetID", widgetId)
                .build();
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(NavigateImagesWorker.class)
                .setInputData(input)
                .build());
    }
}
