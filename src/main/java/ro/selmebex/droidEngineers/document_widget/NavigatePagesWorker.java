package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Worker;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Schedules delayed widget updates for one widget, keeping at most one pending timer per widget id
 * in the shared timer maps.
 */
public class NavigatePagesWorker extends Worker {

    AppWidgetManager widgetManager;
    int appWidgetId;
    CountDownTimer navigateTimer;
    CountDownTimer limitsTimer;

    File documentFile;
    int currentPage, pageCount;
    int pageLimit = 20;

    /**
     * Hides the command layout about 5.5 s after the last call; a new call for the same widget
     * restarts the delay instead of stacking.
     */
    void scheduleNavigate(String action){

        // Created here because the posted runnable writes to it before any timer finishes.
        if(WidgetUtils.visibilityMap == null){
            WidgetUtils.visibilityMap = new ConcurrentHashMap<>();
        }

        if (WidgetUtils.pendingTimers != null) {

            CountDownTimer timer = WidgetUtils.pendingTimers.get(appWidgetId);

            // cancel the current timer
            if (timer != null)
                timer.cancel();
        }

        // CountDownTimer needs a Looper thread, so this thread only posts the work to the main
        // thread, where timers are created, swapped and cancelled.
        Thread navigateThread = new Thread() {
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper()); // the timer is created and started on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Marked visible for every action, but reset to false only by the
                        // "navigate" branch.
                        WidgetUtils.visibilityMap.put(appWidgetId, true);

                        // onFinish fires once after 5500 ms; ticks every 1000 ms are ignored.
                        navigateTimer = new CountDownTimer(5500, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                                // Any other action leaves the widget unchanged when the timer
                                // ends.
                                if(action.equalsIgnoreCase("navigate")) {

                                    RemoteViews views = new RemoteViews(getApplicationContext().getApplicationContext().getPackageName(), R.layout.my_widget);

                                    views.setViewVisibility(R.id.command_layout, View.GONE);

                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

                                    // With no saved flag for this widget, start and full_screen
                                    // are shown.
                                    if (sharedPreferences.getBoolean(appWidgetId + "startVisibility", true)) {
                                        views.setViewVisibility(R.id.start, View.VISIBLE);
                                        // if the start button is set to visible, the full_screen button will be visible as well
                                        views.setViewVisibility(R.id.full_screen, View.VISIBLE);
                                    }


                                    WidgetUtils.visibilityMap.put(appWidgetId, false); // mapping that this widget is no longer visible
                                    widgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                    widgetManager.updateAppWidget(appWidgetId, views);

                                }
                            }
                        };

                        // put returns the timer registered before, including one added after the
                        // first cancel, so it is cancelled here too.
                        if (WidgetUtils.pendingTimers != null) {

                            // replace any ongoing timer and cancel it
                            CountDownTimer timer = WidgetUtils.pendingTimers.put(appWidgetId, navigateTimer);

                            if (timer != null) {
                                timer.cancel();
                            }
                        } else {
                            WidgetUtils.pendingTimers = new ConcurrentHashMap<>();
                            WidgetUtils.pendingTimers.put(appWidgetId, navigateTimer);
                        }

                        /* always keep only one timer running for each widget. */
                        navigateTimer.start();

                    }
                });

            }
        };

        navigateThread.start();
    }

    /**
     * Hides the four limit indicators 2 s after the last call; repeated calls restart the delay.
     */
    void scheduleLimits(){

        if (WidgetUtils.activeTimers != null) {

            CountDownTimer timer = WidgetUtils.activeTimers.get(appWidgetId);

            // cancel the current timer
            if (timer != null)
                timer.cancel();
        }

        Thread limitsThread = new Thread() {
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper()); // the timer is created and started on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        limitsTimer = new CountDownTimer(2000, 1000) {
                            @Override
                            public void onTick(long l) {
                                // do nothing here
                            }

                            @Override
                            public void onFinish() {
                                // Built with a fixed package string rather than the context's
                                // package name.
                                RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);

                                views.setViewVisibility(R.id.limita_left, View.GONE);
                                views.setViewVisibility(R.id.limita_dreapta, View.GONE);
                                views.setViewVisibility(R.id.limita_sus, View.GONE);
                                views.setViewVisibility(R.id.limita_jos, View.GONE);


                                widgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                widgetManager.updateAppWidget(appWidgetId, views);
                            }
                        };

                        // Same swap-and-cancel as pendingTimers, but in the separate activeTimers
                        // map, so both delays can run at once.
                        if (WidgetUtils.activeTimers != null) {

                            // replace any ongoing timer and cancel it
                            CountDownTimer timer = WidgetUtils.activeTimers.put(appWidgetId, limitsTimer);

                            if (timer != null) {
                                timer.cancel();
                            }
                        } else {
                            WidgetUtils.activeTimers = new ConcurrentHashMap<>();
                            WidgetUtils.activeTimers.put(appWidgetId, limitsTimer);
                        }

                        /* always keep only one timer running for each widget. */
                        limitsTimer.start();
                    }
                });
            }
        };

        limitsThread.start();
    }
}
