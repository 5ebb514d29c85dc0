/*
 * Refreshes every home-screen widget of the MyWidget provider when a broadcast arrives, redrawing
 * each one from per-widget state kept in the "savedSelectedFiles" preferences. onReceive first
 * expires the temporary go-ahead flag, then branches on each widget's stored doc_type. PDF pages
 * and images are drawn directly through WidgetRenderer, while EPUB pages come from a cached JPEG
 * per page; when that JPEG is absent but the page text is stored, enqueueBitmapWork passes the
 * text through a file to BitmapGeneratingWorker via WorkManager. Each branch uses a compact layout
 * when WidgetRenderer reports the widget too small, and otherwise a full layout whose overlay
 * visibility comes from per-widget boolean keys it may also rewrite. No page is drawn until
 * "bootTookPlace" is set, and a missing storage permission opens DialogActivity instead.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Receiver with no fields of its own. All state lives in the "savedSelectedFiles" preferences,
 * keyed by the widget id as a decimal string followed by a suffix such as "doc_type", "epub_path"
 * or "Zoom". For example, widget 42 stores its type under "42doc_type". Each onReceive call reads
 * that state fresh and rebuilds RemoteViews from the layout, so nothing carries over in memory
 * between broadcasts.
 */
public class AlarmRefresher extends BroadcastReceiver {
    
    // Writes the current epub page text to a file and schedules its rendering to a bitmap
    void enqueueBitmapWork(Context context,int mAppWidgetId,boolean generateExtra,boolean calledFromUpdate)
    {
        // Reads the same per-widget keys that the epub branch of onReceive uses, so the page text
        // chosen here belongs to the same page number whose cached JPEG that branch found missing.
        SharedPreferences sp=context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        // The stored widget width is passed on to the worker as "width"; how it is stored is up to
        // WidgetUtils.
        int width= WidgetUtils.getWidgetWidth(sp,mAppWidgetId);
        // The key is the widget id, then "_parsed_page_", then the current page, which defaults to
        // 1. For example, widget 42 on page 3 reads "42_parsed_page_3". A missing entry yields the
        // literal text "unknown", which would then be written to the file, so the callers in this
        // class check that the entry exists first.
        String currentPageEpub= sp.getString(Integer.toString(mAppWidgetId)+"_parsed_page_"+sp.getInt(mAppWidgetId+"epub_current_page",1),"unknown");
        boolean nightMode=sp.getBoolean(Integer.toString(mAppWidgetId)+"night_day_mode_epub",false);
        // The file's location comes from WidgetRenderer; opening a FileOutputStream on it below
        // truncates any earlier contents, so each call leaves exactly one page of text there.
        File file=WidgetRenderer.createSectionTextFile(context);
        // A write failure is logged and no work is enqueued.
        try(FileOutputStream fos = new FileOutputStream(file)){
            // The text is written as UTF-8 bytes. Try-with-resources closes the stream before the
            // path is handed to the worker, so the worker never sees a half-open file from this
            // call.
            fos.write(currentPageEpub.getBytes(StandardCharsets.UTF_8));
        }catch(IOException e){
            e.printStackTrace();
            return;
        }
        Log.w("AlarmRefresher", "filePath is "+file.getAbsolutePath());
        // Only the file's path goes into the input Data, whose serialized size WorkManager limits,
        // so the length of the page text does not matter here. "path" holds the epub location and
        // is null when none is stored. "fontSize" is fixed at 15, and "sursa" carries the constant
        // "BroadcastReceiver".
        Data inputData=new Data.Builder()
                        .putInt("widgetID",mAppWidgetId)
                        .putString("sursa","BroadcastReceiver")
                        .putInt("width",width)
                        .putString("filePath",file.getAbsolutePath())
                        .putString("path",sp.getString(mAppWidgetId+"epub_path",null))
                        .putBoolean("nightMode",nightMode)
                        .putInt("fontSize",15)
                        .putBoolean("generateExtra",generateExtra)
                        .putBoolean("called_from_update",calledFromUpdate)
                        .build();
        // A one-time request with no constraints. Each call enqueues a new, independent request,
        // so repeated broadcasts that all find the JPEG still missing can queue several renders of
        // the same page.
        OneTimeWorkRequest bitmapWorkRequest = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                .setInputData(inputData)
                .build();
        WorkManager.getInstance(context).enqueue(bitmapWorkRequest);
    }
    /**
     * Runs on the main thread, as every BroadcastReceiver.onReceive does, so the BitmapFactory
     * decoding and the WidgetRenderer calls below run synchronously there. Only the epub text
     * rendering is moved to WorkManager.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sp=context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        // One editor is shared by the whole call. Each group of puts is followed by commit(),
        // which writes synchronously, so later reads from sp in the same call already see the new
        // values.
        SharedPreferences.Editor editor=sp.edit();
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        // The provider is named by explicit package and class strings, so only widgets of that one
        // provider are refreshed. When no such widgets exist, the array is empty and the loop
        // below does nothing.
        ComponentName componentName = new ComponentName("ro.selmebex.droidEngineers.document_widget", "ro.selmebex.droidEngineers.document_widget.MyWidget");
        int[]appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
        // A permanent "goahead" skips this check entirely. Otherwise, a set "go_ahead_temporary"
        // is cleared once more than WidgetUtils.fourHourMillis has passed since
        // "last_time_checking_go_ahead". With no stored time, the default 0 makes the difference
        // the whole current epoch time, so the flag is cleared on the first check. Because this
        // commits before the loop, the watermark checks in the image branch already see the
        // cleared flag.
        if(!sp.getBoolean("goahead",false)) {
            if(sp.getBoolean("go_ahead_temporary",false)){
                long lastTimeChecked=sp.getLong("last_time_checking_go_ahead",0);
                long difference=System.currentTimeMillis()-lastTimeChecked;
                if(difference>WidgetUtils.fourHourMillis){
                    editor.putBoolean("go_ahead_temporary",false);
                    editor.putLong("last_time_checking_go_ahead",System.currentTimeMillis());
                    editor.commit();
                }
            }
        }
        // Widgets are handled one at a time. A continue inside a case skips the widget without
        // pushing any views for it, while break ends only the switch and moves on to the next
        // widget.
        for(int appWidgetId:appWidgetIds)
        {
            // A widget with no stored type is treated as an image. Any type other than "pdf",
            // "epub" or "image" falls to default and is left as it is.
            String doc_type=sp.getString(Integer.toString(appWidgetId)+"doc_type","image");
            switch (doc_type)
            {
                case "pdf":
                {
                    String pdfPath;
                    // The id 999999999 is never refreshed here.
                    if (appWidgetId==999999999) {
                        continue;
                    }
                    // A saved path equal to the default string, compared ignoring case, means no
                    // PDF was chosen for this widget, so it is skipped and keeps its current
                    // display.
                    pdfPath=sp.getString(Integer.toString(appWidgetId)+"String","nici o valoare salvata");
                    if(pdfPath.compareToIgnoreCase("nici o valoare salvata")==0){
                        continue;
                    }
                    // Fresh views built from my_widget, so any visibility not set below takes the
                    // layout's default rather than the widget's previous state. Click intents are
                    // bound before anything else, so the views pushed at the end of this case
                    // always carry them.
                    RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                    WidgetClickBinder.bindClickIntents(appWidgetId,context,views);
                    // Without the "bootTookPlace" flag no page is rendered. The views pushed at
                    // the end of this case then carry only the layout defaults and the click
                    // bindings.
                    boolean bootTookPlace=sp.getBoolean("bootTookPlace",false);
                    if (bootTookPlace) {
                        String appWidgetIdString=Integer.toString(appWidgetId);
                        // The current page is stored under the bare id string and is zero-based,
                        // defaulting to 0. Zoom defaults to 1, and the center offsets and rotation
                        // default to 0.
                        int currentPage = sp.getInt(appWidgetIdString, 0);
                        float pdfZoom = sp.getFloat(appWidgetIdString + "Zoom", 1f);
                        float pdfCenterX = sp.getFloat(appWidgetIdString + "CenterX", 0f);
                        float pdfCenterY = sp.getFloat(appWidgetIdString + "CenterY", 0f);
                        float pdfRotation = sp.getFloat(appWidgetIdString + "Rotation", 0f);
                        // A widget reported as too small gets the compact rendering with the file
                        // name, and none of the overlay, prompt or thumbnail logic of the full
                        // layout.
                        if(WidgetRenderer.isWidgetSizeTooSmall(context,appWidgetId))
                        {
                            // Storage permission is checked on every refresh. When it is missing,
                            // nothing is rendered and a DialogActivity asking for "storage" is
                            // started instead.
                            if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                try{
                                    Context appContext= context.getApplicationContext();
                                    WidgetRenderer.renderPdfPage( appContext, views, pdfPath, currentPage, appWidgetId,pdfZoom,pdfCenterX,pdfCenterY,pdfRotation);
                                    WidgetRenderer.showPdfWithName(views,appWidgetManager,appWidgetId,context,pdfPath,currentPage);
                                }
                                catch (FileNotFoundException e) {
                                    WidgetRenderer.showPdfNoDocumentFull(views, appWidgetManager, appWidgetId);
                                    editor.putBoolean(appWidgetId + "startVisibility", false);
                                    editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                                    editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                    editor.putBoolean(appWidgetId+"thumbNailVisibility",false);
                                    editor.commit();
                                    e.printStackTrace();
                                }
                            }
                            else {
                                // A receiver's context has no activity task, so
                                // FLAG_ACTIVITY_NEW_TASK is required to start an activity from it.
                                final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                permissionIntent.putExtra("permission","storage");
                                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(permissionIntent);
                            }
                        }
                        else {
                            if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                try{
                                    // The upgrade prompt logic applies only while the permanent
                                    // "goahead" flag is unset.
                                    if(!sp.getBoolean("goahead",false)) {
                                        long lastTimeShowedAdd=sp.getLong("last_time_showing_add",0);
                                        long currentTime=System.currentTimeMillis();
                                        long difference=currentTime-lastTimeShowedAdd;
                                        // The prompt shows when more than WidgetUtils.oneDayMillis
                                        // has passed since "last_time_showing_add", or when this
                                        // widget already had it open, but never while the
                                        // thumbnail strip is visible. A missing time of 0 always
                                        // qualifies. The | and & are non-short-circuit boolean
                                        // operators, so every preference is read, but the result
                                        // equals that of || and &&.
                                        if((difference>WidgetUtils.oneDayMillis|sp.getBoolean(appWidgetId + "addVisibility",false))&!sp.getBoolean(appWidgetId + "thumbNailVisibility", false)) {
                                            views.setViewVisibility(R.id.add_layout, View.VISIBLE);
                                            WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                            views.setViewVisibility(R.id.start, View.GONE);
                                            views.setViewVisibility(R.id.full_screen, View.GONE);
                                            views.setViewVisibility(R.id.options_layout, View.GONE);
                                            editor.putBoolean(appWidgetId+"addVisibility",true);
                                            editor.putBoolean(appWidgetId+"startVisibility",false);
                                            editor.putBoolean(appWidgetId+"optionsVisibility",false);
                                            // The time key has no widget id in it, so stamping it
                                            // restarts the one-day interval for every PDF widget,
                                            // not only this one.
                                            editor.putLong("last_time_showing_add",System.currentTimeMillis());
                                            editor.commit();
                                        }
                                    }
                                    else {
                                        // With "goahead" set, the prompt is hidden and its
                                        // per-widget flag is cleared.
                                        views.setViewVisibility(R.id.add_layout, View.GONE);
                                        editor.putBoolean(appWidgetId+"addVisibility",false);
                                        editor.commit();
                                    }
                                    Context appContext= context.getApplicationContext();
                                    // The page is rendered with the stored zoom, center and
                                    // rotation. The full-layout page view is then shown for the
                                    // same zero-based page.
                                    WidgetRenderer.renderPdfPage( appContext, views, pdfPath, currentPage, appWidgetId,pdfZoom,pdfCenterX,pdfCenterY,pdfRotation);
                                    WidgetRenderer.showPdfPage(views, appWidgetManager, appWidgetId, context.getApplicationContext(), currentPage);
                                    // The thumbnail strip and the single page are exclusive: while
                                    // thumbnails show, the page image and the page number are
                                    // hidden.
                                    if (sp.getBoolean(appWidgetId+"thumbNailVisibility",false)){
                                        views.setViewVisibility(R.id.thumbail_encapsulater,View.VISIBLE);
                                        views.setViewVisibility(R.id.image , View.GONE);
                                        views.setViewVisibility(R.id.pgNr , View.GONE);
                                    }
                                    else {
                                        views.setViewVisibility(R.id.thumbail_encapsulater,View.GONE);
                                        views.setViewVisibility(R.id.image,View.VISIBLE);
                                        // The page-number view is looked up by name at runtime.
                                        // Its text is one-based, so stored page 0 reads "1" and
                                        // page 4 reads "5".
                                        int pgNrId =context.getResources().getIdentifier("pgNr", "id", context.getPackageName());
                                        views.setTextViewText(pgNrId, String.valueOf(currentPage + 1));
                                        views.setViewVisibility(R.id.pgNr,View.VISIBLE);
                                    }
                                    // The keypad and options overlays simply mirror their stored
                                    // flags, defaulting to hidden.
                                    if (sp.getBoolean(appWidgetId + "keyPadVisibility", false)) {
                                        views.setViewVisibility(R.id.keypad, View.VISIBLE);
                                    } else {
                                        views.setViewVisibility(R.id.keypad, View.GONE);
                                    }
                                    if (sp.getBoolean(appWidgetId + "optionsVisibility", false)) {
                                        views.setViewVisibility(R.id.options_layout, View.VISIBLE);
                                    } else {
                                        views.setViewVisibility(R.id.options_layout, View.GONE);
                                    }
                                    // Both placeholder layouts are hidden, because a page is being
                                    // shown.
                                    views.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                    views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                    // The start and full-screen buttons default to visible when
                                    // their flag was never stored.
                                    if(sp.getBoolean(appWidgetId + "startVisibility", true)){
                                        views.setViewVisibility(R.id.start, View.VISIBLE);
                                        views.setViewVisibility(R.id.full_screen, View.VISIBLE);
                                    }
                                    else {
                                        views.setViewVisibility(R.id.start, View.GONE);
                                        views.setViewVisibility(R.id.full_screen, View.GONE);
                                    }
                                    // Applied last so that an open prompt hides the start,
                                    // full-screen and options views that the flag checks above may
                                    // just have made visible. It never shows over the thumbnail
                                    // strip.
                                    if(sp.getBoolean(appWidgetId+"addVisibility", false)&!sp.getBoolean(appWidgetId + "thumbNailVisibility", false)) {
                                        views.setViewVisibility(R.id.add_layout, View.VISIBLE);
                                        WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                        views.setViewVisibility(R.id.start, View.GONE);
                                        views.setViewVisibility(R.id.full_screen, View.GONE);
                                        views.setViewVisibility(R.id.options_layout, View.GONE);
                                    }
                                }
                                catch (FileNotFoundException e) {
                                    // Same cleanup as the compact path, but with the full-size
                                    // no-document layout.
                                    WidgetRenderer.showPdfNoDocument(views,appWidgetManager,appWidgetId);
                                    editor.putBoolean(appWidgetId + "startVisibility", false);
                                    editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                                    editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                    editor.putBoolean(appWidgetId+"thumbNailVisibility",false);
                                    editor.commit();
                                    e.printStackTrace();
                                }
                            }
                            else {
                                final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                permissionIntent.putExtra("permission","storage");
                                permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(permissionIntent);
                            }
                        }
                    }
                    // Pushed for every PDF widget that got this far, including ones without
                    // "bootTookPlace" and ones still waiting for permission.
                    appWidgetManager.updateAppWidget(appWidgetId, views);
                    break;
                }
                case "epub":
                {
                    // While this widget's parser flag is set, the language check and all drawing
                    // below are skipped, and no views are pushed for it in this pass.
                    boolean parsingEpub=sp.getBoolean(Integer.toString(appWidgetId)+"epub_parser_running",false);
                    if (!parsingEpub) {
                        if(appWidgetId!=999999999) {
                            // The stored "Language" value follows the display name of the device
                            // locale's language, for example "English" for an English locale. It
                            // is rewritten only when it differs ignoring case, so an unchanged
                            // locale causes no write.
                            Locale current = context.getResources().getConfiguration().locale;
                            String susbstituteLocaleString = current.getDisplayLanguage();
                            String appWidgetIdString=Integer.toString(appWidgetId);
                            if (!sp.getString(appWidgetIdString + "Language", "error getting the configuration language").equalsIgnoreCase(susbstituteLocaleString)) {
                                editor.putString(appWidgetId + "Language", susbstituteLocaleString);
                                editor.commit();
                            }
                        }
                    }
                    if (appWidgetId==999999999) {
                        continue;
                    }
                    // An epub path equal to the default string means no book was chosen, so the
                    // widget is skipped.
                    String epubPath=sp.getString(Integer.toString(appWidgetId)+"epub_path","nici o valoare salvata");
                    if(epubPath.compareToIgnoreCase("nici o valoare salvata")==0){
                        continue;
                    }
                    RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                    WidgetClickBinder.bindClickIntents(appWidgetId,context,views);
                    // Nothing below runs while the parser is running or before "bootTookPlace", so
                    // such widgets keep whatever they last displayed.
                    if (!parsingEpub) {
                        boolean bootTookPlace=sp.getBoolean("bootTookPlace",false);
                        if (bootTookPlace) {
                            if(WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
                                if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                    File epubFile=new File(epubPath);
                                    if(epubFile.exists()){
                                        BitmapFactory.Options option=new BitmapFactory.Options();
                                        File epubWidgetFolder=WidgetUtils.getWidgetFolder(context.getApplicationContext(),appWidgetId);
                                        int pageNr=sp.getInt(appWidgetId+"epub_current_page",1);
                                        // The cached page image is named from the widget id and
                                        // page number. For example, widget 42 on page 3 looks for
                                        // "pageAsBitmap42_pageNumber_3.jpg" in that widget's
                                        // folder.
                                        File bitmapImage = new File(epubWidgetFolder.getPath() + File.separator + "pageAsBitmap" + appWidgetId + "_pageNumber_" + pageNr + ".jpg");
                                        if(bitmapImage.exists()) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(bitmapImage.getAbsolutePath(), option);
                                            int widgetHeight=WidgetUtils.getWidgetHeight(sp,appWidgetId);
                                            // Only a bitmap taller than the widget is cropped, and
                                            // here always from its top row. For example, a
                                            // 1200-row page in a 400-row widget keeps rows 0 to
                                            // 399. A shorter bitmap is shown whole.
                                            if(widgetHeight<bitmap.getHeight()){
                                                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),widgetHeight);
                                            }
                                            views.setImageViewBitmap(R.id.epub, bitmap);
                                            WidgetRenderer.showEpubWithName(views, appWidgetManager, appWidgetId, context, epubPath);
                                        }
                                        else {
                                            // With no cached image, a render is requested only if
                                            // this page's parsed text is stored. Otherwise the
                                            // epub view keeps the layout default in this pass.
                                            String currentPageEpub= sp.getString(Integer.toString(appWidgetId)+"_parsed_page_"+pageNr,"unknown");
                                            if(!currentPageEpub.equalsIgnoreCase("unknown"))
                                            {
                                                enqueueBitmapWork(context,appWidgetId,false,true);
                                            }
                                        }
                                        // The compact layout always closes the start and options
                                        // overlays, whether or not a cached image was found.
                                        editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                        editor.commit();
                                    }
                                    else {
                                        WidgetRenderer.showEpubNoDocumentFull(views, appWidgetManager, appWidgetId);
                                        editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                        editor.commit();
                                    }
                                }
                                else {
                                    final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                    permissionIntent.putExtra("permission","storage");
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(permissionIntent);
                                }
                                // Pushed for the compact path even when permission is missing, so
                                // the click bindings are refreshed in that case too.
                                appWidgetManager.updateAppWidget(appWidgetId, views);
                            }
                            else {
                                if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                    File epubFile=new File(epubPath);
                                    if(epubFile.exists()){
                                        // Same prompt rule as the PDF branch, timed by its own key
                                        // "last_time_showing_add_epub" and with no thumbnail
                                        // condition.
                                        if(!sp.getBoolean("goahead",false)) {
                                            long lastTimeShowedAdd=sp.getLong("last_time_showing_add_epub",0);
                                            long currentTime=System.currentTimeMillis();
                                            long difference=currentTime-lastTimeShowedAdd;
                                            if(difference>WidgetUtils.oneDayMillis|sp.getBoolean(appWidgetId + "addVisibility_epub",false)) {
                                                views.setViewVisibility(R.id.add_layout_epub, View.VISIBLE);
                                                WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                                views.setViewVisibility(R.id.start_epub, View.GONE);
                                                views.setViewVisibility(R.id.full_screen_epub, View.GONE);
                                                views.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                                editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                                editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                                editor.putBoolean(appWidgetId+"addVisibility_epub",true);
                                                editor.commit();
                                            }
                                        }
                                        else {
                                            // With "goahead" set, the epub prompt is hidden and
                                            // its flag is cleared.
                                            views.setViewVisibility(R.id.add_layout_epub, View.GONE);
                                            editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                            editor.commit();
                                        }
                                        BitmapFactory.Options option=new BitmapFactory.Options();
                                        File epubWidgetFolder=WidgetUtils.getWidgetFolder(context.getApplicationContext(),appWidgetId);
                                        // Epub pages default to 1, unlike the zero-based PDF page.
                                        // The cached image name is built the same way as in the
                                        // compact path.
                                        int pageNr=sp.getInt(appWidgetId+"epub_current_page",1);
                                        File bitmapImage = new File(epubWidgetFolder.getPath() + File.separator + "pageAsBitmap" + appWidgetId + "_pageNumber_" + pageNr + ".jpg");
                                        if(bitmapImage.exists()) {
                                            Bitmap bitmap = BitmapFactory.decodeFile(bitmapImage.getAbsolutePath(), option);
                                            int widgetHeight=WidgetUtils.getWidgetHeight(sp,appWidgetId);
                                            if(widgetHeight<bitmap.getHeight()){
                                                // The crop starts at the stored "CenterY_epub" row,
                                                // kept at most bitmap height minus widgetHeight so
                                                // the window stays inside the bitmap. With 1200
                                                // rows, a 400-row widget and offset 300, rows 300 to
                                                // 699 are shown; an offset of 1000 shows 800 to 1199.
                                                bitmap = Bitmap.createBitmap(bitmap,0, Math.min(sp.getInt(appWidgetId + "CenterY_epub", 0), bitmap.getHeight()-widgetHeight), bitmap.getWidth(),widgetHeight);
                                            }
                                            views.setImageViewBitmap(R.id.epub, bitmap);
                                            WidgetRenderer.showEpubPage(views, appWidgetManager, appWidgetId, context, pageNr);
                                        }
                                        else {
                                            // Same rule as the compact path: a render is enqueued
                                            // only when the parsed text for this page exists.
                                            String currentPageEpub= sp.getString(Integer.toString(appWidgetId)+"_parsed_page_"+pageNr,"unknown");
                                            if(!currentPageEpub.equalsIgnoreCase("unknown"))
                                            {
                                                enqueueBitmapWork(context,appWidgetId,false,true);
                                            }
                                        }
                                        // The options overlay mirrors its stored flag and defaults
                                        // to hidden.
                                        if (sp.getBoolean(appWidgetId + "optionsVisibility_epub", false)) {
                                            views.setViewVisibility(R.id.options_layout_epub, View.VISIBLE);
                                        } else {
                                            views.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                        }
                                        // There is no else here, unlike the PDF branch, so a false
                                        // flag leaves both buttons at the layout's default
                                        // visibility.
                                        if(sp.getBoolean(appWidgetId + "startVisibility_epub", true)){
                                            views.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                            views.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                                        }
                                        // Applied last so an open prompt overrides the buttons and
                                        // options set just above.
                                        if(sp.getBoolean(appWidgetId+"addVisibility_epub", false)) {
                                            views.setViewVisibility(R.id.add_layout_epub, View.VISIBLE);
                                            WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                            views.setViewVisibility(R.id.start_epub, View.GONE);
                                            views.setViewVisibility(R.id.full_screen_epub, View.GONE);
                                            views.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                        }
                                        // Pushed only when the epub file exists.
                                        appWidgetManager.updateAppWidget(appWidgetId, views);
                                    }
                                    else {
                                        // When the book is gone, the no-document layout is shown
                                        // and the start and options flags are cleared.
                                        WidgetRenderer.showEpubNoDocument(views, appWidgetManager, appWidgetId);
                                        editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                        editor.commit();
                                    }
                                }
                                else {

                                    // In this full-size path, no update is pushed when permission
                                    // is missing.
                                    final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                    permissionIntent.putExtra("permission","storage");
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(permissionIntent);
                                }
                            }
                        }
                    }
                    break;
                }
                case "image":
                {
                    // The language rule is the same as in the epub branch, but it is not gated by
                    // any parser flag.
                    if(appWidgetId!=999999999) {
                        Locale current = context.getResources().getConfiguration().locale;
                        String susbstituteLocaleString = current.getDisplayLanguage();
                        String appWidgetIdString=Integer.toString(appWidgetId);
                        if (!sp.getString(appWidgetIdString + "Language", "error getting the configuration language").equalsIgnoreCase(susbstituteLocaleString)) {
                            editor.putString(appWidgetId + "Language", susbstituteLocaleString);
                            editor.commit();
                        }
                    }
                    if (appWidgetId==999999999) {
                        continue;
                    }
                    // An image path equal to the default string means no image was chosen, so the
                    // widget is skipped.
                    String imagePath=sp.getString(Integer.toString(appWidgetId)+"image_path","nici o valoare salvata");
                    if(imagePath.compareToIgnoreCase("nici o valoare salvata")==0){
                        continue;
                    }
                    RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
                    WidgetClickBinder.bindClickIntents(appWidgetId,context,views);
                    boolean bootTookPlace=sp.getBoolean("bootTookPlace",false);
                    if (bootTookPlace) {
                        // Zoom defaults to 1, and the pan offsets and rotation default to 0.
                        float zoom=sp.getFloat(appWidgetId+"Image_Zoom",1f);
                        float dx=sp.getFloat(appWidgetId+"CenterX_image",0f);
                        float dy=sp.getFloat(appWidgetId+"CenterY_image",0f);
                        float degrees=sp.getFloat(appWidgetId+"Rotation_Image",0f);
                        if(WidgetRenderer.isWidgetSizeTooSmall(context,appWidgetId))
                            {
                                if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                    File imageFile=new File(imagePath);
                                    if(imageFile.exists()){
                                        BitmapFactory.Options options=new BitmapFactory.Options();
                                        // BitmapFactory.Options is left at its defaults, so the
                                        // whole image is decoded at full resolution before
                                        // WidgetRenderer fits it.
                                        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                                        // The start and options flags are cleared before drawing,
                                        // so the full layout opens without those overlays.
                                        editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                        editor.commit();
                                        // The miniature ignores the stored zoom and pan, passing
                                        // 1, 0 and 0, but keeps the stored rotation.
                                        WidgetRenderer.fitImageToWidget(context, views, appWidgetId,1f,0f,0f,degrees,originalBitmap);
                                        views.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                        views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                        // The watermark and upgrade link are hidden when either
                                        // the permanent flag or the not-yet-expired temporary flag
                                        // is set.
                                        if(sp.getBoolean("goahead",false)|sp.getBoolean("go_ahead_temporary",false)) {
                                            views.setViewVisibility(R.id.watermark, View.GONE);
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                        }
                                        else {
                                            views.setViewVisibility(R.id.watermark, View.VISIBLE);
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                        }
                                        // The views are pushed before
                                        // WidgetRenderer.showImageMiniature receives them together
                                        // with the manager.
                                        appWidgetManager.updateAppWidget(appWidgetId, views);
                                        WidgetRenderer.showImageMiniature(views,appWidgetManager,appWidgetId);
                                    }
                                    else {
                                        // When the image is gone, the full no-document layout is
                                        // shown and the overlay flags are cleared.
                                        WidgetRenderer.showImageNoDocumentFull(views, appWidgetManager, appWidgetId);
                                        editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                        editor.commit();
                                    }
                                }
                                else {
                                    final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                    permissionIntent.putExtra("permission","storage");
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(permissionIntent);
                                }
                            }
                        else
                            {
                                if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                    File imageFile=new File(imagePath);
                                    if(imageFile.exists()){
                                        // Same prompt rule again, timed by
                                        // "last_time_showing_add_image".
                                        if(!sp.getBoolean("goahead",false)) {
                                            long lastTimeShowedAdd=sp.getLong("last_time_showing_add_image",0);
                                            long currentTime=System.currentTimeMillis();
                                            long difference=currentTime-lastTimeShowedAdd;
                                            if(difference> WidgetUtils.oneDayMillis|sp.getBoolean(appWidgetId + "addVisibility_image",false)) {
                                                views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                                                WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                                views.setViewVisibility(R.id.start_image, View.GONE);
                                                views.setViewVisibility(R.id.full_screen_image, View.GONE);
                                                views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                                editor.putBoolean(appWidgetId + "addVisibility_image", true);
                                                editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                                editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                                editor.commit();
                                            }
                                        }
                                        else {
                                            // With "goahead" set, the watermark, upgrade link and
                                            // prompt are all hidden, and the prompt flag is
                                            // cleared.
                                            views.setViewVisibility(R.id.watermark, View.GONE);
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                            views.setViewVisibility(R.id.add_layout_image, View.GONE);
                                            editor.putBoolean(appWidgetId + "addVisibility_image", false);
                                            editor.commit();
                                        }
                                        BitmapFactory.Options options=new BitmapFactory.Options();
                                        Bitmap originalBitmap = BitmapFactory.decodeFile(imagePath, options);
                                        // The full layout applies the stored zoom, offsets and
                                        // rotation read above.
                                        WidgetRenderer.fitImageToWidget(context, views, appWidgetId,zoom,dx,dy, degrees,originalBitmap);
                                        WidgetRenderer.showImagePage(views,appWidgetManager,appWidgetId);
                                        if (sp.getBoolean(appWidgetId + "optionsVisibility_image", false)) {
                                            views.setViewVisibility(R.id.options_layout_image, View.VISIBLE);
                                        } else {
                                            views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                        }
                                        views.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                        views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                        // The watermark shows only when neither go-ahead flag is
                                        // set. For example, a temporary flag cleared at the top of
                                        // this call brings the watermark back in this same pass.
                                        if(!sp.getBoolean("goahead",false)&!sp.getBoolean("go_ahead_temporary",false)) {
                                            views.setViewVisibility(R.id.watermark, View.VISIBLE);
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                        }
                                        else {
                                            views.setViewVisibility(R.id.watermark, View.GONE);
                                            views.setViewVisibility(R.id.add_layout_image, View.GONE);
                                            views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                        }
                                        // The start and full-screen buttons default to visible,
                                        // and there is no else, as in the epub branch.
                                        if(sp.getBoolean(appWidgetId + "startVisibility_image", true)){
                                            views.setViewVisibility(R.id.start_image, View.VISIBLE);
                                            views.setViewVisibility(R.id.full_screen_image, View.VISIBLE);
                                        }
                                        // Applied last so an open prompt hides the buttons and
                                        // options set above.
                                        if(sp.getBoolean(appWidgetId+"addVisibility_image",false)) {
                                            views.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                                            WidgetRenderer.showUpgradePrompt(context,views,sp,doc_type);
                                            views.setViewVisibility(R.id.start_image, View.GONE);
                                            views.setViewVisibility(R.id.full_screen_image, View.GONE);
                                            views.setViewVisibility(R.id.options_layout_image, View.GONE);
                                        }
                                        // Pushed only when the image file exists and permission is
                                        // granted.
                                        appWidgetManager.updateAppWidget(appWidgetId, views);
                                    }
                                    else {
                                        // When the image is gone, the no-document layout is shown
                                        // and the start and options flags are cleared.
                                        WidgetRenderer.showImageNoDocument(views, appWidgetManager, appWidgetId);
                                        editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                        editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                        editor.commit();
                                    }
                                }
                                else {
                                    final Intent permissionIntent = new Intent(context, DialogActivity.class);
                                    permissionIntent.putExtra("permission","storage");
                                    permissionIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(permissionIntent);
                                }
                            }
                    }
                    break;
                }
                // Any other doc_type leaves the widget untouched.
                default:
                    break;
            }

        }
    }
}
