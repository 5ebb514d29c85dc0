/*
 * Restores every instance of the MyWidget provider after the device finishes booting, using the
 * per-widget state kept in the "savedSelectedFiles" preferences under keys that start with the
 * widget id. If storage permission is granted, each widget is redrawn according to its saved
 * "doc_type": pdf, epub or image. WidgetRenderer.isWidgetSizeTooSmall chooses between a compact
 * layout and a full one, and visibility flags are written back to the same preferences. Epub pages
 * are shown from a cached JPEG; if that file is missing but the page's parsed text exists,
 * enqueueBitmapWork hands rendering to BitmapGeneratingWorker. Finally an inexact repeating alarm
 * is set to broadcast to AlarmRefresher, while without the permission DialogActivity is started
 * instead.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

public class StartMyServiceAtBootReceiver extends BroadcastReceiver {
    /**
     * Writes the saved parsed text of the current epub page to a file and hands its path to
     * BitmapGeneratingWorker, in the widget's night mode. Font size (15) is fixed here.
     * generateExtra is sent as "generateExtra" and calledFromUpdate as
     * "called_from_update".
     */
    void enqueueBitmapWork(Context context, int widgetID, boolean generateExtra, boolean calledFromUpdate){
         // Reads the same preferences file as onReceive, so the page text, width and epub settings
         // are the ones onReceive just checked.
         SharedPreferences pref = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

         int width = WidgetUtils.getWidgetWidth(pref,widgetID);
        // The text key is the id, "_parsed_page_" and the current page, which defaults to 1;
        // widget 7 on page 3 reads "7_parsed_page_3". Both callers in this file call only when
        // that value is not "unknown" (ignoring case), so the default string is not expected to be
        // written.
        String text=pref.getString(widgetID+"_parsed_page_"+
                pref.getInt(widgetID+"epub_current_page",1),"unknown");
        // The page text travels by file, and only its absolute path goes into the Data below,
        // because WorkManager limits the size of a Data payload.
        File fileWithWholeTxtPage = WidgetRenderer.createSectionTextFile(context);
        // If writing fails, the error is printed and no work is enqueued.
        try (FileOutputStream fileWithWholeTxtPage_fos = new FileOutputStream(fileWithWholeTxtPage)) {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            fileWithWholeTxtPage_fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // "path" is the stored epub path and may be null if none was saved; "sursa" and "width"
        // travel alongside the file path for the worker.
        Data generatingWorkData = new Data.Builder()
                .putInt("widgetID", widgetID)
                .putString("sursa","BroadcastReceiver")
                .putInt("width",width)
                .putString("filePath",fileWithWholeTxtPage.getAbsolutePath())
                .putString("path",pref.getString(widgetID+"epub_path",null))
                .putBoolean("nightMode",pref.getBoolean(widgetID+"night_day_mode_epub",false))
                .putInt("fontSize", 15)
                .putBoolean("generateExtra",generateExtra)
                .putBoolean("called_from_update",calledFromUpdate)
                .build();

        OneTimeWorkRequest bitmapWorkRequest = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class).
                setInputData(generatingWorkData).
                build();

        // Each call enqueues a separate one-time request, and nothing here checks for work already
        // queued for the same widget.
        WorkManager.getInstance(context).enqueue(bitmapWorkRequest);


    }
    /**
     * Ignores every action except BOOT_COMPLETED. It rebuilds each widget's RemoteViews and pushes
     * them through AppWidgetManager, either directly or through the WidgetRenderer show helpers.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.intent.action.BOOT_COMPLETED".equals(intent.getAction())) {
            SharedPreferences pref = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("bootTookPlace",true);
            // commit() writes synchronously, so "bootTookPlace" is stored before any widget is
            // touched.
            editor.commit();
            // This single RemoteViews is reused for every widget id in the loop, so visibility and
            // bitmap settings made for one widget stay in it when the next widget is drawn.
            RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget",R.layout.my_widget);
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            WidgetUtils.loadBitmaps(context);
            ComponentName thisWidget = new ComponentName(
                    "ro.selmebex.droidEngineers.document_widget",
                    "ro.selmebex.droidEngineers.document_widget.MyWidget");
            // If no widgets are placed, the array is empty and the loop does nothing, but the
            // refresh alarm below is still set whenever permission is granted.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);

            if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                for (int widgetId : allWidgetIds) {
                    // Click intents are bound for every widget before its content is chosen, so
                    // widgets whose type is unmatched still get them.
                    WidgetClickBinder.bindClickIntents(widgetId, context, views);
                    String keyForSaving = Integer.toString(widgetId);
                    // Any type other than "pdf", "epub" or "image", including the default
                    // "unknown", matches no case, and that widget gets only its click bindings.
                    String type = pref.getString(keyForSaving + "doc_type", "unknown");
                    switch (type) {
                        case "pdf": {
                            // The pdf page is stored under the bare id key and the path under id +
                            // "String". The defaults are page 0, zoom 1, centre (0, 0) and
                            // rotation 0.
                            int currentPage = pref.getInt(keyForSaving, 0);
                            String pdfPath = pref.getString(keyForSaving + "String", "nici o valoare salvata");
                            float widgetIdZoom = pref.getFloat(keyForSaving + "Zoom", 1f);
                            float widgetIdCenterX = pref.getFloat(keyForSaving + "CenterX", 0f);
                            float widgetIdCenterY = pref.getFloat(keyForSaving + "CenterY", 0f);
                            float widgetIdRotation = pref.getFloat(keyForSaving + "Rotation", 0f);
                            // These flags are committed before rendering, so they remain stored
                            // even if the render below throws.
                            editor.putBoolean(widgetId+"startVisibility",true);
                            editor.putBoolean(widgetId+"keyPadVisibility",false);
                            editor.putBoolean(widgetId+"optionsVisibility",false);
                            editor.putBoolean(widgetId+"thumbNailVisibility",false);
                            editor.putBoolean(widgetId + "addVisibility", false);
                            editor.commit();
                            if(WidgetRenderer.isWidgetSizeTooSmall(context,widgetId)){
                                //mini widget
                                try {
                                    // renderPdfPage throws FileNotFoundException when the pdf
                                    // cannot be opened, so the viewer visibility changes after it
                                    // run only on success.
                                    WidgetRenderer.renderPdfPage(
                                            context.getApplicationContext(),
                                            views,
                                            pdfPath,
                                            currentPage, widgetId,
                                            widgetIdZoom, widgetIdCenterX, widgetIdCenterY, widgetIdRotation

                                    );
                                    views.setViewVisibility(R.id.epubViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.GONE);
                                    views.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
                                    // The compact layout shows the document name together with the
                                    // current page.
                                    WidgetRenderer.showPdfWithName(views, appWidgetManager, widgetId, context, pdfPath
                                            , currentPage);
                                }
                                catch (FileNotFoundException e){
                                    //pdf doesnt exist nothing will be shown
                                    WidgetRenderer.showPdfNoDocumentFull(views,appWidgetManager,widgetId);
                                    // When the file is missing in the compact layout, the start,
                                    // keypad, options and thumbnail flags are cleared. The
                                    // "addVisibility" flag is already false from the commit above.
                                    editor.putBoolean(widgetId+"startVisibility",false);
                                    editor.putBoolean(widgetId+"keyPadVisibility",false);
                                    editor.putBoolean(widgetId+"optionsVisibility",false);
                                    editor.putBoolean(widgetId+"thumbNailVisibility",false);
                                    editor.commit();
                                    e.printStackTrace();
                                }
                            }
                            else{
                                // The full layout renders in the same way but also hides the add
                                // and document_neselectat layouts, then shows only the page
                                // through showPdfPage.
                                try {
                                    WidgetRenderer.renderPdfPage(
                                            context.getApplicationContext(),
                                            views,
                                            pdfPath,
                                            currentPage, widgetId,
                                            widgetIdZoom, widgetIdCenterX, widgetIdCenterY, widgetIdRotation

                                    );
                                    views.setViewVisibility(R.id.epubViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.GONE);
                                    views.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
                                    views.setViewVisibility(R.id.add_layout,View.GONE);
                                    views.setViewVisibility(R.id.document_neselectat_layout,View.GONE);
                                    editor.putBoolean(widgetId+"startVisibility",true);
                                    editor.putBoolean(widgetId+"optionsVisibility",false);
                                    editor.commit();
                                    WidgetRenderer.showPdfPage(views,appWidgetManager,widgetId,context,currentPage);
                                }
                                catch (FileNotFoundException e){
                                    //pdf doesnt exist nothing will be shown
                                    WidgetRenderer.showPdfNoDocument(views,appWidgetManager,widgetId);
                                }
                            }



                            break;
                        }
                        case "epub": {
                            // The epub existence check below uses this path, so a missing key
                            // falls to the no-document branch unless a file exists at the default
                            // string.
                            String epubPath = pref.getString(keyForSaving + "epub_path", "nici o valoare salvata");
                            int epubCenterY = pref.getInt(keyForSaving + "CenterY_epub", 0);
                            if(WidgetRenderer.isWidgetSizeTooSmall(context,widgetId)){
                                //mini widget
                                if (new File(epubPath).exists()) {
                                    // Compact epub layout, reached only when the epub file exists.
                                    // A missing file goes to showEpubNoDocumentFull instead.
                                    views.setViewVisibility(R.id.pdfViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.GONE);
                                    views.setViewVisibility(R.id.epubViewer, View.VISIBLE);
                                    editor.putBoolean(widgetId + "addVisibility_epub", false);
                                    editor.commit();

                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    File widgetFolder = WidgetUtils.getWidgetFolder(context.getApplicationContext(),widgetId);
                                    int pageNumber =pref.getInt(widgetId+"epub_current_page",1);
                                    // The cached page image is named from the widget id and the
                                    // page number; widget 7 on page 3 looks for
                                    // "pageAsBitmap7_pageNumber_3.jpg" in that widget's folder.
                                    File currentPageImage = new File(widgetFolder.getPath()+ File.separator +"pageAsBitmap"+widgetId+"_pageNumber_"+pageNumber+".jpg");
                                    if(currentPageImage.exists()){
                                        Bitmap bitmap = BitmapFactory.decodeFile(currentPageImage.getAbsolutePath(),options);
                                        int height = WidgetUtils.getWidgetHeight(pref,widgetId);
                                        // The compact layout keeps only the top rows. For an image
                                        // 1200 px tall and a widget height of 400, rows 0 to 399
                                        // are kept; if the image is no taller than the widget, it
                                        // is used whole.
                                        if(height<bitmap.getHeight()){
                                            int width = bitmap.getWidth();
                                            bitmap = Bitmap.createBitmap(bitmap,0,0,width,height);
                                        }
                                        views.setImageViewBitmap(R.id.epub,bitmap);
                                        WidgetRenderer.showEpubWithName(views,appWidgetManager,widgetId,context,epubPath);

                                    }
                                    else{
                                        // When no cached image exists, rendering depends on parsed
                                        // text. With text present, the worker is asked to build
                                        // the image (calledFromUpdate true); without it, nothing
                                        // is drawn for the page here.
                                        String textForCurrentPage = pref.getString(widgetId+"_parsed_page_"+pageNumber,"unknown");
                                        if(!textForCurrentPage.equalsIgnoreCase("unknown")){
                                            enqueueBitmapWork(context,widgetId,false,true);
                                        }

                                    }


                                } else {

                                    // The flags put on this path and on the compact path above are
                                    // written only by the commit after the if/else.
                                    WidgetRenderer.showEpubNoDocumentFull(views, appWidgetManager, widgetId);
                                    editor.putBoolean(widgetId + "startVisibility_epub", false);
                                    editor.putBoolean(widgetId + "optionsVisibility_epub", false);
                                    editor.putBoolean(widgetId + "addVisibility_epub", false);

                                }
                            }
                            else{
                                if (new File(epubPath).exists()) {
                                    views.setViewVisibility(R.id.pdfViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.GONE);
                                    views.setViewVisibility(R.id.epubViewer, View.VISIBLE);
                                    views.setViewVisibility(R.id.add_layout_epub,View.GONE);
                                    views.setViewVisibility(R.id.document_neselectat_layout_epub,View.GONE);
                                    editor.putBoolean(widgetId + "addVisibility_epub", false);
                                    editor.putBoolean(widgetId+"startVisibility_epub",true);
                                    editor.putBoolean(widgetId + "optionsVisibility_epub", false);

                                    editor.commit();
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    File widgetFolder = WidgetUtils.getWidgetFolder(context.getApplicationContext(),widgetId);
                                    int pageNumber =pref.getInt(widgetId+"epub_current_page",1);

                                    File currentPageImage = new File(widgetFolder.getPath()+ File.separator +"pageAsBitmap"+widgetId+"_pageNumber_"+pageNumber+".jpg");
                                    if(currentPageImage.exists()){
                                        Bitmap bitmap = BitmapFactory.decodeFile(currentPageImage.getAbsolutePath(),options);
                                        int height = WidgetUtils.getWidgetHeight(pref,widgetId);
                                        // The full layout crops from the saved CenterY_epub
                                        // offset, kept at most the image height minus height so
                                        // the window stays inside the image.
                                        if(height<bitmap.getHeight()){
                                            int width = bitmap.getWidth();
                                            // For an image 1200 px tall and a height of 400, a
                                            // saved CenterY_epub of 300 keeps rows 300 to 699. A
                                            // saved value of 1000 is limited to 1200 − 400 = 800,
                                            // which keeps rows 800 to 1199.
                                            bitmap = Bitmap.createBitmap(bitmap,0,Math.min(pref.getInt(widgetId+
                                                    "CenterY_epub",0),bitmap.getHeight()-height),width,height);
                                        }
                                        views.setImageViewBitmap(R.id.epub,bitmap);
                                        WidgetRenderer.showEpubPage(views,appWidgetManager,widgetId,context,pageNumber);



                                    }
                                    else{
                                        String textForCurrentPage = pref.getString(widgetId+"_parsed_page_"+pageNumber,"unknown");
                                        if(!textForCurrentPage.equalsIgnoreCase("unknown")){
                                            enqueueBitmapWork(context,widgetId,false,true);
                                        }
                                    }

                                    // The full epub layout pushes the views here even when it only
                                    // enqueued work, so the visibility changes apply at once.
                                    appWidgetManager.updateAppWidget(widgetId, views);
                                }
                                else {
                                    WidgetRenderer.showEpubNoDocument(views, appWidgetManager, widgetId);
                                    editor.putBoolean(widgetId + "startVisibility_epub", false);
                                    editor.putBoolean(widgetId + "optionsVisibility_epub", false);
                                    editor.putBoolean(widgetId + "addVisibility_epub", false);

                                }
                            }

                            // Commits the epub flags from whichever branch ran, including the
                            // no-document branches that only put them.
                            editor.commit();
                            break;
                        }

                        case "image": {
                            // Image state uses its own keys; the defaults are zoom 1, centre (0,
                            // 0) and rotation 0.
                            String imagePath = pref.getString(keyForSaving + "image_path", "nici o valoare salvata");
                            float widgetIdZoom = pref.getFloat(keyForSaving + "Image_Zoom", 1f);
                            float widgetIdCenterX = pref.getFloat(keyForSaving + "CenterX_image", 0f);
                            float widgetIdCenterY = pref.getFloat(keyForSaving + "CenterY_image", 0f);
                            float widgetIdRotation = pref.getFloat(keyForSaving + "Rotation_Image", 0f);
                            if(WidgetRenderer.isWidgetSizeTooSmall(context,widgetId)){
                                //mini widget
                                if (new File(imagePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath,new BitmapFactory.Options());
                                    editor.putBoolean(widgetId+"startVisibility_image",false);
                                    editor.putBoolean(widgetId+"optionsVisibility_image",false);
                                    editor.putBoolean(widgetId+"addVisibility_image",false);

                                    editor.commit();
                                    // The compact layout ignores the saved zoom and centre,
                                    // passing 1, 0 and 0, but keeps the saved rotation.
                                    WidgetRenderer.fitImageToWidget(context,views,widgetId,1f,0,0,widgetIdRotation,bitmap);
                                    views.setViewVisibility(R.id.pdfViewer, View.GONE);
                                    views.setViewVisibility(R.id.epubViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.VISIBLE);

                                    // The views are pushed before showImageMiniature applies the
                                    // compact image presentation.
                                    appWidgetManager.updateAppWidget(widgetId, views);
                                    WidgetRenderer.showImageMiniature(views,appWidgetManager,widgetId);
                                } else {
                                    WidgetRenderer.showImageNoDocumentFull(views, appWidgetManager, widgetId);
                                    editor.putBoolean(widgetId + "startVisibility_image", false);
                                    editor.putBoolean(widgetId + "optionsVisibility_image", false);
                                    editor.putBoolean(widgetId + "addVisibility_image", false);

                                    editor.commit();

                                }
                            }
                            else{
                                if (new File(imagePath).exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath,new BitmapFactory.Options());
                                    // The full layout applies the saved zoom, centre and rotation
                                    // to the decoded bitmap.
                                    WidgetRenderer.fitImageToWidget(context,views,widgetId,widgetIdZoom,widgetIdCenterX,widgetIdCenterY,widgetIdRotation,bitmap);
                                    views.setViewVisibility(R.id.add_layout_image, View.GONE);
                                    views.setViewVisibility(R.id.pdfViewer, View.GONE);
                                    views.setViewVisibility(R.id.epubViewer, View.GONE);
                                    views.setViewVisibility(R.id.imageViewer, View.VISIBLE);
                                    WidgetRenderer.showImagePage(views,appWidgetManager,widgetId);

                                    editor.putBoolean(widgetId+"addVisibility_image",false);
                                    editor.putBoolean(widgetId+"startVisibility_image",true);
                                    editor.putBoolean(widgetId+"optionsVisibility_image",false);
                                    editor.commit();

                                    // The document_neselectat layout is hidden just before the
                                    // final update, so that update also carries this change.
                                    views.setViewVisibility(R.id.document_neselectat_layout_image,View.GONE);
                                    appWidgetManager.updateAppWidget(widgetId, views);

                                } else {
                                    WidgetRenderer.showImageNoDocument(views, appWidgetManager, widgetId);
                                    editor.putBoolean(widgetId + "startVisibility_image", false);
                                    editor.putBoolean(widgetId + "optionsVisibility_image", false);
                                    editor.putBoolean(widgetId + "addVisibility_image", false);

                                    editor.commit();

                                }
                            }

                            break;
                        }


                    }
                }

                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent refreshIntent = new Intent(context, AlarmRefresher.class);
                // Request code 0 with this explicit intent gives the same PendingIntent on every
                // boot, so the alarm set below replaces any earlier one that uses it.
                PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context,
                        0,
                        refreshIntent,
                        PendingIntent.FLAG_IMMUTABLE);
                // ELAPSED_REALTIME does not wake the device. The first trigger is the absolute
                // value 3000 ms counted from boot, not from now, and later triggers come about
                // every WidgetUtils.refreshIntervalMs.
                alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                        3000L,
                        WidgetUtils.refreshIntervalMs,
                        refreshPendingIntent);

            }
            else{
                // Without the permission, the dialog is asked to handle "storage" and to set the
                // refresh alarm (registerAlarm 2), and the widgets are left as they were.
                Intent dialogIntent = new Intent(context,DialogActivity.class);
                dialogIntent.putExtra("permission","storage");
                dialogIntent.putExtra("registerAlarm",2);
                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a receiver's
                // non-activity context.
                dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(dialogIntent);
            }
        }
    }
}
