/*
 * Carries out commands for an EPUB-reading home-screen widget as a WorkManager job. doWork reads a
 * widget id and a command from the input data and loads that widget's state from the
 * "savedSelectedFiles" preferences. It then switches on the command to turn pages, scroll within a
 * page, drive a jump-to-page keypad, toggle panels or start activities. Page turns, scrolls and
 * jumps go through renderPage, which shows a cached page JPEG cropped to the widget height, or
 * gets the page text and enqueues BitmapGeneratingWorker to draw it, and may also enqueue
 * GenerateExtraPagesWorker. Several commands arm a main-thread countdown that later hides the
 * command panel or the scroll-limit markers, tracked per widget in shared WidgetUtils maps.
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
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.github.mertakdut.Reader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentHashMap;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

/**
 * Reads these input keys: "actiune" (only "navigate" does anything), "command" (selects the switch
 * case), "widgetID" (which widget to update) and, for keypad presses, "key".
 */
public class NavigateEpubWorker extends Worker {
	/**
	 * Shared between doWork and renderPage. renderPage assigns a fresh instance here on every
	 * call, so after a call this field points to renderPage's views, not the caller's.
	 */
	RemoteViews remoteViews;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	/**
	 * Resolved by resource name ("pgNr_epub") at run time. renderPage and the page-count label
	 * code both use it.
	 */
	int pageNumberViewId;
	String epubPath;
	/**
	 * Zero-based index of the page shown. The widget label always shows this value plus one.
	 */
	int pageIndex;
	/**
	 * A new Reader for each worker run. It is configured and loaded from the EPUB only when
	 * renderPage finds neither a cached bitmap nor cached text for the page.
	 */
	Reader parser =new Reader();
	/**
	 * Change in the vertical offset for each up or down press. renderPage uses the offset as the
	 * crop row of the page bitmap, so the unit is bitmap pixels.
	 */
	int scrollStep=50;
	/**
	 * The widget id as decimal text. Prefixing a key with it gives the same string as prefixing
	 * with widgetId, e.g. 42 gives "42CenterY_epub" either way, so the two forms used below
	 * address the same preference entry.
	 */
	String prefixKey;
	AppWidgetManager appWidgetManager;
	/**
	 * Built on the main thread in scheduleCommandHide and registered in WidgetUtils.pendingTimers
	 * under this widget's id.
	 */
	CountDownTimer  commandHideTimer;
	/**
	 * Built on the main thread in scheduleLimitHide and registered in WidgetUtils.activeTimers
	 * under this widget's id.
	 */
	CountDownTimer  limitHideTimer;
	int widgetId;
	/**
	 * Read from the "font_size" preference, default 15, and passed unchanged to
	 * BitmapGeneratingWorker.
	 */
	int fontSize;
	public NavigateEpubWorker(Context context, WorkerParameters params) {
        super(context, params);
    }
    @Override
    public Worker.Result doWork() {
        String actiune=getInputData().getString("actiune");
        Log.w("NavigateEpubWorker", "in doWorkactiunea este "+actiune);
        // The flag is cleared for the whole run and set back just before returning. Every break in
        // the switch exits to that line, so it is restored on every path that does not throw.
        WidgetUtils.autoUpdate=false;
        // Any other "actiune" value skips all work and still reports success.
        if(actiune.equalsIgnoreCase("navigate")) {
        	String command=getInputData().getString("command");
        	Log.w("NavigateEpubWorker", "command este " + command);
        	prefixKey = Integer.toString(getInputData().getInt("widgetID", AppWidgetManager.INVALID_APPWIDGET_ID));
        	// A missing "widgetID" reads as INVALID_APPWIDGET_ID, and every preference key and
        	// widget update then uses that value.
        	widgetId = getInputData().getInt("widgetID", AppWidgetManager.INVALID_APPWIDGET_ID);
        	appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        	// One preference file holds the state of all widgets, separated by the id prefix on
        	// each key. commit() writes synchronously, so each group of puts is on disk before the
        	// next step runs.
        	prefs = getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        	prefsEditor = prefs.edit();

            // Without storage permission nothing is read or rendered. DialogActivity is started
            // with "storage" instead.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), WidgetRenderer.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
                epubPath = prefs.getString(prefixKey + "epub_path", "nici o valoare salvata");
                fontSize=prefs.getInt(prefixKey+"font_size",15);
                // This existence check gates every command, including pure panel toggles. When the
                // file is missing, control goes to the no-document branch at the end.
                if (new File(epubPath).exists()) {
                	// leftButtonPressedBitmap marks whether the shared button bitmaps are loaded; they are
                	// loaded only while it is still null.
                	if (WidgetUtils.leftButtonPressedBitmap == null)
                		WidgetUtils.loadBitmaps(getApplicationContext());
                    int viewId;
                    Intent intent;

                    // A command that matches no case falls out of the switch with no widget
                    // update.
                    switch (command) {
                        case "next": {
                        	Log.w("NavigateEpubWorker", "in next case");
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);
                            // Restarts the 5.5 s countdown that later hides the command panel.
                            scheduleCommandHide();

                            // Next index = stored index + 1. When no page is stored, the default 1
                            // makes the first press go to index 2.
                            pageIndex = prefs.getInt(prefixKey + "epub_current_page", 1)+1;
                            // The page count is stored elsewhere under this key. Example: stored
                            // page 4 and count 12 give 5, which is rendered; stored 11 gives 12,
                            // which fails the test, so nothing is sent.
                            if (pageIndex < prefs.getInt(widgetId + "_epub_page_count", 0)) {
                                epubPath = prefs.getString(prefixKey + "epub_path", "nici o valoare salvata");
                                pageNumberViewId = getApplicationContext().getResources().getIdentifier("pgNr_epub", "id", getApplicationContext().getPackageName());
                                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                // pune logo-ul pentru "next" pe poz. butonului :)
                                remoteViews.setImageViewBitmap(R.id.next_epub, WidgetUtils.nextPressedBitmap);
                                // The pressed image is pushed before rendering, so it stays
                                // visible while the page is decoded or queued.
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                // Indexes 0 to 9 are always allowed. The scroll offset is reset to
                                // 0 first, so the new page opens at its top.
                                if(pageIndex<10) {
                                    prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                    prefsEditor.commit();
                                	renderPage( pageIndex, "next",true, 0);
                                } else {
                                    // Either unlock flag allows pages past the tenth. | on two
                                    // plain boolean reads gives the same result as ||.
                                    if (prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) {
                                        prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                        prefsEditor.commit();
                                        renderPage(pageIndex, "next",true, 0);
                                    } else {
                                        prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                        prefsEditor.commit();

                                        // Without either flag, index 9 (the tenth page) is shown
                                        // again and BuyFullVersion is started. The page label
                                        // is then set to "10".
                                        renderPage(9, "next",true, 0);
                                        // BuyFullVersion receives the widget id and runs as a new
                                        // task, since the start comes from a non-activity context.
                                        intent = new Intent(getApplicationContext(), BuyFullVersion.class);
                                        intent.putExtra("widgetID", widgetId);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(intent);

                                        //show maximum page number
                                        remoteViews.setTextViewText(pageNumberViewId, Integer.toString(10));
                                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                    }
                                }

                                // pune logo-ul pentru "next" pe poz. apasata
                                remoteViews.setImageViewBitmap(R.id.next_epub, WidgetUtils.nextBitmap);
                                // renderPage replaced the remoteViews field, so this normal-image
                                // change is applied to its instance and pushed again.
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            }
                        }
                        break;

                        case "previous": {
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);
                            scheduleCommandHide();
                            // Sets the next button to its normal image on these fresh views. They
                            // reach the widget only through the update inside the branch below, so
                            // when there is no earlier page nothing is sent.
                            remoteViews.setImageViewBitmap(R.id.next_epub, WidgetUtils.nextBitmap);

                            // Previous index = stored index − 1. Example: stored 5 gives 4; stored
                            // 0 gives −1, which fails the test below, so nothing is rendered or
                            // pushed.
                            pageIndex = prefs.getInt(prefixKey + "epub_current_page", 1) - 1;

                            if (pageIndex >= 0) {
                                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                // pune logo-ul pentru "previous" pe poz. butonului :)
                                remoteViews.setImageViewBitmap(R.id.previous_epub, WidgetUtils.previousPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                epubPath = prefs.getString(prefixKey + "epub_path", "nici o valoare salvata");
                                pageNumberViewId = getApplicationContext().getResources().getIdentifier("pgNr_epub", "id", getApplicationContext().getPackageName());
                                prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                prefsEditor.commit();
                                // Passes "previous" so GenerateExtraPagesWorker, if queued, is
                                // told the reading direction.
                                renderPage( pageIndex, "previous", true, 0);
                                // pune logo-ul pentru "previous" pe poz. apasata
                                remoteViews.setImageViewBitmap(R.id.previous_epub, WidgetUtils.previousBitmap);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            }
                        }
                        break;
                        case "move_up": {
                            scheduleCommandHide();
                            // Offset of the visible window from the top of the page bitmap. Zero
                            // or less means the window is already at the top.
                            int centerY = prefs.getInt(widgetId + "CenterY_epub", 0);
                            if (centerY <= 0) {
                                // The up permission is worked out here from the offset on each
                                // press. The down permission is set by renderPage during the last
                                // render.
                                prefsEditor.putBoolean(widgetId + "permissionToMoveUpEpub", false);
                                prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                            } else {
                                prefsEditor.putBoolean(widgetId + "permissionToMoveUpEpub", true);
                            }
                            prefsEditor.commit();

                            if (prefs.getBoolean(widgetId + "permissionToMoveUpEpub", false)) {

                                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                        R.layout.my_widget);
                                remoteViews.setViewVisibility(R.id.limita_jos_epub, View.GONE);

                                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                // pune logo-ul pentru "up" pe poz. butonului :)
                                remoteViews.setImageViewBitmap(R.id.up_epub, WidgetUtils.epubUpPressedBitmap);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                // Example: offset 120 gives 70. Offset 30 gives −20, and the else
                                // branch renders at 0 instead.
                                int newScrollY = centerY - scrollStep;
                                // This local shadows the pageIndex field. The page stays the same;
                                // only the window moves.
                                int pageIndex = prefs.getInt(widgetId + "epub_current_page", 1);


                                if (newScrollY > 0) {
                                    // Passing false means a scroll never queues extra pages.
                                    // "next" is only the command text and is unused in that case.
                                    renderPage( pageIndex, "next", false, newScrollY);
                                } else {
                                    renderPage( pageIndex, "next", false, 0);
                                }
                                prefsEditor.commit();

                                // pune logo-ul pentru "up" pe poz. apasata
                                remoteViews.setImageViewBitmap(R.id.up_epub, WidgetUtils.epubUpBitmap);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            } else {
                                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                        R.layout.my_widget);

                                // Already at the top: the top-limit marker is shown and
                                // scheduleLimitHide removes it after 2 s.
                                remoteViews.setViewVisibility(R.id.limita_sus_epub, View.VISIBLE);

                                // Uses the manager fetched at the start of doWork, since this
                                // branch does not fetch its own.
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                scheduleLimitHide();
                            }



                        }
                        break;
                        case "move_down": {
                            scheduleCommandHide();
                            int centerY = prefs.getInt(prefixKey + "CenterY_epub", 0);

                            // The flag is true only when the last render's window ended above the
                            // bottom of the bitmap.
                            if (prefs.getBoolean(prefixKey + "permissionToMoveDownEpub", false)) {
                                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                        R.layout.my_widget);
                                remoteViews.setViewVisibility(R.id.limita_sus_epub, View.GONE);

                                // pune logo-ul pentru "down" pe poz. butonului :)
                                remoteViews.setImageViewBitmap(R.id.down_epub, WidgetUtils.epubDownPressedBitmap);
                                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                // renderPage clamps the new offset. Example: bitmap 1000 tall,
                                // view 400, offset 550 gives 600. 400 + 600 is not below 1000, so
                                // renderPage crops from row 600, stores 600 and clears the down
                                // flag.
                                int newScrollY = centerY + scrollStep;
                                int pageIndex = prefs.getInt(prefixKey + "epub_current_page", 1);
                                renderPage( pageIndex, "next", false, newScrollY);

                                // pune logo-ul pentru "down" pe poz. apasata
                                remoteViews.setImageViewBitmap(R.id.down_epub, WidgetUtils.epubDownBitmap);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            } else {
                                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                        R.layout.my_widget);

                                // At the bottom: the bottom-limit marker is shown, then hidden by
                                // the 2 s limit timer.
                                remoteViews.setViewVisibility(R.id.limita_jos_epub, View.VISIBLE);

                                appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                scheduleLimitHide();
                            }

                        }
                        break;
                        case "start":
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            // inlocuieste  start_layout cu command_layout
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            // Swaps the start button for the command panel. The command-hide
                            // countdown started below reverses this after 5.5 s.
                            remoteViews.setViewVisibility(R.id.start_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.command_layout_epub, View.VISIBLE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            scheduleCommandHide();
                            break;
                        case "keyPad":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);

                            // Key codes: 0–9 are digits, 10 is jump and 11 is backspace. A missing
                            // key reads as 12 and takes the digit branch.
                            int numar = getInputData().getInt("key", 12);
                            if (numar == 10) {
                                //if jump key pressed
                                int pageNumber = prefs.getInt(prefixKey + "jumpToPage_epub", 0);
                                int maximumPageNr = prefs.getInt(widgetId + "_epub_page_count", 0);
                                // Nothing typed: the keypad closes, the start and full-screen
                                // views return, and the visibility flags are saved for the hide
                                // timer and other code.
                                if (pageNumber == -2) {
                                    //if there was no page to jump to
                                    remoteViews.setViewVisibility(R.id.options_epub, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.keypad_epub, View.GONE);
                                    remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                                    prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                                    prefsEditor.putBoolean(widgetId + "keyPadVisibility_epub", false);
                                    prefsEditor.commit();
                                } else if (pageNumber > maximumPageNr) {

                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in warning color and smaller size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.maximumPageNumeberIsColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 22);
                                    remoteViews.setTextViewText(viewId, getApplicationContext().getResources().getString(R.string.maximum_page_number) + " " + maximumPageNr);
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", -2);
                                    prefsEditor.commit();
                                } else {

                                    epubPath = prefs.getString(prefixKey + "epub_path", "nici o valoare salvata");

                                    // Without either unlock flag, jumps to page 10 or higher start
                                    // BuyFullVersion. break then leaves the switch, skipping the
                                    // widget update at the end of this case, and the typed number
                                    // stays stored.
                                    if (!(prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false)) & (pageNumber >= 10)) {
                                        Intent intent1 = new Intent(getApplicationContext(), BuyFullVersion.class);
                                        intent1.putExtra("widgetID", widgetId);
                                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        getApplicationContext().startActivity(intent1);
                                        break;
                                    }
                                    // Typed numbers are one-based. Example: 7 gives index 6 and
                                    // label "7". Typed 0 gives −1, so the else branch clamps to
                                    // index 0.
                                    int newPageNumber = pageNumber - 1;

	                                if (newPageNumber >= 0) {
                                        // renderPage replaces the remoteViews field. The colour,
                                        // size, text and visibility changes below therefore land
                                        // on its instance and are pushed by the update at the end
                                        // of this case.
                                        renderPage( newPageNumber, "next",true,0);
                                        pageIndex = newPageNumber;
                                        prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                        prefsEditor.commit();
                                    }
                                    else {
                                        renderPage( 0, "next",true, 0);
                                        pageIndex = 0;
                                        prefsEditor.putInt(widgetId + "CenterY_epub", 0);
                                        prefsEditor.commit();
                                        newPageNumber = 0;
                                    }
                                        // renderPage already stored this index as the current
                                        // page. This writes the same value again after clamping.
                                        prefsEditor.putInt(prefixKey + "epub_current_page",newPageNumber);
	                                				
                                    // The typed number is cleared after a jump, so the next keypad
                                    // session starts empty.
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", -2);
                                    prefsEditor.commit();
                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in jump-to-page color and larger size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);

                                    remoteViews.setTextViewText(viewId, "");
                                    remoteViews.setViewVisibility(R.id.epub, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                    remoteViews.setViewVisibility(R.id.keypad_epub, View.GONE);
                                    remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);

                                    prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                                    prefsEditor.putBoolean(widgetId + "keyPadVisibility_epub", false);
                                    prefsEditor.commit();

                                    //show the new page number
                                    viewId = getApplicationContext().getResources().getIdentifier("pgNr_epub", "id", getApplicationContext().getPackageName());
                                    // Shows the one-based number, matching the label renderPage
                                    // set.
                                    remoteViews.setTextViewText(viewId, Integer.toString(newPageNumber + 1));
                                }
                            } else if (numar == 11) {
                                //if backspace button pressed

                                int pageNumber = prefs.getInt(prefixKey + "jumpToPage_epub", 0);

                                // Backspace on an empty field does nothing, and break skips the
                                // widget update.
                                if (pageNumber == -2) {
                                    break;
                                }
                                String pageString = Integer.toString(pageNumber);
                                // Drops the last digit of the stored number, e.g. 123 becomes 12.
                                // A single digit, or the unset value 0, clears the field to −2
                                // instead.
                                if (pageString.length() > 1) {
                                    //remove last digit from text field
                                    pageString = pageString.substring(0, pageString.length() - 1);
                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in jump-to-page color and larger size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);

                                    remoteViews.setTextViewText(viewId, pageString);
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", Integer.parseInt(pageString));
                                    prefsEditor.commit();
                                } else {
                                    //clear text field
                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in jump-to-page color and larger size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);

                                    remoteViews.setTextViewText(viewId, "");
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", -2);
                                    prefsEditor.commit();

                                }
                            } else {

                                int pageNumber = prefs.getInt(prefixKey + "jumpToPage_epub", 0);
                                String typedText = Integer.toString(numar);
                                // First digit in an empty field: it becomes the whole number.
                                // typedText is that digit and is shown below.
                                if (pageNumber == -2) {
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", numar);
                                    prefsEditor.commit();
                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in jump-to-page color and larger size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);

                                } else if (pageNumber != 0) {
                                    if (Integer.toString(pageNumber).length() <= 8) {
                                        typedText = Integer.toString(pageNumber) + Integer.toString(numar);
                                        prefsEditor.putInt(prefixKey + "jumpToPage_epub", Integer.parseInt(typedText));
                                        prefsEditor.commit();
                                        viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                        //set text in jump-to-page color and larger size
                                        remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);
                                    } else {
                                        viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());
                                        int maximumPageNr = prefs.getInt(prefixKey + "_epub_page_count", 0);
                                        remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.maximumPageNumeberIsColor));
                                        remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 22);

                                        remoteViews.setTextViewText(viewId, getApplicationContext().getResources().getString(R.string.maximum_page_number) + " " + maximumPageNr);
                                        prefsEditor.putInt(prefixKey + "jumpToPage_epub", -2);
                                        prefsEditor.commit();
                                        // This branch pushes its own update, then breaks past the
                                        // shared one.
                                        appWidgetManager.updateAppWidget(widgetId, remoteViews);
                                        break;
                                    }
                                } else {
                                    prefsEditor.putInt(prefixKey + "jumpToPage_epub", numar);
                                    prefsEditor.commit();
                                    viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                                    //set text in jump-to-page color and larger size
                                    remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                                    remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 25);
                                }

                                // Shows either the single digit or the appended string, matching
                                // what was stored.
                                remoteViews.setTextViewText(viewId, typedText);
                            }
                            // One push for every keypad branch that did not break earlier.
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            break;
                        case "close_keypad":
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);

                            //hide keypad_layout & show start_layout
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            // Closing the keypad hides it, clears its text and returns the start
                            // and full-screen views.
                            remoteViews.setViewVisibility(R.id.keypad_epub, View.GONE);

                            //remove text in editview
                            viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());
                            remoteViews.setTextViewText(viewId, "");

                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);

                            //reset pageJumpNumber
                            prefsEditor.putInt(prefixKey + "jumpToPage_epub", -2);
                            prefsEditor.commit();
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            // The visibility flags are committed after the widget update, in a
                            // second commit.
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "keyPadVisibility_epub", false);
                            prefsEditor.commit();
                            break;

                        case "jump":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            // Opens the keypad over the options panel with a prompt at 20 dip.
                            // Typing later switches the text to 25 dip.
                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.keypad_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.GONE);
                            viewId = getApplicationContext().getResources().getIdentifier("text_field_epub", "id", getApplicationContext().getPackageName());

                            //set text in jump-to-page color and size
                            remoteViews.setTextColor(viewId, getApplicationContext().getResources().getColor(R.color.jumpToPageTextColor));
                            remoteViews.setTextViewTextSize(viewId, TypedValue.COMPLEX_UNIT_DIP, 20);

                            remoteViews.setTextViewText(viewId, getApplicationContext().getResources().getString(R.string.enter_page_number));
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            // Records the keypad as open and start and options as hidden. The
                            // command-hide timer reads startVisibility_epub to decide whether to
                            // restore the start button.
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", false);
                            prefsEditor.putBoolean(widgetId + "keyPadVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                            prefsEditor.commit();
                            break;
                        case "camera":
                            // TakePhoto is started only with camera permission; otherwise
                            // DialogActivity is asked for "camera". Both paths close the options
                            // panel only when permission is granted.
                            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                        R.layout.my_widget);


                                //hide options_layout & show start_layout
                                remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                                remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                                appWidgetManager.updateAppWidget(widgetId, remoteViews);

                                intent = new Intent(getApplicationContext(), TakePhoto.class);
                                intent.putExtra("widgetID", widgetId);
                                intent.putExtra("source_of_intent", "widget");
                                // CLEAR_TASK with NEW_TASK starts TakePhoto as the root of a fresh
                                // task.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                getApplicationContext().startActivity(intent);
                                prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                                prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                                prefsEditor.commit();
                            } else {
                                intent = new Intent(getApplicationContext(), DialogActivity.class);
                                intent.putExtra("permission", "camera");
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getApplicationContext().startActivity(intent);
                            }
                            break;
                        case "load_new_file":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            //hide options_layout & show start_layout
                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);

                            intent = new Intent(getApplicationContext(), NewFileActivity.class);
                            intent.putExtra("source_of_intent", "widget");
                            intent.putExtra("widgetID", widgetId);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getApplicationContext().startActivity(intent);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);

                            // One shared key, not prefixed by widget id, so only the most recent
                            // caller's id is kept.
                            prefsEditor.putInt("idOfWidgetThatCalledNewFile", widgetId);
                            prefsEditor.commit();
                            break;
                        case "share":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            //hide options_layout & show start_layout
                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);

                            intent = new Intent(getApplicationContext(), ShareFile.class);
                            intent.putExtra("widgetID", widgetId);
                            intent.putExtra("source_of_intent", "widget");
                            // Shares the path read at the start of doWork, which the file check
                            // has confirmed exists.
                            intent.putExtra("path_of_file", epubPath);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            getApplicationContext().startActivity(intent);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                            prefsEditor.commit();
                            break;
                        case "options":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);
                            // Only "goahead" hides the purchase button. The temporary flag, which
                            // unlocks pages elsewhere, does not.
                            if (prefs.getBoolean("goahead", false) == true) {
                                remoteViews.setViewVisibility(R.id.purchs_epub, View.GONE);


                            }

                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.command_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.GONE);
                            // Options and start are mutually exclusive in the saved flags,
                            // matching the views set above.
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", false);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", true);
                            prefsEditor.commit();
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            break;
                        case "close_options":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                            prefsEditor.commit();
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            break;
                        // Closes the add and options panels, records that, then starts
                        // BuyFullVersion_2 in a cleared task.
                        case "purchase_full_add":

                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "addVisibility_epub", false);
                            prefsEditor.commit();

                            intent = new Intent(getApplicationContext(), BuyFullVersion_2.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("widgetID", widgetId);
                            getApplicationContext().startActivity(intent);
                            break;
                        // Same panel changes as the case above, but it starts BuyFullVersion with
                        // only NEW_TASK.
                        case "purchase_full":

                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            prefsEditor.putBoolean(widgetId + "optionsVisibility_epub", false);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "addVisibility_epub", false);
                            prefsEditor.commit();

                            intent = new Intent(getApplicationContext(), BuyFullVersion.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("widgetID", widgetId);
                            getApplicationContext().startActivity(intent);
                            break;
                        // Last case, so no break is needed after it.
                        case "close_add":
                            appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
                            remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                                    R.layout.my_widget);


                            remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);
                            remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                            remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
                            appWidgetManager.updateAppWidget(widgetId, remoteViews);
                            prefsEditor.putBoolean(widgetId + "startVisibility_epub", true);
                            prefsEditor.putBoolean(widgetId + "addVisibility_epub", false);
                            prefsEditor.commit();

                    }
                } else {
                    // The saved EPUB path no longer names an existing file: the widget shows a
                    // no-document layout and an error activity is started.
                    remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                            R.layout.my_widget);

                    // WidgetRenderer picks the full-size or regular no-document layout from the
                    // widget's size.
                    if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetId)) {
                        WidgetRenderer.showEpubNoDocumentFull(remoteViews, appWidgetManager, widgetId);
                        // Both panels are recorded as hidden, so the hide timer will not restore
                        // the start button.
                        prefsEditor.putBoolean(prefixKey+"startVisibility_epub",false);
                        prefsEditor.putBoolean(prefixKey+"optionsVisibility_epub",false);
                        prefsEditor.commit();
                    } else {
                        WidgetRenderer.showEpubNoDocument(remoteViews, appWidgetManager, widgetId);
                        prefsEditor.putBoolean(prefixKey+"startVisibility_epub",false);
                        prefsEditor.putBoolean(prefixKey+"optionsVisibility_epub",false);
                        prefsEditor.commit();
                    }
                    Intent intent = new Intent(getApplicationContext(), FileNotFoundExceptionMessage.class);
                    // Passes the missing path so the message activity can show it.
                    intent.putExtra("file_path", epubPath);
                    intent.putExtra("widgetID", widgetId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplicationContext().startActivity(intent);
                }

            } else {
                Intent intent = new Intent(getApplicationContext(), DialogActivity.class);
                intent.putExtra("permission", "storage");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }

        }
   		WidgetUtils.autoUpdate=true;
        // The job reports success on every path that returns, including refused or unknown
        // commands.
        return Worker.Result.success();
    }

    /**
     * Shows page pageNumber, with the window starting centerY pixels down the page bitmap. It also
     * stores the page as current and, when shouldGenerateMoreBitmaps and
     * WidgetUtils.extraPagesIdle are both true, queues extra pages in the direction given by
     * command.
     */
    private void renderPage( int pageNumber, String command,boolean shouldGenerateMoreBitmaps,int centerY) {
        Log.w("NavigateEpubWorker", "in commutePage");
        remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
                R.layout.my_widget);

        epubPath = prefs.getString(prefixKey + "epub_path", "nici o valoare salvata");
        pageNumberViewId = getApplicationContext().getResources().getIdentifier("pgNr_epub", "id", getApplicationContext().getPackageName());
        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());

        // The widget width from preferences is forwarded so the page bitmap is drawn at widget
        // width.
        int widgetWidth = WidgetUtils.getWidgetWidth(prefs, widgetId);



        File widgetFolder = WidgetUtils.getWidgetFolder(getApplicationContext(), widgetId);
        widgetFolder.mkdirs();
        // One cached JPEG per widget and page. Example: widget 42, page 3 gives
        // "pageAsBitmap42_pageNumber_3.jpg" in the widget's folder.
        File mediaFile = new File(widgetFolder.getPath() + File.separator + "pageAsBitmap" + widgetId + "_pageNumber_" + pageNumber + ".jpg");

        if (mediaFile.exists()) {
        	Log.w("NavigateEpubWorker", "mediaFile exist");
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap sourceBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath(), options);
            // Visible height of the widget in bitmap pixels. It is the size of the window cut from
            // the page.
            int viewHeight=WidgetUtils.getWidgetHeight(prefs,widgetId);
            // Page shorter than the widget: the whole bitmap is shown, both scroll directions are
            // blocked and the offset is 0. Example: view 400, bitmap 300.
            if(viewHeight>sourceBitmap.getHeight()){
            	prefsEditor.putBoolean(widgetId + "permissionToMoveUpEpub", false);
                prefsEditor.putBoolean(widgetId + "permissionToMoveDownEpub", false);
                prefsEditor.putInt(widgetId + "CenterY_epub", 0);

            }else if ((viewHeight + centerY) < sourceBitmap.getHeight()) {

                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, centerY, sourceBitmap.getWidth(), viewHeight);
                prefsEditor.putBoolean(widgetId + "permissionToMoveDownEpub", true);
                prefsEditor.putInt(prefixKey + "CenterY_epub", centerY);

            } else {
                prefsEditor.putBoolean(widgetId + "permissionToMoveDownEpub", false);
                prefsEditor.putInt(widgetId + "CenterY_epub", sourceBitmap.getHeight()-viewHeight);
                sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, sourceBitmap.getHeight()-viewHeight, sourceBitmap.getWidth(), viewHeight);

            }
            prefsEditor.commit();
            remoteViews.setImageViewBitmap(R.id.epub, sourceBitmap);
            // Label is one-based, e.g. index 0 shows "1".
            remoteViews.setTextViewText(pageNumberViewId, Integer.toString(pageNumber + 1));
            appWidgetManager.updateAppWidget(widgetId, remoteViews);


        } else {

            // Page text already extracted for this widget is cached under this key. "unknown", in
            // any letter case, counts as not cached and triggers parsing.
            String sectionTextContent = prefs.getString(widgetId + "_parsed_page_" + pageNumber, "unknown");
            if (sectionTextContent.equalsIgnoreCase("unknown")) {
            	try {

                    // The parser is configured before loading. Each widget page is the section
                    // readSection returns for this index, with content per section capped at 1300
                    // by setMaxContentPerSection.
                    parser.setMaxContentPerSection(1300);
                    parser.setCssStatus(com.github.mertakdut.CssStatus.INCLUDE);
                    parser.setIsIncludingTextContent(false);
                    parser.setIsOmittingTitleTag(false);
                    parser.setFullContentWithProgress(epubPath);
                    com.github.mertakdut.BookSection page = parser.readSection(pageNumber);
                    // saveProgress runs right after reading the section.
                    parser.saveProgress();
                    sectionTextContent = page.getSectionContent();
                    boolean nightMode = prefs.getBoolean(Integer.toString(widgetId) + "night_day_mode_epub", false);

                    // Only the index is known here. The bitmap itself is drawn later by
                    // BitmapGeneratingWorker.
                    pageIndex = pageNumber;

                    // The text goes to the worker by file path rather than inside Data, whose
                    // serialized size WorkManager limits. On IOException the trace is printed and
                    // the work is still queued with that path.
                    File file = WidgetRenderer.createSectionTextFile(getApplicationContext());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // Write your text data to the file
                        fos.write(sectionTextContent.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Hands the generator everything it needs to draw and show this page: size,
                    // style, page index and scroll offset.
                    Data workInput = new Data.Builder()
                            .putInt("widgetID", widgetId)
                            .putString("sursa", "NavigateEpubWorker")
                            .putInt("width", widgetWidth)
                            .putString("filePath", file.getAbsolutePath())
                            .putBoolean("nightMode", nightMode)
                            .putInt("fontSize", fontSize)
                            .putInt("pageToGo", pageNumber)
                            .putInt("centerY", centerY)
                            .build();
                    OneTimeWorkRequest generateBitmapWorkRequest =
                            new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                                    .setInputData(workInput)
                                    .build();

                    // Queued, not run here: on this path the widget gets only the page label now,
                    // and the image arrives when that worker finishes.
                    WorkManager.getInstance((getApplicationContext()))
                            .enqueue(generateBitmapWorkRequest);
                    //show current page number
                    remoteViews.setTextViewText(pageNumberViewId, Integer.toString(pageNumber + 1));
                    appWidgetManager.updateAppWidget(widgetId, remoteViews);

                } catch (com.github.mertakdut.exception.ReadingException er) {
                    // The worker runs off the main thread, so the Toast is posted to the main
                    // looper through a Handler.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(getApplicationContext(), er.getMessage(), Toast.LENGTH_LONG).show());

                } catch (com.github.mertakdut.exception.OutOfPagesException er) {
                    // Out-of-pages errors are only printed. The page index below is still stored
                    // as current.
                    er.printStackTrace();

                }
            } else {
            	// Cached text: the same file-and-enqueue steps as above, without opening the EPUB.
            	Log.w("NavigateEpubWorker", "sectionTextContent  exists");
            	boolean nightMode = prefs.getBoolean(Integer.toString(widgetId) + "night_day_mode_epub", false);
                    pageIndex = pageNumber;
                    File file = WidgetRenderer.createSectionTextFile(getApplicationContext());
                    try (FileOutputStream fos = new FileOutputStream(file)) {
                        // Write your text data to the file
                        fos.write(sectionTextContent.getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Data workInput = new Data.Builder()
                            .putInt("widgetID", widgetId)
                            .putString("sursa", "NavigateEpubWorker")
                            .putInt("width", widgetWidth)
                            .putString("filePath", file.getAbsolutePath())
                            .putBoolean("nightMode", nightMode)
                            .putInt("fontSize", fontSize)
                            .putInt("pageToGo", pageNumber)
                            .putInt("centerY", centerY)
                            .build();
                    OneTimeWorkRequest generateBitmapWorkRequest =
                            new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                                    .setInputData(workInput)
                                    .build();

                    WorkManager.getInstance((getApplicationContext()))
                            .enqueue(generateBitmapWorkRequest);
                //show current page number
                remoteViews.setTextViewText(pageNumberViewId, Integer.toString(pageNumber + 1));
                appWidgetManager.updateAppWidget(widgetId, remoteViews);

                }


            	
            }

        // Stored on every path, including cache misses still being drawn and parse errors. Next,
        // previous and scroll all read it back.
        prefsEditor.putInt(prefixKey + "epub_current_page", pageNumber);
        prefsEditor.commit();
        // Extra pages are requested only on full page turns and while extraPagesIdle is set; scroll
        // moves pass false. & evaluates both operands, but both are plain booleans, so the result
        // matches &&.
        if((WidgetUtils.extraPagesIdle)&shouldGenerateMoreBitmaps) {
            // GenerateExtraPagesWorker receives the widget id and the direction command ("next" or
            // "previous").
            Data extraPagesInput = new Data.Builder()
                    .putInt("widgetID", widgetId)
                    .putString("command", command)
                    .build();
            OneTimeWorkRequest extraPagesWorkRequest =
                    new OneTimeWorkRequest.Builder(GenerateExtraPagesWorker.class)
                            .setInputData(extraPagesInput)
                            .build();

            WorkManager.getInstance((getApplicationContext()))
                    .enqueue(extraPagesWorkRequest);
        }
        
    }

    /**
     * Restarts this widget's 5.5 s countdown that hides the command panel. A pending timer is
     * cancelled both here and again when the new one is registered.
     */
    void scheduleCommandHide(){
		// The map records per widget whether the command panel countdown is running. It is created
		// on first use.
		if(WidgetUtils.visibilityMap==null)
			WidgetUtils.visibilityMap=new ConcurrentHashMap<>();

		if(WidgetUtils.pendingTimers!=null) {
			CountDownTimer timer = WidgetUtils.pendingTimers.get(new Integer(widgetId));
			if (timer != null)
				timer.cancel();
		}
		// CountDownTimer builds its Handler on the thread that constructs it, which needs a
		// Looper. This thread only posts to the main looper, so the timer is built and started
		// there.
		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper looper = Looper.getMainLooper();

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// Marked true while the countdown runs and set false in onFinish.
						WidgetUtils.visibilityMap.put(new Integer(widgetId), true);
						// 5.5 s total. The 1 s ticks do nothing.
						commandHideTimer = new CountDownTimer(5500, 1000) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								RemoteViews rviews = new RemoteViews(getApplicationContext().getPackageName(),
										R.layout.my_widget);

								rviews.setViewVisibility(R.id.command_layout_epub, View.GONE);
								SharedPreferences sharedPreferences=getApplicationContext().getSharedPreferences("savedSelectedFiles",Context.MODE_PRIVATE);

								// The start and full-screen views come back only if the start flag
								// is true or unset. Panels that cleared it, such as options or
								// keypad, stay as they are.
								if(sharedPreferences.getBoolean(widgetId+"startVisibility_epub",true)) {
                                    rviews.setViewVisibility(R.id.start_epub, View.VISIBLE);
                                    rviews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
								}


								WidgetUtils.visibilityMap.put(new Integer(widgetId), new Boolean(false));
								appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
								appWidgetManager.updateAppWidget(widgetId, rviews);
							}
						};

						if (WidgetUtils.pendingTimers != null) {
							// put returns the timer it displaced. Cancelling it leaves a single
							// live countdown per widget even if two posts overlap.
							CountDownTimer previousTimer=WidgetUtils.pendingTimers.put(new Integer(widgetId), commandHideTimer);
							if(previousTimer!=null)previousTimer.cancel();
						} else {

							WidgetUtils.pendingTimers = new ConcurrentHashMap<Integer, CountDownTimer>();
							WidgetUtils.pendingTimers.put(new Integer(widgetId), commandHideTimer);
						}
						commandHideTimer.start();
					}
				};
				Handler handler = new Handler(looper);
				handler.post(runnable);
			}
		};

		// start Thread
		thread.start();
	}

	/**
	 * Shows the limit marker for 2 s. It mirrors scheduleCommandHide, but keeps timers in
	 * WidgetUtils.activeTimers and needs no visibility map.
	 */
	void scheduleLimitHide(){
		if(WidgetUtils.activeTimers!=null) {
			CountDownTimer timer = WidgetUtils.activeTimers.get(new Integer(widgetId));
			if (timer != null)
				timer.cancel();
		}
		Thread thread = new Thread() {
			@Override
			public void run() {
				Looper looper = Looper.getMainLooper();

				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						// 2 s total with ignored 1 s ticks. onFinish hides both markers, whichever
						// was shown.
						limitHideTimer = new CountDownTimer(2000, 1000) {
							public void onTick(long millisUntilFinished) {

							}

							public void onFinish() {
								RemoteViews remoteViews = new RemoteViews("ro.selmebex.droidEngineers.document_widget",
										R.layout.my_widget);
								remoteViews.setViewVisibility(R.id.limita_sus_epub, View.GONE);
								remoteViews.setViewVisibility(R.id.limita_jos_epub, View.GONE);

								appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
								appWidgetManager.updateAppWidget(widgetId, remoteViews);
							}
						};
						if (WidgetUtils.activeTimers != null) {
							// As in scheduleCommandHide, a displaced timer is cancelled, so only
							// the newest countdown fires.
							CountDownTimer previousTimer=WidgetUtils.activeTimers.put(new Integer(widgetId), limitHideTimer);
							if(previousTimer!=null)previousTimer.cancel();
						} else {
							WidgetUtils.activeTimers = new ConcurrentHashMap<Integer, CountDownTimer>();
							WidgetUtils.activeTimers.put(new Integer(widgetId), limitHideTimer);
						}
						limitHideTimer.start();
					}
				};
				Handler handler = new Handler(looper);
				handler.post(runnable);
			}
		};

		// start Thread
		thread.start();
	}
}
