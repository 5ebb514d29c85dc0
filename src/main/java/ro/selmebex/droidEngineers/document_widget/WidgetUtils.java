/*
 * Static helpers and shared state for the document widget. clearDocument, for its three known
 * types, and clearEpubWidget, clearImageWidget and clearPdfWidget each remove one widget's
 * document in the same order. First deleteFileIfUnused deletes the file unless another MyWidget
 * instance of that type points at the same path. Then the widget's keys are removed, the editor is
 * committed, and removeWidgetTimers drops the widget from the timer and visibility maps. Keys are
 * the widget id with a suffix appended, such as "7image_path". Static fields also hold the button
 * bitmaps filled by loadBitmaps, the size mode read by getWidgetHeight and getWidgetWidth, and
 * durations in milliseconds.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Environment;

import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class WidgetUtils {
    /**
     * Button images decoded by loadBitmaps; each stays null until that method runs.
     */
    static Bitmap upButtonPressedBitmap;
    static Bitmap leftButtonPressedBitmap;
    static Bitmap rightButtonBitmap;
    static Bitmap downButtonBitmap;
    static Bitmap rightButtonPressedBitmap;
    static Bitmap downButtonPressedBitmap;
    static Bitmap upButtonBitmap;
    static Bitmap leftButtonBitmap;
    static Bitmap nextBitmap;
    static Bitmap nextPressedBitmap;
    static Bitmap previousBitmap;
    static Bitmap previousPressedBitmap;
    static Bitmap zoomInBitmap;
    static Bitmap zoomInPressedBitmap;
    static Bitmap zoomOutBitmap;
    static Bitmap zoomOutPressedBitmap;
    static Bitmap epubUpBitmap;
    static Bitmap epubUpPressedBitmap;
    static Bitmap epubDownBitmap;
    static Bitmap epubDownPressedBitmap;
    /**
     * Per-widget timers keyed by widget id; the map is null until assigned, which
     * removeWidgetTimers allows for.
     */
    static ConcurrentHashMap<Integer, CountDownTimer> activeTimers;
    static boolean autoUpdate = true;
    static boolean extraPagesIdle = true;
    /**
     * Picks which stored size the getters read: 2 means minimum height and maximum width, while 0,
     * 1 and any other value mean maximum height and minimum width.
     */
    static int sizeMode;
    static int defaultSize = 100;
    static int lastDeletedWidgetId;
    static ConcurrentHashMap<Integer, Boolean> visibilityMap;
    /**
     * 600000 ms is ten minutes.
     */
    static int refreshIntervalMs = 600000;
    static ConcurrentHashMap<Integer, CountDownTimer> pendingTimers;

    /**
     * The L suffix makes this product a long: 14,400,000 ms for four hours.
     */
    static long fourHourMillis = 4*3600_000L;
    /**
     * Because oneDayMillis (86,400,000 ms) is a long, every multiple below is computed in long.
     * oneMonthMillis is 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647).
     */
    static long oneDayMillis = 24*3600_000L;
    /**
     * Must stay below oneDayMillis, since static fields are set in textual order; trialMillis is
     * 1,209,600,000 ms, or 14 days.
     */
    static long trialMillis = 14*oneDayMillis;
    static long oneWeekMillis = 7*oneDayMillis;
    static long tenDaysMillis = 10 * oneDayMillis;
    static long oneMonthMillis = 30 * oneDayMillis;

    static String fragment = "HSyB2z0DKB4nr/IFDRgKF1gE9MEzOCkjEY";

    static boolean ready = true;
    static long graceMillis = 14*oneDayMillis;
    static int[] widgetIds;
    /**
     * 1,728,000,000 ms.
     */
    static long twentyDaysMillis = 20 * oneDayMillis;
    static boolean flagSet;
    static boolean pdfSelected;

    /**
     * Checks the key set of getAll, so a key counts whatever type its value has, where a typed
     * getter would need the matching type.
     */
    static boolean containsKey(SharedPreferences prefs,String keyToCheck){
        return prefs.getAll().keySet().contains(keyToCheck);
    }
    /**
     * Matching is exact on "epub", "pdf" and "image". Any other type, such as the "unknown"
     * TakePhoto passes for a widget with no doc_type, returns before the commit and before any
     * timers are dropped. The <id>doc_type key itself is left in place.
     */
    static void clearDocument(String doc_type,SharedPreferences prefs,int widgetId,String fileName,SharedPreferences.Editor editor,Context context) {
        switch (doc_type) {
            case "epub": {
                // Only other widgets are compared, so this widget's own path doesn't keep the file
                // alive.
                deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "epub_path", "unknown"), doc_type);
                editor.remove(widgetId + "epub_path");
                editor.remove(widgetId + "startVisibility_epub");
                editor.remove(widgetId + "keyPadVisibility_epub");
                editor.remove(widgetId + "optionsVisibility_epub");
                editor.remove(widgetId + "epub_current_page");
                editor.remove(widgetId + "text_size");
                editor.remove(widgetId + "night_day_mode_epub");
                editor.remove(widgetId + "CenterY_epub");
                editor.remove(widgetId + "permissionToMoveUpEpub");
                editor.remove(widgetId + "permissionToMoveDownEpub");
                // Removals are staged in the editor until the commit, so looping over the map from
                // getAll isn't disturbed by them.
                Map<String, ?> allEntries = prefs.getAll();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String key = entry.getKey();
                    // Every key beginning with "<id>_parsed_page_" is removed, whatever page
                    // suffix follows; widget 12's keys do not begin with "2_parsed_page_".
                    if (key.startsWith(widgetId+"_parsed_page_")) {
                        editor.remove(key);
                    }
                }
            }
            break;
            case "pdf": {
                // A pdf's path is stored under "<id>String"; the bare id key, e.g. "7", is removed
                // too.
                deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "String", "unknown"), doc_type);
                editor.remove(widgetId + "String");
                editor.remove(widgetId + "PageCount");
                editor.remove(Integer.toString(widgetId));
                editor.remove(widgetId + "Zoom");
                editor.remove(widgetId + "CenterX");
                editor.remove(widgetId + "CenterY");
                editor.remove(widgetId + "Rotation");
                editor.remove(widgetId + "permissionToZoomOut");
                editor.remove(widgetId + "Image_Zoom");
                editor.remove(widgetId + "permissionToZoomOut");
                editor.remove(widgetId + "permissionToZoomIn");
                editor.remove(widgetId + "permissionToMoveLeft");
                editor.remove(widgetId + "permissionToMoveRight");
                editor.remove(widgetId + "permissionToMoveUp");
                editor.remove(widgetId + "permissionToMoveDown");
                editor.remove(widgetId + "String");
                editor.remove(widgetId + "CenterX");
                editor.remove(widgetId + "CenterY");
                editor.remove(widgetId + "Rotation");
                editor.remove(widgetId + "startVisibility");
                editor.remove(widgetId + "keyPadVisibility");
                editor.remove(widgetId + "optionsVisibility");
                editor.remove(widgetId + "thumbNailVisibility");
                editor.remove(widgetId + "keepImageCenterd");
                editor.remove(widgetId + "night_day_mode");
                // A case-insensitive match removes every key beginning with "thumbail<id>_"
                // (NavigatePagesWorker writes "thumbail<id>_first"); for id 4, not widget 42's.
                String thumbnail = "thumbail" + widgetId;
                Set<String> keys = prefs.getAll().keySet();
                for (String key : keys) {
                    if (key.toLowerCase().startsWith(thumbnail.toLowerCase() + "_")) {
                        editor.remove(key);
                    }
                }
            }
            break;
            case "image": {
                deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "image_path", "unknown"), doc_type);
                editor.remove(widgetId + "Image_Zoom");
                editor.remove(widgetId + "permissionToZoomOutImage");
                editor.remove(widgetId + "permissionToZoomInImage");
                editor.remove(widgetId + "permissionToMoveLeftImage");
                editor.remove(widgetId + "permissionToMoveRightImage");
                editor.remove(widgetId + "permissionToMoveUpImage");
                editor.remove(widgetId + "permissionToMoveDownImage");
                editor.remove(widgetId + "image_path");
                editor.remove(widgetId + "CenterX_image");
                editor.remove(widgetId + "CenterY_image");
                editor.remove(widgetId + "Rotation_Image");
                editor.remove(widgetId + "keyPadVisibility_image");
                editor.remove(widgetId + "optionsVisibility_image");
            }
            break;
            default:
                return;
        }
        // Reached only by the three known types: the staged removals apply here, then the widget's
        // timers and visibility entry are dropped.
        editor.commit();
        removeWidgetTimers(widgetId);
    }

    // deletes the file unless another widget of the same type still shows it
    static void deleteFileIfUnused(Context context,int widgetId, SharedPreferences prefs, String filePath, String doc_type) {
        // Lists every placed MyWidget instance by its component name.
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName("ro.selmebex.droidEngineers.document_widget", "ro.selmebex.droidEngineers.document_widget.MyWidget"));
        boolean fileIsInUse = false;
        for (int id : ids) {
            if (id != widgetId) {
                // Types and paths compare case-insensitively. E.g. if widgets 3 and 5 both show
                // the image /a/b.jpg, clearing 3 finds 5's matching path and keeps the file.
                String docType = prefs.getString(id + "doc_type", "unknown");
                if (docType.equalsIgnoreCase(doc_type)) {
                    String otherDocPath = null;
                    switch (doc_type) {
                        case "pdf":
                            otherDocPath = prefs.getString(id+"String", "unknown");
                            break;
                        case "epub":
                            otherDocPath = prefs.getString(id + "epub_path", "unknown");
                            break;
                        case "image":
                            otherDocPath = prefs.getString(id+"image_path", "unknown");
                            break;
                    }
                    if (otherDocPath.equalsIgnoreCase(filePath)) {
                        fileIsInUse = true;
                        break;
                    }
                }
            }
        }
        // The first match ends the loop; only when no other widget matched is the file deleted,
        // and only if it exists.
        if (!fileIsInUse) {
            File file = new File(filePath);
            if (file.exists()) file.delete();

        }
    }

    /**
     * Builds <external storage>/Android/data/<package>/Files/<id>, e.g. ending in "/Files/7" for
     * widget 7. The folder is only named here, not created.
     */
    static File getWidgetFolder(Context context, int widgetId) {
        StringBuilder folderName = new StringBuilder();
        folderName.append(Environment.getExternalStorageDirectory())
                .append("/Android/data/")
                .append(context.getPackageName())
                .append("/Files")
                .append(File.separator)
                .append(widgetId);

        return new File(folderName.toString());
    }

    /**
     * E.g. sizeMode 2 with widget 7 reads "7widgetHeightMin"; a missing key gives 100.
     */
    static int getWidgetHeight(SharedPreferences prefs,int widgetId) {
        String heightKey;
        switch (sizeMode) {
            case 0:
            case 1:
                heightKey = widgetId + "widgetHeightMax";
                break;

            case 2:
                heightKey = widgetId + "widgetHeightMin";
                break;

            default:
                heightKey = widgetId + "widgetHeightMax";
                break;
        }
        return prefs.getInt(heightKey, 100);
    }

    /**
     * Paired the other way round from height: sizeMode 2 reads the maximum width and every other
     * mode the minimum; a missing key gives 100.
     */
    static int getWidgetWidth(SharedPreferences prefs, int widgetId) {
        String widthKey;
        switch (sizeMode) {
            case 0:
            case 1:
                widthKey = widgetId + "widgetWidthMin";
                break;

            case 2:
                widthKey = widgetId + "widgetWidthMax";
                break;

            default:
                widthKey = widgetId + "widgetWidthMin";
                break;
        }
        return prefs.getInt(widthKey, 100);
    }

    /**
     * Removes the widget from all three maps, skipping any map that is still null; removing an id
     * that is absent does nothing.
     */
    static void removeWidgetTimers(int widgetId) {
        if(pendingTimers!=null) pendingTimers.remove(widgetId);
        if (activeTimers != null) {
            activeTimers.remove(widgetId);
        }
        if (visibilityMap != null) visibilityMap.remove(widgetId);

    }
    /**
     * Same removals as clearDocument's epub case plus addVisibility_epub, with no type check. The
     * type given to deleteFileIfUnused is this widget's stored doc_type, so other widgets are
     * matched against that, and a missing path reads "no file".
     */
    static void clearEpubWidget(SharedPreferences prefs, SharedPreferences.Editor editor, Context context, Integer widgetId) {
                deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "epub_path", "no file"),prefs.getString(widgetId+"doc_type","unknown"));
                editor.remove(widgetId + "epub_path");
                editor.remove(widgetId + "startVisibility_epub");
                editor.remove(widgetId + "keyPadVisibility_epub");
                editor.remove(widgetId + "optionsVisibility_epub");
                editor.remove(widgetId + "epub_current_page");
                editor.remove(widgetId + "text_size");
                editor.remove(widgetId + "night_day_mode_epub");
                editor.remove(widgetId + "CenterY_epub");
                editor.remove(widgetId + "permissionToMoveUpEpub");
                editor.remove(widgetId + "permissionToMoveDownEpub");
                editor.remove(widgetId + "addVisibility_epub");
                Map<String, ?> allEntries = prefs.getAll();
                for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
                    String key = entry.getKey();
                    // Same per-widget prefix rule as clearDocument's epub case.
                    if (key.startsWith(widgetId+"_parsed_page_")) {
                        editor.remove(key);
                    }
                }
        editor.commit();
        removeWidgetTimers(widgetId);

    }

    /**
     * Image counterpart of clearEpubWidget: the same keys as clearDocument's image case plus
     * addVisibility_image, with the stored doc_type given to deleteFileIfUnused.
     */
    static void clearImageWidget(int widgetId, SharedPreferences.Editor editor, SharedPreferences prefs, Context context) {
                deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "image_path", "no file"),prefs.getString(widgetId+"doc_type","unknown"));
                editor.remove(widgetId + "Image_Zoom");
                editor.remove(widgetId + "permissionToZoomOutImage");
                editor.remove(widgetId + "permissionToZoomInImage");
                editor.remove(widgetId + "permissionToMoveLeftImage");
                editor.remove(widgetId + "permissionToMoveRightImage");
                editor.remove(widgetId + "permissionToMoveUpImage");
                editor.remove(widgetId + "permissionToMoveDownImage");
                editor.remove(widgetId + "image_path");
                editor.remove(widgetId + "CenterX_image");
                editor.remove(widgetId + "CenterY_image");
                editor.remove(widgetId + "Rotation_Image");
                editor.remove(widgetId + "keyPadVisibility_image");
                editor.remove(widgetId + "optionsVisibility_image");
                editor.remove(widgetId + "addVisibility_image");
                editor.commit();
            removeWidgetTimers(widgetId);

    }
    /**
     * Pdf counterpart: the same keys as clearDocument's pdf case plus addVisibility, then the same
     * thumbnail-key sweep.
     */
    static void clearPdfWidget(int widgetId, SharedPreferences prefs, SharedPreferences.Editor editor, Context context) {
        deleteFileIfUnused(context,widgetId,prefs,prefs.getString(widgetId + "String", "no file"),prefs.getString(widgetId+"doc_type","unknown"));
        editor.remove(widgetId + "String");
        editor.remove(widgetId + "PageCount");
        editor.remove(Integer.toString(widgetId));
        editor.remove(widgetId + "Zoom");
        editor.remove(widgetId + "CenterX");
        editor.remove(widgetId + "CenterY");
        editor.remove(widgetId + "Rotation");
        editor.remove(widgetId + "permissionToZoomOut");
        editor.remove(widgetId + "Image_Zoom");
        editor.remove(widgetId + "permissionToZoomOut");
        editor.remove(widgetId + "permissionToZoomIn");
        editor.remove(widgetId + "permissionToMoveLeft");
        editor.remove(widgetId + "permissionToMoveRight");
        editor.remove(widgetId + "permissionToMoveUp");
        editor.remove(widgetId + "permissionToMoveDown");
        editor.remove(widgetId + "String");
        editor.remove(widgetId + "CenterX");
        editor.remove(widgetId + "CenterY");
        editor.remove(widgetId + "Rotation");
        editor.remove(widgetId + "startVisibility");
        editor.remove(widgetId + "keyPadVisibility");
        editor.remove(widgetId + "optionsVisibility");
        editor.remove(widgetId + "thumbNailVisibility");
        editor.remove(widgetId + "keepImageCenterd");
        editor.remove(widgetId + "night_day_mode");
        editor.remove(widgetId + "addVisibility");
        // Lower-casing both sides matches "Thumbail7_..." and "thumbail7_..." alike; the trailing
        // underscore keeps widget 7 from matching widget 70's keys.
        String thumbnail = "thumbail" + widgetId;
        Set<String> keys = prefs.getAll().keySet();
        for (String key : keys) {
            if (key.toLowerCase().startsWith(thumbnail.toLowerCase() + "_")) {
                editor.remove(key);
            }
        }
        // The commit comes before the timers are dropped, as in the other clear methods.
        editor.commit();
        removeWidgetTimers(widgetId);
    }

    /**
     * Decodes the twenty button drawables into the static fields. decodeResource gives null for
     * any it cannot decode.
     */
    static void loadBitmaps(Context context) {
        // Each call decodes all twenty drawables again and replaces the earlier references.
        upButtonPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_up_pressed);
        leftButtonPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_left_pressed);
        rightButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_right);
        downButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_down);
        rightButtonPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_right_pressed);
        downButtonPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_down_pressed);
        upButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_up);
        leftButtonBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.image_arrow_left);
        nextBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_next);
        nextPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_next_pressed);
        previousBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_previous);
        previousPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_previous_pressed);
        zoomInBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_in);
        zoomInPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_in_pressed);
        zoomOutBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_out);
        zoomOutPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.zoom_out_pressed);
        epubUpBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_up);
        epubUpPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_up_pressed);
        epubDownBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_down);
        epubDownPressedBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.epub_down_pressed);


    }


}
