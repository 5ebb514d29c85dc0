/*
 * Handles one button press on a PDF page widget. doWork reads the widget id, the action and the
 * command from the work input, loads the widget's file path, page and page count from the
 * savedSelectedFiles preferences, and passes a fresh RemoteViews to runCommand. Its branches
 * change view visibility, draw pages or thumbnails, or start activities, and doWork then pushes
 * the views to the widget. Each branch writes the widget's new state back to the same preferences,
 * keyed by widget id, so the next press starts from it. Many commands call scheduleNavigate, which
 * restarts a 5.5 second main-thread timer that later hides the command bar, and blocked moves call
 * scheduleLimits, whose 2 second timer hides the edge marks; both keep one timer per widget in
 * static maps of WidgetUtils.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs the commands of a PDF widget's buttons, which NavigatePagesIntent hands on, and schedules
 * the delayed widget updates for one widget, keeping at most one pending timer per widget id in
 * the shared timer maps.
 */
public class NavigatePagesWorker extends Worker {

    /**
     * Looked up in doWork and again in each timer's onFinish, since the timers fire after doWork
     * has returned.
     */
    AppWidgetManager widgetManager;
    /**
     * Read from the widgetID input, 0 when absent; it prefixes almost every preference key used
     * below, so each widget keeps its own state.
     */
    int appWidgetId;
    /**
     * Built on the main thread by scheduleNavigate and also stored in WidgetUtils.pendingTimers
     * under appWidgetId.
     */
    CountDownTimer navigateTimer;
    /**
     * Built by scheduleLimits and also stored in WidgetUtils.activeTimers under appWidgetId.
     */
    CountDownTimer limitsTimer;

    /**
     * Every rendering call below reads the path from this file.
     */
    File documentFile;
    /**
     * currentPage is 0-based and read from the key that is just the widget id; pageCount comes
     * from the PageCount key, and its default of 0 makes every page range check below fail.
     */
    int currentPage, pageCount;
    /**
     * Pages with an index at or above this need the full version: goToPage sends page index 20,
     * the 21st page, to the purchase screen.
     */
    static int pageLimit = 20;
    /**
     * How far one move shifts the centre passed to placePdfPage, before the step is turned for
     * rotation.
     */
    int moveStep = 20;
    // A thumbnail cell of the page grid, in dp.
    int thumbnailWidth = 40, thumbnailHeight = 56;

    /**
     * Set in doWork before any helper runs; every helper below uses these, so none may be called
     * before doWork.
     */
    Context context;
    SharedPreferences prefs;
    /**
     * One editor is shared by all helpers; each puts its values and then commits synchronously, so
     * later reads of prefs see them.
     */
    SharedPreferences.Editor editor;

    public NavigatePagesWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    /**
     * Runs one command and stores the widget's new state under the keys that PickFile_Api30 writes.
     * Always returns success, as the image and EPUB workers do.
     */
    @NonNull
    @Override
    public Result doWork() {
        // Only the navigate and generate actions do anything; any other action falls straight
        // through to success.
        String actiune = getInputData().getString("actiune");
        String command = getInputData().getString("command");
        appWidgetId = getInputData().getInt("widgetID", 0);
        context = getApplicationContext();
        widgetManager = AppWidgetManager.getInstance(context);
        prefs = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        editor = prefs.edit();
        // Cleared while the command runs and set again just before returning.
        WidgetUtils.autoUpdate = false;
        if (actiune.equalsIgnoreCase("navigate") || actiune.equalsIgnoreCase("generate")) {
            // Without storage permission only the permission dialog opens, and the widget is not
            // updated.
            if (ContextCompat.checkSelfPermission(context, WidgetRenderer.getStoragePermission()) != PackageManager.PERMISSION_GRANTED) {
                open(new Intent(context, DialogActivity.class).putExtra("permission", "storage"), Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                documentFile = new File(prefs.getString(appWidgetId + "String", "nici o valoare salvata"));
                if (documentFile.exists()) {
                    currentPage = prefs.getInt(Integer.toString(appWidgetId), 0);
                    pageCount = prefs.getInt(appWidgetId + "PageCount", 0);
                    // runCommand sets only what its command changes on this RemoteViews, and
                    // updateAppWidget then sends it for this widget.
                    RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.my_widget);
                    runCommand(command, actiune, views);
                    widgetManager.updateAppWidget(appWidgetId, views);
                } else {
                    RemoteViews emptyView = new RemoteViews(context.getPackageName(), R.layout.my_widget);
                    // Picks between the two no-document layouts by the widget's size.
                    if (WidgetRenderer.isWidgetSizeTooSmall(context, appWidgetId)) {
                        WidgetRenderer.showPdfNoDocumentFull(emptyView, widgetManager, appWidgetId);
                    } else {
                        WidgetRenderer.showPdfNoDocument(emptyView, widgetManager, appWidgetId);
                    }
                    // With the file gone, every panel flag stored for this widget is cleared
                    // before the message screen opens.
                    editor.putBoolean(appWidgetId + "startVisibility", false);
                    editor.putBoolean(appWidgetId + "keyPadVisibility", false);
                    editor.putBoolean(appWidgetId + "optionsVisibility", false);
                    editor.putBoolean(appWidgetId + "thumbNailVisibility", false);
                    editor.commit();
                    open(new Intent(context, FileNotFoundExceptionMessage.class)
                            .putExtra("file_path", documentFile.getPath())
                            .putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
            }
        }
        WidgetUtils.autoUpdate = true;
        return Result.success();
    }

    void runCommand(String command, String actiune, RemoteViews views) {
        // Either the bought flag or the temporary flag unlocks pages past pageLimit; the
        // non-short-circuit | gives the same result as || here.
        boolean fullVersion = prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false);
        // The zoom default matches the zoom floor of 0.2 used below; the centre and rotation
        // default to 0.
        float zoom = prefs.getFloat(appWidgetId + "Zoom", 0.2f);
        float centerX = prefs.getFloat(appWidgetId + "CenterX", 0);
        float centerY = prefs.getFloat(appWidgetId + "CenterY", 0);
        float rotation = prefs.getFloat(appWidgetId + "Rotation", 0);
        switch (command) {
            // Opens the command bar and starts the timer that hides it again.
            case "start":
                views.setViewVisibility(R.id.start, View.GONE);
                views.setViewVisibility(R.id.command_layout, View.VISIBLE);
                scheduleNavigate(actiune);
                break;

            case "options":
                // The purchase button is hidden only for a bought full version, not for the
                // temporary flag.
                if (prefs.getBoolean("goahead", false)) {
                    views.setViewVisibility(R.id.purchs, View.GONE);
                }
                views.setViewVisibility(R.id.options_layout, View.VISIBLE);
                views.setViewVisibility(R.id.command_layout, View.GONE);
                views.setViewVisibility(R.id.full_screen, View.GONE);
                views.setViewVisibility(R.id.start, View.GONE);
                editor.putBoolean(appWidgetId + "startVisibility", false);
                editor.putBoolean(appWidgetId + "optionsVisibility", true);
                editor.commit();
                break;

            case "close_options":
                showStart(views, R.id.options_layout, "optionsVisibility");
                break;

            case "close_add":
                showStart(views, R.id.add_layout, "addVisibility");
                break;

            case "load_new_file":
                showStart(views, R.id.options_layout, "optionsVisibility");
                // This key has no widget id prefix, so it holds only the widget that asked last.
                editor.putInt("idOfWidgetThatCalledNewFile", appWidgetId);
                editor.commit();
                open(new Intent(context, NewFileActivity.class)
                        .putExtra("source_of_intent", "widget")
                        .putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case "share":
                showStart(views, R.id.options_layout, "optionsVisibility");
                open(new Intent(context, ShareFile.class)
                        .putExtra("widgetID", appWidgetId)
                        .putExtra("source_of_intent", "widget")
                        .putExtra("path_of_file", documentFile.getPath()), Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                break;

            case "camera":
                // Without camera permission the options panel stays open and only the permission
                // dialog is shown.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    showStart(views, R.id.options_layout, "optionsVisibility");
                    open(new Intent(context, TakePhoto.class)
                            .putExtra("source_of_intent", "widget")
                            .putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    open(new Intent(context, DialogActivity.class).putExtra("permission", "camera"), Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;

            case "purchase_full":
            case "purchase_full_add":
                // Both purchase commands close the add and options panels first; they differ only
                // in the screen opened and its flags.
                views.setViewVisibility(R.id.add_layout, View.GONE);
                showStart(views, R.id.options_layout, "optionsVisibility");
                editor.putBoolean(appWidgetId + "addVisibility", false);
                editor.commit();
                if (command.equals("purchase_full")) {
                    open(new Intent(context, BuyFullVersion.class).putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    open(new Intent(context, BuyFullVersion_2.class).putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                break;

            case "next":
            case "previous": {
                // The hide timer restarts even when the new page is out of range.
                scheduleNavigate(actiune);
                // Example: currentPage 0 with previous gives -1, which is rejected, so nothing is
                // drawn.
                int page = currentPage + (command.equals("next") ? 1 : -1);
                if (page >= 0 && page < pageCount) {
                    goToPage(views, page, fullVersion);
                }
                break;
            }

            case "zoom_in":
            case "zoom_out": {
                scheduleNavigate(actiune);
                boolean in = command.equals("zoom_in");
                // A press in a blocked direction does nothing beyond restarting the timer.
                if (prefs.getBoolean(appWidgetId + (in ? "permissionToZoomIn" : "permissionToZoomOut"), true)) {
                    // Example: zoom 3 plus 0.1 is 3.1, clamped to 3, and zoom in is blocked; zoom
                    // 0.2 minus 0.1 clamps back to 0.2 and blocks zoom out.
                    zoom += in ? 0.1f : -0.1f;
                    if (zoom > 3f) {
                        zoom = 3f;
                        editor.putBoolean(appWidgetId + "permissionToZoomIn", false);
                    } else if (zoom < 0.2f) {
                        zoom = 0.2f;
                        editor.putBoolean(appWidgetId + "permissionToZoomOut", false);
                    } else {
                        // Any step that stays inside the range unblocks the opposite direction;
                        // zooming out from 3 to 2.9 allows zoom in again.
                        editor.putBoolean(appWidgetId + (in ? "permissionToZoomOut" : "permissionToZoomIn"), true);
                    }
                    editor.putFloat(appWidgetId + "Zoom", zoom);
                    allowMoves();
                    place(views, zoom, centerX, centerY, rotation);
                }
                break;
            }

            case "move_left":
            case "move_right":
            case "move_up":
            case "move_down": {
                scheduleNavigate(actiune);
                // Takes the text after move_, so move_left gives left.
                String direction = command.substring("move_".length());
                // The step on the page for each direction at rotation 0, turned with the page.
                float dx = direction.equals("left") ? -moveStep : direction.equals("right") ? moveStep : 0;
                float dy = direction.equals("up") ? -moveStep : direction.equals("down") ? moveStep : 0;
                // Each quarter turn maps (dx, dy) to (dy, -dx), and the cast applies to rotation
                // before the division. Example at rotation 90: move_left's (-20, 0) becomes (0,
                // 20).
                for (int turn = 0; turn < ((int) rotation / 90) % 4; turn++) {
                    float turned = dy;
                    dy = -dx;
                    dx = turned;
                }
                // mark is the edge marker for the pressed direction, and opposite is the marker
                // facing it, which is hidden on every move press.
                int mark = direction.equals("left") ? R.id.limita_left : direction.equals("right") ? R.id.limita_dreapta
                        : direction.equals("up") ? R.id.limita_sus : R.id.limita_jos;
                int opposite = direction.equals("left") ? R.id.limita_dreapta : direction.equals("right") ? R.id.limita_left
                        : direction.equals("up") ? R.id.limita_jos : R.id.limita_sus;
                String capitalised = Character.toUpperCase(direction.charAt(0)) + direction.substring(1);
                views.setViewVisibility(opposite, View.GONE);
                boolean moved = false;
                if (prefs.getBoolean(appWidgetId + "permissionToMove" + capitalised, true)) {
                    // Otherwise drawPdfPage centres the page again and reports no movement.
                    editor.putBoolean(appWidgetId + "keepImageCenterd", false);
                    editor.commit();
                    place(views, zoom, centerX + dx, centerY + dy, rotation);
                    // place stores a centre coordinate only when placePdfPage reports that it
                    // changed, so comparing the stored centre with the one read before shows
                    // whether the page really moved.
                    moved = prefs.getFloat(appWidgetId + "CenterX", 0) != centerX || prefs.getFloat(appWidgetId + "CenterY", 0) != centerY;
                }
                // After a real move the way back is open, so the opposite direction is unblocked;
                // otherwise this direction is blocked, its marker is shown, and scheduleLimits
                // hides it after 2 seconds.
                if (moved) {
                    String oppositeDirection = direction.equals("left") ? "Right" : direction.equals("right") ? "Left"
                            : direction.equals("up") ? "Down" : "Up";
                    editor.putBoolean(appWidgetId + "permissionToMove" + oppositeDirection, true);
                } else {
                    editor.putBoolean(appWidgetId + "permissionToMove" + capitalised, false);
                    views.setViewVisibility(mark, View.VISIBLE);
                    scheduleLimits();
                }
                editor.commit();
                break;
            }

            case "rotate_left":
            case "rotate_right": {
                // Adding 270 mod 360 turns back one quarter: 0 goes to 270 with rotate_left, and
                // 270 goes to 0 with rotate_right.
                rotation = (rotation + (command.equals("rotate_left") ? 270 : 90)) % 360;
                editor.putFloat(appWidgetId + "Rotation", rotation);
                // The rotated page is centred again, and all moves are unblocked because every
                // edge changes.
                editor.putBoolean(appWidgetId + "keepImageCenterd", true);
                allowMoves();
                place(views, zoom, centerX, centerY, rotation);
                break;
            }

            case "jump": {
                // Shows the keypad with the prompt text at size 20; keyPad uses 25 for typed
                // digits.
                int textField = R.id.text_field;
                views.setViewVisibility(R.id.options_layout, View.GONE);
                views.setViewVisibility(R.id.keypad, View.VISIBLE);
                views.setViewVisibility(R.id.full_screen, View.GONE);
                views.setTextColor(textField, context.getResources().getColor(R.color.jumpToPageTextColor));
                views.setTextViewTextSize(textField, TypedValue.COMPLEX_UNIT_DIP, 20);
                views.setTextViewText(textField, context.getResources().getString(R.string.enter_page_number));
                editor.putBoolean(appWidgetId + "startVisibility", false);
                editor.putBoolean(appWidgetId + "keyPadVisibility", true);
                editor.putBoolean(appWidgetId + "optionsVisibility", false);
                editor.commit();
                break;
            }

            case "keyPad":
                // 12 is used when the input has no key.
                keyPad(views, getInputData().getInt("key", 12), fullVersion);
                break;

            case "close_keypad":
                closeKeypad(views);
                break;

            case "generateThumbail":
                // The grid replaces the page image, the page number and every control; the flags
                // put below are committed by showThumbnails.
                views.setViewVisibility(R.id.thumbail_encapsulater, View.VISIBLE);
                views.setViewVisibility(R.id.image, View.GONE);
                views.setViewVisibility(R.id.pgNr, View.GONE);
                views.setViewVisibility(R.id.options_layout, View.GONE);
                views.setViewVisibility(R.id.command_layout, View.GONE);
                views.setViewVisibility(R.id.start, View.GONE);
                views.setViewVisibility(R.id.full_screen, View.GONE);
                editor.putBoolean(appWidgetId + "thumbNailVisibility", true);
                editor.putBoolean(appWidgetId + "optionsVisibility", false);
                editor.putBoolean(appWidgetId + "startVisibility", false);
                scheduleNavigate(actiune);
                // Opens at the screenful holding the current page: currentPage 37 with 12
                // thumbnails per screen gives 37 / 12 * 12 = 36.
                showThumbnails(views, currentPage / thumbnailsPerScreen() * thumbnailsPerScreen());
                break;

            case "up":
            case "down": {
                int perScreen = thumbnailsPerScreen();
                // Moves by one screenful from the stored first page; a result below 0, or at or
                // past pageCount, is ignored, so up from 0 gives -12 and leaves the grid as it is.
                int first = prefs.getInt("thumbail" + appWidgetId + "_first", 0) + (command.equals("up") ? -perScreen : perScreen);
                if (first >= 0 && first < pageCount) {
                    showThumbnails(views, first);
                }
                break;
            }

            case "click_on_thumbail": {
                // The second and third underscore-separated parts of the clicked cell's id are its
                // 1-based row and column.
                String[] cell = getInputData().getString("imageID").split("_");
                // Example: first page 24, 6 columns, row 2 and column 3 give 24 + 6 + 2 = 32.
                int page = prefs.getInt("thumbail" + appWidgetId + "_first", 0)
                        + (Integer.parseInt(cell[1]) - 1) * thumbnailColumns() + Integer.parseInt(cell[2]) - 1;
                // The grid closes only when the page can be shown; for a locked page the grid
                // stays and goToPage opens the purchase screen.
                if (page < pageCount && (page < pageLimit || fullVersion)) {
                    closeThumbnails(views);
                }
                if (page < pageCount) {
                    goToPage(views, page, fullVersion);
                }
                break;
            }

            case "close_thumbnails":
                closeThumbnails(views);
                break;
        }
    }

    /**
     * Shows page (0-based) with the stored zoom, centre and rotation, or, past the free pages
     * without the full version, opens the purchase screen instead.
     */
    void goToPage(RemoteViews views, int page, boolean fullVersion) {
        // page is 0-based, so with a limit of 20 the 21st page is the first locked one.
        if (page >= pageLimit && !fullVersion) {
            open(new Intent(context, BuyFullVersion.class).putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_NEW_TASK);
            return;
        }
        try {
            // Zoom, centre and rotation come from preferences rather than from runCommand's
            // locals.
            WidgetRenderer.renderPdfPage(context, views, documentFile.getPath(), page, appWidgetId,
                    prefs.getFloat(appWidgetId + "Zoom", 0.2f), prefs.getFloat(appWidgetId + "CenterX", 0),
                    prefs.getFloat(appWidgetId + "CenterY", 0), prefs.getFloat(appWidgetId + "Rotation", 0));
        } catch (IOException e) {
            // On a read failure, the stored page and the next and previous flags are left as they
            // were.
            e.printStackTrace();
            return;
        }
        // The label shows the page 1-based.
        views.setTextViewText(R.id.pgNr, Integer.toString(page + 1));
        editor.putInt(Integer.toString(appWidgetId), page);
        // Example with 10 pages: page 9 blocks next, and page 0 blocks previous.
        editor.putBoolean(appWidgetId + "permissionToNext", page < pageCount - 1);
        editor.putBoolean(appWidgetId + "permissionToPrevious", page > 0);
        editor.commit();
    }

    /** Draws the current page at a new zoom, centre or rotation and stores the centre it took. */
    void place(RemoteViews views, float zoom, float x, float y, float rotation) {
        // Commits what runCommand has put so far, such as zoom, rotation and move permissions,
        // before the page is drawn.
        editor.commit();
        // Redraws currentPage; only the centre coordinates reported as changed are stored, and a
        // null result stores nothing.
        CenterUpdate centerUpdate = WidgetRenderer.placePdfPage(context, views, documentFile.getPath(), currentPage,
                appWidgetId, zoom, x, y, rotation);
        if (centerUpdate != null) {
            if (centerUpdate.changedX) editor.putFloat(appWidgetId + "CenterX", centerUpdate.x);
            if (centerUpdate.changedY) editor.putFloat(appWidgetId + "CenterY", centerUpdate.y);
            editor.commit();
        }
    }

    /** A new zoom or rotation changes what lies beyond each edge, so every move may be tried again. */
    void allowMoves() {
        // Only puts the flags; the commit comes from place, which both callers call next.
        for (String direction : new String[]{"Left", "Right", "Up", "Down"}) {
            editor.putBoolean(appWidgetId + "permissionToMove" + direction, true);
        }
    }

    /** Hides a panel and shows the start and full-screen buttons again. */
    void showStart(RemoteViews views, int panel, String panelFlag) {
        // Every closing command ends here, which also commits all edits still pending on the
        // shared editor.
        views.setViewVisibility(panel, View.GONE);
        views.setViewVisibility(R.id.start, View.VISIBLE);
        views.setViewVisibility(R.id.full_screen, View.VISIBLE);
        editor.putBoolean(appWidgetId + "startVisibility", true);
        editor.putBoolean(appWidgetId + panelFlag, false);
        editor.commit();
    }

    void open(Intent intent, int flags) {
        // setFlags replaces any flags already on the intent; NEW_TASK is needed because the
        // application context is not an activity.
        intent.setFlags(flags);
        context.startActivity(intent);
    }

    /**
     * The page-number keypad: key 0-9 types a digit, 10 (OK) opens the typed page, 11 deletes the
     * last digit. The number typed so far is kept under jumpToPage, -2 when nothing is typed.
     */
    void keyPad(RemoteViews views, int key, boolean fullVersion) {
        int textField = R.id.text_field;
        // -2 marks an empty entry; any other stored value is the number typed so far.
        int typed = prefs.getInt(appWidgetId + "jumpToPage", -2);
        views.setTextColor(textField, context.getResources().getColor(R.color.jumpToPageTextColor));
        views.setTextViewTextSize(textField, TypedValue.COMPLEX_UNIT_DIP, 25);
        if (key == 10) {
            // OK with nothing typed just closes the keypad; a number above pageCount shows the
            // maximum, and one above pageLimit without the full version opens the purchase screen.
            if (typed == -2) {
                closeKeypad(views);
            } else if (typed > pageCount) {
                showMaximumPage(views);
            } else if (typed > pageLimit && !fullVersion) {
                open(new Intent(context, BuyFullVersion.class).putExtra("widgetID", appWidgetId), Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                // The typed number is 1-based; a typed 0 still opens the first page because of the
                // max.
                goToPage(views, Math.max(typed - 1, 0), fullVersion);
                views.setViewVisibility(R.id.image, View.VISIBLE);
                closeKeypad(views);
            }
        } else if (key == 11) {
            if (typed != -2) {
                // Deleting drops the last digit: 123 becomes 12, and a single digit such as 7
                // empties the entry.
                typed = typed >= 10 ? typed / 10 : -2;
                editor.putInt(appWidgetId + "jumpToPage", typed);
                editor.commit();
                views.setTextViewText(textField, typed == -2 ? "" : Integer.toString(typed));
            }
        } else if (typed > 99_999_999) {
            // A ninth digit is the most an int holds here.
            showMaximumPage(views);
        } else {
            // Appends a digit: 12 and key 3 give 123. A stored 0 is replaced rather than extended,
            // so 0 then 5 gives 5.
            typed = typed > 0 ? typed * 10 + key : key;
            editor.putInt(appWidgetId + "jumpToPage", typed);
            editor.commit();
            views.setTextViewText(textField, Integer.toString(typed));
        }
    }

    /**
     * Shows the maximum page message with the page count and clears the typed number, so the next
     * digit starts a new entry.
     */
    void showMaximumPage(RemoteViews views) {
        int textField = R.id.text_field;
        views.setTextColor(textField, context.getResources().getColor(R.color.maximumPageNumeberIsColor));
        views.setTextViewTextSize(textField, TypedValue.COMPLEX_UNIT_DIP, 22);
        views.setTextViewText(textField, context.getResources().getString(R.string.maximum_page_number) + " " + pageCount);
        editor.putInt(appWidgetId + "jumpToPage", -2);
        editor.commit();
    }

    void closeKeypad(RemoteViews views) {
        // The jumpToPage reset is committed by showStart.
        views.setTextViewText(R.id.text_field, "");
        editor.putInt(appWidgetId + "jumpToPage", -2);
        showStart(views, R.id.keypad, "keyPadVisibility");
    }

    void closeThumbnails(RemoteViews views) {
        // Restores the page image and number that the grid hid.
        views.setViewVisibility(R.id.image, View.VISIBLE);
        views.setViewVisibility(R.id.pgNr, View.VISIBLE);
        showStart(views, R.id.thumbail_encapsulater, "thumbNailVisibility");
    }

    /** As many columns of thumbnails as the widget's width holds, 1 to 15. */
    int thumbnailColumns() {
        // Example: a stored width of 250 gives 250 / 40 = 6 columns.
        return Math.max(1, Math.min(15, WidgetUtils.getWidgetWidth(prefs, appWidgetId) / thumbnailWidth));
    }

    /** As many rows as the widget's height holds below the grid's buttons, 1 to 15. */
    int thumbnailRows() {
        // Example: a stored height of 300 gives (300 - 40) / 56 = 4 rows.
        return Math.max(1, Math.min(15, (WidgetUtils.getWidgetHeight(prefs, appWidgetId) - thumbnailWidth) / thumbnailHeight));
    }

    /**
     * Example: 6 columns by 4 rows give 24 thumbnails.
     */
    int thumbnailsPerScreen() {
        return thumbnailColumns() * thumbnailRows();
    }

    /**
     * Fills the grid with a screenful of page thumbnails starting at page first, hides the cells
     * past the grid's size or the last page, and stores first under the widget's thumbail key.
     */
    void showThumbnails(RemoteViews views, int first) {
        // Stored first so that up, down and cell clicks count from this page; the commit also
        // writes the visibility flags put by generateThumbail.
        editor.putInt("thumbail" + appWidgetId + "_first", first);
        editor.commit();
        int columns = thumbnailColumns(), rows = thumbnailRows();
        try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(documentFile, ParcelFileDescriptor.MODE_READ_ONLY))) {
            // All 15 by 15 cells are visited, so cells shown by a larger earlier grid are hidden.
            for (int row = 1; row <= 15; row++) {
                for (int column = 1; column <= 15; column++) {
                    // Cell views are found by name as thumbail_row_column, with 1-based row and
                    // column.
                    int cell = context.getResources().getIdentifier("thumbail_" + row + "_" + column, "id", context.getPackageName());
                    int page = first + (row - 1) * columns + column - 1;
                    if (row > rows || column > columns || page >= pageCount) {
                        views.setViewVisibility(cell, View.GONE);
                        continue;
                    }
                    // Filled white first because PdfRenderer draws only the page content onto the
                    // bitmap and does not paint a background.
                    Bitmap thumbnail = Bitmap.createBitmap(thumbnailWidth, thumbnailHeight, Bitmap.Config.ARGB_8888);
                    thumbnail.eraseColor(Color.WHITE);
                    PdfRenderer.Page pdfPage = renderer.openPage(page);
                    pdfPage.render(thumbnail, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // PdfRenderer allows only one open page at a time, so each page is closed
                    // before the next one opens.
                    pdfPage.close();
                    views.setImageViewBitmap(cell, thumbnail);
                    views.setViewVisibility(cell, View.VISIBLE);
                }
            }
        } catch (IOException e) {
            // A failure stops filling the grid, and cells not yet reached keep whatever they last
            // showed.
            e.printStackTrace();
        }
    }

    /**
     * Restarts the widget's 5.5 second hide timer; the old timer is cancelled here and again when
     * the new one is stored.
     */
    void scheduleNavigate(String action){

        // The visibility map is created on first use.
        if(WidgetUtils.visibilityMap == null){
            WidgetUtils.visibilityMap = new ConcurrentHashMap<>();
        }

        if (WidgetUtils.pendingTimers != null) {

            CountDownTimer timer = WidgetUtils.pendingTimers.get(appWidgetId);

            // cancel the current timer
            if (timer != null)
                timer.cancel();
        }

        // This thread only posts to the main looper, so the CountDownTimer, whose Handler binds to
        // the thread that creates it, is built and started there rather than on the worker's
        // thread.
        Thread navigateThread = new Thread() {
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper()); // the timer is created and started on the main thread
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        // Set true while the timer runs; only a finishing navigate timer sets it
                        // false.
                        WidgetUtils.visibilityMap.put(appWidgetId, true);

                        navigateTimer = new CountDownTimer(5500, 1000) {

                            @Override
                            public void onTick(long millisUntilFinished) {
                            }

                            @Override
                            public void onFinish() {

                                // Only navigate timers change the widget; a generate timer
                                // finishes without touching the views or the map.
                                if(action.equalsIgnoreCase("navigate")) {

                                    RemoteViews views = new RemoteViews(getApplicationContext().getApplicationContext().getPackageName(), R.layout.my_widget);

                                    views.setViewVisibility(R.id.command_layout, View.GONE);

                                    SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

                                    // Defaults to true, so start is shown when no flag was stored.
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

                        // A timer stored by another press between the cancel above and this point
                        // is cancelled here.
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
     * Restarts the widget's 2 second timer that hides the edge markers, following the same cancel,
     * post and replace steps as scheduleNavigate but with its own map.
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
                            public void onTick(long millisUntilFinished) {
                                // do nothing here
                            }

                            @Override
                            public void onFinish() {
                                RemoteViews views = new RemoteViews("ro.selmebex.droidEngineers.document_widget", R.layout.my_widget);

                                // Hides every marker, not only the one just shown, since any
                                // direction's press may have shown one.
                                views.setViewVisibility(R.id.limita_left, View.GONE);
                                views.setViewVisibility(R.id.limita_dreapta, View.GONE);
                                views.setViewVisibility(R.id.limita_sus, View.GONE);
                                views.setViewVisibility(R.id.limita_jos, View.GONE);


                                widgetManager = AppWidgetManager.getInstance(getApplicationContext());
                                widgetManager.updateAppWidget(appWidgetId, views);
                            }
                        };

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
