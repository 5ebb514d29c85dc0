/*
 * Lets the user pick a PDF, JPEG or EPUB for one home-screen widget, copies it into the app's data
 * directory and sets that widget up to show it. onCreate reads the widget id and caller from the
 * launching intent, opens the "savedSelectedFiles" preferences and starts the system picker.
 * onActivityResult copies the file, checks its extension and runs one branch per type; each branch
 * writes widget-id-prefixed keys and pushes RemoteViews, and the PDF and EPUB branches also
 * schedule the refresh alarm, with EPUB enqueuing WorkManager jobs as well. Fields set during the
 * result, such as filePath, fileExtension, fileCopied and pageCount, are read again in onDestroy,
 * which can reopen a full-screen viewer for the caller.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.github.mertakdut.CssStatus;
import com.github.mertakdut.Reader;

import com.github.mertakdut.exception.OutOfPagesException;
import com.github.mertakdut.exception.ReadingException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;

/**
 * Started for a result with the extras widgetID, source_of_intent and type_of_full_screen. A PDF
 * or EPUB pick answers RESULT_OK with a type_of_file extra of "pdf" or "epub", an image pick
 * answers RESULT_OK with no extra, and every other outcome ends as RESULT_CANCELED.
 */
public class PickFile_Api30 extends android.app.Activity {

    static String encodedString = "E6jyYTJmOwwDRTw3HzeY9wQbPzEE+d4sND0l";
    /**
     * widgetId falls back to 999999999 when the widgetID extra is missing, and stays 0 when there
     * is no intent at all; pageCount is filled by the PDF branch and read by onDestroy.
     */
    int widgetId,pageCount;
    SharedPreferences prefs;
    /**
     * filePath holds the path of the copy once the copy has finished; fileExtension is the
     * lower-cased, dot-prefixed extension cut from it; widgetIdString is widgetId as text, the
     * same text the keys built as widgetId + suffix start with.
     */
    String filePath,fileExtension,fullScreenType,widgetIdString,sourceOfIntent;
    SharedPreferences.Editor editPrefs;
    /**
     * Set to true only after the whole file has been written, so onDestroy can tell a finished
     * pick from a cancelled or failed one.
     */
    Boolean fileCopied = false;
    /**
     * Raw bytes of the EPUB cover as returned by the Reader, decoded into a Bitmap right after
     * they are read.
     */
    byte[] imageBytes;
    /**
     * Opened on the copy in the PDF branch only to count pages and measure page 0, and closed
     * there before the page is drawn again from its path.
     */
    PdfRenderer pdfRenderer;
    /**
     * Reader used for the cover on the path where isWidgetSizeTooSmall returns true, where its
     * progress is also saved; the other EPUB paths create fresh Readers.
     */
    Reader documentConverter = new Reader();

    public String getFileName(Uri uri) {
        String result = null;
        if (uri.getScheme().equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                        result = cursor.getString(index);
                    }
                } finally {
                    // Closed in finally so the cursor is released even when reading the column
                    // throws.
                    cursor.close();
                }
            }
        }
        if (result == null) {
            result = uri.getPath();
        }
        // Display names are chosen by the provider and may contain '/', so only the last segment
        // is kept before the caller joins it to the data directory.
        int cut = result.lastIndexOf('/');
        if (cut != -1) {
            result = result.substring(cut + 1);
        }
        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean goAhead = true;

        // A cancelled pick, or one with no Intent, skips all work and goes straight to the finish
        // at the end of the method.
        if (resultCode == Activity.RESULT_OK && data != null) {
            Uri uri = data.getData();
            try {
                // Runs before the copy, so picking the same file again cannot delete the fresh
                // copy, and before the extension check below, so the previous document of this
                // widget is cleared even when the new file is then rejected. Only the configure
                // flow, which has no previous document, skips it.
                if(!sourceOfIntent.equalsIgnoreCase("Configure")) {

                    // Reads the type stored for the widget's previous document, "unknown" when
                    // none was stored, so clearDocument knows which kind of state to remove.
                    String typeOfFileAnterior = prefs.getString(widgetId + "doc_type", "unknown");

                    WidgetUtils.clearDocument(typeOfFileAnterior, prefs, widgetId, filePath, editPrefs, getApplicationContext());

                }

                // The copy's target is the picked name inside the app's data directory; a file of
                // the same name already there is truncated and overwritten by the output stream
                // below.
                File destinationFile = new File(this.getApplicationInfo().dataDir, getFileName(uri));
                File baseDir = new File(this.getApplicationInfo().dataDir).getCanonicalFile();
                // Both sides are compared in canonical form, so a name that resolves outside the
                // data directory is refused. The name ".." gives dataDir/.., whose canonical
                // parent is not dataDir, so FileNotFoundException is thrown, caught at the end,
                // and the activity finishes without copying.
                if (!baseDir.equals(destinationFile.getCanonicalFile().getParentFile())) {
                    throw new FileNotFoundException(destinationFile.getPath());
                }
                // Both streams are closed by try-with-resources even when a read or write fails;
                // an IOException here skips the lines that set fileCopied and filePath and lands
                // in the outer catch.
                try (InputStream inputStream = getContentResolver().openInputStream(uri);
                     FileOutputStream fos = new FileOutputStream(destinationFile)) {
                    byte[ ] buffer = new byte[4096];
                    int length;
                    // Copies in 4096-byte chunks until read returns -1 at end of stream, writing
                    // only the count actually read, so the last partial chunk adds no stray bytes.
                    while ((length = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                    fos.flush();
                    fileCopied = true;
                    filePath = destinationFile.getPath();
                }

                int dotIndex;

                // The extension keeps its dot, is cut at the last '.' of the file's own name and
                // is lower-cased, so "/data/.../report.v2.PDF" gives ".pdf" and "/data/ro.x/report"
                // has none.
                dotIndex = filePath.lastIndexOf(".");

                if(dotIndex > filePath.lastIndexOf('/')) {

                     fileExtension = filePath.substring(dotIndex).toLowerCase();

                }
                else {
                    // Rejects a name with no extension; finish is called here and return skips
                    // both the switch and the finish at the end of the method.
                    Toast.makeText(getApplicationContext(), R.string.not_a_pdf, Toast.LENGTH_LONG).show();
                    finish();
                    return;
                }

                // Only these four extensions go on, and the copied file stays in the data
                // directory either way. For a rejected extension goAhead stays false, the switch
                // is skipped and the method ends at its final finish; onDestroy then matches no
                // case for that extension and opens no viewer.
                if (!fileExtension.equalsIgnoreCase(".pdf") &&
                        !fileExtension.equalsIgnoreCase(".epub") &&
                        !fileExtension.equalsIgnoreCase(".jpg") &&
                        !fileExtension.equalsIgnoreCase(".jpeg")){
                    Toast.makeText(getApplicationContext(), R.string.not_a_pdf, Toast.LENGTH_LONG).show();
                    goAhead = false;
                }
                if (goAhead) {

                    RemoteViews mainView;

                    // Switches on the lower-cased extension, so a file ending in ".PDF" takes the
                    // same branch as ".pdf"; every case ends with break.
                    switch (fileExtension) {

                        case ".pdf":

                            try {
                                // Read-only access is enough because the renderer only reads
                                // pages. A failure here sets no result, so the caller receives
                                // RESULT_CANCELED.
                                pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(destinationFile, ParcelFileDescriptor.MODE_READ_ONLY));
                            } catch (Exception e) {
                                e.printStackTrace();
                                // Damaged or locked: nothing to show, and the picker closes below.
                                break;
                            }
                            mainView = new RemoteViews(getPackageName(), R.layout.my_widget);
                            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

                            widgetIdString = Integer.toString(widgetId);
                            // The new type is committed before the error-screen check, so that
                            // path also records "pdf" for this widget.
                            editPrefs.putString(widgetIdString+"doc_type", "pdf");
                            editPrefs.commit();

                            // Coming from the error screen, only the page count is needed. The
                            // widget views and prefs are left as they are. From full screen the
                            // widget, whose document was cleared above, is set up below, and
                            // onDestroy reopens the full-screen view with the new file.
                            if(sourceOfIntent.equalsIgnoreCase("DisplayError")){

                                // The renderer is closed here because this path breaks out of the
                                // switch before the close further down.
                                this.pageCount=pdfRenderer.getPageCount();
                                pdfRenderer.close();

                                Intent intent = new Intent();
                                intent.putExtra("type_of_file", "pdf");

                                setResult(android.app.Activity.RESULT_OK, intent);

                                finish();
                                break;

                            }


                            editPrefs.putString(widgetIdString+"doc_type", "pdf");
                            editPrefs.commit();

                            // Only the PDF viewer is made visible; the other viewers, the
                            // no-document and after-restart placeholders and the error message are
                            // hidden, and the layout is pushed at once, before any page is drawn.
                            mainView.setViewVisibility(R.id.imageViewer, View.GONE);
                            mainView.setViewVisibility(R.id.epubViewer, View.GONE);
                            mainView.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
                            mainView.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
                            mainView.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                            mainView.setViewVisibility(R.id.mesaj_eroare, View.GONE);
                            appWidgetManager.updateAppWidget(widgetId, mainView);

                            // Runs after doc_type holds "pdf", the same order the EPUB branch
                            // keeps for these three resets.
                            WidgetUtils.clearImageWidget(widgetId, editPrefs, prefs, getApplicationContext());

                            WidgetUtils.clearPdfWidget(widgetId, prefs, editPrefs, getApplicationContext());

                            WidgetUtils.clearEpubWidget(prefs, editPrefs, getApplicationContext(),widgetId);

                            // bootTookPlace has no widget prefix and is shared by all widgets; the
                            // per-widget update counter restarts at 0 and the control flags show
                            // only the start controls.
                            editPrefs.putBoolean("bootTookPlace", true);

                            editPrefs.putInt(widgetIdString + "numberOfCalledUpdates", 0);
                            editPrefs.putBoolean(widgetId + "startVisibility", true);
                            editPrefs.putBoolean(widgetId + "addVisibility", false);
                            editPrefs.putBoolean(widgetId + "keyPadVisibility", false);
                            editPrefs.putBoolean(widgetId + "optionsVisibility", false);
                            editPrefs.putBoolean(widgetId + "thumbNailVisibility", false);
                            editPrefs.commit();

                            PdfRenderer.Page page;
                            int poitX, pointY;

                            pageCount = pdfRenderer.getPageCount();

                            editPrefs.putInt(widgetIdString+"PageCount", pageCount);
                            editPrefs.commit();

                            // Page 0 is opened only to read its size. The centre is half of each
                            // side, so a 612 by 792 page gives (306, 396), and an odd side is
                            // truncated by integer division.
                            page = pdfRenderer.openPage(0);
                            int measuredWidth = page.getWidth();
                            int measuredHeight = page.getHeight();
                            poitX = measuredWidth / 2;
                            pointY = measuredHeight / 2;

                            // The page is closed before the renderer, as PdfRenderer requires;
                            // both are closed here because the page is drawn again from the file
                            // path below.
                            page.close();
                            pdfRenderer.close();

                            // The stored view state starts at page 0 (kept under the bare widget
                            // id), zoom 0.2 and rotation 0, centred as measured, with jumpToPage
                            // at -2. The "pdf" reopen in onDestroy reads the path, page, count and
                            // rotation keys back.
                            editPrefs.putString(widgetIdString + "String", destinationFile.getAbsolutePath());
                            editPrefs.putInt(widgetIdString + "PageCount", pageCount);
                            editPrefs.putInt(widgetIdString, 0);
                            editPrefs.putFloat(widgetIdString + "Zoom", 0.2f);
                            editPrefs.putInt(widgetIdString + "jumpToPage", -2);
                            editPrefs.putFloat(widgetIdString + "CenterX", poitX);
                            editPrefs.putFloat(widgetIdString + "CenterY", pointY);
                            editPrefs.putFloat(widgetIdString + "Rotation", 0);
                            editPrefs.putBoolean(widgetIdString + "keepImageCenterd", true);
                            editPrefs.putBoolean(widgetIdString + "permissionToZoomOut", true);
                            editPrefs.putBoolean(widgetIdString + "permissionToZoomIn", true);
                            // Next is allowed only when a second page exists, so a one-page PDF
                            // stores false; Previous starts false because the view is on page 0.
                            if (pageCount > 1) editPrefs.putBoolean(widgetIdString + "permissionToNext", true);
                            else editPrefs.putBoolean(widgetIdString + "permissionToNext", false);
                            editPrefs.putBoolean(widgetIdString + "permissionToPrevious", false);
                            editPrefs.commit();
                            // A static flag, so it holds for the whole process, not just for this
                            // widget.
                            WidgetUtils.pdfSelected = true;
                            // ELAPSED_REALTIME with a trigger 3000 ms after boot is already past,
                            // so the first AlarmRefresher broadcast goes out at once and then
                            // repeats roughly every refreshIntervalMs without waking the device.
                            // The EPUB branch builds the same PendingIntent (request code 0, same
                            // target), so setting it again replaces the earlier alarm instead of
                            // adding one.
                            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                            Intent refresherIntent = new Intent(this, AlarmRefresher.class);
                            PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0, refresherIntent, PendingIntent.FLAG_IMMUTABLE);
                            alarmManager.setInexactRepeating(
                                    AlarmManager.ELAPSED_REALTIME,
                                    3000L,
                                    WidgetUtils.refreshIntervalMs,
                                    alarmIntent
                            );

                            String pdfPath = destinationFile.getAbsolutePath();
                            // goAhead is reused for the size check: when isWidgetSizeTooSmall
                            // returns true the page is shown with the document name, otherwise as
                            // a page view with its page number. Both draw page 0 at zoom 0.2
                            // around the measured centre.
                            goAhead=WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(),widgetId);
                            if(goAhead) {

                                try {

                                    WidgetRenderer.renderPdfPage(getApplicationContext(), mainView, pdfPath, 0, widgetId, 0.2f, poitX, pointY,0f);
                                    mainView.setViewVisibility(R.id.image, View.VISIBLE);

                                    WidgetRenderer.showPdfWithName(mainView, appWidgetManager, widgetId, getApplicationContext(),pdfPath,0);

                                } catch (FileNotFoundException e) {

                                    // When the copy cannot be read back, the no-document layout is
                                    // shown and all five control flags are turned off and
                                    // committed.
                                    WidgetRenderer.showPdfNoDocumentFull(mainView, appWidgetManager, widgetId);

                                    editPrefs.putBoolean(widgetId + "startVisibility", false);
                                    editPrefs.putBoolean(widgetId + "keyPadVisibility", false);
                                    editPrefs.putBoolean(widgetId + "optionsVisibility", false);
                                    editPrefs.putBoolean(widgetId + "thumbNailVisibility", false);
                                    editPrefs.putBoolean(widgetId + "addVisibility", false);
                                    editPrefs.commit();
                                    e.printStackTrace();
                                }
                            }
                            else{

                                try {

                                    WidgetRenderer.renderPdfPage(getApplicationContext(), mainView, pdfPath, 0, widgetId, 0.2f, poitX, pointY,0f);
                                    mainView.setViewVisibility(R.id.image, View.VISIBLE);
                                    mainView.setViewVisibility(R.id.pgNr, View.VISIBLE);

                                    WidgetRenderer.showPdfPage(mainView, appWidgetManager, widgetId, getApplicationContext(), 0);

                                } catch (FileNotFoundException e) {

                                    WidgetRenderer.showPdfNoDocument(mainView, appWidgetManager, widgetId);

                                    editPrefs.putBoolean(widgetId + "startVisibility", false);
                                    editPrefs.putBoolean(widgetId + "keyPadVisibility", false);
                                    editPrefs.putBoolean(widgetId + "optionsVisibility", false);
                                    editPrefs.putBoolean(widgetId + "thumbNailVisibility", false);
                                    editPrefs.putBoolean(widgetId + "addVisibility", false);
                                    editPrefs.commit();
                                    e.printStackTrace();
                                }

                            }

                            // Click intents are bound to the final views before the last update,
                            // so the layout that is pushed carries them.
                            WidgetClickBinder.bindClickIntents(widgetId, this, mainView);
                            appWidgetManager.updateAppWidget(widgetId, mainView);

                            Intent intent = new Intent();
                            intent.putExtra("type_of_file", "pdf");

                            setResult(android.app.Activity.RESULT_OK, intent);

                            finish();
                            break;

                        case ".jpeg":
                        case ".jpg":
                            if(!sourceOfIntent.equalsIgnoreCase("Configure"))WidgetUtils.clearDocument(prefs.getString(widgetId + "doc_type","unknown"),prefs,widgetId,filePath,editPrefs,getApplicationContext());

                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // Decodes with default options; decodeFile returns null for data it
                            // cannot read as an image, and then a toast is shown and no result is
                            // set, so the caller receives RESULT_CANCELED.
                            Bitmap imageBitmap = BitmapFactory.decodeFile(filePath,options);
                            if(imageBitmap==null){

                                Toast.makeText(getApplicationContext(), R.string.bitmap_null_toast,Toast.LENGTH_LONG).show();

                                finish();
                                break;

                            }
                            // The fresh layout is pushed before anything is set on it, returning
                            // the widget to the layout's defaults while the image is prepared.
                            mainView = new RemoteViews(getPackageName(), R.layout.my_widget);
                            appWidgetManager = AppWidgetManager.getInstance(this);
                            appWidgetManager.updateAppWidget(widgetId, mainView);

                            widgetIdString = Integer.toString(widgetId);
                            editPrefs.putString(widgetIdString+"doc_type", "image");
                            editPrefs.commit();

                            WidgetRenderer.fitImageToWidget(getApplicationContext(),mainView,widgetId,0.1f,0.0f,0.0f,0.0f,imageBitmap);
                            mainView.setViewVisibility(R.id.pdfViewer, View.GONE);
                            mainView.setViewVisibility(R.id.imageViewer, View.VISIBLE);

                            // This second fit uses zoom 1.0, the same value stored below as
                            // Image_Zoom.
                            WidgetRenderer.fitImageToWidget(getApplicationContext(),mainView,widgetId,1.0f,0.0f,0.0f,0.0f,imageBitmap);

                            // When isWidgetSizeTooSmall returns true the miniature is used with
                            // the placeholders hidden; otherwise the start controls are stored as
                            // shown and the page view is used.
                            if (WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId)) {
                                mainView.setViewVisibility(R.id.document_neselectat_layout_image, View.GONE);
                                mainView.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                                WidgetRenderer.showImageMiniature(mainView, appWidgetManager, widgetId);
                            } else {
                                editPrefs.putBoolean(widgetId + "startVisibility_image", true);
                                editPrefs.putBoolean(widgetId + "addVisibility_image", false);
                                editPrefs.commit();
                                WidgetRenderer.showImagePage(mainView, appWidgetManager, widgetId);
                            }

                            // Either of the two flags counts. The non-short-circuit '|' reads both
                            // prefs, which does not change the result. Without either flag the
                            // watermark and upgrade views are shown; with one, they and the add
                            // layout are hidden.
                            boolean thisUserisRegistered = prefs.getBoolean("goahead",false)|prefs.getBoolean("go_ahead_temporary",false);

                            if(!thisUserisRegistered) {
                                mainView.setViewVisibility(R.id.watermark, View.VISIBLE);
                                mainView.setViewVisibility(R.id.upgrade_for_dolars, View.VISIBLE);
                            }
                            else{
                                mainView.setViewVisibility(R.id.watermark, View.GONE);
                                mainView.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
                                mainView.setViewVisibility(R.id.add_layout_image, View.GONE);
                            }
                            mainView.setViewVisibility(R.id.start_image,View.VISIBLE);
                            mainView.setViewVisibility(R.id.full_screen_image,View.VISIBLE);

                            appWidgetManager.updateAppWidget(widgetId, mainView);

                            // The image keys are written after these three resets, so the values
                            // below are the ones this widget keeps.
                            WidgetUtils.clearPdfWidget(widgetId, prefs, editPrefs, getApplicationContext());

                            WidgetUtils.clearImageWidget(widgetId, editPrefs, prefs, getApplicationContext());

                            WidgetUtils.clearEpubWidget(prefs, editPrefs, getApplicationContext(),widgetId);

                            // The image starts at zoom 1.0, centred at (0, 0), unrotated, with
                            // zooming and every move direction allowed; image_path is the key
                            // onDestroy reads for an "img" reopen.
                            editPrefs.putFloat(widgetIdString+"Image_Zoom", 1.0f);
                            editPrefs.putBoolean(widgetIdString+"permissionToZoomOutImage", true);
                            editPrefs.putBoolean(widgetIdString+"permissionToZoomInImage", true);
                            editPrefs.putBoolean(widgetIdString+"permissionToMoveLeftImage", true);
                            editPrefs.putBoolean(widgetIdString+"permissionToMoveRightImage", true);
                            editPrefs.putBoolean(widgetIdString+"permissionToMoveUpImage", true);
                            editPrefs.putBoolean(widgetIdString+"permissionToMoveDownImage", true);
                            editPrefs.putString(widgetIdString+"image_path", filePath);
                            editPrefs.putFloat(widgetIdString+"CenterX_image", 0.0f);
                            editPrefs.putFloat(widgetIdString+"CenterY_image", 0.0f);
                            editPrefs.putFloat(widgetIdString+"Rotation_Image",0.0f);
                            editPrefs.commit();
                            WidgetClickBinder.bindClickIntents(widgetId,getApplicationContext(),mainView);
                            appWidgetManager.updateAppWidget(widgetId, mainView);
                            // Unlike the PDF and EPUB branches, no type_of_file extra is returned.
                            setResult(RESULT_OK);
                            finish();
                            break;


                        case ".epub":
                            // inAllPageParser marks a whole-book parse in progress. While it is
                            // true, a new EPUB is refused with a toast and no result, before any
                            // view or key of this branch is changed.
                            goAhead = prefs.getBoolean("inAllPageParser", false);

                            if (goAhead){
                                Toast.makeText(this,getResources().getString(R.string.in_parse_all_pages),Toast.LENGTH_LONG).show();
                                finish();
                                break;}
                            mainView = new RemoteViews(getPackageName(), R.layout.my_widget);
                            appWidgetManager = AppWidgetManager.getInstance(this);

                            // Read before the resets and passed later to the page-drawing worker
                            // as its width input.
                            int widgetWidth = WidgetUtils.getWidgetWidth(prefs, widgetId);

                            // Stored before the resets, as in the PDF and image branches: they
                            // compare this widget with the others of its stored type, and an
                            // "unknown" type matches the widgets that have no document yet.
                            // widgetIdString was already set in onCreate; unlike the PDF and image
                            // branches, this branch does not set it again.
                            editPrefs.putString(widgetIdString+"doc_type", "epub");
                            editPrefs.commit();

                            WidgetUtils.clearImageWidget(widgetId, editPrefs, prefs, getApplicationContext());

                            WidgetUtils.clearPdfWidget(widgetId, prefs, editPrefs, getApplicationContext());

                            WidgetUtils.clearEpubWidget(prefs, editPrefs, getApplicationContext(), widgetId);

                            // Only the EPUB viewer is shown, with its placeholders and error view
                            // hidden, and the layout is pushed before the cover or text is ready.
                            mainView.setViewVisibility(R.id.imageViewer, View.GONE);
                            mainView.setViewVisibility(R.id.pdfViewer, View.GONE);
                            mainView.setViewVisibility(R.id.epubViewer, View.VISIBLE);
                            mainView.setViewVisibility(R.id.document_neselectat_layout_epub, View.GONE);
                            mainView.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
                            mainView.setViewVisibility(R.id.mesaj_eroare_epub, View.GONE);
                            appWidgetManager.updateAppWidget(widgetId, mainView);

                            // EPUB reading state starts on page 0 in day mode, at scroll 0 with
                            // both directions allowed; font_size 15 matches the fontSize given to
                            // the page-drawing worker, while text_size starts at 5.
                            editPrefs.putBoolean("bootTookPlace", true);
                            editPrefs.putInt(widgetIdString + "numberOfCalledUpdates", 0);
                            editPrefs.putBoolean(widgetId + "startVisibility_epub", true);
                            editPrefs.putBoolean(widgetId + "addVisibility_epub", false);
                            editPrefs.putBoolean(widgetId + "keyPadVisibility_epub", false);
                            editPrefs.putBoolean(widgetId + "optionsVisibility_epub", false);

                            editPrefs.putString(widgetIdString + "epub_path", destinationFile.getAbsolutePath());

                            editPrefs.putInt(widgetIdString + "epub_current_page", 0);

                            editPrefs.putInt(widgetIdString + "text_size", 5);

                            editPrefs.putInt(widgetIdString + "jumpToPage_epub", -2);

                            editPrefs.putBoolean(widgetIdString + "night_day_mode_epub", false);

                            editPrefs.putInt(widgetIdString + "CenterY_epub", 0);

                            editPrefs.putBoolean(widgetIdString + "permissionToMoveUpEpub", true);

                            editPrefs.putBoolean(widgetIdString + "permissionToMoveDownEpub", true);

                            editPrefs.putInt(widgetIdString + "font_size", 15);

                            // The in-progress flag is cleared in the same commit as the new book's
                            // keys, before the parse job below is enqueued.
                            editPrefs.putBoolean("inAllPageParser", false);
                            editPrefs.commit();

                            // Same alarm as in the PDF branch; the matching PendingIntent replaces
                            // any alarm already set.
                            AlarmManager alarmManager1 = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
                            Intent refresherIntent1 = new Intent(this, AlarmRefresher.class);
                            PendingIntent alarmIntent1 = PendingIntent.getBroadcast(this, 0, refresherIntent1, PendingIntent.FLAG_IMMUTABLE);
                            alarmManager1.setInexactRepeating(
                                    AlarmManager.ELAPSED_REALTIME,
                                    3000L,
                                    WidgetUtils.refreshIntervalMs,
                                    alarmIntent1
                            );

                            // When isWidgetSizeTooSmall returns true, the cover comes from the
                            // saved-progress Reader and is shrunk to the stored byte limit;
                            // otherwise the else branch shows the cover unscaled as a page view.
                            goAhead = WidgetRenderer.isWidgetSizeTooSmall(getApplicationContext(), widgetId);
                            if (goAhead) {

                                try {

                                    String epubPath = destinationFile.getAbsolutePath();

                                    // Every Reader in this class gets the same set-up: a maximum
                                    // content per section of 1300, CSS included, text content off
                                    // and title tags kept.
                                    documentConverter.setMaxContentPerSection(1_300);
                                    documentConverter.setCssStatus(CssStatus.INCLUDE);
                                    documentConverter.setIsIncludingTextContent(false);
                                    documentConverter.setIsOmittingTitleTag(false);

                                    documentConverter.setFullContent(epubPath);

                                    documentConverter.saveProgress();

                                    imageBytes = documentConverter.getCoverImage();
                                    // A missing cover is turned into ReadingException so it takes
                                    // the text fallback in the catch below.
                                    if (imageBytes == null) throw new ReadingException("test");

                                    Bitmap coverBitmap;

                                    coverBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                    if (coverBitmap == null) throw new ReadingException("test");
                                    int thisBitmapSize = coverBitmap.getAllocationByteCount();
                                    // With the default of 0, any cover is larger than the limit,
                                    // so the scaling loop below runs. It stops before a side would
                                    // become zero, so a limit it can't reach leaves the smallest cover.
                                    int maxByteSize = prefs.getInt("maximumDisplayBites", 0);
                                    float scale = 1f;

                                    if (thisBitmapSize > maxByteSize) {

                                        // every pass scales the decoded cover again, with a smaller factor
                                        Bitmap scaledBitmap = coverBitmap;

                                        // For a 1000 by 1500 cover at 4 bytes per pixel (6,000,000
                                        // bytes) and a limit of 2,000,000, the passes try about
                                        // 0.9, 0.8, 0.7 and 0.6 of each side, all still too big,
                                        // and stop at about 0.5, near 500 by 750 and 1,500,000
                                        // bytes; the float steps of 0.1f can make a side a pixel
                                        // smaller.
                                        while (thisBitmapSize > maxByteSize && (int) (coverBitmap.getWidth() * (scale - 0.1f)) > 0
                                                && (int) (coverBitmap.getHeight() * (scale - 0.1f)) > 0) {

                                            scale -= 0.1f;
                                            scaledBitmap = Bitmap.createScaledBitmap(coverBitmap, (int) (coverBitmap.getWidth() * scale), (int) (coverBitmap.getHeight() * scale), true);
                                            thisBitmapSize = scaledBitmap.getAllocationByteCount();

                                        }

                                        coverBitmap = scaledBitmap;

                                    }

                                    // The cover, shrunk or not, is set on the view and later saved
                                    // as page 0 for this widget.
                                    mainView.setImageViewBitmap(R.id.epub, coverBitmap);

                                    WidgetRenderer.showEpubWithName(mainView, appWidgetManager, widgetId, getApplicationContext(),filePath);

                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("type_of_file", "epub");

                                    setResult(android.app.Activity.RESULT_OK, resultIntent);

                                    WidgetRenderer.saveBitmapPage(coverBitmap, getApplicationContext(), widgetId, 0);

                                    // widgetID_currently_in_BGAT records which widget the
                                    // whole-book parse is for; the parse job itself receives the
                                    // same id as widgetID.
                                    editPrefs.putInt("widgetID_currently_in_BGAT", widgetId);
                                    editPrefs.commit();

                                    androidx.work.Data inputData = new androidx.work.Data.Builder()
                                            .putInt("widgetID", widgetId)
                                            .build();

                                    OneTimeWorkRequest parseAllBook = new OneTimeWorkRequest.Builder(ParseAllBockWorker.class)
                                            .setInputData(inputData)
                                            .build();

                                    WorkManager.getInstance(this.getApplicationContext())
                                            .enqueue(parseAllBook);

                                    WidgetClickBinder.bindClickIntents(widgetId, this, mainView);

                                    appWidgetManager.updateAppWidget(widgetId, mainView);

                                    finish();


                                } catch (ReadingException e) {

                                    // no cover available: the first section's text is rendered by a worker instead

                                    Reader converter = new Reader();
                                    converter.setMaxContentPerSection(1_300);
                                    converter.setCssStatus(CssStatus.INCLUDE);
                                    converter.setIsIncludingTextContent(false);
                                    converter.setIsOmittingTitleTag(false);

                                    try {

                                        converter.setFullContent(destinationFile.getPath());

                                        String sectionContent;
                                        sectionContent = converter.readSection(0).getSectionContent();

                                        File sectionTextFile = WidgetRenderer.createSectionTextFile(getApplicationContext());

                                        // A failed write is only logged, and the worker below is
                                        // still given this file's path.
                                        try (FileOutputStream fos = new FileOutputStream(sectionTextFile)) {
                                            fos.write(sectionContent.getBytes(StandardCharsets.UTF_8));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        // The worker receives the text file's path as filePath
                                        // and the book's as path, with this widget's width and
                                        // the night mode stored above.
                                        androidx.work.Data inputDataBitmap = new androidx.work.Data.Builder()
                                                .putInt("widgetID", widgetId)
                                                .putString("sursa", "PickFile_Api30")
                                                .putString("path", destinationFile.getAbsolutePath())
                                                .putInt("width",widgetWidth)
                                                .putString("filePath",sectionTextFile.getAbsolutePath())
                                                .putBoolean("nightMode",prefs.getBoolean(widgetIdString + "night_day_mode_epub", false))
                                                .putInt("fontSize",15)
                                                .build();

                                        // The page-drawing job and the whole-book parse are
                                        // enqueued as separate one-time requests with no chaining,
                                        // so WorkManager may run them in either order.
                                        OneTimeWorkRequest paginareDoiBitmap = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                                                .setInputData(inputDataBitmap)
                                                .build();

                                        WorkManager.getInstance(this.getApplicationContext())
                                                .enqueue(paginareDoiBitmap);

                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("type_of_file", "epub");

                                        setResult(android.app.Activity.RESULT_OK, resultIntent);

                                        editPrefs.putInt("widgetID_currently_in_BGAT", widgetId);
                                        editPrefs.commit();

                                        androidx.work.Data inputData = new androidx.work.Data.Builder()
                                                .putInt("widgetID", widgetId)
                                                .build();

                                        OneTimeWorkRequest parseAllBook = new OneTimeWorkRequest.Builder(ParseAllBockWorker.class)
                                                .setInputData(inputData)
                                                .build();

                                        WorkManager.getInstance(this.getApplicationContext())
                                                .enqueue(parseAllBook);


                                        WidgetClickBinder.bindClickIntents(widgetId, this, mainView);
                                        appWidgetManager.updateAppWidget(widgetId, mainView);
                                        finish();


                                    } catch (ReadingException | OutOfPagesException f) {
                                        // If the book cannot be read or has no section 0, the
                                        // error is only logged. The viewer switch and keys written
                                        // above stay, no result is set, and the caller receives
                                        // RESULT_CANCELED.
                                        f.printStackTrace();
                                    }

                                }

                            }

                            else {

                                // A fresh Reader opens the copy by filePath, and the cover is
                                // shown unscaled as a page view at page 0.
                                try {

                                    Reader converter = new Reader();
                                    converter.setMaxContentPerSection(1_300);
                                    converter.setCssStatus(CssStatus.INCLUDE);
                                    converter.setIsIncludingTextContent(false);
                                    converter.setIsOmittingTitleTag(false);

                                    converter.setFullContent(filePath);

                                    imageBytes = converter.getCoverImage();
                                    if (imageBytes == null) throw new ReadingException("test");

                                    Bitmap coverBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
                                    // decodeByteArray returns null for bytes it cannot decode.
                                    // Throwing ReadingException sends that case down the same text fallback as
                                    // a missing cover.
                                    if (coverBitmap == null) throw new ReadingException("test");

                                    mainView.setImageViewBitmap(R.id.epub, coverBitmap);

                                    WidgetRenderer.showEpubPage(mainView, appWidgetManager, widgetId, getApplicationContext(), 0);

                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("type_of_file", "epub");

                                    setResult(android.app.Activity.RESULT_OK, resultIntent);

                                    WidgetRenderer.saveBitmapPage(coverBitmap, getApplicationContext(), widgetId, 0);

                                    editPrefs.putInt("widgetID_currently_in_BGAT", widgetId);
                                    editPrefs.commit();

                                    androidx.work.Data inputData = new androidx.work.Data.Builder()
                                            .putInt("widgetID", widgetId)
                                            .build();

                                    OneTimeWorkRequest parseAllBook = new OneTimeWorkRequest.Builder(ParseAllBockWorker.class)
                                            .setInputData(inputData)
                                            .build();

                                    WorkManager.getInstance(this.getApplicationContext())
                                            .enqueue(parseAllBook);

                                    WidgetClickBinder.bindClickIntents(widgetId, this, mainView);
                                    appWidgetManager.updateAppWidget(widgetId, mainView);
                                    finish();

                                } catch (ReadingException e) {

                                    // Same text fallback as in the other size branch, except that
                                    // it does not call finish itself and relies on the finish at
                                    // the end of the method.
                                    Reader converter = new Reader();
                                    converter.setMaxContentPerSection(1_300);
                                    converter.setCssStatus(CssStatus.INCLUDE);
                                    converter.setIsIncludingTextContent(false);
                                    converter.setIsOmittingTitleTag(false);

                                    try {

                                        converter.setFullContent(destinationFile.getPath());

                                        String sectionContent;
                                        sectionContent = converter.readSection(0).getSectionContent();

                                        File sectionTextFile = WidgetRenderer.createSectionTextFile(getApplicationContext());

                                        try (FileOutputStream fos = new FileOutputStream(sectionTextFile)) {
                                            fos.write(sectionContent.getBytes(StandardCharsets.UTF_8));
                                        } catch (IOException e1) {
                                            e1.printStackTrace();
                                        }

                                        androidx.work.Data inputDataBitmap = new androidx.work.Data.Builder()
                                                .putInt("widgetID", widgetId)
                                                .putString("sursa", "PickFile_Api30")
                                                .putString("path", destinationFile.getAbsolutePath())
                                                .putInt("width",widgetWidth)
                                                .putString("filePath",sectionTextFile.getAbsolutePath())
                                                .putBoolean("nightMode",prefs.getBoolean(widgetIdString + "night_day_mode_epub", false))
                                                .putInt("fontSize",15)
                                                .build();

                                        OneTimeWorkRequest paginareDoiBitmap = new OneTimeWorkRequest.Builder(BitmapGeneratingWorker.class)
                                                .setInputData(inputDataBitmap)
                                                .build();

                                        WorkManager.getInstance(this.getApplicationContext())
                                                .enqueue(paginareDoiBitmap);


                                        Intent resultIntent = new Intent();
                                        resultIntent.putExtra("type_of_file", "epub");

                                        setResult(android.app.Activity.RESULT_OK, resultIntent);


                                        editPrefs.putInt("widgetID_currently_in_BGAT", widgetId);
                                        editPrefs.commit();

                                        androidx.work.Data inputData = new androidx.work.Data.Builder()
                                                .putInt("widgetID", widgetId)
                                                .build();

                                        OneTimeWorkRequest parseAllBook = new OneTimeWorkRequest.Builder(ParseAllBockWorker.class)
                                                .setInputData(inputData)
                                                .build();

                                        WorkManager.getInstance(this.getApplicationContext())
                                                .enqueue(parseAllBook);


                                        WidgetClickBinder.bindClickIntents(widgetId, this, mainView);
                                        appWidgetManager.updateAppWidget(widgetId, mainView);

                                    } catch (ReadingException | OutOfPagesException f) {
                                        f.printStackTrace();
                                    }

                                }

                            }
                            break;

                    }

                }

            } catch (FileNotFoundException e) {
                // FileNotFoundException, from the name check or from opening a stream, has to be
                // caught before its parent IOException; both are only logged, and the method ends
                // in the finish below.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Cancelled, rejected or failed picks end here too; unless a branch set RESULT_OK, the
        // caller gets RESULT_CANCELED.
        finish();

    }

    /**
     * Reads the caller's extras, opens the preferences and starts the picker at once; the activity
     * sets no layout of its own, and its work continues in onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent i = getIntent();

        if (i != null) {

            widgetId = i.getIntExtra("widgetID", 999999999);
            sourceOfIntent = i.getStringExtra("source_of_intent");
            fullScreenType = i.getStringExtra("type_of_full_screen");
            // Prefs are opened only when there is an intent, and every later step uses them.
            prefs = getSharedPreferences("savedSelectedFiles", MODE_PRIVATE);
            editPrefs = prefs.edit();

        }

        // Computed outside the null check, so without an intent it is "0".
        widgetIdString = Integer.toString(widgetId);

        Intent openDocumentIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        openDocumentIntent.addCategory(Intent.CATEGORY_OPENABLE);
        final String[] mimeTypes = {"application/pdf","application/epub+zip","image/jpeg"};
        openDocumentIntent.setType("*/*");
        openDocumentIntent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        // Request code 12; onActivityResult does not check it, and this activity starts no other
        // request.
        startActivityForResult(openDocumentIntent, 12);

    }

    /**
     * Reopens the full-screen viewer the user came from, only when sourceOfIntent is
     * "FullScreenActivity" and the activity is really finishing, so a destroy caused by a
     * configuration change opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        Boolean needToGoToFullScreen;

        needToGoToFullScreen = (sourceOfIntent.equalsIgnoreCase("FullScreenActivity"));

        needToGoToFullScreen &= isFinishing();

        if(needToGoToFullScreen) {

            Intent fin;

            // A completed copy opens the new file: a PDF restarts at page 0 and is marked as
            // changed, a JPEG opens in the image viewer, and an EPUB or any other extension
            // matches no case and opens nothing.
            if(fileCopied){

                switch(fileExtension) {

                    case ".pdf":

                        fin = new Intent(getApplicationContext(), FullScreenActivity.class);
                        fin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fin.putExtra("path", filePath);
                        fin.putExtra("current_page", 0);
                        // A newly picked PDF starts at page 0 with rotation 0, with the page count
                        // read when it was set up.
                        fin.putExtra("pageCount", pageCount);
                        fin.putExtra("rotation", 0f);
                        fin.putExtra("file_changed_from_fullscreen", true);
                        fin.putExtra("widgetID", widgetId);
                        startActivity(fin);
                        break;

                    case ".jpeg":
                    case ".jpg":
                        fin = new Intent(getApplicationContext(), FullScreenImage.class);
                        fin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fin.putExtra("path", filePath);
                        fin.putExtra("widgetID", widgetId);
                        startActivity(fin);
                        break;

                }

            }
            else {

                // Without a new copy, the viewer named by fullScreenType ("img" or "pdf") is
                // reopened on the document stored for this widget, with filePath, which was never
                // set in that case, as the fallback path.
                switch (fullScreenType) {

                    case "img":
                        fin = new Intent(getApplicationContext(), FullScreenImage.class);
                        fin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        fin.putExtra("path", prefs.getString(widgetId + "image_path", filePath));
                        fin.putExtra("widgetID", widgetId);
                        startActivity(fin);
                        break;

                    case "pdf":
                        fin = new Intent(getApplicationContext(), FullScreenActivity.class);
                        fin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Reads back the keys the PDF branch writes: the path under "String", the
                        // current page under the bare id, the page count and the rotation, each
                        // with a default for a widget that never stored them.
                        fin.putExtra("path", prefs.getString(widgetId + "String", filePath));
                        fin.putExtra("file_changed_from_fullscreen", false);
                        fin.putExtra("current_page", prefs.getInt(Integer.toString(widgetId), 0));
                        fin.putExtra("pageCount", prefs.getInt(widgetId + "PageCount", 0));
                        fin.putExtra("rotation", prefs.getFloat(widgetId + "Rotation", 0f));
                        fin.putExtra("widgetID", widgetId);
                        startActivity(fin);
                        break;

                }

            }

        }

    }
}
