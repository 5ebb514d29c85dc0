/*
 * On device shutdown, puts every MyWidget instance into a placeholder state. All three document
 * viewers are hidden, and the document_in_pregatire_dupa_restart view is shown. For each widget's
 * saved type, the matching add layout (and for pdf the thumbnail) is hidden, and the corresponding
 * flags are set false in "savedSelectedFiles".
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RemoteViews;

public class StartMyServiceAtShutDown extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SHUTDOWN.equals(intent.getAction())) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            SharedPreferences pref = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            // One RemoteViews serves all widgets, so layouts hidden for one widget's type stay
            // hidden in the views sent to the widgets after it.
            RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
            ComponentName thisWidget = new ComponentName(
                    "ro.selmebex.droidEngineers.document_widget",
                    "ro.selmebex.droidEngineers.document_widget.MyWidget");
            int[] allWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(thisWidget);


            for (int widgetId : allWidgetIds) {
                String type = pref.getString(widgetId + "doc_type", "unknown");
                // These four visibility changes apply to every widget whatever its type, including
                // "unknown" and unmatched values.
                views.setViewVisibility(R.id.imageViewer,View.GONE);
                views.setViewVisibility(R.id.pdfViewer,View.GONE);
                views.setViewVisibility(R.id.epubViewer,View.GONE);
                views.setViewVisibility(R.id.document_in_pregatire_dupa_restart,View.VISIBLE);
                switch (type){
                    case "unknown":
                        break;
                    case "image":
                        views.setViewVisibility(R.id.add_layout_image,View.GONE);
                        editor.putBoolean(widgetId+"addVisibility_image",false);

                        break;
                    case "epub":
                        views.setViewVisibility(R.id.add_layout_epub,View.GONE);
                        editor.putBoolean(widgetId+"addVisibility_epub",false);
                        break;
                    case "pdf":
                        // Only pdf widgets also hide the thumbnail container and clear the
                        // "thumbNailVisibility" flag.
                        views.setViewVisibility(R.id.thumbail_encapsulater,View.GONE);
                        views.setViewVisibility(R.id.add_layout,View.GONE);
                        editor.putBoolean(widgetId+"thumbNailVisibility",false);
                        editor.putBoolean(widgetId + "addVisibility", false);


                        break;
                }
                appWidgetManager.updateAppWidget(widgetId,views);
                // Each widget is updated and its flags committed inside the loop, so every
                // widget's flags are written before the next one is handled.
                editor.commit();
            }

        }
    }
}
