/*
 * Draws a user-chosen PDF, EPUB or image onto this provider's home-screen widgets, and keeps all
 * of its state in the "savedSelectedFiles" SharedPreferences under keys that begin with the widget
 * id, so widget 42's type is read from "42doc_type". onUpdate redraws every instance of this
 * provider. When the weekday changes it also queries Play Billing to store the "goahead" purchase
 * flag and the product price, re-arms the repeating AlarmManager broadcast to AlarmRefresher and
 * expires the temporary pro flag. onAppWidgetOptionsChanged stores the new size bounds and redraws
 * in either the full or the compact layout, as WidgetRenderer.isWidgetSizeTooSmall decides. EPUB
 * pages are not drawn here from their text: the text is written to a file and
 * BitmapGeneratingWorker is enqueued, and onUpdate shows a cached JPEG of the page when one
 * exists. Document drawing is gated on the "bootTookPlace" flag and on the storage permission, and
 * without that permission DialogActivity is started to ask for it.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.work.Data;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import androidx.work.ExistingWorkPolicy;
import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

/**
 * Each callback that needs the preferences assigns the prefs field itself before reading it. The
 * three billing fields are set inside onUpdate before the billing connection that uses them is
 * started, so no method here reads a value that an earlier call left behind.
 */
public class MyWidget extends AppWidgetProvider {

    /**
     * Handle to the "savedSelectedFiles" preferences used by the lifecycle callbacks;
     * scheduleBitmapWork and setGoAhead open the same file through their own locals instead.
     */
    SharedPreferences prefs;
    /**
     * Query for the single in-app product's details. The purchases callback reads it when that
     * callback fires, so it must be assigned before the billing connection is started.
     */
    QueryProductDetailsParams productDetailsParams;
    /**
     * Callback for the purchases query. It sets the goahead flag and then starts the
     * product-details query using the two fields around it.
     */
    PurchasesResponseListener purchasesListener;
    /**
     * Callback for the product-details query. It stores the formatted price and ends the billing
     * connection, which closes the chain that the purchases callback began.
     */
    ProductDetailsResponseListener productDetailsListener;

    static String storedValue = "gNQA/LEEFTEqfgAHMQpYM6zTDCRmChw3WjIyBAOw9QMYDjU0pPYlVDEpBFBAjPclPVgtGbz6GLD5";

    /**
     * Given to the BillingClient builder in onUpdate, which requires a listener even though this
     * class only queries existing purchases and product details.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        // purchase updates are not handled here
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {

        }

    };

    /**
     * Prepares one EPUB page for rendering off the main thread. It writes the stored text of the
     * widget's current page to the file returned by WidgetRenderer.createSectionTextFile, then
     * enqueues BitmapGeneratingWorker with that file's path, the widget width, the EPUB path and
     * the night-mode flag. The worker produces the bitmap later; this call draws nothing. Every
     * caller in this class first checks that the page text is not "unknown". The options callback
     * passes false for both booleans, and onUpdate passes true for calledFromUpdate.
     */
    void scheduleBitmapWork(Context context, int appWidgetId, boolean generateExtra, boolean calledFromUpdate) {
        SharedPreferences prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        int variableWidgetWidth = WidgetUtils.getWidgetWidth(prefs, appWidgetId);
        // The current page defaults to 1 and is part of the text key, so widget 42 on page 3 reads
        // "42_parsed_page_3". When no text is stored, the literal "unknown" is what gets written
        // to the file.
        int currentPage = prefs.getInt(appWidgetId + "epub_current_page", 1);
        String parsedPage = prefs.getString(appWidgetId + "_parsed_page_" + currentPage, "unknown");
        File sectionTextFile = WidgetRenderer.createSectionTextFile(context);

        // Opening the stream truncates the file, and try-with-resources closes it before the
        // worker is enqueued, so the worker finds only this page's complete text. If the write
        // fails, the method returns early and no work is queued.
        try (FileOutputStream outputStream = new FileOutputStream(sectionTextFile)) {
            outputStream.write(parsedPage.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // EPUB night mode has its own key, separate from the "night_day_mode" key that the PDF
        // drawing reads.
        boolean isNightMode = prefs.getBoolean(appWidgetId + "night_day_mode_epub", false);

        // These keys and values are everything the worker receives. The font size is fixed at 15
        // here, and "path" is null when no EPUB path is stored for the widget.
        Data inputData = new Data.Builder()
                .putInt("widgetID", appWidgetId)
                .putString("sursa", "BroadcastReceiver")
                .putInt("width", variableWidgetWidth)
                .putString("filePath", sectionTextFile.getAbsolutePath())
                .putString("path", prefs.getString(appWidgetId + "epub_path", null))
                .putBoolean("nightMode", isNightMode)
                .putInt("fontSize", 15)
                .putBoolean("generateExtra", generateExtra)
                .putBoolean("called_from_update", calledFromUpdate)
                .build();

        // A one-time request with no constraints, so WorkManager may start it as soon as it can.
        OneTimeWorkRequest renderingTask = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                .setInputData(inputData)
                .build();

        // enqueue rather than enqueueUniqueWork is used, so each call adds its own request even
        // while one for the same widget is still waiting.
        WorkManager.getInstance(context).enqueue(renderingTask);
    }

    /**
     * Stores the permanent pro flag "goahead" exactly as given. The purchases callback in onUpdate
     * passes true when the product is found and false otherwise. When the flag is true, the
     * drawing code hides the watermark, the upgrade button and the ad.
     */
    protected void setGoAhead(boolean value, Context context) {
        SharedPreferences sp = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (value)
            editor.putBoolean("goahead", true);
        else
            editor.putBoolean("goahead", false);
        // commit writes synchronously, so a drawing pass that reads "goahead" after this call
        // returns sees the new value.
        editor.commit();

    }

    /**
     * Stores the new size options of the widget and redraws it for its document type,
     * in the full or the small layout depending on the widget size.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // The string form serves as the key prefix. An int and a String id concatenate to the same
        // text, so appWidgetId + "doc_type" and appWidgetID + "doc_type" name the same key; both
        // forms are used below.
        String appWidgetID = Integer.toString(appWidgetId);
        Log.w("MyWidget", "appWidgetId that called OptionsChanged is " + appWidgetId);
        prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The option values are in dp and read as 0 when the bundle lacks them. All four are
        // committed before any drawing starts.
        int minWidthDimension = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
        int heightDimension = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
        int maxHeightDimension = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
        int maxWidthDimension = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);

        editor.putInt(appWidgetID + "widgetWidthMin", minWidthDimension);
        editor.putInt(appWidgetID + "widgetHeightMin", heightDimension);
        editor.putInt(appWidgetID + "widgetWidthMax", maxWidthDimension);
        editor.putInt(appWidgetID + "widgetHeightMax", maxHeightDimension);
        editor.commit();

        RemoteViews views;
        // A fresh RemoteViews is built from the full layout, so any view whose visibility is not
        // set below keeps its layout default when the views are pushed.
        views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
        // A missing type reads "unknown", which matches no case, so only the click binding and the
        // final push at the end of the method run.
        String doc_type = prefs.getString(appWidgetID + "doc_type", "unknown");

        // The full layout is drawn unless the widget is too small. The compact branch further down
        // shows a reduced PDF page with its file name, or a miniature of the image.
        if (!WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
            switch (doc_type) {
                case "pdf":
                    // Until "bootTookPlace" is set nothing is drawn for this type, but the method
                    // still binds clicks and pushes the bare views at its end.
                    if (prefs.getBoolean("bootTookPlace", false)) {
                        // The PDF path is stored under id + "String" and the zero-based page under
                        // the bare id. Widget 42 on its first page therefore reads key "42" as 0
                        // and displays "1".
                        String pdf_path = prefs.getString(appWidgetID + "String", "nimic");
                        int curentPage = prefs.getInt(appWidgetID, 0);
                        // These defaults apply when the widget has never been zoomed, moved or
                        // rotated.
                        float pdf_image_zoom = prefs.getFloat(appWidgetID + "Zoom", 1.0f);
                        float pdf_image_moveX = prefs.getFloat(appWidgetID + "CenterX", 10.0f);
                        float pdf_image_moveY = prefs.getFloat(appWidgetID + "CenterY", 10.0f);
                        float pdf_rotation = prefs.getFloat(appWidgetID + "Rotation", 0);
                        // Without the storage permission the page is not read and DialogActivity
                        // is asked to request it; the rest of the method still runs.
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                // renderPdfPage throws FileNotFoundException when the document
                                // cannot be opened. That skips every visibility change below and
                                // leads to the no-document view.
                                WidgetRenderer.renderPdfPage(context.getApplicationContext(), views, pdf_path, curentPage, appWidgetId, pdf_image_zoom, pdf_image_moveX, pdf_image_moveY, pdf_rotation);
                                views.setViewVisibility(R.id.full_screen_shortcut_layout, View.GONE);
                                views.setViewVisibility(R.id.big_layout, View.VISIBLE);
                                views.setViewVisibility(R.id.keypad, View.GONE);
                                views.setViewVisibility(R.id.add_layout, View.GONE);
                                // The page-number view id is looked up by name at run time before
                                // its text is set.
                                int pgNr_ID = context.getResources().getIdentifier("pgNr", "id", context.getPackageName());
                                views.setTextViewText(pgNr_ID, Integer.toString(curentPage + 1));
                                views.setViewVisibility(R.id.pgNr, View.VISIBLE);
                                boolean nightMode = prefs.getBoolean(appWidgetId + "night_day_mode", false);
                                Log.w("MyWidget", "pdf BIG widget nightmode is " + nightMode);
                                if (nightMode) {
                                    views.setInt(R.id.image, "setBackgroundColor", Color.BLACK);
                                    views.setInt(R.id.pgNr, "setBackgroundColor", Color.BLACK);
                                    views.setTextColor(R.id.pgNr, Color.WHITE);
                                } else {
                                    views.setInt(R.id.image, "setBackgroundColor", Color.WHITE);
                                    views.setInt(R.id.pgNr, "setBackgroundColor", Color.WHITE);
                                    views.setTextColor(R.id.pgNr, Color.BLACK);
                                }
                                // The coloured views are pushed first, and then showPdfPage
                                // receives both the views and the manager.
                                appWidgetManager.updateAppWidget(appWidgetId, views);
                                WidgetRenderer.showPdfPage(views, appWidgetManager, appWidgetId, context, curentPage);
                                // These flags record what is now visible, and onUpdate reads them
                                // to set the same views again: start buttons on, and ad, keypad,
                                // options and thumbnail off.
                                editor.putBoolean(appWidgetId + "addVisibility", false);
                                editor.putBoolean(appWidgetID + "startVisibility", true);
                                editor.putBoolean(appWidgetID + "keyPadVisibility", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility", false);
                                editor.putBoolean(appWidgetID + "thumbNailVisibility", false);
                                editor.commit();

                            } catch (FileNotFoundException e) {
                                // All five flags are cleared, start included, so onUpdate shows no
                                // controls for a document that could not be opened.
                                editor.putBoolean(appWidgetId + "addVisibility", false);
                                editor.putBoolean(appWidgetID + "startVisibility", false);
                                editor.putBoolean(appWidgetID + "keyPadVisibility", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility", false);
                                editor.putBoolean(appWidgetID + "thumbNailVisibility", false);
                                editor.commit();
                                e.printStackTrace();
                                WidgetRenderer.showPdfNoDocument(views, appWidgetManager, appWidgetId);
                            }
                        } else {
                            // Starting an activity from a receiver's context needs
                            // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                    break;
                case "epub":
                    // The EPUB vertical offset is reset to 0 before any check, so the page is
                    // shown from its top the next time it is drawn, even when nothing is drawn in
                    // this call.
                    editor.putInt(appWidgetID + "CenterY_epub", 0);
                    editor.commit();
                    // Drawing requires that boot has taken place and that no EPUB parser is marked
                    // running for this widget.
                    if (prefs.getBoolean("bootTookPlace", false) & !prefs.getBoolean(appWidgetId + "epub_parser_running", false)) {
                        String epub_path = prefs.getString(appWidgetID + "epub_path", "nimic");
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            File file = new File(epub_path);
                            if (file.exists()) {
                                // Something is drawn or scheduled only when the current page's
                                // text exists. With "unknown", the branch does nothing and the
                                // method ends by pushing the bare views.
                                int curentPage = prefs.getInt(appWidgetID + "epub_current_page", 1);
                                String parsedPage = prefs.getString(appWidgetId + "_parsed_page_" + curentPage, "unknown");
                                if (!parsedPage.equalsIgnoreCase("unknown")) {
                                    editor.putInt(appWidgetID + "CenterY_epub", 0);
                                    editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                    editor.commit();
                                    boolean nightMode = prefs.getBoolean(appWidgetId + "night_day_mode_epub", false);
                                    Log.w("MyWidget", "EPUB BIG widget nightmode is " + nightMode);
                                    if (nightMode) {
                                        views.setInt(R.id.epub, "setBackgroundColor", Color.BLACK);
                                        views.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.BLACK);
                                        views.setTextColor(R.id.pgNr_epub, Color.WHITE);
                                    } else {
                                        views.setInt(R.id.epub, "setBackgroundColor", Color.WHITE);
                                        views.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.WHITE);
                                        views.setTextColor(R.id.pgNr_epub, Color.BLACK);
                                    }
                                    // Only the colours are pushed now. The page bitmap comes from
                                    // the worker scheduled next, with both of its extra flags
                                    // false.
                                    appWidgetManager.updateAppWidget(appWidgetId, views);
                                    scheduleBitmapWork(context, appWidgetId, false, false);
                                }

                            } else {
                                // The missing-file view is shown, and the ad, start and options
                                // flags are cleared so that onUpdate keeps those views hidden.
                                WidgetRenderer.showEpubNoDocument(views, appWidgetManager, appWidgetId);
                                editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                editor.putBoolean(appWidgetID + "startVisibility_epub", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility_epub", false);
                                editor.commit();
                            }
                        } else {
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                    break;
                case "image":
                    if (prefs.getBoolean("bootTookPlace", false)) {
                        // Image state has its own keys: offsets default to 0, zoom to 1 and
                        // rotation to 0.
                        String imagePath = prefs.getString(appWidgetID + "image_path", "nimic");
                        float image_zoom = prefs.getFloat(appWidgetID + "Image_Zoom", 1.0f);
                        float image_moveX = prefs.getFloat(appWidgetID + "CenterX_image", 0f);
                        float image_moveY = prefs.getFloat(appWidgetID + "CenterY_image", 0f);
                        float image_rotation = prefs.getFloat(appWidgetID + "Rotation_Image", 0f);
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            File file = new File(imagePath);
                            Bitmap bitmap;
                            if (file.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                // decodeFile returns null for a file that is not a decodable
                                // image. In that case nothing is drawn or stored in this branch.
                                bitmap = BitmapFactory.decodeFile(imagePath, options);

                                if (bitmap != null) {
                                    // The image is fitted with the stored zoom, offsets and
                                    // rotation, and the full-screen miniature is hidden.
                                    WidgetRenderer.fitImageToWidget(context, views, appWidgetId, image_zoom, image_moveX, image_moveY, image_rotation, bitmap);
                                    views.setViewVisibility(R.id.full_screen_miniature_image, View.GONE);
                                    // Either the permanent "goahead" flag or the
                                    // "go_ahead_temporary" flag is enough to hide both the
                                    // watermark and the upgrade button.
                                    if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
                                        views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                        views.setViewVisibility(R.id.watermark, View.GONE);
                                    } else {
                                        views.setViewVisibility(R.id.watermark, View.VISIBLE);
                                        views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                    }
                                    views.setViewVisibility(R.id.add_layout_image, View.GONE);// hide the ad
                                    WidgetRenderer.showImagePage(views, appWidgetManager, appWidgetId);
                                    // Start is recorded as visible and the ad and options as
                                    // hidden, matching what was just drawn.
                                    editor.putBoolean(appWidgetId + "addVisibility_image", false);
                                    editor.putBoolean(appWidgetID + "startVisibility_image", true);
                                    editor.putBoolean(appWidgetID + "optionsVisibility_image", false);
                                    editor.commit();

                                }
                            } else {
                                WidgetRenderer.showImageNoDocument(views, appWidgetManager, appWidgetId);
                                editor.putBoolean(appWidgetId + "addVisibility_image", false);
                                editor.putBoolean(appWidgetID + "startVisibility_image", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility_image", false);
                                editor.commit();
                            }
                        } else {
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }

                    }
                    break;
            }
        } else {
            // The compact layout follows the same cases as the full one, but draws a reduced page
            // or miniature and stores a smaller set of state.
            switch (doc_type) {
                case "pdf":
                    if (prefs.getBoolean("bootTookPlace", false)) {
                        String pdf_path = prefs.getString(appWidgetID + "String", "nimic");
                        int curentPage = prefs.getInt(appWidgetID, 0);
                        float pdf_rotation = prefs.getFloat(appWidgetID + "Rotation", 0);
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            try {
                                // The page is drawn at zoom 0.2, centred on the stored half width
                                // and half height, both of which read 0 when never stored. The
                                // "keepImageCenterd" flag is put now but reaches disk with
                                // whichever commit runs next in this case, on success or in the
                                // catch.
                                float half_page_width = prefs.getFloat(appWidgetID + "curentPageHalfWidth", 0);
                                float half_page_height = prefs.getFloat(appWidgetID + "curentPageHalfHeight", 0);
                                editor.putBoolean(appWidgetID + "keepImageCenterd", true);
                                WidgetRenderer.renderPdfPage(context, views, pdf_path, curentPage, appWidgetId, 0.2f, half_page_width, half_page_height, pdf_rotation);
                                int textViewIfName = context.getResources().getIdentifier("file_name", "id", context.getPackageName());
                                // FilenameUtils.getName keeps only the last path segment, so
                                // "/sdcard/books/a.pdf" is shown as "a.pdf".
                                views.setTextViewText(textViewIfName, org.apache.commons.io.FilenameUtils.getName(pdf_path));
                                boolean nightMode = prefs.getBoolean(appWidgetId + "night_day_mode", false);
                                Log.w("MyWidget", "pdf SMALL widget nightmode is " + nightMode);
                                if (nightMode) {
                                    views.setInt(R.id.image, "setBackgroundColor", Color.BLACK);
                                    views.setInt(R.id.pgNr, "setBackgroundColor", Color.BLACK);
                                    views.setTextColor(R.id.pgNr, Color.WHITE);
                                } else {
                                    views.setInt(R.id.image, "setBackgroundColor", Color.WHITE);
                                    views.setInt(R.id.pgNr, "setBackgroundColor", Color.WHITE);
                                    views.setTextColor(R.id.pgNr, Color.BLACK);
                                }
                                appWidgetManager.updateAppWidget(appWidgetId, views);
                                WidgetRenderer.showPdfWithName(views, appWidgetManager, appWidgetId, context, pdf_path, curentPage);
                                // In the compact view all five flags are off, start included,
                                // because the compact layout shows no controls.
                                editor.putBoolean(appWidgetID + "startVisibility", false);
                                editor.putBoolean(appWidgetId + "addVisibility", false);
                                editor.putBoolean(appWidgetID + "keyPadVisibility", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility", false);
                                editor.putBoolean(appWidgetID + "thumbNailVisibility", false);
                                editor.commit();

                            } catch (FileNotFoundException e) {
                                editor.putBoolean(appWidgetId + "startVisibility", false);
                                editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                                editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                editor.putBoolean(appWidgetId + "thumbNailVisibility", false);
                                editor.putBoolean(appWidgetId + "addVisibility", false);
                                editor.commit();
                                // In the compact branch the no-document view used is the variant
                                // whose name ends in "Full".
                                WidgetRenderer.showPdfNoDocumentFull(views, appWidgetManager, appWidgetId);
                                e.printStackTrace();
                            }
                        } else {
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                    break;
                // Same steps as the full-size EPUB case; only the log text and the no-document
                // view differ.
                case "epub":
                    editor.putInt(appWidgetID + "CenterY_epub", 0);
                    editor.commit();
                    if (prefs.getBoolean("bootTookPlace", false) & !prefs.getBoolean(appWidgetId + "epub_parser_running", false)) {
                        String epub_path = prefs.getString(appWidgetID + "epub_path", "nimic");
                        File file = new File(epub_path);
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            if (file.exists()) {
                                int curentPage = prefs.getInt(appWidgetID + "epub_current_page", 1);
                                String parsedPage = prefs.getString(appWidgetId + "_parsed_page_" + curentPage, "unknown");
                                if (!parsedPage.equalsIgnoreCase("unknown")) {
                                    editor.putInt(appWidgetID + "CenterY_epub", 0);
                                    editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                    editor.commit();
                                    boolean nightMode = prefs.getBoolean(appWidgetId + "night_day_mode_epub", false);
                                    Log.w("MyWidget", "EPUB SMALL widget nightmode is " + nightMode);
                                    if (nightMode) {
                                        views.setInt(R.id.epub, "setBackgroundColor", Color.BLACK);
                                        views.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.BLACK);
                                        views.setTextColor(R.id.pgNr_epub, Color.WHITE);
                                    } else {
                                        views.setInt(R.id.epub, "setBackgroundColor", Color.WHITE);
                                        views.setInt(R.id.pgNr_epub, "setBackgroundColor", Color.WHITE);
                                        views.setTextColor(R.id.pgNr_epub, Color.BLACK);
                                    }
                                    appWidgetManager.updateAppWidget(appWidgetId, views);
                                    scheduleBitmapWork(context, appWidgetId, false, false);
                                }

                            } else {
                                WidgetRenderer.showEpubNoDocumentFull(views, appWidgetManager, appWidgetId);
                                editor.putBoolean(appWidgetID + "startVisibility_epub", false);
                                editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility_epub", false);
                                editor.commit();
                            }
                        } else {
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }
                    }
                    break;
                // The compact image is always drawn at zoom 1 with no offset, whatever zoom and
                // offsets are stored.
                case "image":
                    if (prefs.getBoolean("bootTookPlace", false)) {
                        String imagePath = prefs.getString(appWidgetID + "image_path", "nimic");
                        float image_rotation = prefs.getFloat(appWidgetID + "Rotation_Image", 0f);
                        File file = new File(imagePath);
                        Bitmap bitmap;
                        if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                            if (file.exists()) {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                bitmap = BitmapFactory.decodeFile(imagePath, options);

                                if (bitmap != null) {
                                    WidgetRenderer.fitImageToWidget(context, views, appWidgetId, 1, 0, 0, image_rotation, bitmap);
                                    // The stored zoom and offsets are reset to match what was
                                    // drawn, the four move-permission flags are set false and both
                                    // zoom flags true. The next full-size drawing in onUpdate
                                    // therefore reads zoom 1 and offset 0.
                                    editor.putFloat(appWidgetID + "Image_Zoom", 1);
                                    editor.putBoolean(appWidgetID + "permissionToZoomOutImage", true);
                                    editor.putBoolean(appWidgetID + "permissionToZoomInImage", true);
                                    editor.putBoolean(appWidgetID + "permissionToMoveLeftImage", false);
                                    editor.putBoolean(appWidgetID + "permissionToMoveRightImage", false);
                                    editor.putBoolean(appWidgetID + "permissionToMoveUpImage", false);
                                    editor.putBoolean(appWidgetID + "permissionToMoveDownImage", false);
                                    editor.putFloat(appWidgetID + "CenterX_image", 0);
                                    editor.putFloat(appWidgetID + "CenterY_image", 0);
                                    editor.commit();
                                    // In the compact layout the pro flags decide only the
                                    // watermark; the upgrade button is hidden either way.
                                    if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false))
                                        views.setViewVisibility(R.id.watermark, View.GONE);
                                    else
                                        views.setViewVisibility(R.id.watermark, View.VISIBLE);
                                    views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                    WidgetRenderer.showImageMiniature(views, appWidgetManager, appWidgetId);
                                    editor.putBoolean(appWidgetID + "addVisibility_image", false);
                                    editor.putBoolean(appWidgetID + "startVisibility_image", false);
                                    editor.putBoolean(appWidgetID + "optionsVisibility_image", false);
                                    editor.commit();

                                }
                            } else {
                                WidgetRenderer.showImageNoDocumentFull(views, appWidgetManager, appWidgetId);
                                editor.putBoolean(appWidgetID + "addVisibility_image", false);
                                editor.putBoolean(appWidgetID + "startVisibility_image", false);
                                editor.putBoolean(appWidgetID + "optionsVisibility_image", false);
                                editor.commit();
                            }
                        } else {
                            Intent dialogIntent = new Intent(context, DialogActivity.class);
                            dialogIntent.putExtra("permission", "storage");
                            dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(dialogIntent);
                        }

                    }
                    break;
            }
        }
        // Every branch above ends here, including unknown types, the not-booted case and a missing
        // permission, so the widget is pushed a final time carrying its click handlers.
        WidgetClickBinder.bindClickIntents(appWidgetId, context, views);
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }


    /**
     * Clears all saved values except the timer task id and the purchase flag,
     * then cancels the refresh alarm and the pending work.
     */
    @Override
    public void onDisabled(Context context) {
        prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // These two values are kept across the clear. timerTaskToStop reads 99999 when it was
        // never stored.
        int timerTaskToStop = prefs.getInt("timerTaskToStop", 99999);
        boolean isGoAhead = prefs.getBoolean("goahead", false);
        // The clear and the re-puts are committed separately: after the first commit the file is
        // empty, and the second commit restores only the two kept values.
        editor.clear();
        editor.commit();
        editor.putInt("timerTaskToStop", timerTaskToStop);
        editor.putBoolean("goahead", isGoAhead);
        editor.commit();
        {
            // This cancel matches the alarm set in onUpdate because the PendingIntent there has
            // the same request code 0 and an Intent for the same AlarmRefresher component.
            AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            if (manager != null) {
                manager.cancel(PendingIntent.getBroadcast(context,
                        0, new Intent(context, AlarmRefresher.class), PendingIntent.FLAG_IMMUTABLE));
            }
        }
        // Cancels the unique work under the same name that onEnabled used to enqueue it.
        WorkManager.getInstance(context).cancelUniqueWork("always_pending_work");
    }


    /**
     * Runs when the first instance of this provider is placed on the home screen.
     */
    @Override
    public void onEnabled(Context context) {
        {// keeps a unique work with a very long delay enqueued
            super.onEnabled(context);
            // 5000 days is about 13.7 years, so the request stays queued without running for that
            // span.
            OneTimeWorkRequest alwaysPendingWork =
                    new OneTimeWorkRequest.Builder(NavigatePagesWorker.class)
                            .setInitialDelay(5000L, TimeUnit.DAYS)
                            .build();
            // KEEP leaves an already queued request with this name in place, so a repeated
            // onEnabled does not restart the delay. onDisabled cancels the request by the same
            // name.
            WorkManager.getInstance(context).enqueueUniqueWork("always_pending_work", ExistingWorkPolicy.KEEP, alwaysPendingWork);
        }
    }


    /**
     * Clears the saved values of the deleted widgets and cancels the refresh alarm.
     *
     * @param context
     * @param appWidgetIds
     */
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // widgetIds and lastDeletedWidgetId are static and keep the ids of the latest deletion
        // after this method returns. lastDeletedWidgetId ends as the last id in the array.
        WidgetUtils.widgetIds = appWidgetIds;
        boolean stopLoop = false;
        // the outer loop runs only once
        for (int j = 0; !stopLoop & j < 6000; j++) {
            for (int appWidgetID : appWidgetIds) {
                WidgetUtils.lastDeletedWidgetId = appWidgetID;
                // The clearing routine is chosen by each widget's stored type. An id with no known
                // type gets no clearing, but it is still written to timerTaskToStop.
                String doc_type = prefs.getString(appWidgetID + "doc_type", "unknown");
                switch (doc_type) {
                    case "image":
                        WidgetUtils.clearImageWidget(appWidgetID, editor, prefs, context);
                        break;
                    case "epub":
                        WidgetUtils.clearEpubWidget(prefs, editor, context, appWidgetID);
                        break;
                    case "pdf":
                        WidgetUtils.clearPdfWidget(appWidgetID, prefs, editor, context);
                        break;
                }
                // Each id is written and committed in turn, so the stored value ends as the last
                // id in the array; for ids {12, 17} it ends as 17.
                editor.putInt("timerTaskToStop", appWidgetID);
                editor.commit();
            }
            {
                // The shared refresh alarm is cancelled even when other instances remain; onUpdate
                // sets it again the next time it runs.
                AlarmManager manager = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                if (manager != null) {
                    manager.cancel(PendingIntent.getBroadcast(context,
                            0, new Intent(context, AlarmRefresher.class), PendingIntent.FLAG_IMMUTABLE));
                }
            }
            stopLoop = true;
        }

    }

    /**
     * Only delegates. AppWidgetProvider.onReceive dispatches the widget broadcasts to onUpdate,
     * onDeleted, onEnabled, onDisabled and onAppWidgetOptionsChanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        {
            super.onReceive(context, intent);
        }
    }

    /**
     * Redraws every widget of this provider, not only the ids passed in. After the drawing loop it
     * re-arms the refresh alarm and checks whether the temporary pro flag has expired. The billing
     * queries started here finish in their callbacks, independently of the drawing loop.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds_full) {
        super.onUpdate(context, appWidgetManager, appWidgetIds_full);
        // Ids are taken from the manager for this provider's component, so the appWidgetIds_full
        // argument is used only for the super call.
        int[] appWidgetIds_only_by_this = appWidgetManager.getAppWidgetIds(new ComponentName("ro.selmebex.droidEngineers.document_widget", "ro.selmebex.droidEngineers.document_widget.MyWidget"));
        WidgetUtils.loadBitmaps(context);
        prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Calendar calendar = Calendar.getInstance();
        // DAY_OF_WEEK runs from 1 to 7 and "saved_day" defaults to 0, so the first call always
        // queries. After that, a query runs only when the weekday differs from the stored one; a
        // call exactly seven days later finds the same number and skips it.
        int current_day = calendar.get(Calendar.DAY_OF_WEEK);
        {
            if (prefs.getInt("saved_day", 0) != current_day)// the purchase state is queried once a day
            {
                // The day is stored before connecting, so a failed connection still counts as that
                // day's query.
                editor.putInt("saved_day", current_day);
                editor.commit();
                BillingClient billingClient = BillingClient.newBuilder(context)
                        .setListener(purchasesUpdatedListener)
                        .enablePendingPurchases()
                        .build();
                QueryPurchasesParams.Builder builder = QueryPurchasesParams.newBuilder();
                builder.setProductType(BillingClient.ProductType.INAPP);
                QueryPurchasesParams params = builder.build();
                // Only the first purchase and its first product id are compared, ignoring case,
                // with the product id. An empty list or any other product sets "goahead" false.
                // The product-details query is then chained on the same client.
                purchasesListener = new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                        List<String> skuList;
                        if (list.size() > 0 && (skuList = list.get(0).getProducts()).size() > 0
                                && skuList.get(0).equalsIgnoreCase("all_page_unlocker_add_remover_03.02.2018")) {
                            setGoAhead(true, context);
                        } else {
                            setGoAhead(false, context);
                        }
                        // This reads productDetailsParams and productDetailsListener at the moment
                        // the callback fires. Both are assigned below before startConnection is
                        // called, so both are set by then.
                        billingClient.queryProductDetailsAsync(productDetailsParams, productDetailsListener);
                    }
                };
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("all_page_unlocker_add_remover_03.02.2018")//product Id
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());
                productDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                productDetailsListener = new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                        // Only the first detail's one-time offer price is stored, as
                        // "formattedPrice", through this call's editor. With an empty list nothing
                        // is stored, but the connection is still ended.
                        if (list.size() > 0) {
                            String priceFormatted = list.get(0).getOneTimePurchaseOfferDetails().getFormattedPrice();
                            editor.putString("formattedPrice", priceFormatted);
                            editor.commit();
                        }
                        // The connection is ended only at the end of this chain, so it stays open
                        // if setup fails or if the purchases query never calls back.
                        billingClient.endConnection();
                    }
                };
                // startConnection returns at once; both queries run from the callbacks that
                // follow.
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        // Any response code other than OK skips both queries, leaving "goahead"
                        // and the price as they were stored.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            billingClient.queryPurchasesAsync(params, purchasesListener);
                        }
                    }

                    @Override
                    public void onBillingServiceDisconnected() {

                    }
                });
            }
        }
        // Each widget is handled on its own according to its type; a type outside the three cases
        // is skipped.
        for (int i = 0; i < appWidgetIds_only_by_this.length; i++) {
            int appWidgetId = appWidgetIds_only_by_this[i];
            String doc_type = prefs.getString(appWidgetId + "doc_type", "unknown");

            switch (doc_type) {
                case "image":
                    // Ids equal to 999999999 are skipped both for the language update and for
                    // drawing.
                    if (appWidgetId != 999999999) {
                        // getDisplayLanguage gives the language's name in the current default
                        // locale, for example "English". It is stored under id + "Language" only
                        // when it differs, ignoring case, from the saved value.
                        String providedLocale = context.getResources().getConfiguration().locale.getDisplayLanguage();

                        if (!prefs.getString(Integer.toString(appWidgetId) + "Language", "error getting the configuration language").equalsIgnoreCase(providedLocale)) {
                            editor.putString(appWidgetId + "Language", providedLocale);
                            editor.commit();
                        }
                    }
                    if (appWidgetId != 999999999) {
                        // When no path is stored, the default text is returned, and this widget is
                        // neither redrawn nor pushed in this pass.
                        String imagePath = prefs.getString(appWidgetId + "image_path", "nici o valoare salvata");
                        if (imagePath.compareToIgnoreCase("nici o valoare salvata") != 0) {
                            RemoteViews currentWidgetRemoteViews;
                            // A fresh full layout gets its click handlers before any drawing, so
                            // every push below carries them.
                            currentWidgetRemoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            WidgetClickBinder.bindClickIntents(appWidgetId, context, currentWidgetRemoteViews);


                            // The PDF case pushes at its end whatever happened, but the image case
                            // pushes only from inside these branches, so before boot an image
                            // widget keeps what it last showed.
                            if (prefs.getBoolean("bootTookPlace", false)) {
                                float image_zoom = prefs.getFloat(appWidgetId + "Image_Zoom", 1.0f);
                                float image_moveX = prefs.getFloat(appWidgetId + "CenterX_image", 0f);
                                float image_moveY = prefs.getFloat(appWidgetId + "CenterY_image", 0f);
                                float image_rotation = prefs.getFloat(appWidgetId + "Rotation_Image", 0f);
                                // Compact: the image is drawn at zoom 1 with no offset, as in the
                                // options callback, and the start and options flags are cleared.
                                if (WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        File file = new File(imagePath);
                                        Bitmap bitmap;
                                        if (file.exists()) {
                                            bitmap = BitmapFactory.decodeFile(imagePath, new BitmapFactory.Options());
                                            editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                            editor.commit();
                                            WidgetRenderer.fitImageToWidget(context, currentWidgetRemoteViews, appWidgetId, 1, 0, 0, image_rotation, bitmap);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                            // With pro rights the watermark, upgrade button and ad
                                            // are hidden. Without them, the watermark and upgrade
                                            // button are shown and the ad view is left untouched.
                                            if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.watermark, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.add_layout_image, View.GONE);
                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.watermark, View.VISIBLE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                                            }

                                            // The views are pushed, and then showImageMiniature
                                            // receives the same views and the manager.
                                            appWidgetManager.updateAppWidget(appWidgetId, currentWidgetRemoteViews);
                                            WidgetRenderer.showImageMiniature(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                        } else {
                                            WidgetRenderer.showImageNoDocumentFull(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                            editor.commit();
                                        }
                                    } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }
                                } else {
                                    // Full size: the image is drawn with the stored zoom, offsets
                                    // and rotation.
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        File file = new File(imagePath);
                                        Bitmap bitmap;
                                        if (file.exists()) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            bitmap = BitmapFactory.decodeFile(imagePath, options);
                                            WidgetRenderer.fitImageToWidget(context, currentWidgetRemoteViews, appWidgetId, image_zoom, image_moveX, image_moveY, image_rotation, bitmap);
                                            WidgetRenderer.showImagePage(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            // The options panel follows its saved flag, which
                                            // reads false when absent.
                                            if (prefs.getBoolean(appWidgetId + "optionsVisibility_image", false))
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_image, View.VISIBLE);
                                            else
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                            // The ad shows when its saved flag is already true or
                                            // "last_time_showing_add_image" is more than
                                            // oneDayMillis in the past, and in either case only
                                            // while "thumbNailVisibility" is false. A timestamp
                                            // that was never stored reads 0, so the first check
                                            // shows the ad. This branch does not update that
                                            // timestamp.
                                            if (!prefs.getBoolean("goahead", false)) {
                                                long time = prefs.getLong("last_time_showing_add_image", 0);
                                                boolean showAndrogFirsTime = (System.currentTimeMillis() - time) > WidgetUtils.oneDayMillis;
                                                boolean temp = prefs.getBoolean(appWidgetId + "addVisibility_image", false);
                                                temp = (temp | showAndrogFirsTime) & !prefs.getBoolean(appWidgetId + "thumbNailVisibility", false);
                                                if ((temp)) {
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.add_layout_image, View.VISIBLE);
                                                    WidgetRenderer.showUpgradePrompt(context, currentWidgetRemoteViews, prefs, doc_type);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.start_image, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.full_screen_image, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
                                                    // Showing the ad hides start, full-screen and
                                                    // options and stores that state. The saved ad flag
                                                    // stays true on later updates until other code
                                                    // clears it.
                                                    editor.putBoolean(appWidgetId + "addVisibility_image", true);
                                                    editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                                    editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                                    editor.commit();
                                                }

                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.watermark, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.add_layout_image, View.GONE);
                                                editor.putBoolean(appWidgetId + "addVisibility_image", false);
                                                editor.commit();
                                            }
                                            // A missing start flag reads true. When the ad was
                                            // just shown, its commit has already set the flag
                                            // false, so the start buttons stay hidden. This check
                                            // only makes the buttons visible and never hides them.
                                            if (prefs.getBoolean(appWidgetId + "startVisibility_image", true))
                                            {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.start_image, View.VISIBLE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.full_screen_image, View.VISIBLE);
                                            }
                                            appWidgetManager.updateAppWidget(appWidgetId, currentWidgetRemoteViews);
                                        } else {
                                            // The full-size missing-file view is shown; start and
                                            // options are cleared so later updates keep them
                                            // hidden.
                                            WidgetRenderer.showImageNoDocument(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility_image", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_image", false);
                                            editor.commit();
                                        }
                                    } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }
                                }


                            }
                        }
                    }

                    break;
                case "pdf":
                    if (appWidgetId != 999999999) {
                        String providedLocale = context.getResources().getConfiguration().locale.getDisplayLanguage();

                        if (!prefs.getString(Integer.toString(appWidgetId) + "Language", "error getting the configuration language").equalsIgnoreCase(providedLocale)) {
                            editor.putString(appWidgetId + "Language", providedLocale);
                            editor.commit();
                        }
                    }

                    if (appWidgetId != 999999999) {
                        // The PDF path key is id + "String", as in the options callback, and the
                        // default text means no document was chosen.
                        String pdfPath = prefs.getString(appWidgetId + "String", "nici o valoare salvata");
                        if (pdfPath.compareToIgnoreCase("nici o valoare salvata") != 0) {
                            RemoteViews currentWidgetRemoteViews;
                            currentWidgetRemoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            WidgetClickBinder.bindClickIntents(appWidgetId, context, currentWidgetRemoteViews);


                            // If boot has not taken place, the bare layout with its click handlers
                            // is still pushed at the end of this case.
                            if (prefs.getBoolean("bootTookPlace", false)) {
                                String stringAppWidgetId = Integer.toString(appWidgetId);
                                // The page is zero-based and shown plus one, so a stored 4 is
                                // displayed as "5".
                                int curentPage = prefs.getInt(stringAppWidgetId, 0);
                                float pdf_image_zoom = prefs.getFloat(stringAppWidgetId + "Zoom", 1.0f);
                                float pdf_image_moveX = prefs.getFloat(stringAppWidgetId + "CenterX", 0);
                                float pdf_image_moveY = prefs.getFloat(stringAppWidgetId + "CenterY", 0);
                                float pdf_rotation = prefs.getFloat(stringAppWidgetId + "Rotation", 0);
                                // Compact: unlike the options callback, which forces zoom 0.2
                                // centred on the page, this uses the stored zoom, offsets and
                                // rotation.
                                if (WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        try {
                                            WidgetRenderer.renderPdfPage(context.getApplicationContext(), currentWidgetRemoteViews, pdfPath, curentPage, appWidgetId, pdf_image_zoom, pdf_image_moveX, pdf_image_moveY, pdf_rotation);
                                            WidgetRenderer.showPdfWithName(currentWidgetRemoteViews, appWidgetManager, appWidgetId, context, pdfPath, curentPage);
                                        } catch (FileNotFoundException e) {
                                            WidgetRenderer.showPdfNoDocumentFull(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility", false);
                                            editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                            editor.putBoolean(appWidgetId + "thumbNailVisibility", false);
                                            editor.commit();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }

                                } else {
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        try {
                                            WidgetRenderer.renderPdfPage(context.getApplicationContext(), currentWidgetRemoteViews, pdfPath, curentPage, appWidgetId, pdf_image_zoom, pdf_image_moveX, pdf_image_moveY, pdf_rotation);
                                            WidgetRenderer.showPdfPage(currentWidgetRemoteViews, appWidgetManager, appWidgetId, context.getApplicationContext(), curentPage);
                                            // The thumbnail flag switches between the thumbnail
                                            // container and the page image with its number.
                                            if (prefs.getBoolean(appWidgetId + "thumbNailVisibility", false)) {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.VISIBLE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.image, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.pgNr, View.GONE);

                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.image, View.VISIBLE);
                                                int pgNr_ID = context.getResources().getIdentifier("pgNr", "id", context.getPackageName());
                                                currentWidgetRemoteViews.setTextViewText(pgNr_ID, Integer.toString(curentPage + 1));
                                                currentWidgetRemoteViews.setViewVisibility(R.id.pgNr, View.VISIBLE);
                                            }
                                            if ((prefs.getBoolean(appWidgetId + "keyPadVisibility", false))) {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.keypad, View.VISIBLE);
                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.keypad, View.GONE);
                                            }
                                            if (prefs.getBoolean(appWidgetId + "optionsVisibility", false))
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout, View.VISIBLE);
                                            else
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout, View.GONE);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                                            currentWidgetRemoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                            // The ad shows when its saved flag is true or
                                            // "last_time_showing_add" is more than oneDayMillis
                                            // old, and only while no thumbnail is shown. Showing
                                            // it stores the current time and sets the flag, so the
                                            // timestamp alone does not bring the ad back until
                                            // another oneDayMillis has passed.
                                            if (!prefs.getBoolean("goahead", false)) {
                                                long time = prefs.getLong("last_time_showing_add", 0);
                                                boolean showAndrogFirsTime = (System.currentTimeMillis() - time) > WidgetUtils.oneDayMillis;
                                                boolean temp = prefs.getBoolean(appWidgetId + "addVisibility", false);
                                                temp = (temp | showAndrogFirsTime) & !prefs.getBoolean(appWidgetId + "thumbNailVisibility", false);

                                                if ((temp)) {
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.add_layout, View.VISIBLE);
                                                    WidgetRenderer.showUpgradePrompt(context, currentWidgetRemoteViews, prefs, doc_type);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.start, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.full_screen, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.options_layout, View.GONE);
                                                    editor.putBoolean(appWidgetId + "addVisibility", true);
                                                    editor.putBoolean(appWidgetId + "startVisibility", false);
                                                    editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                                    editor.putLong("last_time_showing_add", System.currentTimeMillis());
                                                    editor.commit();
                                                }
                                            } else {
                                                // With pro rights the ad is hidden and its saved
                                                // flag is cleared.
                                                editor.putBoolean(appWidgetId + "addVisibility", false);
                                                editor.commit();
                                                currentWidgetRemoteViews.setViewVisibility(R.id.add_layout, View.GONE);// hide the ad
                                            }
                                            // A missing start flag reads true. Unlike the image
                                            // and EPUB cases, a false flag here also hides both
                                            // buttons.
                                            if (prefs.getBoolean(appWidgetId + "startVisibility", true))
                                            {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.start, View.VISIBLE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.full_screen, View.VISIBLE);

                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.start, View.GONE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.full_screen, View.GONE);
                                            }

                                        } catch (FileNotFoundException e) {
                                            // Full-size no-document view. Start, keypad, options
                                            // and thumbnail are cleared; the ad flag keeps its
                                            // saved value.
                                            WidgetRenderer.showPdfNoDocument(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility", false);
                                            editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility", false);
                                            editor.putBoolean(appWidgetId + "thumbNailVisibility", false);
                                            editor.commit();
                                            e.printStackTrace();
                                        }
                                    } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }
                                }

                            }
                            // Pushed for every widget that has a PDF path, including the
                            // not-booted and no-permission cases.
                            appWidgetManager.updateAppWidget(appWidgetId, currentWidgetRemoteViews);
                        }

                    }

                    break;
                case "epub":
                    // Read once per widget. While the parser runs, the language is not updated and
                    // nothing is drawn or pushed for this widget.
                    boolean epubParserRunning = prefs.getBoolean(appWidgetId + "epub_parser_running", false);
                    if (!epubParserRunning && appWidgetId != 999999999) {
                        String providedLocale = context.getResources().getConfiguration().locale.getDisplayLanguage();

                        if (!prefs.getString(Integer.toString(appWidgetId) + "Language", "error getting the configuration language").equalsIgnoreCase(providedLocale)) {
                            editor.putString(appWidgetId + "Language", providedLocale);
                            editor.commit();
                        }
                    }
                    if (appWidgetId != 999999999) {
                        String epubPath = prefs.getString(appWidgetId + "epub_path", "nici o valoare salvata");
                        if (epubPath.compareToIgnoreCase("nici o valoare salvata") != 0) {
                            RemoteViews currentWidgetRemoteViews;
                            currentWidgetRemoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);
                            WidgetClickBinder.bindClickIntents(appWidgetId, context, currentWidgetRemoteViews);
                            if (!epubParserRunning & prefs.getBoolean("bootTookPlace", false)) {
                                if (WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        File file = new File(epubPath);
                                        Bitmap bitmap;
                                        if (file.exists()) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            // The cached page image is named by id and page inside
                                            // the widget folder, so widget 42 on page 3 looks for
                                            // "pageAsBitmap42_pageNumber_3.jpg".
                                            File widgetFolder = WidgetUtils.getWidgetFolder(context.getApplicationContext(), appWidgetId);
                                            int currentPage = prefs.getInt(appWidgetId + "epub_current_page", 1);
                                            File currentPageImage = new File(widgetFolder.getPath() + File.separator + "pageAsBitmap" + appWidgetId + "_pageNumber_" + currentPage + ".jpg");
                                            // The image is decoded only if its file exists, and a
                                            // file that decodes to null is treated like a missing
                                            // one.
                                            if (currentPageImage.exists() && (bitmap = BitmapFactory.decodeFile(currentPageImage.getAbsolutePath(), options)) != null) {
                                                // Compact pages always show the top rows. A
                                                // 1200-pixel-tall image in a 400-pixel widget is cut
                                                // to rows 0 to 399, and an image no taller than the
                                                // widget is shown whole.
                                                int variableWidgetHeight = WidgetUtils.getWidgetHeight(prefs, appWidgetId);
                                                if (variableWidgetHeight < bitmap.getHeight())
                                                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), variableWidgetHeight);
                                                currentWidgetRemoteViews.setImageViewBitmap(R.id.epub, bitmap);
                                                WidgetRenderer.showEpubWithName(currentWidgetRemoteViews, appWidgetManager, appWidgetId, context, epubPath);
                                            } else {
                                                // With no cached image (or one that does not
                                                // decode), rendering is scheduled only when the page
                                                // text exists. The result is not drawn in this call.
                                                String parsedPage = prefs.getString(appWidgetId + "_parsed_page_" + currentPage, "unknown");
                                                if (!parsedPage.equalsIgnoreCase("unknown")) {
                                                    scheduleBitmapWork(context, appWidgetId, false, true);
                                                }
                                            }
                                            // The start and options flags are cleared whether or
                                            // not a cached image was shown.
                                            editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                            editor.commit();
                                        } else {
                                            WidgetRenderer.showEpubNoDocumentFull(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                            editor.commit();
                                        }
                                    } else {
                                        // In the compact case the bare views are still pushed
                                        // after the permission dialog is started, while the
                                        // full-size case below skips the push.
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                    }
                                } else {
                                    if (androidx.core.content.ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                                        File file = new File(epubPath);
                                        Bitmap bitmap;
                                        if (file.exists()) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            File widgetFolder = WidgetUtils.getWidgetFolder(context.getApplicationContext(), appWidgetId);
                                            int curentPage = prefs.getInt(appWidgetId + "epub_current_page", 1);
                                            File currentPageImage = new File(widgetFolder.getPath() + File.separator + "pageAsBitmap" + appWidgetId + "_pageNumber_" + curentPage + ".jpg");
                                            if (currentPageImage.exists() && (bitmap = BitmapFactory.decodeFile(currentPageImage.getAbsolutePath(), options)) != null) {
                                                int variableWidgetHeight = WidgetUtils.getWidgetHeight(prefs, appWidgetId);
                                                // The visible strip starts at the stored offset,
                                                // capped so that it never runs past the bottom. With
                                                // a 1200-pixel image, a 400-pixel widget and an
                                                // offset of 1000, the cap is 800, so rows 800 to
                                                // 1199 are shown.
                                                if (variableWidgetHeight < bitmap.getHeight())
                                                    bitmap = Bitmap.createBitmap(bitmap, 0, Math.min(prefs.getInt(appWidgetId + "CenterY_epub", 0), bitmap.getHeight() - variableWidgetHeight), bitmap.getWidth(), variableWidgetHeight);
                                                currentWidgetRemoteViews.setImageViewBitmap(R.id.epub, bitmap);
                                                WidgetRenderer.showEpubPage(currentWidgetRemoteViews, appWidgetManager, appWidgetId, context, curentPage);
                                            } else {
                                                String parsedPage = prefs.getString(appWidgetId + "_parsed_page_" + curentPage, "unknown");
                                                if (!parsedPage.equalsIgnoreCase("unknown")) {
                                                    scheduleBitmapWork(context, appWidgetId, false, true);
                                                }
                                            }

                                            // The options panel follows its saved flag, which
                                            // reads false when absent.
                                            if (prefs.getBoolean(appWidgetId + "optionsVisibility_epub", false))
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_epub, View.VISIBLE);
                                            else
                                                currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                            // Unlike the PDF and image cases, the EPUB ad ignores
                                            // the thumbnail flag, and this method only reads
                                            // "last_time_showing_add_epub" and never writes it.
                                            if (!prefs.getBoolean("goahead", false)) {
                                                long time = prefs.getLong("last_time_showing_add_epub", 0);
                                                boolean showAndrogFirsTime = (System.currentTimeMillis() - time) > WidgetUtils.oneDayMillis;
                                                boolean temp = prefs.getBoolean(appWidgetId + "addVisibility_epub", false);
                                                temp = (temp | showAndrogFirsTime);
                                                if ((temp)) {
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.add_layout_epub, View.VISIBLE);
                                                    WidgetRenderer.showUpgradePrompt(context, currentWidgetRemoteViews, prefs, doc_type);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.start_epub, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.full_screen_epub, View.GONE);
                                                    currentWidgetRemoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                                    editor.putBoolean(appWidgetId + "addVisibility_epub", true);
                                                    editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                                    editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                                    editor.commit();
                                                }

                                            } else {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);// hide the ad
                                                editor.putBoolean(appWidgetId + "addVisibility_epub", false);
                                                editor.commit();

                                            }
                                            // A missing start flag reads true, and a false flag
                                            // leaves the layout default in place.
                                            if (prefs.getBoolean(appWidgetId + "startVisibility_epub", true))
                                            {
                                                currentWidgetRemoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                                currentWidgetRemoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);

                                            }


                                        } else {
                                            WidgetRenderer.showEpubNoDocument(currentWidgetRemoteViews, appWidgetManager, appWidgetId);
                                            editor.putBoolean(appWidgetId + "startVisibility_epub", false);
                                            editor.putBoolean(appWidgetId + "optionsVisibility_epub", false);
                                            editor.commit();
                                            // the widget is not redrawn in this case
                                            continue;
                                        }
                                    } else {
                                        Intent dialogIntent = new Intent(context, DialogActivity.class);
                                        dialogIntent.putExtra("permission", "storage");
                                        dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(dialogIntent);
                                        // Without the permission, the push below is skipped for
                                        // this widget.
                                        continue;
                                    }
                                }

                                // Pushes the drawn page, or views without a page image when none
                                // was cached and rendering was only scheduled.
                                appWidgetManager.updateAppWidget(appWidgetId, currentWidgetRemoteViews);
                            }

                        }

                    }
            }
        }

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Set the alarm here.
        Intent alarmIntent = new Intent(context, AlarmRefresher.class);
        // Request code 0, the AlarmRefresher component and FLAG_IMMUTABLE give the same
        // PendingIntent that onDisabled and onDeleted cancel.
        PendingIntent alarmPendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_IMMUTABLE);

        // The first trigger of 3000 ms is counted on the elapsed-since-boot clock, so
        // on a running device it has already passed and the first broadcast comes at once.
        // ELAPSED_REALTIME does not wake a sleeping device. Setting an alarm again with an equal
        // PendingIntent replaces the earlier one instead of adding a second.
        alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME, 3000L, WidgetUtils.refreshIntervalMs, alarmPendingIntent);

        // The temporary flag is checked only while the permanent one is false. A
        // "last_time_checking_go_ahead" that was never stored reads 0, so a temporary flag with no
        // timestamp is cleared on the first pass. When the flag expires, the current time is
        // stored along with it.
        if (!prefs.getBoolean("goahead", false) & prefs.getBoolean("go_ahead_temporary", false)) {
            // the temporary pro rights expire after a fixed interval
            long time = prefs.getLong("last_time_checking_go_ahead", 0);
            if ((System.currentTimeMillis() - time) > WidgetUtils.fourHourMillis) {
                editor.putBoolean("go_ahead_temporary", false);
                editor.putLong("last_time_checking_go_ahead", System.currentTimeMillis());
                editor.commit();
            }

        }


    }


}
