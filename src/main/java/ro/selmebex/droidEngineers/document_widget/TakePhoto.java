/*
 * Lets a widget take a photo as its document. onCreate reads the widget id and, when started from
 * a full-screen viewer, that viewer's state, then launches the camera through a FilePicker. When
 * the capture comes back, onActivityResult clears the widget's previous document unless started
 * from configuration, copies the capture into the app's data directory and decodes it; if decoding
 * works it stores image state in the "savedSelectedFiles" preferences and redraws the widget
 * through WidgetRenderer and WidgetClickBinder. On cancel it reopens the viewer it came from. The
 * capture path in filePath survives recreation through onSaveInstanceState and
 * onRestoreInstanceState, and every result ends in finish().
 */
package ro.selmebex.droidEngineers.document_widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import callbacks.PickerListener;
import entities.PickedFile;
import pickers.FilePicker;

public class TakePhoto extends AppCompatActivity {
    /**
     * Target widget; it is 999999999 when the "widgetID" extra is missing, which keeps the camera
     * from opening.
     */
    int widgetId;

    /**
     * Value of the "source_of_intent" extra, compared case-insensitively: "Configure" skips
     * clearing the old document, and "FullScreenActivity" makes the result reopen a viewer.
     */
    String source;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    FilePicker picker;
    PickerListener pickerListener;
    /**
     * This viewer type and the state below are read in onCreate only for a FullScreenActivity
     * source, and used only to reopen that viewer when the camera is cancelled.
     */
    String fullScreenType;
    /**
     * Capture path returned by launchCamera; onActivityResult copies from it, and the instance
     * state saves it under "picker_path".
     */
    String filePath;
    String pdfPath;
    String epubPath;
    int currentPage;
    int pageCount;
    float rotation;
    int epubPage;

    /**
     * Streams the file in 1024-byte chunks until read returns -1 at end of file.
     * Try-with-resources closes both streams even when a read or write throws, and the exception
     * still reaches the caller. An existing destination file is truncated and overwritten.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        try (InputStream in = new FileInputStream(sourceFile); OutputStream out = new FileOutputStream(destFile)) {
            byte[] buffer = new byte[1024];
            int bytesRead;
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            // Only the picker's own request code goes to handleResult; the clearing, copy and
            // widget update below run for any OK result.
            if (requestCode == FilePicker.REQUEST_CODE) {
                // the picker may have been lost while the camera was open
                if (picker == null) {
                    picker = new FilePicker(this);
                    // The new picker gets the capture path kept in filePath, restored from saved
                    // state if the activity was recreated.
                    picker.restorePath(filePath);
                    picker.setListener(pickerListener);
                }
                picker.handleResult(data);
            }

            // Outside configuration the widget's old document goes first: its file is deleted
            // unless another widget of the same type shows it, and its keys are cleared. A missing
            // doc_type reads "unknown", which clearDocument ignores.
            if (!source.equalsIgnoreCase("Configure")) {
                WidgetUtils.clearDocument(prefs.getString(widgetId + "doc_type", "unknown"), prefs, widgetId, filePath, editor, getApplicationContext());
            }

            // The copy keeps the file name under dataDir. If copying throws, the error is printed
            // and a partial copy deleted, so decoding below finds nothing and shows the toast.
            File originalFile = new File(filePath);
            // E.g. a capture named IMG_1.jpg lands at <dataDir>/IMG_1.jpg, replacing any earlier
            // copy with that name.
            File internalStorage = new File(getApplicationInfo().dataDir, originalFile.getName());
            try {
                copyFile(originalFile, internalStorage);
            } catch (IOException e) {
                e.printStackTrace();
                internalStorage.delete();
            }
            String imagePath = internalStorage.getAbsolutePath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // decodeFile returns null when the file is missing or can't be decoded, which leads to
            // the toast and leaves the widget unchanged.
            Bitmap myBitmap = BitmapFactory.decodeFile(imagePath, options);
            if (myBitmap == null) {
                Toast.makeText(getApplicationContext(), R.string.bitmap_null_toast, Toast.LENGTH_LONG).show();
            } else {
                // A fresh RemoteViews replaces the whole widget layout; it is pushed now, again
                // once the visibilities are set, and a last time after click intents are bound.
                RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_widget);
                AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
                widgetManager.updateAppWidget(widgetId, views);
                String widgetIdName = Integer.toString(widgetId);
                // Only staged here; it reaches the preferences at the commit in the size branch or
                // at the one after the reset block.
                editor.putString(widgetIdName + "doc_type", "image");
                views.setViewVisibility(R.id.epub, View.GONE);
                views.setViewVisibility(R.id.pdfViewer, View.GONE);
                views.setViewVisibility(R.id.imageViewer, View.VISIBLE);
                WidgetRenderer.fitImageToWidget(getApplicationContext(), views, widgetId, 1, 0, 0, 0, myBitmap);
                // A widget that is too small gets a miniature with both placeholder layouts
                // hidden; otherwise startVisibility_image is recorded and the full image page is
                // shown.
                if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) {
                    views.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                    views.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                    WidgetRenderer.showImageMiniature(views, widgetManager, widgetId);
                } else {
                    editor.putBoolean(widgetId + "startVisibility_image", true);
                    editor.commit();
                    WidgetRenderer.showImagePage(views, widgetManager, widgetId);
                }
                // Either flag being set hides the watermark and upgrade views; both flags default
                // to false. The non-short-circuit | reads both but gives the same result as ||.
                boolean goAhead = prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false);
                if (goAhead) {
                    views.setViewVisibility(R.id.watermark, View.GONE);
                    views.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                } else {
                    views.setViewVisibility(R.id.watermark, View.VISIBLE);
                    views.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                }

                views.setViewVisibility(R.id.start_image, View.VISIBLE);
                views.setViewVisibility(R.id.full_screen_image, View.VISIBLE);
                widgetManager.updateAppWidget(widgetId, views);
                // Resets the image's view state: zoom 1, all six zoom and move permissions on,
                // centre and rotation 0, plus the stored path. These are the keys that
                // clearDocument's image case and clearImageWidget remove.
                editor.putFloat(widgetIdName + "Image_Zoom", 1);
                editor.putBoolean(widgetIdName + "permissionToZoomOutImage", true);
                editor.putBoolean(widgetIdName + "permissionToZoomInImage", true);
                editor.putBoolean(widgetIdName + "permissionToMoveLeftImage", true);
                editor.putBoolean(widgetIdName + "permissionToMoveRightImage", true);
                editor.putBoolean(widgetIdName + "permissionToMoveUpImage", true);
                editor.putBoolean(widgetIdName + "permissionToMoveDownImage", true);
                editor.putString(widgetIdName + "image_path", imagePath);
                editor.putFloat(widgetIdName + "CenterX_image", 0);
                editor.putFloat(widgetIdName + "CenterY_image", 0);
                editor.putFloat(widgetIdName + "Rotation_Image", 0);
                editor.commit();
                // Click intents are bound after the commit, so the image state is already stored
                // when binding runs.
                WidgetClickBinder.bindClickIntents(widgetId, getApplicationContext(), views);

                widgetManager.updateAppWidget(widgetId, views);
                // The result is OK only when a bitmap was decoded; a failed decode leaves the
                // activity's default cancelled result.
                setResult(RESULT_OK);

                if (source.equalsIgnoreCase("FullScreenActivity")) {
                    Intent viewerIntent = new Intent(getApplicationContext(), FullScreenImage.class);
                    // NEW_TASK is needed to start an activity from the application context;
                    // CLEAR_TASK clears the task the viewer starts in.
                    viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    viewerIntent.putExtra("path", imagePath);
                    viewerIntent.putExtra("widgetID", widgetId);
                    startActivity(viewerIntent);
                }
            }
        } else {
            // Cancelled capture: a viewer source reopens its viewer with the state captured in
            // onCreate, and a type other than the three cases opens nothing.
            setResult(RESULT_CANCELED);
            if (source.equalsIgnoreCase("FullScreenActivity")) {
                switch (fullScreenType) {
                    case "pdf": {
                        Intent viewerIntent = new Intent(getApplicationContext(), FullScreenActivity.class);
                        viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        viewerIntent.putExtra("path", pdfPath);
                        // The pdf viewer is told that the file did not change, and it gets back
                        // the page, page count and rotation it had.
                        viewerIntent.putExtra("file_changed_from_fullscreen", false);
                        viewerIntent.putExtra("current_page", currentPage);
                        viewerIntent.putExtra("pageCount", pageCount);
                        viewerIntent.putExtra("rotation", rotation);
                        viewerIntent.putExtra("widgetID", widgetId);
                        startActivity(viewerIntent);
                    }
                    break;
                    case "epub": {
                        Intent viewerIntent = new Intent(getApplicationContext(), FullScreenEpub.class);
                        viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        viewerIntent.putExtra("filePath", epubPath);
                        viewerIntent.putExtra("widgetID", widgetId);
                        viewerIntent.putExtra("isWebView", true);
                        viewerIntent.putExtra("page_to_open", epubPage);
                        startActivity(viewerIntent);
                    }
                    break;
                    case "img": {
                        Intent viewerIntent = new Intent(getApplicationContext(), FullScreenImage.class);
                        viewerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // The image viewer reopens on the path stored in the preferences, or on
                        // "no_path" if none is stored.
                        viewerIntent.putExtra("path", prefs.getString(widgetId + "image_path", "no_path"));
                        viewerIntent.putExtra("widgetID", widgetId);
                        startActivity(viewerIntent);
                    }
                    break;
                }
            }
        }
        // Every result, OK or not, ends the activity here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        Intent intent = getIntent();
        if (intent != null) {
            // The preferences and editor are set up only when there is an intent; onActivityResult
            // relies on both.
            prefs = getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
            editor = prefs.edit();
            source = intent.getStringExtra("source_of_intent");
            // The viewer type chooses which state to keep for reopening it on cancel: pdf keeps
            // its path, page, page count and rotation, and epub keeps its path and page.
            if (source.equalsIgnoreCase("FullScreenActivity")) {
                fullScreenType = intent.getStringExtra("type_of_full_screen");
                switch (fullScreenType) {
                    case "epub": {
                        widgetId = intent.getIntExtra("widgetID", 999999999);
                        epubPath = intent.getStringExtra("path");
                        epubPage = intent.getIntExtra("current_page", 0);
                    }
                    break;
                    case "pdf": {
                        widgetId = intent.getIntExtra("widgetID", 999999999);
                        pdfPath = intent.getStringExtra("path");
                        currentPage = intent.getIntExtra("current_page", 0);
                        pageCount = intent.getIntExtra("pageCount", 0);
                        rotation = intent.getFloatExtra("rotation", 0);
                    }
                    break;
                }
            }
            // Read again for every source, so this value is the one used whatever the branch above
            // read.
            widgetId = intent.getIntExtra("widgetID", 999999999);

        }
        // Both callbacks are empty; the capture is used through filePath in onActivityResult
        // instead.
        pickerListener = new PickerListener() {
            @Override
            public void onFilesPicked(List<PickedFile> files) {
            }

            @Override
            public void onError(String message) {
            }
        };
        // The camera opens only for a real id. 999999999 is the default read when the extra is
        // absent. A recreated activity (saved state) finds the camera already open:
        // onRestoreInstanceState gives back its capture path, and onActivityResult makes a new
        // picker for it.
        if ((widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) & (widgetId != 999999999) & (savedInstanceState == null)) {
            picker = new FilePicker(this);
            picker.setListener(pickerListener);
            // Metadata and thumbnail generation are turned off, and the path returned by
            // launchCamera becomes filePath.
            picker.setGenerateMetadata(false);
            picker.setGenerateThumbnails(false);
            filePath = picker.launchCamera();
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The path is restored only if it was saved; otherwise filePath stays unset, since
        // onCreate skips the camera on recreation.
        if ((savedInstanceState != null) && (savedInstanceState.containsKey("picker_path"))) {
            filePath = savedInstanceState.getString("picker_path");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets a camera result that arrives in a recreated activity still find the capture file.
        outState.putString("picker_path", filePath);
    }
}
