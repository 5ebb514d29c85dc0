/*
 * Carries out one widget button press per background job: the command and its target widget id
 * arrive as input data, and the widget's state is kept in the "savedSelectedFiles" preferences
 * under keys that start with that id. doWork first checks the storage permission and that the
 * saved image file still exists. It then refreshes the watermark views and branches on the
 * command: it shows or hides panels, launches an activity, or moves, zooms or rotates the image
 * and writes back the new center, zoom or rotation. Moves and zooms also restart a per-widget
 * countdown, held in WidgetUtils maps, that hides the command buttons after a pause. A refused
 * move shows a limit marker that a shorter countdown hides again.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

/**
 * WorkManager worker that runs a single widget command on a background thread. Its instance fields
 * are filled in by doWork before either timer method runs, and the timers read widgetId when they
 * fire.
 */
public class NavigateImagesWorker extends Worker {

    /**
     * Id of the widget this job acts on, taken from the "widgetID" input (0 when absent). It is an
     * instance field so the timer callbacks created in scheduleImageHide and scheduleLimitHide can
     * read it after doWork has set it.
     */
    int widgetId;
    /**
     * Reassigned from AppWidgetManager.getInstance before nearly every update. It is never cached
     * across jobs because each job builds a new worker instance.
     */
    AppWidgetManager appWidgetManager;
    /**
     * Distance added to or subtracted from the stored center by each move press. For example, a
     * center of (100, 50) at rotation 0 becomes (100, 70) after move_down.
     */
    int moveStep=20;
    /**
     * Timer built by the latest scheduleImageHide call. It is also registered in
     * WidgetUtils.pendingTimers so a later job for the same widget can cancel it.
     */
    CountDownTimer imageHideTimer;
    /**
     * Timer built by the latest scheduleLimitHide call, registered in WidgetUtils.activeTimers
     * under the widget id.
     */
    CountDownTimer limitHideTimer;
    /**
     * Width and height read from stored size keys in the rotate cases, chosen by
     * WidgetUtils.sizeMode; they keep their previous value when sizeMode matches none of 0, 1 or
     * 2.
     */
    int widgetWidth;
    int widgetHeight;
    public NavigateImagesWorker (@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Restarts the 5.5 second countdown that hides command_layout_image for this widget. Any timer
     * already stored for the widget is cancelled first, so each press pushes the hide back. For
     * example, presses at 0 s and 3 s hide the buttons at 8.5 s. Requires widgetId to be set.
     */
    void scheduleImageHide(){
        // The visibility map is created on first use, because the callback posted below writes to
        // it unconditionally.
        if(WidgetUtils.visibilityMap==null){
            WidgetUtils.visibilityMap= new ConcurrentHashMap<>();
        }
        // Cancels the previous countdown right away, so it cannot fire while the new one is still
        // waiting in the main-thread queue.
        if(WidgetUtils.pendingTimers!= null){
            CountDownTimer existingTimer = WidgetUtils.pendingTimers.get(new Integer(widgetId));
            if (existingTimer != null) {
                existingTimer.cancel();
            }
        }
        // CountDownTimer delivers its callbacks through a Handler on the Looper of the thread that
        // creates it. This worker thread has no Looper, so the timer is built and started inside a
        // Runnable posted to the main Looper. The extra Thread only does the posting.
        Thread thread=new Thread(){
            @Override
            public void run() {
                Looper looper=Looper.getMainLooper();
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the command buttons as showing for this widget; onFinish below
                        // sets it back to false.
                        WidgetUtils.visibilityMap.put(new Integer(widgetId),true);
                        // Only onFinish does any work; the 1000 ms tick interval just drives the
                        // empty onTick.
                        imageHideTimer = new CountDownTimer(5500,1000){
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // A fresh RemoteViews carrying only these visibility changes is
                                // pushed when the countdown runs out.
                                RemoteViews view= new RemoteViews(getApplicationContext().getPackageName(), R.layout.my_widget);
                                view.setViewVisibility(R.id.command_layout_image,View.GONE);
                                SharedPreferences sp=getApplicationContext().getSharedPreferences("savedSelectedFiles",Context.MODE_PRIVATE);
                                // start_image and full_screen_image are brought back only when the
                                // stored start flag is true (true when absent). While the options
                                // panel is open, the "options" case has written false, so the
                                // timer does not reveal the start buttons over it.
                                boolean isVisible=sp.getBoolean(widgetId+"startVisibility_image",true);
                                if(isVisible){
                                    view.setViewVisibility(R.id.start_image,View.VISIBLE);
                                    view.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                }
                                WidgetUtils.visibilityMap.put(new Integer(widgetId),new Boolean(false));
                                // The manager is fetched again here because onFinish runs on the
                                // main thread, possibly long after doWork has returned.
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                appWidgetManager.updateAppWidget(widgetId,view);

                            }
                        };
                        // put returns the timer it replaces, so a timer registered for this widget
                        // after the early cancel above is stopped too. This leaves at most one
                        // live countdown per widget in the map.
                        if(WidgetUtils.pendingTimers!= null){
                            CountDownTimer existingTimer = WidgetUtils.pendingTimers.put(new Integer(widgetId),imageHideTimer);
                            if (existingTimer != null) {
                                existingTimer.cancel();
                            }
                        }else{
                            WidgetUtils.pendingTimers= new ConcurrentHashMap<>();
                            WidgetUtils.pendingTimers.put(new Integer(widgetId),imageHideTimer);
                        }
                        // Started last, after registration, so a concurrent job can always find
                        // and cancel it.
                        imageHideTimer.start();
                    }
                });

            }
        };
        thread.start();
    }
    /**
     * Starts a 2 second countdown that hides all four limita_*_image markers for this widget. It
     * uses the same cancel, post to main Looper, register and start sequence as scheduleImageHide,
     * but keeps its timers in WidgetUtils.activeTimers. A burst of refused moves therefore hides
     * the markers 2 s after the last one.
     */
    void scheduleLimitHide(){
        // Stops the marker timer left by an earlier refused move before the new one is posted.
        if(WidgetUtils.activeTimers!= null){
            CountDownTimer existingTimer = WidgetUtils.activeTimers.get(new Integer(widgetId));
            if (existingTimer != null) {
                existingTimer.cancel();
            }
        }
        // The timer is built on the main Looper for the same reason as in scheduleImageHide: this
        // thread has no Looper of its own.
        Thread thread=new Thread(){
            @Override
            public void run() {
                Looper looper=Looper.getMainLooper();
                Handler handler = new Handler(looper);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        limitHideTimer=new CountDownTimer(2000,1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {

                            }

                            @Override
                            public void onFinish() {
                                // All four markers are hidden together, whichever one was shown,
                                // so the timer needs no knowledge of the direction that was
                                // refused.
                                RemoteViews v=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                v.setViewVisibility(R.id.limita_left_image,View.GONE);
                                v.setViewVisibility(R.id.limita_right_image,View.GONE);
                                v.setViewVisibility(R.id.limita_sus_image,View.GONE);
                                v.setViewVisibility(R.id.limita_jos_image,View.GONE);
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                appWidgetManager.updateAppWidget(widgetId,v);
                            }
                        };

                        // Replaces and cancels any marker timer registered in the meantime,
                        // keeping one per widget.
                        if(WidgetUtils.activeTimers!=null){
                            CountDownTimer existingTimer = WidgetUtils.activeTimers.put(new Integer(widgetId),limitHideTimer);
                            if (existingTimer != null) {
                                existingTimer.cancel();
                            }
                        }else{
                            WidgetUtils.activeTimers=new ConcurrentHashMap<>();
                            WidgetUtils.activeTimers.put(new Integer(widgetId),limitHideTimer);
                        }
                        limitHideTimer.start();

                    }
                });
            }
        };
        thread.start();

    }
    @NonNull
    @Override
    public Result doWork() {
        String command=getInputData().getString("command");
        String actiune=getInputData().getString("actiune");
        Log.w("NavigateImagesWorker","in doWorkactiunea este "+ actiune);
        // Cleared for the whole command and restored at the end.
        WidgetUtils.autoUpdate=false;
        if (actiune.equalsIgnoreCase("navigate")){
                // The id is read both as text, for building preference keys, and as an int, for
                // the widget calls. The text and int forms give the same key prefix, so
                // "5Image_Zoom" is reached either way.
                String widgetIDString=Integer.toString(getInputData().getInt("widgetID",0));
                widgetId=getInputData().getInt("widgetID",0);
                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                SharedPreferences sp= getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor=sp.edit();
                // Zoom, center and rotation are read once up front. The move cases compute the new
                // center from these starting values.
                float zoomFactorInitial=sp.getFloat(widgetIDString+"Image_Zoom",1.0f);

                float centerX_initial=sp.getFloat(widgetIDString+"CenterX_image",0.0f);

                float centerY_initial=sp.getFloat(widgetIDString+"CenterY_image",0.0f);

                // Without the storage permission nothing is drawn; a dialog activity is opened
                // with "permission" set to "storage" instead.
                if(ContextCompat.checkSelfPermission(getApplicationContext(), WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                    // When no path is stored, the fallback text becomes the path, and f.exists()
                    // then decides the branch just as for a deleted file.
                    String path_initial=sp.getString(widgetIDString+"image_path","nici o valoare salvata");
                    File f = new File(path_initial);
                    if (f.exists()) {
                        float rotation_initial=sp.getFloat(widgetIDString+"Rotation_Image",0);
                        RemoteViews view= new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                        AppWidgetManager manager=AppWidgetManager.getInstance(getApplicationContext());
                        boolean hasBoughtFullVersion=sp.getBoolean("goahead",false);
                        // The two stored flags are combined with OR. When either is true, the
                        // watermark and upgrade_for_dolars views are hidden; otherwise they are
                        // shown. The non-short-circuit operator gives the same result as || here.
                        boolean  showAdds=sp.getBoolean("go_ahead_temporary",false)|hasBoughtFullVersion;
                        if(showAdds){
                            view.setViewVisibility(R.id.watermark,View.GONE);
                            view.setViewVisibility(R.id.upgrade_for_dolars,View.GONE);
                        }else{
                            view.setViewVisibility(R.id.watermark,View.VISIBLE);
                            view.setViewVisibility(R.id.upgrade_for_dolars,View.VISIBLE);
                        }
                        // The watermark state is pushed on every command, before the command
                        // itself runs.
                        manager.updateAppWidget(widgetId,view);
                        // The shared button bitmaps are loaded lazily, with upButtonPressedBitmap
                        // serving as the sign that loading has happened. The move and zoom cases
                        // rely on them being present.
                        if(WidgetUtils.upButtonPressedBitmap==null){
                            WidgetUtils.loadBitmaps(getApplicationContext());
                        }
                        switch (command) {

                            // Opens the options panel and hides the command, start and full screen
                            // views. purchs_image is hidden only when the stored "goahead" flag is
                            // true.
                            case "options": {
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews view1= new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                if(hasBoughtFullVersion){
                                    view1.setViewVisibility(R.id.purchs_image,View.GONE);
                                }
                                view1.setViewVisibility(R.id.options_layout_image,View.VISIBLE);
                                view1.setViewVisibility(R.id.command_layout_image,View.GONE);
                                view1.setViewVisibility(R.id.full_screen_image,View.GONE);
                                view1.setViewVisibility(R.id.start_image,View.GONE);
                                // These persisted flags are what the hide timer's onFinish and the
                                // other cases consult. Writing start=false keeps a running
                                // countdown from showing start_image over the panel.
                                editor.putBoolean(widgetId+"startVisibility_image",false);
                                editor.putBoolean(widgetId+"optionsVisibility_image",true);
                                editor.commit();
                                appWidgetManager.updateAppWidget(widgetId,view1);
                            }
                            break;

                            // Shows the command buttons and starts the countdown that hides them
                            // again after 5.5 s unless another press resets it.
                            case "start":{
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews views= new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                views.setViewVisibility(R.id.start_image,View.GONE);
                                views.setViewVisibility(R.id.command_layout_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,views);
                                scheduleImageHide();// start timer to hide images if not touched
                            }
                            break;

                            // Reverse of "options": closes the panel, restores start and full
                            // screen, and persists start=true, options=false.
                            case "close_options":{
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews v=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                v.setViewVisibility(R.id.options_layout_image,View.GONE);
                                v.setViewVisibility(R.id.start_image,View.VISIBLE);
                                v.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                editor.putBoolean(Integer.toString(widgetId)+"startVisibility_image",true);
                                editor.putBoolean(Integer.toString(widgetId)+"optionsVisibility_image",false);
                                editor.commit();
                                appWidgetManager.updateAppWidget(widgetId,v);
                            }
                            break;

                            // Closes the options panel, then opens NewFileActivity in a new task
                            // with the widget id. FLAG_ACTIVITY_NEW_TASK is required when starting
                            // an activity from a non-activity context.
                            case "load_new_file":{
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews views= new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                views.setViewVisibility(R.id.options_layout_image,View.GONE);
                                views.setViewVisibility(R.id.start_image,View.VISIBLE);
                                views.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,views);
                                Intent intent =new Intent(getApplicationContext(), NewFileActivity.class);
                                intent.putExtra("source_of_intent","widget");
                                intent.putExtra("widgetID",widgetId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK| Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().
                                        getApplicationContext().startActivity(intent);
                                editor.putBoolean(Integer.toString(widgetId)+"startVisibility_image",true);
                                editor.putBoolean(Integer.toString(widgetId)+"optionsVisibility_image",false);
                                // The caller's id is also stored under a single key that is not
                                // prefixed by a widget id, so only the most recent caller is
                                // remembered.
                                editor.putInt("idOfWidgetThatCalledNewFile",widgetId);
                                editor.commit();
                            }
                            break;

                            // Closes the add and options panels, persists the matching flags, and
                            // then opens BuyFullVersion with the widget id and "from_widget" set
                            // to true.
                            case "purchase_full":{
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews v=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                v.setViewVisibility(R.id.add_layout_image,View.GONE);
                                v.setViewVisibility(R.id.start_image,View.VISIBLE);
                                v.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                v.setViewVisibility(R.id.options_layout_image,View.GONE);
                                appWidgetManager.updateAppWidget(widgetId,v);
                                editor.putBoolean((widgetId+"optionsVisibility_image"),false);
                                editor.putBoolean(widgetId+"startVisibility_image",true);
                                editor.putBoolean(widgetId+"addVisibility_image",false);
                                editor.commit();
                                Intent open=new Intent(getApplicationContext(), BuyFullVersion.class);
                                open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                open.putExtra("widgetID",widgetId);
                                open.putExtra("from_widget",true);
                                getApplicationContext().
                                        getApplicationContext().startActivity(open);
                            }
                            break;

                            // Closes the add panel and restores the start buttons without
                            // launching anything.
                            case "close_add": {
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews v=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                v.setViewVisibility(R.id.add_layout_image,View.GONE);
                                v.setViewVisibility(R.id.start_image,View.VISIBLE);
                                v.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,v);

                                editor.putBoolean(widgetId+"startVisibility_image",true);
                                editor.putBoolean(widgetId+"addVisibility_image",false);
                                editor.commit();
                            }
                            break;

                            // Same view and preference changes as "purchase_full", but it opens
                            // BuyFullVersion_2 and also clears the task.
                            case "purchase_full_add":
                            {
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews v=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                v.setViewVisibility(R.id.add_layout_image,View.GONE);
                                v.setViewVisibility(R.id.start_image,View.VISIBLE);
                                v.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                v.setViewVisibility(R.id.options_layout_image,View.GONE);
                                appWidgetManager.updateAppWidget(widgetId,v);
                                editor.putBoolean(widgetId+"optionsVisibility_image",false);
                                editor.putBoolean(widgetId+"startVisibility_image",true);
                                editor.putBoolean(widgetId+"addVisibility_image",false);
                                editor.commit();
                                Intent intent=new Intent(getApplicationContext(), BuyFullVersion_2.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("widgetID",widgetId);
                                getApplicationContext().
                                        getApplicationContext().startActivity(intent);
                            }
                            break;

                            // Each press restarts the button-hide countdown. The press first hides
                            // limita_sus_image. Then, only when the stored
                            // permissionToMoveDownImage flag is true (false when absent), it shows
                            // the pressed button, shifts the center by moveStep and redraws.
                            // Otherwise it shows limita_jos_image and schedules its hide. The
                            // normal button bitmap is restored either way.
                            case "move_down": {
                                scheduleImageHide();// start timer to hide images if not touched
                            RemoteViews viewDown=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            viewDown.setViewVisibility(R.id.limita_sus_image,View.GONE);
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId,viewDown);
                            // An absent flag reads as false, so a widget with no stored flag
                            // refuses every move and shows the limit marker.
                            if(sp.getBoolean(widgetIDString+"permissionToMoveDownImage",false)){
                                // The pressed bitmap is pushed before the possibly slow image
                                // placement, so the press is visible while it runs.
                                viewDown.setImageViewBitmap(R.id.buton_down_image, WidgetUtils.downButtonPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId,viewDown);
                                float x_initial_moveDown =centerX_initial;
                                float y_initial_moveDown=centerY_initial;
                                // the on-screen direction depends on the current rotation
                                switch ((int) rotation_initial){
                                    // On screen, down maps to +y at 0°, +x at 90°, −y at 180° and
                                    // −x at 270°. For example, a center of (100, 50) at 90°
                                    // becomes (120, 50).
                                    case 0:
                                        y_initial_moveDown=y_initial_moveDown+moveStep;

                                        break;
                                    case 90:
                                        x_initial_moveDown=x_initial_moveDown +moveStep;
                                        break;
                                    case 180:
                                        y_initial_moveDown=y_initial_moveDown-moveStep;
                                        break;
                                    case 270:
                                        x_initial_moveDown =x_initial_moveDown -moveStep;
                                        break;
                                    // Any rotation other than the four right angles resets the
                                    // center to (0, 0) before placement.
                                    default:
                                        x_initial_moveDown =0;
                                        y_initial_moveDown=0;

                                }

                                // placeImage draws into viewDown and returns a CenterUpdate. Its x
                                // and y are the resulting center, and changedX and changedY say
                                // which axes to persist.
                                CenterUpdate move_down=WidgetRenderer.placeImage(getApplicationContext(),viewDown,path_initial,widgetId,zoomFactorInitial,x_initial_moveDown,y_initial_moveDown,rotation_initial);
                                boolean update_x_moveDown=move_down.changedX;
                                boolean update_y_moveDown=move_down.changedY;
                                float x_move_down_f=move_down.x;
                                float y_move_down_f=move_down.y;

                                // tine cont daca s-a actualizat si de aia mai trimit un flag
                                if(update_x_moveDown){
                                    editor.putFloat(widgetIDString+"CenterX_image",x_move_down_f);
                                    editor.commit();
                                }
                                if(update_y_moveDown){
                                    editor.putFloat(widgetIDString+"CenterY_image",y_move_down_f);
                                    editor.commit();
                                }
                                // This final update carries the pressed bitmap together with the
                                // image drawn by placeImage.
                                appWidgetManager.updateAppWidget(widgetId,viewDown);
                            }else{
                                RemoteViews limitView=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                limitView.setViewVisibility(R.id.limita_jos_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,limitView);

                                scheduleLimitHide();
                            }
                                // Runs whether or not the move happened, returning the button to
                                // its normal bitmap.
                                RemoteViews buttonView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                buttonView.setImageViewBitmap(R.id.buton_down_image,WidgetUtils.downButtonBitmap);
                                appWidgetManager.updateAppWidget(widgetId,buttonView);
                            }
                        break;

                            // Mirror of move_down: it hides limita_jos_image first, checks
                            // permissionToMoveUpImage (false when absent), and shows
                            // limita_sus_image when refused.
                            case "move_up": {
                                scheduleImageHide();// start timer to hide images if not touched
                            RemoteViews viewUp=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            viewUp.setViewVisibility(R.id.limita_jos_image,View.GONE);
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId,viewUp);

                            // An absent flag refuses the move, just as in move_down.
                            if(sp.getBoolean(widgetIDString+"permissionToMoveUpImage",false)){

                                viewUp.setImageViewBitmap(R.id.buton_up_image, WidgetUtils.upButtonPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId,viewUp);

                                float x_initial_moveUp =centerX_initial;
                                float y_initial_moveUp=centerY_initial;
                                // the on-screen direction depends on the current rotation
                                switch ((int) rotation_initial){
                                    // Up maps to −y at 0°, −x at 90°, +y at 180° and +x at 270°,
                                    // the exact opposite of move_down. For example, (100, 50) at
                                    // 0° becomes (100, 30).
                                    case 0:
                                        y_initial_moveUp=y_initial_moveUp-moveStep;

                                        break;
                                    case 90:
                                        x_initial_moveUp=x_initial_moveUp -moveStep;
                                        break;
                                    case 180:
                                        y_initial_moveUp=y_initial_moveUp+moveStep;
                                        break;
                                    case 270:
                                        x_initial_moveUp =x_initial_moveUp +moveStep;
                                        break;
                                    default:
                                        x_initial_moveUp =0;
                                        y_initial_moveUp=0;

                                }
                                // Same placement and write-back contract as in move_down: only the
                                // axes flagged in the CenterUpdate are stored.
                                CenterUpdate move_up=WidgetRenderer.placeImage(getApplicationContext(),viewUp,path_initial,widgetId,zoomFactorInitial,x_initial_moveUp,y_initial_moveUp,rotation_initial);
                                boolean update_x_moveUp=move_up.changedX;
                                boolean update_y_moveUp=move_up.changedY;
                                float x_move_up_f=move_up.x;
                                float y_move_up_f=move_up.y;

                                // tine cont daca s-a actualizat si de aia mai trimit un flag
                                if(update_x_moveUp){
                                    editor.putFloat(widgetIDString+"CenterX_image",x_move_up_f);
                                    editor.commit();
                                }
                                if(update_y_moveUp){
                                    editor.putFloat(widgetIDString+"CenterY_image",y_move_up_f);
                                    editor.commit();
                                }
                                appWidgetManager.updateAppWidget(widgetId,viewUp);
                            }else{
                                RemoteViews limitView=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                limitView.setViewVisibility(R.id.limita_sus_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,limitView);

                                scheduleLimitHide();
                            }
                            // The normal up bitmap is restored on both the moved and the refused
                            // path.
                            RemoteViews buttonView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                            buttonView.setImageViewBitmap(R.id.buton_up_image,WidgetUtils.upButtonBitmap);
                            appWidgetManager.updateAppWidget(widgetId,buttonView);
                            }
                        break;

                        // Same flow for left: it clears limita_right_image, checks
                        // permissionToMoveLeftImage, and on refusal shows limita_left_image with a
                        // 2 s hide.
                        case "move_left": {
                                scheduleImageHide();// start timer to hide images if not touched
                            RemoteViews viewLeft=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            viewLeft.setViewVisibility(R.id.limita_right_image,View.GONE);
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId,viewLeft);
                            if(sp.getBoolean(widgetIDString+"permissionToMoveLeftImage",false)){
                                viewLeft.setImageViewBitmap(R.id.buton_left_image, WidgetUtils.leftButtonPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId,viewLeft);
                                float x_initial_moveLeft =centerX_initial;
                                float y_initial_moveLeft=centerY_initial;
                                // the on-screen direction depends on the current rotation
                                switch ((int) rotation_initial){
                                    // Left maps to −x at 0°, +y at 90°, +x at 180° and −y at 270°.
                                    // For example, (100, 50) at 270° becomes (100, 30).
                                    case 0:
                                        x_initial_moveLeft=x_initial_moveLeft-moveStep;

                                        break;
                                    case 90:
                                        y_initial_moveLeft=y_initial_moveLeft +moveStep;
                                        break;
                                    case 180:
                                        x_initial_moveLeft=x_initial_moveLeft+moveStep;
                                        break;
                                    case 270:
                                        y_initial_moveLeft =y_initial_moveLeft -moveStep;
                                        break;
                                    default:
                                        x_initial_moveLeft =0;
                                        y_initial_moveLeft=0;

                                }
                                // Placement result handled as in the other moves; the center is
                                // persisted per axis.
                                CenterUpdate move_left=WidgetRenderer.placeImage(getApplicationContext(),viewLeft,path_initial,widgetId,zoomFactorInitial,x_initial_moveLeft,y_initial_moveLeft,rotation_initial);
                                boolean update_x_moveLeft=move_left.changedX;
                                boolean update_y_moveLeft=move_left.changedY;
                                float x_move_left_f=move_left.x;
                                float y_move_left_f=move_left.y;

                                // tine cont daca s-a actualizat si de aia mai trimit un flag
                                if(update_x_moveLeft){
                                    editor.putFloat(widgetIDString+"CenterX_image",x_move_left_f);
                                    editor.commit();
                                }
                                if(update_y_moveLeft){
                                    editor.putFloat(widgetIDString+"CenterY_image",y_move_left_f);
                                    editor.commit();
                                }
                                appWidgetManager.updateAppWidget(widgetId, viewLeft);
                            }else{
                                // Refused move: the marker appears now and scheduleLimitHide
                                // removes it 2 s after the last refusal.
                                RemoteViews limitView=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                limitView.setViewVisibility(R.id.limita_left_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId, limitView);

                                scheduleLimitHide();
                            }
                            RemoteViews buttonView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                            buttonView.setImageViewBitmap(R.id.buton_left_image,WidgetUtils.leftButtonBitmap);
                            appWidgetManager.updateAppWidget(widgetId, buttonView);
                            }
                            break;

                        // Same flow for right: it clears limita_left_image, checks
                        // permissionToMoveRightImage, and on refusal shows limita_right_image.
                        case "move_right": {
                                scheduleImageHide();// start timer to hide images if not touched
                            RemoteViews viewRight=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            viewRight.setViewVisibility(R.id.limita_left_image,View.GONE);
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId, viewRight);
                            if(sp.getBoolean(widgetIDString+"permissionToMoveRightImage",false)){
                                viewRight.setImageViewBitmap(R.id.buton_right_image, WidgetUtils.rightButtonPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId, viewRight);
                                float x_initial_move_right =centerX_initial;
                                float y_initial_move_rifht=centerY_initial;
                                // the on-screen direction depends on the current rotation
                                switch ((int) rotation_initial){
                                    // Right maps to +x at 0°, −y at 90°, −x at 180° and +y at
                                    // 270°. For example, (100, 50) at 180° becomes (80, 50).
                                    case 0:
                                        x_initial_move_right=x_initial_move_right+moveStep;

                                        break;
                                    case 90:
                                        y_initial_move_rifht=y_initial_move_rifht -moveStep;
                                        break;
                                    case 180:
                                        x_initial_move_right=x_initial_move_right-moveStep;
                                        break;
                                    case 270:
                                        y_initial_move_rifht =y_initial_move_rifht +moveStep;
                                        break;
                                    default:
                                        x_initial_move_right =0;
                                        y_initial_move_rifht=0;

                                }
                                // Placement and per-axis write-back are the same as in the other
                                // move cases.
                                CenterUpdate move_right=WidgetRenderer.placeImage(getApplicationContext(),viewRight,path_initial,widgetId,zoomFactorInitial,x_initial_move_right,y_initial_move_rifht,rotation_initial);
                                boolean update_x_moveRight=move_right.changedX;
                                boolean update_y_moveRight=move_right.changedY;
                                float x_move_right_f=move_right.x;
                                float y_move_right_f=move_right.y;

                                // tine cont daca s-a actualizat si de aia mai trimit un flag
                                if(update_x_moveRight){
                                    editor.putFloat(widgetIDString+"CenterX_image",x_move_right_f);
                                    editor.commit();
                                }
                                if(update_y_moveRight){
                                    editor.putFloat(widgetIDString+"CenterY_image",y_move_right_f);
                                    editor.commit();
                                }
                                appWidgetManager.updateAppWidget(widgetId, viewRight);
                            }else{
                                RemoteViews limitView =new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                limitView.setViewVisibility(R.id.limita_right_image, View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId, limitView);

                                scheduleLimitHide();
                            }
                            // Restores the normal right button bitmap on both paths.
                            RemoteViews buttonView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                            buttonView.setImageViewBitmap(R.id.buton_right_image,WidgetUtils.rightButtonBitmap);
                            appWidgetManager.updateAppWidget(widgetId, buttonView);
                            }
                        break;

                        // Raises the zoom by 0.1 up to a cap of 3.0. When the stored
                        // permissionToZoomInImage flag is false, only the hide countdown restarts
                        // and nothing is redrawn. Note that this flag defaults to true, unlike the
                        // move flags.
                        case "zoom_in": {
                                scheduleImageHide();// start timer to hide images if not touched
                            if(sp.getBoolean(widgetIDString+"permissionToZoomInImage",true)){
                                RemoteViews zoomView=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                zoomView.setImageViewBitmap(R.id.zoomIn_image, WidgetUtils.zoomInPressedBitmap);
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                appWidgetManager.updateAppWidget(widgetId,zoomView);
                                // The zoom is read again from preferences; it matches
                                // zoomFactorInitial because it uses the same key and default.
                                float zoomCurent=sp.getFloat(widgetIDString+"Image_Zoom",1.0f);
                                zoomCurent+=0.1f;
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                // The full image is decoded from the file on every press with
                                // default options and handed to fitImageToWidget along with the
                                // stored center and rotation.
                                Bitmap bitmapUnflipped=BitmapFactory.decodeFile(path_initial, new BitmapFactory.Options());
                                // Any step up re-enables zoom out. For example, 1.5 becomes 1.6,
                                // which is stored and drawn.
                                if(zoomCurent<=3.0f){
                                    editor.putFloat(widgetIDString+"Image_Zoom",zoomCurent);
                                    editor.putBoolean(widgetIDString+"permissionToZoomOutImage",true );
                                    editor.commit();
                                    WidgetRenderer.fitImageToWidget(getApplicationContext(),zoomView,widgetId,zoomCurent,centerX_initial,centerY_initial,rotation_initial,bitmapUnflipped);
                                }else{
                                    // zoom is capped at 3.0
                                    editor.putBoolean(widgetIDString+"permissionToZoomInImage",false);
                                    // Past the cap, the zoom is pinned to 3.0 and further zoom in
                                    // is disabled. For example, 2.95 becomes 3.05, which is stored
                                    // as 3.0 with the zoom-in flag set to false.
                                    editor.putBoolean(widgetIDString+"permissionToZoomOutImage",true );
                                    editor.putFloat(widgetIDString+"Image_Zoom",3.0f);
                                    editor.commit();
                                    WidgetRenderer.fitImageToWidget(getApplicationContext(),zoomView,widgetId,3.0f,centerX_initial,centerY_initial,rotation_initial,bitmapUnflipped);
                                }
                                // Both the redrawn image and the normal zoom-in bitmap go out in
                                // this one update.
                                zoomView.setImageViewBitmap(R.id.zoomIn_image, WidgetUtils.zoomInBitmap);
                                appWidgetManager.updateAppWidget(widgetId,zoomView);
                            }
                        }
                        break;

                        // Lowers the zoom by 0.1 down to a floor of 1.0. When
                        // permissionToZoomOutImage is false (true when absent), it only restarts
                        // the hide countdown.
                        case "zoom_out": {
                                scheduleImageHide();// start timer to hide images if not touched
                            if(sp.getBoolean(widgetIDString+"permissionToZoomOutImage",true)){
                                RemoteViews zoomView=new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                zoomView.setImageViewBitmap(R.id.zoomOut_image, WidgetUtils.zoomOutPressedBitmap);
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                appWidgetManager.updateAppWidget(widgetId,zoomView);
                                float zoomCurent=sp.getFloat(widgetIDString+"Image_Zoom",1.0f);
                                zoomCurent-=0.1f;
                                Bitmap bitmapUnflipped=BitmapFactory.decodeFile(path_initial, new BitmapFactory.Options());
                                // Any step down re-enables zoom in. For example, 1.5 becomes 1.4,
                                // which is stored and drawn.
                                if(zoomCurent>=1.0f){
                                    editor.putFloat(widgetIDString+"Image_Zoom",zoomCurent);
                                    editor.putBoolean(widgetIDString+"permissionToZoomInImage",true );
                                    editor.putFloat(widgetIDString+"Image_Zoom",zoomCurent);
                                    editor.commit();
                                    WidgetRenderer.fitImageToWidget(getApplicationContext(),zoomView,widgetId,zoomCurent,centerX_initial,centerY_initial,rotation_initial,bitmapUnflipped);
                                } else {
                                    // zoom cannot go below 1.0
                                    editor.putBoolean(widgetIDString+"permissionToZoomOutImage",false);
                                    // Below the floor, the zoom is pinned to 1.0 and zoom out is
                                    // disabled. For example, 1.05 becomes 0.95, which is stored as
                                    // 1.0 with the zoom-out flag set to false.
                                    editor.putBoolean(widgetIDString+"permissionToZoomInImage",true );
                                    editor.putFloat(widgetIDString+"Image_Zoom",1.0f);
                                    editor.commit();
                                    WidgetRenderer.fitImageToWidget(getApplicationContext(),zoomView,widgetId,1.0f,centerX_initial,centerY_initial,rotation_initial,bitmapUnflipped);
                                }
                                // The normal zoom-out bitmap is restored in the same update as the
                                // redrawn image.
                                zoomView.setImageViewBitmap(R.id.zoomOut_image,WidgetUtils.zoomOutBitmap);
                                appWidgetManager.updateAppWidget(widgetId,zoomView);
                            }
                        }
                        break;

                        // With the CAMERA permission granted, it closes the options panel, opens
                        // TakePhoto for this widget and persists start=true, options=false.
                        // Without it, a dialog activity is opened with "permission" set to
                        // "camera" and the panel and flags are left as they were.
                        case "camera": {
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            if(ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA)==  PackageManager.PERMISSION_GRANTED) {
                                RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                                views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                views.setViewVisibility(R.id.start_image, View.VISIBLE);
                                views.setViewVisibility(R.id.full_screen_image, View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId, views);
                                Intent intent = new Intent(getApplicationContext(), TakePhoto.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("source_of_intent","widget");
                                intent.putExtra("widgetID",widgetId);
                                getApplicationContext().
                                        getApplicationContext().startActivity(intent);

                                editor.putBoolean(widgetId+"startVisibility_image",true);
                                editor.putBoolean(widgetId+"optionsVisibility_image",false);
                                editor.commit();

                            }else{
                                Intent intent =new Intent(getApplicationContext(), DialogActivity.class);
                                intent.putExtra("permission","camera");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().
                                        getApplicationContext().startActivity(intent);
                            }
                        }
                        break;
                        // Closes the options panel and opens ShareFile with the widget id and the
                        // stored image path, then persists the visibility flags.
                        case "share": {
                                appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                                RemoteViews views=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                                views.setViewVisibility(R.id.options_layout_image,View.GONE);
                                views.setViewVisibility(R.id.start_image,View.VISIBLE);
                                views.setViewVisibility(R.id.full_screen_image,View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId,views);
                                Intent share=new Intent(getApplicationContext(), ShareFile.class);
                                share.putExtra("widgetID",widgetId);
                                share.putExtra("source_of_intent","widget");
                                share.putExtra("path_of_file",path_initial);
                                share.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(share);
                                editor.putBoolean(widgetId + "startVisibility_image", true);
                                editor.putBoolean(widgetId + "optionsVisibility_image", false);
                                editor.commit();

                        }
                        break;
                        // Turns the image 90° counterclockwise, keeping the stored rotation within
                        // 0, 90, 180 and 270. For example, 0 becomes −90, which is stored as 270,
                        // and 90 becomes 0.
                        case "rotate_left":{
                            RemoteViews rotateView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                            float zoomFactor=sp.getFloat(widgetIDString+"Image_Zoom",1.0f);

                            // bring the rotation back into 0..270
                            float newRotation=rotation_initial-90;
                            // Folds ±360 to 0, and the checks below fold −90, −180 and −270 to
                            // 270, 180 and 90. This also normalises a stored negative angle; for
                            // example, −270 − 90 = −360 gives 0.
                            newRotation=((newRotation==-360f)|(newRotation==360f))?0:newRotation;
                            if(newRotation==-90.0f){
                                newRotation=270f;
                            }
                            if(newRotation==-180f){
                                newRotation=180f;
                            }
                            if(newRotation==-270){
                                newRotation=90f;
                            }
                            // stored widget size depends on the current size mode
                            if(WidgetUtils.sizeMode==2){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMax",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMin",100);
                            }else if(WidgetUtils.sizeMode==1){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMin",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMax",100);

                            }else if(WidgetUtils.sizeMode==0){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMin",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMax",100);
                            }
                            Bitmap bitmapUnflipped=BitmapFactory.decodeFile(path_initial, new BitmapFactory.Options());
                            // The image is redrawn at the new angle using the stored zoom and
                            // center, and the angle is persisted after drawing.
                            WidgetRenderer.fitImageToWidget(getApplicationContext(),rotateView,widgetId,zoomFactor,centerX_initial,centerY_initial,newRotation,bitmapUnflipped);
                            editor.putFloat(Integer.toString(widgetId)+"Rotation_Image",newRotation);
                            editor.commit();
                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId,rotateView);
                        }
                        break;

                        // Turns the image 90° clockwise. For example, 270 + 90 = 360 is stored as
                        // 0. Only 360 is folded, so a stored angle outside 0 to 270 carries on
                        // past the four right angles.
                        case "rotate_right":{
                            RemoteViews rotateView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                            float zoomFactor=sp.getFloat(widgetIDString+"Image_Zoom",1.0f);
                            float newRotation=rotation_initial+90;
                            if(newRotation==360){
                                newRotation=0;
                            }
                            // stored widget size depends on the current size mode
                            if(WidgetUtils.sizeMode==2){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMax",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMin",100);
                            }else if(WidgetUtils.sizeMode==1){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMin",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMax",100);

                            }else if(WidgetUtils.sizeMode==0){
                                widgetWidth=sp.getInt(widgetIDString+"widgetWidthMin",100);
                                widgetHeight=sp.getInt(widgetIDString+"widgetHeightMax",100);
                            }
                            // The image is decoded, redrawn at the new angle, and the angle is
                            // persisted, in the same order as rotate_left.
                            Bitmap bitmapUnflipped=BitmapFactory.decodeFile(path_initial, new BitmapFactory.Options());
                            WidgetRenderer.fitImageToWidget(getApplicationContext(),rotateView,widgetId,zoomFactor,centerX_initial,centerY_initial,newRotation,bitmapUnflipped);
                            editor.putFloat(Integer.toString(widgetId)+"Rotation_Image",newRotation);
                            editor.commit();

                            appWidgetManager=AppWidgetManager.getInstance(getApplicationContext());
                            appWidgetManager.updateAppWidget(widgetId,rotateView);
                        }
                        break;
                    }
                    }else{
                        // the saved image no longer exists: reset the widget and notify the user
                        RemoteViews emptyView=new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                        // The saved file is gone. The widget is reset to its empty-document look,
                        // with the variant chosen by isWidgetSizeTooSmall, and both panel flags
                        // are cleared.
                        if(WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetId)){
                            WidgetRenderer.showImageNoDocumentFull(emptyView,appWidgetManager,widgetId);
                        }else{
                            WidgetRenderer.showImageNoDocument(emptyView,appWidgetManager,widgetId);
                        }
                        editor.putBoolean(widgetIDString+"startVisibility_image",false);
                        editor.putBoolean(widgetIDString+"optionsVisibility_image",false);
                        editor.commit();
                        // FileNotFoundExceptionMessage receives the path that failed the exists
                        // check and the widget id.
                        Intent notFound=new Intent(getApplicationContext(), FileNotFoundExceptionMessage.class);
                        notFound.putExtra("file_path",path_initial);
                        notFound.putExtra("widgetID",widgetId);
                        notFound.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplicationContext().startActivity(notFound);
                    }
                }else{
                    // Reached only when the storage permission check fails; no widget view is
                    // changed on this path.
                    Intent dialog=new Intent(getApplicationContext(), DialogActivity.class);
                    dialog.putExtra("permission","storage");
                    dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(dialog);
                }
            }
        // Restores the flag cleared at the start. The job reports success whether or not a command
        // ran.
        WidgetUtils.autoUpdate=true;
        return Result.success();
    }
}
