/*
 * Opens the widget's PDF with PdfRenderer in onCreate, taking the path, widget id, page, page
 * count and rotation from the launching intent, and draws one page at a time into an ImageView
 * through showPage. The previous and next buttons keep currentPage within 0..pageCount-1, and the
 * next button is also gated by NavigatePagesWorker.pageLimit and two stored purchase flags. The
 * load-new and photo buttons hand the widget's state to NewFileActivity or TakePhoto and then
 * finish. onDestroy closes the renderer and, only when the activity is really finishing, writes
 * the reached page and the navigation flags to the shared preferences and redraws the widget
 * through WidgetRenderer.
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
import android.graphics.Matrix;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * The full-screen PDF viewer, opened from a PDF widget's full_screen button and by the pickers
 * when they return to it. It shows one page at a time at the widget's rotation; when it closes,
 * the widget shows the page the person ended on.
 */
public class FullScreenActivity extends AppCompatActivity {
    static String encodedKey = "AAAA";

    String filePath;
    int widgetId;
    /**
     * 0-based index of the page on screen; showPage sets it, and onSaveInstanceState carries it
     * over a recreation.
     */
    int currentPage;
    int pageCount;
    float rotation;
    /**
     * When true, onDestroy leaves the widget's stored page and picture alone.
     */
    boolean fileChangedFromFullScreen;
    SharedPreferences prefs;
    /**
     * Stays null when the file can't be opened; onDestroy checks for null both before closing it
     * and before touching the widget.
     */
    PdfRenderer renderer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_screen_pdf);
        // The same preferences file that the click receivers and onDestroy read and write, keyed
        // by widget id.
        prefs = getApplicationContext().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("path");
        // With no widgetID extra, this large value becomes the id, so the preference keys built
        // from it match no real widget.
        widgetId = intent.getIntExtra("widgetID", 999999999);
        currentPage = intent.getIntExtra("current_page", 0);
        pageCount = intent.getIntExtra("pageCount", 0);
        rotation = intent.getFloatExtra("rotation", 0);
        fileChangedFromFullScreen = intent.getBooleanExtra("file_changed_from_fullscreen", false);
        // A saved state wins over the intent, so turning the screen keeps the page the person
        // reached rather than the one the widget showed.
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("current_page", currentPage);
        }
        try {
            // Opening throws an IOException when the file is missing or isn't a readable PDF; the
            // activity then finishes with renderer still null.
            renderer = new PdfRenderer(ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (IOException e) {
            e.printStackTrace();
            finish();
            return;
        }
        // A caller with no stored page count passes 0.
        if (pageCount <= 0) pageCount = renderer.getPageCount();
        // Draws the first page before the buttons are wired, so the page counter is filled from
        // the start.
        showPage(currentPage);

        findViewById(R.id.previous_page_full_screen).setOnClickListener(v -> {
            // At page 0 the tap does nothing.
            if (currentPage > 0) showPage(currentPage - 1);
        });
        findViewById(R.id.next_page_full_screen).setOnClickListener(v -> {
            // Upper bound: with pageCount 3 and currentPage 2, 2 + 1 >= 3, so the tap is ignored.
            if (currentPage + 1 >= pageCount) return;
            // Past the free pages, the purchase screen opens instead.
            if (currentPage + 1 >= NavigatePagesWorker.pageLimit
                    && !(prefs.getBoolean("goahead", false) | prefs.getBoolean("go_ahead_temporary", false))) {
                // currentPage stays unchanged, so the viewer still shows the same page when the
                // purchase screen closes.
                Intent buy = new Intent(this, BuyFullVersion.class);
                buy.putExtra("widgetID", widgetId);
                startActivity(buy);
            } else {
                showPage(currentPage + 1);
            }
        });
        findViewById(R.id.exit_full_screen_pdf).setOnClickListener(v -> finish());
        View options = findViewById(R.id.options_layout_full_screen_pdf);
        // The options panel is only shown and hidden; its buttons are wired below whether it is
        // visible or not.
        findViewById(R.id.start_full_screen_pdf).setOnClickListener(v -> options.setVisibility(View.VISIBLE));
        findViewById(R.id.closeOptions_full_screen_pdf).setOnClickListener(v -> options.setVisibility(View.GONE));
        // Hands the current page to NewFileActivity under the key spelled
        // "curent_page_from_fullscreen", then finishes. Because the finish is real, onDestroy also
        // stores this page for the widget.
        findViewById(R.id.load_new_full_screen_pdf).setOnClickListener(v -> {
            Intent newFile = new Intent(this, NewFileActivity.class);
            newFile.putExtra("source_of_intent", "FullScreenActivity");
            newFile.putExtra("type_of_full_screen", "pdf");
            newFile.putExtra("curent_page_from_fullscreen", currentPage);
            newFile.putExtra("widgetID", widgetId);
            // NEW_TASK with CLEAR_TASK starts the picker in a fresh task, so Back from it doesn't
            // return to this viewer.
            newFile.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(newFile);
            finish();
        });
        findViewById(R.id.take_photo_full_screen_pdf).setOnClickListener(v -> {
            // TakePhoto gets everything needed to reopen this viewer at the same page: path, page,
            // page count, rotation and widget id.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                Intent photo = new Intent(this, TakePhoto.class);
                photo.putExtra("source_of_intent", "FullScreenActivity");
                photo.putExtra("type_of_full_screen", "pdf");
                photo.putExtra("path", filePath);
                photo.putExtra("current_page", currentPage);
                photo.putExtra("pageCount", pageCount);
                photo.putExtra("rotation", rotation);
                photo.putExtra("widgetID", widgetId);
                photo.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(photo);
                finish();
            } else {
                // Without the camera permission the dialog opens on top, and this viewer stays
                // open underneath.
                Intent dialog = new Intent(this, DialogActivity.class);
                dialog.putExtra("permission", "camera");
                dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(dialog);
            }
        });
    }

    /** Draws page (0-based) across the screen's width, turned by the widget's rotation. */
    void showPage(int page) {
        // Set first so the counter text and onSaveInstanceState agree with the page drawn.
        currentPage = page;
        PdfRenderer.Page pdfPage = renderer.openPage(page);
        // Only 90 and 270 swap the page's sides; any other rotation keeps width and height.
        boolean sideways = rotation == 90 || rotation == 270;
        float pageWidth = sideways ? pdfPage.getHeight() : pdfPage.getWidth();
        float pageHeight = sideways ? pdfPage.getWidth() : pdfPage.getHeight();
        // Fits the turned page to the screen width. With a 1080-pixel screen and a 540 x 720 page,
        // rotation 0 gives scale 2 and a 1080 x 1440 bitmap. At 90 the width used is 720, so the
        // scale is 1.5 and the bitmap is 1080 x 810.
        float scale = getResources().getDisplayMetrics().widthPixels / pageWidth;
        Bitmap bitmap = Bitmap.createBitmap((int) (pageWidth * scale), (int) (pageHeight * scale), Bitmap.Config.ARGB_8888);
        // A white fill, so areas the page doesn't paint show white rather than transparent.
        bitmap.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        // Post-multiplying applies the steps in call order: scale, then turn about the origin,
        // then shift. At 90 degrees a point (x, y) goes to (-y, x), so x runs from minus the
        // bitmap's width up to 0, and the shift by getWidth brings it back into 0..width. 180
        // negates both axes, and 270 sends (x, y) to (y, -x).
        matrix.postRotate(rotation);
        // Turning about the corner moves the page out of the bitmap; move it back in.
        if (rotation == 90) matrix.postTranslate(bitmap.getWidth(), 0);
        if (rotation == 180) matrix.postTranslate(bitmap.getWidth(), bitmap.getHeight());
        if (rotation == 270) matrix.postTranslate(0, bitmap.getHeight());
        // A null clip renders the whole page, placed by the matrix.
        pdfPage.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        // PdfRenderer allows only one open page at a time, so the page must be closed before the
        // next showPage opens another.
        pdfPage.close();
        ((ImageView) findViewById(R.id.page_full_screen_pdf)).setImageBitmap(bitmap);
        ((TextView) findViewById(R.id.page_number_full_screen_pdf)).setText((page + 1) + "/" + pageCount);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate, so a recreated viewer returns to the same page.
        outState.putInt("current_page", currentPage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closed before the widget is redrawn, since renderPdfPage is given only the file path.
        if (renderer != null) renderer.close();
        // As FullScreenImage does for an image: the widget shows the page reached, unless the
        // file was changed from here.
        if (isFinishing() && !fileChangedFromFullScreen && renderer != null) {
            // isFinishing is false during a configuration change, so a screen turn doesn't
            // overwrite the widget's page.
            SharedPreferences.Editor editor = prefs.edit();
            // The page is stored under the bare widget id, the key NavigatePagesIntent reads back
            // when it opens this viewer.
            editor.putInt(Integer.toString(widgetId), currentPage);
            // For pageCount 3 and currentPage 2: next is false (2 < 2 fails) and previous is true.
            editor.putBoolean(widgetId + "permissionToNext", currentPage < pageCount - 1);
            editor.putBoolean(widgetId + "permissionToPrevious", currentPage > 0);
            // commit writes synchronously, so the values are stored before the redraw below.
            editor.commit();
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(this);
            RemoteViews views = new RemoteViews(getPackageName(), R.layout.my_widget);
            try {
                // The widget's stored zoom, centre and rotation are used, falling back to 0.2 and
                // zeros when nothing is stored.
                WidgetRenderer.renderPdfPage(getApplicationContext(), views, filePath, currentPage, widgetId,
                        prefs.getFloat(widgetId + "Zoom", 0.2f), prefs.getFloat(widgetId + "CenterX", 0),
                        prefs.getFloat(widgetId + "CenterY", 0), prefs.getFloat(widgetId + "Rotation", 0));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The preferences are already written; only the widget's picture stays as it was.
                return;
            }
            // The widget's size chooses between the two show calls; both get the views that
            // renderPdfPage just filled.
            if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) {
                WidgetRenderer.showPdfWithName(views, widgetManager, widgetId, this, filePath, currentPage);
            } else {
                WidgetRenderer.showPdfPage(views, widgetManager, widgetId, this, currentPage);
            }
        }
    }
}
