/*
 * Turns a PDF page or an image file into a bitmap scaled and cropped to fit a home-screen widget,
 * and switches RemoteViews visibility among the PDF, image and EPUB layouts. placePdfPage and
 * placeImage sort the requested position into one of four quadrant keys and clamp negative
 * coordinates. They then delegate to drawPdfPage or fitImageToWidget, which read the widget's dp
 * size from the "savedSelectedFiles" preferences, correct zoom and position, store those back with
 * move and zoom flags, and set the bitmap on the views. PDF drawing needs the caller to open
 * pdfRenderer and record pageWidth and pageHeight first; drawPdfPage then renders and closes it,
 * waiting on WidgetUtils.flagSet and WidgetUtils.ready.
 */
package ro.selmebex.droidEngineers.document_widget;

import android.Manifest;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.pdf.PdfRenderer;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Random;

import org.apache.commons.io.FilenameUtils;

/**
 * Rendering and view-visibility helpers for the PDF, image and EPUB widget.
 * Handles scaling, rotation and positioning of document content on the widget surface.
 */
abstract class WidgetRenderer {
    // Constants for content types and positions
    private static final String PDF = "pdf";
    /**
     * IMAGE, with PDF above it and EPUB below, is one of the contentType values that
     * showUpgradePrompt switches on. A caller has to pass one of these exact strings: any other
     * value matches no case, so the method sets no prompt text and records no timestamp.
     */
    private static final String IMAGE = "image";
    private static final String EPUB = "epub";

    /**
     * LEFT and RIGH are prefixes joined with UP or DOWN into the four quadrant keys, such as
     * "stanga_sus", that placePdfPage and placeImage switch on. Because all four fields are static
     * final strings, the joins LEFT + UP and so on are compile-time constants, and only that lets
     * them serve as case labels in those switches.
     */
    private static final String LEFT = "stanga_";
    private static final String RIGH = "dreapta_";
    private static final String UP = "sus";
    private static final String DOWN = "jos";

    // Rendering state variables
    static Bitmap currentBitmap;
    /**
     * Cleared when renderPdfPage starts and set again when it finds page and zoom valid.
     * drawPdfPage also raises it after a page has been pushed to the views. It is a separate flag
     * from WidgetUtils.ready, which drawPdfPage uses to take turns.
     */
    static boolean ready;
    /**
     * Widget size in dp, overwritten by fitImageToWidget and drawPdfPage from the per-widget
     * preference keys that WidgetUtils.sizeMode selects. If sizeMode is not 0, 1 or 2, neither
     * method assigns them, so the size left by the previous call is used.
     */
    static int widgetHeight;
    static int widgetWidth;
    /**
     * Renderer shared between the PDF methods. placePdfPage or renderPdfPage opens a new one into
     * this field, and drawPdfPage opens its page, renders and then closes it. So a renderer stays
     * usable only until the next drawPdfPage finishes.
     */
    static PdfRenderer pdfRenderer;
    /**
     * Size of the current PDF page in points, as PdfRenderer.Page reports it. placePdfPage and
     * renderPdfPage store these before drawPdfPage runs. drawPdfPage relies on them for view
     * sizing and as the rotation pivot, and does not read the page size again itself.
     */
    static int pageHeight;
    static int pageWidth;
    static String fixedText = "GodsWillCanNotBeOpposed";

    /**
     * Converts density-independent pixels (dp) to actual pixels for the device.
     */
    public static float dpToPixels(float dp, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // DENSITY_DEFAULT is 160 dpi, so the factor is densityDpi / 160. A 480 dpi screen gives 3,
        // so 100 dp becomes 300 px, and on a 160 dpi screen dp and px are equal. The float cast
        // keeps factors such as 420 / 160 = 2.625 from being truncated to 2 by integer division.
        float scaleFactor = metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT;
        return dp * scaleFactor;
    }

    /**
     * Creates a uniquely named file for storing section text content.
     */
    public static File createSectionTextFile(Context context) {
        // The name joins the current time in milliseconds with a random number from 0 to 999. Two
        // calls in the same millisecond therefore still get different names unless both draw the
        // same number. Only the File object under the app's private files directory is built;
        // nothing is created on disk here.
        final String fileName = "section_text_content_" + System.currentTimeMillis() + "_" + new Random().nextInt(1000) + ".txt";
        return new File(context.getFilesDir(), fileName);
    }

    /**
     * Returns the appropriate storage permission based on Android version.
     */
    static String getStoragePermission() {
        String permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // From API 33 (TIRAMISU) on, reading shared images uses the granular READ_MEDIA_IMAGES
        // permission, so that name replaces READ_EXTERNAL_STORAGE. Older versions keep the broad
        // storage permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            permission = Manifest.permission.READ_MEDIA_IMAGES;
        return permission;
    }

    /**
     * Applies color inversion filter to a bitmap for night/day mode.
     */
    static Bitmap invertColors(Bitmap original) {
        // The result is a new ARGB_8888 bitmap of the same size, drawn through a color filter; the
        // bitmap passed in is read, not changed.
        Bitmap result = Bitmap.createBitmap(original.getWidth(), original.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();

        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0); // Convert to grayscale

        // Invert the RGB channels, keeping alpha
        ColorMatrix invertMatrix = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});

        // preConcat makes the saturation matrix act first and the inversion second, so each
        // channel ends as 255 minus the pixel's gray level. White turns gray 255 and then 0,
        // black; a gray of 200 becomes 55. A red pixel first becomes its gray level and then that
        // level inverted, so colored pages come out as inverted grayscale rather than
        // complementary colors.
        invertMatrix.preConcat(colorMatrix);
        paint.setColorFilter(new ColorMatrixColorFilter(invertMatrix));
        canvas.drawBitmap(original, 0, 0, paint);
        return result;
    }

    /**
     * Checks if the widget size is too small to display content properly.
     */
    static boolean isWidgetSizeTooSmall(Context context, int appWidgetId) {
        String widgetIdString = Integer.toString(appWidgetId);
        // Each size is read as an int under the widget id followed by a suffix, defaulting to 0,
        // so a widget whose sizes were never stored counts as too small. One failing dimension is
        // enough. Stored minimum 250 × 210 and maximum 300 × 300 dp count as too small because the
        // maximum width 300 is below 302, though the other three pass.
        SharedPreferences widgetPreferences = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        // Retrieve all relevant widget dimensions
        int widgetWidthMinimum = widgetPreferences.getInt(widgetIdString + "widgetWidthMin", 0);
        int widgetHeightMinimum = widgetPreferences.getInt(widgetIdString + "widgetHeightMin", 0);
        int widgetWidthMaximum = widgetPreferences.getInt(widgetIdString + "widgetWidthMax", 0);
        int widgetHeightMaximum = widgetPreferences.getInt(widgetIdString + "widgetHeightMax", 0);

        // Widget is too small if any dimension is below the minimum required threshold
        return (widgetWidthMinimum < 224
                || widgetHeightMinimum < 206
                || widgetWidthMaximum < 302
                || widgetHeightMaximum < 284);
    }

    /**
     * Places a PDF page on the widget with current zoom and position settings.
     * Handles scrolling calculations and boundary detection.
     */
    static CenterUpdate placePdfPage(Context context, RemoteViews remoteViews, String pdfPath,
                                     int currentPage, int appWidgetId, float zoomLevel,
                                     float xPosition, float yPosition, float rotationAngle) {
        // Picks one of four quadrant keys from where the requested position lies on the page,
        // clamps negative coordinates, and hands drawing to drawPdfPage. The result is the two
        // movement flags with the clamped position. It is null when the file cannot be opened,
        // when zoom is outside 0.2 to 3, or when drawPdfPage returns null.
        String direction;
        boolean permissionMoveLeft = false, permissionMoveUp = false;

        // Load PDF document for viewing
        File pdfFile = new File(pdfPath);
        try {
            // The renderer goes into the static field because drawPdfPage reads it from there. On
            // success it stays open for drawPdfPage, which closes it. Any exception while opening
            // is printed and becomes a null return, so the caller cannot tell a missing file from
            // an unreadable one.
            pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // Get page dimensions for scrolling calculations
        PdfRenderer.Page page = pdfRenderer.openPage(currentPage);
        // The page is opened just to read its size for drawPdfPage, and closed at once. A
        // PdfRenderer allows one open page at a time, and drawPdfPage opens this same page again.
        pageHeight = page.getHeight();
        pageWidth = page.getWidth();
        page.close();

        // Determine scroll direction based on current visible area
        if (xPosition <= pageWidth / 2)
            direction = LEFT;
        else
            direction = RIGH;

        // Both halves are integer divisions. For a 595 × 842 page the limits are 297 and 421, so a
        // position of (297, 500) gives "stanga_" plus "jos". A negative coordinate is at or below
        // half of any non-negative page size, so a negative x always lands in a LEFT key and a
        // negative y in an UP key.
        if (yPosition <= pageHeight / 2)
            direction = direction + UP;
        else
            direction = direction + DOWN;

        // 200f / 1000f is 0.2. Outside 0.2 to 3 nothing is drawn; the renderer is closed at the
        // end of the method and null returned.
        if (zoomLevel >= 200f / 1000f && zoomLevel <= 3f) {
            boolean[] resultBoolean;
            switch (direction) {
                case LEFT + UP:
                    // The clamps follow from the quadrant rule above. Only LEFT keys can hold a
                    // negative x and only UP keys a negative y, so this case clears both, LEFT +
                    // DOWN clears x, RIGH + UP clears y and RIGH + DOWN needs neither.
                    if (xPosition < 0) xPosition = 0;
                    if (yPosition < 0) yPosition = 0;
                    resultBoolean = drawPdfPage(context, remoteViews, appWidgetId, currentPage, zoomLevel, xPosition, yPosition, rotationAngle);
                    // drawPdfPage returns null when it gave up waiting for its turn. That null is
                    // passed on, so the caller sees the same result as for a file that failed to
                    // open.
                    if (resultBoolean == null) return null;
                    // Index 0 is drawPdfPage's permissionMoveX and index 1 its permissionMoveY. At
                    // 0 and 180 degrees these are the horizontal and vertical axes. At 90 and 270
                    // degrees the page lies on its side, so index 0 follows the screen's vertical
                    // axis and index 1 its horizontal one.
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case LEFT + DOWN:
                    if (xPosition < 0) xPosition = 0;
                    resultBoolean = drawPdfPage(context, remoteViews, appWidgetId, currentPage, zoomLevel, xPosition, yPosition, rotationAngle);
                    if (resultBoolean == null) return null;
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case RIGH + UP:
                    if (yPosition < 0) yPosition = 0;
                    resultBoolean = drawPdfPage(context, remoteViews, appWidgetId, currentPage, zoomLevel, xPosition, yPosition, rotationAngle);
                    if (resultBoolean == null) return null;
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case RIGH + DOWN:
                    // Both coordinates past the page's middle pass through unchanged. A value
                    // beyond the page edge is left for drawPdfPage, which pulls it back and saves
                    // the corrected value.
                    resultBoolean = drawPdfPage(context, remoteViews, appWidgetId, currentPage, zoomLevel, xPosition, yPosition, rotationAngle);
                    if (resultBoolean == null) return null;
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                default:
                    return null;
            }

            // The returned position is the clamped input, not any corrected value drawPdfPage
            // computed. A position pulled back from the page edge exists only in preferences under
            // CenterX and CenterY.
            return new CenterUpdate(permissionMoveLeft, permissionMoveUp, xPosition, yPosition);
        }
        // Reached only for an out-of-range zoom, since every in-range path returns inside the
        // block above. No drawPdfPage call will close this renderer, so it is closed here.
        pdfRenderer.close();
        return null;
    }

    /**
     * Places an image on the widget with current zoom and position settings.
     * Similar to placePdfPage but for static image content.
     */
    static CenterUpdate placeImage(Context context, RemoteViews remoteViews, String path, int appWidgetId,
                                   float zoom, float centerX, float centerY,
                                   float rotation) {

        // Image counterpart of placePdfPage. The file is decoded on every call, its pixel size
        // picks the quadrant key just as the page size does for PDFs, and fitImageToWidget does
        // the scaling, cropping and preference writes.
        String direction;
        boolean permissionMoveLeft = false, permissionMoveUp = false;
        // Default Options decode the whole file without subsampling, so a large photo is held at
        // full resolution until fitImageToWidget scales it down.
        Bitmap bitmap = BitmapFactory.decodeFile(path, new BitmapFactory.Options());

        // Integer halves again. A 1000 × 750 image splits at 500 and 375, so a center of (600,
        // 100) gives the RIGH + UP key, and only y is clamped.
        if (centerX <= bitmap.getWidth() / 2)
            direction = LEFT;
        else
            direction = RIGH;

        if (centerY <= bitmap.getHeight() / 2)
            direction = direction + UP;
        else
            direction = direction + DOWN;

        // Images accept zoom from 1 to 3, unlike the 0.2 lower bound for PDFs. Outside that range
        // nothing is drawn and null is returned.
        if (zoom >= 1 && zoom <= 3f) {
            boolean[] resultBoolean;
            switch (direction) {
                case LEFT + UP:
                    if (centerX < 0) centerX = 0;
                    if (centerY < 0) centerY = 0;
                    // fitImageToWidget builds and returns a two-element array on every path, so
                    // unlike the PDF path its result is used without a null check.
                    resultBoolean = fitImageToWidget(context, remoteViews, appWidgetId,
                            zoom, centerX, centerY, rotation, bitmap);
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case LEFT + DOWN:
                    if (centerX < 0) centerX = 0;
                    resultBoolean = fitImageToWidget(context, remoteViews, appWidgetId,
                            zoom, centerX, centerY, rotation, bitmap);
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case RIGH + UP:
                    if (centerY < 0) centerY = 0;
                    resultBoolean = fitImageToWidget(context, remoteViews, appWidgetId,
                            zoom, centerX, centerY, rotation, bitmap);
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                case RIGH + DOWN:
                    resultBoolean = fitImageToWidget(context, remoteViews, appWidgetId,
                            zoom, centerX, centerY, rotation, bitmap);
                    permissionMoveLeft = resultBoolean[0];
                    permissionMoveUp = resultBoolean[1];
                    break;

                default:
                    return null;
            }

            // As with PDFs, the position returned is the clamped input. Any position
            // fitImageToWidget pulled back from the image edge is saved only under CenterX_image
            // or CenterY_image.
            return new CenterUpdate(permissionMoveLeft, permissionMoveUp, centerX, centerY);
        }
        return null;
    }

    /**
     * Opens the PDF, validates page and zoom, and draws the requested page.
     * Returns whether the parameters were valid.
     */
    static boolean renderPdfPage(Context context, RemoteViews remoteViews, String pdfPath, int currentPage, int appWidgetId,
                                 float zoom, float centerX, float centerY, float rotation) throws FileNotFoundException {
        // Validates page and zoom, opens the renderer and draws through drawPdfPage. The boolean
        // returned reflects the parameters, not whether a page was drawn. ready is cleared first,
        // so an exception thrown in between leaves it false.
        ready = false;
        SharedPreferences widgetPreferences = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);

        // Validate and adjust current page number
        if (currentPage <= 0) {
            // The page index is pulled into 0 to PageCount − 1, using the count stored under the
            // widget id. With PageCount 10, page −3 becomes 0 and page 12 becomes 9.
            currentPage = 0;
        } else if (currentPage >= widgetPreferences.getInt(Integer.toString(appWidgetId) + "PageCount", 0)) {
            currentPage = widgetPreferences.getInt(Integer.toString(appWidgetId) + "PageCount", 0) - 1;
        }

        // Ensure minimum zoom level
        if (zoom < 200f / 1000f)
            zoom = 200f / 1000f;

        // Only render if zoom is within valid range
        if (zoom >= 200f / 1000f && zoom <= 3f) {
            // zoom was raised to at least 0.2 just above, so this block is skipped only for zoom
            // above 3. In that case nothing is opened or drawn, and the method ends with ready
            // false.
            File pdfFile = new File(pdfPath);
            try {
                // A missing file is rethrown to the caller; a file that does not open as a PDF
                // reaches the caller the same way.
                pdfRenderer = new PdfRenderer(ParcelFileDescriptor.open(pdfFile, ParcelFileDescriptor.MODE_READ_ONLY));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                throw e;
            } catch (Exception e) {
                e.printStackTrace();
                // Any other failure, such as the IOException PdfRenderer throws for a file that is
                // not a valid PDF, is wrapped with its text. Callers then handle a single
                // FileNotFoundException type.
                throw new FileNotFoundException(e.toString());
            }

            // Navigate to target page and get dimensions
            PdfRenderer.Page page = pdfRenderer.openPage(currentPage);
            pageHeight = page.getHeight();
            pageWidth = page.getWidth();
            page.close();

            // Only draw if page coordinates are within valid bounds
            if (centerX <= pageWidth && centerX >= 0 && centerY <= pageHeight && centerY >= 0) {
                // drawPdfPage closes the renderer itself after rendering, and its movement flags
                // are not used here. Drawing happens only when the center lies within 0 to the
                // page size on both axes.
                drawPdfPage(context, remoteViews, appWidgetId, currentPage, zoom, centerX, centerY, rotation);
            } else {
                // With the center outside the page nothing is drawn, and the renderer is closed
                // here instead so it is not left open.
                pdfRenderer.close();
            }
        }

        // Mark as ready if all parameters are valid
        if (zoom <= 3f && zoom >= 200f / 1000f && currentPage >= 0 && currentPage < widgetPreferences.getInt(Integer.toString(appWidgetId) + "PageCount", 0)) {
            // ready means the page and zoom are usable. It is true for a valid page and zoom even
            // when the center check above skipped drawing.
            ready = true;
        } else {
            ready = false;
        }
        return ready;
    }

    /**
     * Rounds a float value to specified decimal places.
     */
    static float roundTo(float value, int decimalPlace) {
        // Float.toString gives the shortest decimal that identifies the float, so 0.35f is rounded
        // as 0.35. Building the BigDecimal from the float itself would use its exact binary value,
        // 0.3499999940395355, and round differently at ties.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(value));
        // ROUND_HALF_DOWN sends an exact half toward zero: roundTo(0.125f, 2) gives 0.12 and
        // roundTo(0.126f, 2) gives 0.13. drawPdfPage's 400 / 842 = 0.4750594 becomes 0.48.
        // floatValue then returns the float nearest to that decimal.
        bigDecimal = bigDecimal.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
        return bigDecimal.floatValue();
    }

    /**
     * Saves the 'goahead' flag to SharedPreferences.
     */
    static void saveGoAhead(boolean value, SharedPreferences.Editor editor) {
        // The flag is stored under the key goahead with no widget id prefix, so one value is
        // shared by all widgets. commit writes synchronously, and it also persists any other edits
        // already pending on the caller's editor.
        editor.putBoolean("goahead", value);
        editor.commit();
    }

    /**
     * Shows the premium upgrade prompt for the given content type and records when it was shown.
     */
    static void showUpgradePrompt(Context context, RemoteViews remoteView, SharedPreferences preferences, String contentType) {
        // nothing is the default used when no price is stored. While the price is absent, the
        // license line keeps whatever text it had, and only the headline is replaced.
        String formattedPrice = preferences.getString("formattedPrice", "nothing");
        SharedPreferences.Editor editor = preferences.edit();

        // Configure upgrade prompt based on content type
        switch (contentType) {
            // A switch on a String compares with equals, so contentType must match PDF, IMAGE or
            // EPUB exactly. A null contentType throws NullPointerException before any case is
            // tried.
            case PDF:
                // Html.fromHtml with flag 0, FROM_HTML_MODE_LEGACY, renders the text of
                // R.string.premium, and later the price, in bold. This two-argument form exists
                // from API 24.
                remoteView.setTextViewText(R.id.go_Pro, Html.fromHtml(context.getString(R.string.upgrade_to) + " <b>" + context.getString(R.string.premium) + "</b> " + context.getString(R.string.go_Pro_pdf_epub), 0));
                if (!formattedPrice.equalsIgnoreCase("nothing")) {
                    remoteView.setTextViewText(R.id.life_time_license, Html.fromHtml(context.getString(R.string.for_only) + " <b>" + formattedPrice + "</b>", 0));
                }
                // Each content type stamps its own key with the current time in milliseconds:
                // last_time_showing_add, last_time_showing_add_image or
                // last_time_showing_add_epub. So the three prompts are timed independently, and
                // each write is committed synchronously.
                editor.putLong("last_time_showing_add", System.currentTimeMillis()).commit();
                break;

            case IMAGE:
                // The image prompt writes into the image layout's own views and uses go_Pro_image.
                // The PDF and EPUB prompts share the go_Pro_pdf_epub text.
                remoteView.setTextViewText(R.id.go_Pro_image, Html.fromHtml(context.getString(R.string.upgrade_to) + " <b>" + context.getString(R.string.premium) + "</b> " + context.getString(R.string.go_Pro_image), 0));
                if (!formattedPrice.equalsIgnoreCase("nothing")) {
                    remoteView.setTextViewText(R.id.life_time_license_image, Html.fromHtml(context.getString(R.string.for_only) + " <b>" + formattedPrice + "</b>", 0));
                }
                editor.putLong("last_time_showing_add_image", System.currentTimeMillis()).commit();
                break;

            case EPUB:
                remoteView.setTextViewText(R.id.go_Pro_epub, Html.fromHtml(context.getString(R.string.upgrade_to) + " <b>" + context.getString(R.string.premium) + "</b> " + context.getString(R.string.go_Pro_pdf_epub), 0));
                if (!formattedPrice.equalsIgnoreCase("nothing")) {
                    remoteView.setTextViewText(R.id.life_time_license_epub, Html.fromHtml(context.getString(R.string.for_only) + " <b>" + formattedPrice + "</b>", 0));
                }
                editor.putLong("last_time_showing_add_epub", System.currentTimeMillis()).commit();
        }
    }

    /**
     * Fits an image to the widget with proper scaling and positioning.
     * Handles bitmap creation, sizing, boundary checking, and rotation.
     */
    public static boolean[] fitImageToWidget(Context context, RemoteViews remoteViews, int appWidgetId, float zoom,
                                             float centerX_image, float centerY_image, float rotation, Bitmap sourceBitmap) {
        // Scales the decoded image to the widget, shrinks it under the stored byte limit, then
        // rotates it and crops the visible window. result[0] comes from the centerX_image checks
        // and result[1] from the centerY_image checks. Each is true when the window can still move
        // further along that axis. Corrected centers and the per-direction move flags go to
        // preferences.
        boolean[] result = new boolean[2];
        String endWidgetId = Integer.toString(appWidgetId);
        SharedPreferences savedSelectedPreferences = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = savedSelectedPreferences.edit();
        Matrix matrix = new Matrix();

        // An exact 1 is treated as 1.0001, and 1.0001 is what gets stored as Image_Zoom. Every
        // window size computed as pixels / zoom then comes out slightly smaller: 300 px becomes
        // 299.97 and truncates to 299.
        if (zoom == 1f) zoom = 1.0001f;

        // Read widget size dimensions based on size mode
        if (WidgetUtils.sizeMode == 2) {
            // sizeMode 2 pairs the stored maximum width with the minimum height; modes 0 and 1
            // both pair minimum width with maximum height. The defaults 380 × 292 and 283 × 398 dp
            // apply when nothing was stored for this widget.
            widgetWidth = savedSelectedPreferences.getInt(endWidgetId + "widgetWidthMax", 380);
            widgetHeight = savedSelectedPreferences.getInt(endWidgetId + "widgetHeightMin", 292);
        } else if (WidgetUtils.sizeMode == 1) {
            widgetWidth = savedSelectedPreferences.getInt(endWidgetId + "widgetWidthMin", 283);
            widgetHeight = savedSelectedPreferences.getInt(endWidgetId + "widgetHeightMax", 398);
        } else if (WidgetUtils.sizeMode == 0) {
            widgetWidth = savedSelectedPreferences.getInt(endWidgetId + "widgetWidthMin", 283);
            widgetHeight = savedSelectedPreferences.getInt(endWidgetId + "widgetHeightMax", 398);
        }

        // Validate and save zoom level to preferences
        if (zoom >= 1f && zoom <= 3f) {
            // An in-range zoom is committed at once. The two clamped cases only stage the value in
            // the editor, which reaches disk with the commit in the matching rotation branch.
            // Either way, zoom is bounded to 1 to 3 before any window size is computed.
            editor.putFloat(endWidgetId + "Image_Zoom", zoom);
            editor.commit();
        } else if (zoom < 1f) {
            zoom = 1f;
            editor.putFloat(endWidgetId + "Image_Zoom", zoom);
        } else {
            zoom = 3f;
            editor.putFloat(endWidgetId + "Image_Zoom", zoom);
        }

        // Convert widget dimensions from DP to pixels
        float bitmapHeight = sourceBitmap.getHeight();
        float bitmapWidth = sourceBitmap.getWidth();
        // The widget's dp size becomes device pixels because the bitmap is sized in pixels. The
        // crops further down call dpToPixels again with the same arguments and get the same
        // values.
        float _widgetHeightInPixels = dpToPixels(widgetHeight, context);
        float _widgetWidthInPxels = dpToPixels(widgetWidth, context);
        float ratio;
        float scaledWidth;
        float scaledHeight;
        Bitmap scaledBitmap;

        // Scale bitmap to fit widget dimensions
        if (bitmapWidth > _widgetWidthInPxels | bitmapHeight > _widgetHeightInPixels) {
            // When both sides are too large, the larger ratio wins so that both fit. A 4000 × 3000
            // image in a 900 × 600 px widget has ratios 4.44 and 5, is divided by 5 and becomes
            // 800 × 600.
            if ((bitmapWidth > _widgetWidthInPxels) & (bitmapHeight > _widgetHeightInPixels)) {
                ratio = (bitmapWidth / _widgetWidthInPxels) >= (bitmapHeight / _widgetHeightInPixels) ?
                        (bitmapWidth / _widgetWidthInPxels) : (bitmapHeight / _widgetHeightInPixels);
            } else {
                // With a single oversized side, that side's ratio is used; the other side was
                // already inside and only gets smaller.
                ratio = bitmapWidth > _widgetWidthInPxels ? bitmapWidth / _widgetWidthInPxels : bitmapHeight / _widgetHeightInPixels;
            }
            scaledWidth = bitmapWidth / ratio;
            scaledHeight = bitmapHeight / ratio;
            // The false filter flag scales with nearest-neighbour sampling. The float sizes are
            // truncated to whole pixels, so 799.6 becomes 799.
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) scaledWidth, (int) scaledHeight, false);
        } else {
            // For an image smaller than the widget, the smaller enlargement wins, so it grows
            // until its first side touches an edge. A 300 × 100 image in 900 × 600 px has ratios 3
            // and 6, uses 3 and becomes 900 × 300. Equal ratios take the width branch.
            if ((_widgetWidthInPxels / bitmapWidth) > (_widgetHeightInPixels / bitmapHeight)) {
                ratio = _widgetHeightInPixels / bitmapHeight;
            } else {
                ratio = _widgetWidthInPxels / bitmapWidth;
            }
            scaledWidth = bitmapWidth * ratio;
            scaledHeight = bitmapHeight * ratio;
            scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, (int) scaledWidth, (int) scaledHeight, false);
        }

        // Handle memory constraints by scaling down if bitmap is too large
        currentBitmap = Bitmap.createBitmap(scaledBitmap);

        // The limit comes from the global key maximumDisplayBites, which defaults to 0. Until the
        // loop below runs, currentBitmap holds the scaled image at its full scaled size.
        int _allocationByteCount = scaledBitmap.getAllocationByteCount();
        int maxBytes = savedSelectedPreferences.getInt("maximumDisplayBites", 0);
        float newWidth;
        float newHeight;
        if (_allocationByteCount > maxBytes) {
            // Each pass scales scaledBitmap by 1/i, with i rising from 1.1 in steps of 0.1, until
            // the copy fits maximumDisplayBites. Bytes fall with i², so a bitmap three times the
            // limit needs i of at least 1.74, which the loop reaches as about 1.8. A limit that no
            // copy reaches (or 0, when it was never stored) ends at the last copy with pixels.
            float i = 1.1f;
            while (_allocationByteCount > maxBytes && (int) (scaledBitmap.getWidth() / i) > 0 && (int) (scaledBitmap.getHeight() / i) > 0) {
                newWidth = scaledBitmap.getWidth() / i;
                newHeight = scaledBitmap.getHeight() / i;
                currentBitmap = Bitmap.createScaledBitmap(scaledBitmap, (int) newWidth, (int) newHeight, false);
                _allocationByteCount = currentBitmap.getAllocationByteCount();
                i += 0.1f;
            }
        }
        // differenceRatio converts between source-image pixels, in which the centers are kept, and
        // currentBitmap pixels. A 4000 px wide source shown 800 px wide gives 5, so a center of
        // 1000 maps to column 200. Integer division gives 0 for an enlarged image, which is raised
        // to 1 so later divisions stay valid.
        int differenceRatio = sourceBitmap.getWidth() / currentBitmap.getWidth();
        if (differenceRatio <= 0) {
            differenceRatio = 1;
        }

        int width;
        int height;

        // Handle image rotation (0, 90, 180, 270 degrees)
        switch ((int) rotation) {
            // Unrotated, centerX_image is the window's left edge and centerY_image its top edge,
            // both in source pixels. The window spans dpToPixels(size) / zoom bitmap pixels on
            // each axis. Moving right or down is allowed while the window's far edge stays inside
            // currentBitmap.
            case 0: // NO ROTATION
                // A center at or below 0 is pinned to 0 and saved, and moving left is refused.
                // Whether moving right is offered then depends only on the window being narrower
                // than the bitmap.
                if (centerX_image <= 0) {
                    centerX_image = 0;
                    editor.putFloat(endWidgetId + "CenterX_image", 0);
                    editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", false);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                        result[0] = true;
                    } else {
                        result[0] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                    // Example: currentBitmap is 800 px wide, the widget 900 px and zoom 2, so the
                    // window is 450 px. With differenceRatio 5, a center of 1000 ends at 200 + 450
                    // = 650, inside 800, so moving right stays allowed. A center of 2000 would end
                    // at 850 and is pulled back below.
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                        result[0] = true;
                    } else {
                        // The pulled-back center is the last valid window start converted back to
                        // source pixels, less one. In the example, (800 − 450) × 5 − 1 = 1749,
                        // which is also saved as CenterX_image.
                        centerX_image = (currentBitmap.getWidth() - (int) (dpToPixels(widgetWidth, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterX_image", centerX_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", false);
                        result[0] = false;
                    }
                }
                // Vertical handling mirrors the horizontal block above, using the widget height
                // and the up and down flags. The worked example there carries over row for row.
                if (centerY_image <= 0) {
                    centerY_image = 0;
                    editor.putBoolean(endWidgetId + "permissionToMoveUpImage", false);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                        result[1] = true;
                    } else {
                        result[1] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                        result[1] = true;
                    } else {
                        centerY_image = (currentBitmap.getHeight() - (int) (dpToPixels(widgetHeight, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterY_image", centerY_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", false);
                        result[1] = false;
                    }
                }
                // All flag and center writes are committed before the bitmaps are built, so
                // preferences hold the corrected values even if building a bitmap below throws.
                editor.commit();
                matrix.postRotate(rotation);
                // postRotate(0) leaves the matrix as identity, so this pass copies currentBitmap
                // without turning it.
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                        currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);
                // width and height are the slack between the bitmap and the window on each axis. A
                // negative value means the bitmap is narrower or shorter than the window there: a
                // 400 px tall bitmap under a window about 600 px tall gives roughly −200.
                width = (int) (currentBitmap.getWidth() - dpToPixels(widgetWidth, context) / zoom);
                height = (int) (currentBitmap.getHeight() - dpToPixels(widgetHeight, context) / zoom);
                if ((width < 0) | (height < 0)) {
                    // With no slack on either axis, the whole bitmap is kept and zooming out is
                    // refused, committed at once. With only one axis short of room, that axis is
                    // kept whole and a window-sized band is cut along the other, starting at the
                    // scaled center.
                    if ((width <= 0) & (height <= 0)) {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), null, false);
                        editor.putBoolean(endWidgetId + "permissionToZoomOutImage", false).commit();
                    } else if (width < 0) {
                        // Example: with the bitmap narrower than the window but taller, a center
                        // of 1000 and differenceRatio 5 give a full-width band starting at row
                        // 200, as tall as the window.
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, (int) (centerY_image / differenceRatio),
                                currentBitmap.getWidth(), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                    } else {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, (int) (centerX_image / differenceRatio), 0,
                                (int) (dpToPixels(widgetWidth, context) / zoom), currentBitmap.getHeight(), null, false);
                    }
                } else {
                    // With slack on both axes the window itself is cut out. It starts at the
                    // centers divided by differenceRatio and measures the widget's pixel size
                    // divided by zoom on each axis.
                    currentBitmap = Bitmap.createBitmap(currentBitmap, (int) (centerX_image / differenceRatio),
                            (int) (centerY_image / differenceRatio),
                            (int) (dpToPixels(widgetWidth, context) / zoom), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                }
                break;

            // At 180 degrees the bitmap is turned upside down before cropping. The centers are
            // still measured on the unrotated image, but each crop offset is taken from the far
            // edge. The flag names swap, so a pinned centerX_image refuses moving right instead of
            // left.
            case 180:
                if (centerX_image <= 0) {
                    centerX_image = 0;
                    editor.putFloat(endWidgetId + "CenterX_image", 0);
                    editor.putBoolean(endWidgetId + "permissionToMoveRightImage", false);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                        result[0] = true;
                    } else {
                        result[0] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                        result[0] = true;
                    } else {
                        centerX_image = (currentBitmap.getWidth() - (int) (dpToPixels(widgetWidth, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterX_image", centerX_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", false);
                        result[0] = false;
                    }
                }
                if (centerY_image <= 0) {
                    centerY_image = 0;
                    editor.putBoolean(endWidgetId + "permissionToMoveDownImage", false);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                        result[1] = true;
                    } else {
                        result[1] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                        result[1] = true;
                    } else {
                        centerY_image = (currentBitmap.getHeight() - (int) (dpToPixels(widgetHeight, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterY_image", centerY_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", false);
                        result[1] = false;
                    }
                }
                editor.commit();
                matrix.postRotate(rotation);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                        currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);
                width = (int) (currentBitmap.getWidth() - dpToPixels(widgetWidth, context) / zoom);
                height = (int) (currentBitmap.getHeight() - dpToPixels(widgetHeight, context) / zoom);
                if ((width < 0) | (height < 0)) {
                    // The whole bitmap is kept when the height lacks room and the width has none
                    // to spare either. With room in width only, a full-height column of window
                    // width is cut. With room in height only, a full-width band of window height
                    // is cut.
                    if ((width <= 0) & (height < 0)) {
                        editor.putBoolean(endWidgetId + "permissionToZoomOutImage", false).commit();
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                                currentBitmap.getWidth(), currentBitmap.getHeight(), null, false);
                    } else if (width >= 0) {
                        currentBitmap = Bitmap.createBitmap(currentBitmap,
                                (int) (currentBitmap.getWidth() - centerX_image / differenceRatio - (int) (dpToPixels(widgetWidth, context) / zoom)),
                                0, (int) (dpToPixels(widgetWidth, context) / zoom), currentBitmap.getHeight(), null, false);
                    } else {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0,
                                (int) (currentBitmap.getHeight() - centerY_image / differenceRatio - (int) (dpToPixels(widgetHeight, context) / zoom)),
                                currentBitmap.getWidth(), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                    }
                } else {
                    // Offsets are mirrored: x is the bitmap width minus the scaled center minus
                    // the window. With an 800 px wide bitmap, scaled center 200 and a 450 px
                    // window, the crop starts at 150. Those are the same image pixels an unrotated
                    // crop at 200 would show.
                    currentBitmap = Bitmap.createBitmap(currentBitmap,
                            (int) (currentBitmap.getWidth() - centerX_image / differenceRatio - (int) (dpToPixels(widgetWidth, context) / zoom)),
                            currentBitmap.getHeight() - (int) (centerY_image / differenceRatio) - (int) (dpToPixels(widgetHeight, context) / zoom),
                            (int) (dpToPixels(widgetWidth, context) / zoom),
                            (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                }
                break;

            // At 90 degrees the image's width axis ends up vertical. So the centerX_image checks
            // compare against the widget height and drive the up and down flags, while
            // centerY_image uses the widget width and the left and right flags.
            case 90:
                if (centerX_image <= 0) {
                    centerX_image = 0;
                    editor.putFloat(endWidgetId + "CenterX_image", 0);
                    editor.putBoolean(endWidgetId + "permissionToMoveUpImage", false);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                        result[0] = true;
                    } else {
                        result[0] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                        result[0] = true;
                    } else {
                        centerX_image = (currentBitmap.getWidth() - (int) (dpToPixels(widgetHeight, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterX_image", centerX_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveDownImage", false);
                        result[0] = false;
                    }
                }
                if (centerY_image <= 0) {
                    centerY_image = 0;
                    editor.putBoolean(endWidgetId + "permissionToMoveRightImage", false);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                        result[1] = true;
                    } else {
                        result[1] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                        result[1] = true;
                    } else {
                        // Unlike the centerX_image pull-back, the cast here comes after
                        // multiplying by differenceRatio, so the window's fractional part is
                        // scaled before truncation. For a height of 600, a window of 449.9 and
                        // ratio 5: 150.1 × 5 = 750.5 truncates to 750, giving 749 after
                        // subtracting one.
                        centerY_image = (int) ((currentBitmap.getHeight() - dpToPixels(widgetWidth, context) / zoom) * differenceRatio) - 1;
                        editor.putFloat(endWidgetId + "CenterY_image", centerY_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", false);
                        result[1] = false;
                    }
                }
                editor.commit();
                matrix.postRotate(rotation);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                        currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);

                // After rotation the bitmap's width and height have swapped, so the slack is
                // measured against the widget's own width and height again.
                width = (int) (currentBitmap.getWidth() - dpToPixels(widgetWidth, context) / zoom);
                height = (int) (currentBitmap.getHeight() - dpToPixels(widgetHeight, context) / zoom);
                if ((width < 0) | (height < 0)) {
                    if ((width <= 0) & (height <= 0)) {
                        editor.putBoolean(endWidgetId + "permissionToZoomOutImage", false).commit();
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                                currentBitmap.getWidth(), currentBitmap.getHeight(), null, false);
                    } else if (width >= 0) {
                        // A 90 degree clockwise turn sends source row y to column width − 1 − y.
                        // So the crop's x is counted from the right edge using centerY_image, and
                        // its y comes straight from centerX_image.
                        currentBitmap = Bitmap.createBitmap(currentBitmap,
                                (int) (currentBitmap.getWidth() - centerY_image / differenceRatio - dpToPixels(widgetWidth, context) / zoom),
                                0,
                                (int) (dpToPixels(widgetWidth, context) / zoom),
                                currentBitmap.getHeight(), null, false);
                    } else {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, (int) (centerX_image / differenceRatio),
                                currentBitmap.getWidth(), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                    }
                } else {
                    currentBitmap = Bitmap.createBitmap(currentBitmap,
                            (int) (currentBitmap.getWidth() - centerY_image / differenceRatio - dpToPixels(widgetWidth, context) / zoom),
                            (int) (centerX_image / differenceRatio),
                            (int) (dpToPixels(widgetWidth, context) / zoom),
                            (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                }
                break;

            // At 270 degrees the mapping reverses that of 90 degrees: a source column ends up
            // counted from the bottom. So the crop's y is measured from the bottom edge using
            // centerX_image, while its x comes straight from centerY_image.
            case 270:
                if (centerX_image <= 0) {
                    centerX_image = 0;
                    editor.putFloat(endWidgetId + "CenterX_image", 0);
                    editor.putBoolean(endWidgetId + "permissionToMoveDownImage", false);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                        result[0] = true;
                    } else {
                        result[0] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveDownImage", true);
                    if (currentBitmap.getWidth() > (int) (centerX_image / differenceRatio) + (int) (dpToPixels(widgetHeight, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", true);
                        result[0] = true;
                    } else {
                        centerX_image = (currentBitmap.getWidth() - (int) (dpToPixels(widgetHeight, context) / zoom)) * differenceRatio - 1;
                        editor.putFloat(endWidgetId + "CenterX_image", centerX_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveUpImage", false);
                        result[0] = false;
                    }
                }
                if (centerY_image <= 0) {
                    centerY_image = 0;
                    editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", false);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                        result[1] = true;
                    } else {
                        result[1] = false;
                    }
                } else {
                    editor.putBoolean(endWidgetId + "permissionToMoveLeftImage", true);
                    if (currentBitmap.getHeight() > (int) (centerY_image / differenceRatio) + (int) (dpToPixels(widgetWidth, context) / zoom)) {
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", true);
                        result[1] = true;
                    } else {
                        centerY_image = (int) ((currentBitmap.getHeight() - dpToPixels(widgetWidth, context) / zoom) * differenceRatio) - 1;
                        editor.putFloat(endWidgetId + "CenterY_image", centerY_image);
                        editor.putBoolean(endWidgetId + "permissionToMoveRightImage", false);
                        result[1] = false;
                    }
                }
                editor.commit();
                matrix.postRotate(rotation);
                currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                        currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, false);

                width = (int) (currentBitmap.getWidth() - dpToPixels(widgetWidth, context) / zoom);
                height = (int) (currentBitmap.getHeight() - dpToPixels(widgetHeight, context) / zoom);
                if ((width < 0) | (height < 0)) {
                    if ((width <= 0) & (height <= 0)) {
                        editor.putBoolean(endWidgetId + "permissionToZoomOutImage", false).commit();
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                                currentBitmap.getWidth(), currentBitmap.getHeight(), null, false);
                    } else if (width < 0) {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, 0,
                                (int) (currentBitmap.getHeight() - centerX_image / differenceRatio - dpToPixels(widgetHeight, context) / zoom),
                                currentBitmap.getWidth(), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                    } else {
                        currentBitmap = Bitmap.createBitmap(currentBitmap, (int) (centerY_image / differenceRatio), 0,
                                (int) (dpToPixels(widgetWidth, context) / zoom), currentBitmap.getHeight(), null, false);
                    }
                } else {
                    currentBitmap = Bitmap.createBitmap(currentBitmap,
                            (int) (centerY_image / differenceRatio),
                            (int) (currentBitmap.getHeight() - centerX_image / differenceRatio - dpToPixels(widgetHeight, context) / zoom),
                            (int) (dpToPixels(widgetWidth, context) / zoom), (int) (dpToPixels(widgetHeight, context) / zoom), null, false);
                }
                break;
        }

        // The bitmap handed to R.id.bitmap is the last crop. It keeps the width and height
        // computed above while its config is changed to ARGB_4444.
        currentBitmap.reconfigure(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_4444);
        remoteViews.setImageViewBitmap(R.id.bitmap, currentBitmap);
        return result;

    }

    /**
     * Renders a PDF page to the widget with specified parameters.
     * Handles PDF rendering, bitmap creation, and position adjustments.
     */
    public static boolean[] drawPdfPage(Context context, RemoteViews remoteViews, int appWidgetId, int currentPage, float zoom,
                                        float centerX, float centerY, float rotation) {
        // Renders the current page into a bitmap sized to the widget, correcting zoom and centers
        // for the rotation and saving them with move and zoom flags. The caller must have opened
        // pdfRenderer and set pageWidth and pageHeight. This method opens the page itself and
        // closes both page and renderer. It returns the two move flags, or null when it never got
        // its turn.
        String endWidgetId = Integer.toString(appWidgetId);
        SharedPreferences widgetPreferences = context.getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = widgetPreferences.edit();
        // flagSet is raised on entry, and the loop runs until it falls. The body runs once
        // WidgetUtils.ready is true, and it clears flagSet at its end. If ready stays false,
        // flagSet is cleared after 5000 passes, and the loop ends without drawing and returns
        // null. The passes do not sleep, so the wait spins.
        WidgetUtils.flagSet = true;
        // Read before any branch stores the key. When the fit branch below stores true, the change
        // takes effect only on the next call.
        boolean keepImageCenterd = widgetPreferences.getBoolean(endWidgetId + "keepImageCenterd", true);
        int spinCount = 0;
        boolean[] result = null;

        // Wait for the renderer to become free, giving up after 5000 attempts
        while (WidgetUtils.flagSet) {
            spinCount += 1;
            if (spinCount > 5000)
                WidgetUtils.flagSet = false;

            if (WidgetUtils.flagSet && WidgetUtils.ready) {
                // Clearing ready first makes any other call spinning in this loop wait until ready
                // is set again at the end of the render.
                WidgetUtils.ready = false;
                Matrix matrix = new Matrix();

                // zoomIncrease below works out to zoom − 1, so an exact zoom of 1 would make it
                // zero and the pivot division infinite. Using 1.0001 keeps the pivot finite.
                if (zoom == 1f) zoom = 1.0001f;

                // Get widget dimensions based on size mode
                if (WidgetUtils.sizeMode == 2) {
                    // Same dp size choice as fitImageToWidget: mode 2 uses maximum width with
                    // minimum height, and modes 0 and 1 use minimum width with maximum height.
                    widgetWidth = widgetPreferences.getInt(endWidgetId + "widgetWidthMax", 380);
                    widgetHeight = widgetPreferences.getInt(endWidgetId + "widgetHeightMin", 292);
                } else if (WidgetUtils.sizeMode == 1) {
                    widgetWidth = widgetPreferences.getInt(endWidgetId + "widgetWidthMin", 283);
                    widgetHeight = widgetPreferences.getInt(endWidgetId + "widgetHeightMax", 398);
                } else if (WidgetUtils.sizeMode == 0) {
                    widgetWidth = widgetPreferences.getInt(endWidgetId + "widgetWidthMin", 283);
                    widgetHeight = widgetPreferences.getInt(endWidgetId + "widgetHeightMax", 398);
                }

                // Page dimensions as seen after rotation
                float originalBitmapHeightPx;
                float originalBitmapWidthPx;
                // At 90 and 270 degrees the page lies on its side, so its dimensions swap. A 595 ×
                // 842 point page is treated as 842 wide and 595 high.
                if (rotation == 90 | rotation == 270) {
                    originalBitmapHeightPx = pageWidth;
                    originalBitmapWidthPx = pageHeight;
                } else {
                    originalBitmapHeightPx = pageHeight;
                    originalBitmapWidthPx = pageWidth;
                }

                // The zoomed page size is compared directly with the widget size in dp, so in
                // these tests one PDF point at zoom 1 counts as one dp.
                float sizeBitmapHeightPx = originalBitmapHeightPx * zoom;
                float sizeBitmapWidthPx = originalBitmapWidthPx * zoom;
                float scaleFactor;

                // Handle different rotation angles
                switch ((int) rotation) {
                    case 0: { // NO ROTATION
                        int viewHeight = widgetHeight;
                        int viewWidth = widgetWidth;
                        float newCenterX;
                        boolean permissionMoveX;
                        boolean permissionMoveY;
                        // Example: a 300 × 400 dp widget and a 595 × 842 page at zoom 0.3 give
                        // 178.5 × 252.6. That fits on both axes, so the page is shown whole and
                        // zoom is recomputed.
                        if (viewHeight >= sizeBitmapHeightPx && viewWidth >= sizeBitmapWidthPx) {
                            // The whole page fits: zoom so that it fills the widget
                            zoom = roundTo(viewHeight / originalBitmapHeightPx, 2) - 0.01f;
                            float widthZoom = roundTo(viewWidth / originalBitmapWidthPx, 2) - 0.01f;
                            // The smaller of the two fitting zooms is kept so that both axes fit.
                            // In the example above, height gives roundTo(0.475, 2) − 0.01 = 0.47
                            // and width gives 0.50 − 0.01 = 0.49. So zoom becomes 0.47 and the
                            // view 279 × 395 dp.
                            if (zoom > widthZoom) zoom = widthZoom;
                            // In the unrotated case, an in-range fitted zoom allows zooming both
                            // ways and clears all four move flags. The rotated cases below store
                            // zoom-out as false here and leave the move flags as they were.
                            if (zoom >= 0.2 && zoom <= 3f) {
                                editor.putFloat(endWidgetId + "Zoom", zoom);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", true);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                                editor.putBoolean(endWidgetId + "permissionToMoveLeft", false);
                                editor.putBoolean(endWidgetId + "permissionToMoveRight", false);
                                editor.putBoolean(endWidgetId + "permissionToMoveUp", false);
                                editor.putBoolean(endWidgetId + "permissionToMoveDown", false);
                            } else if (zoom < 0.2) {
                                // When callers have already held zoom at 0.2 or more, this branch
                                // mostly catches the 0.01 subtracted above. A view exactly one
                                // fifth of the page gives 0.20 − 0.01 = 0.19, which is raised back
                                // to 0.2 with zoom-out refused.
                                zoom = 0.2f;
                                editor.putFloat(endWidgetId + "Zoom", 0.2f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                            } else {
                                // A fitted zoom above 3 comes from a page under a third of the
                                // view on both axes. A 100 point tall page in a 400 dp view gives
                                // 3.99, lowered to 3 with zoom-in refused.
                                zoom = 3f;
                                editor.putFloat(endWidgetId + "Zoom", 3f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", true);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", false);
                            }
                            editor.putBoolean(endWidgetId + "keepImageCenterd", true);
                            // The view shrinks to the page's zoomed size, so the render bitmap
                            // holds the page with no empty margin. The zeroed centers make the
                            // page origin the zoom pivot.
                            viewWidth = (int) (originalBitmapWidthPx * zoom);
                            viewHeight = (int) (originalBitmapHeightPx * zoom);
                            permissionMoveX = false;
                            permissionMoveY = false;
                            newCenterX = 0;
                            centerY = 0;
                        } else {
                            if (keepImageCenterd) {
                                // Centering puts the window halfway into the spare page area. A
                                // 595 point wide page, a 300 dp view and zoom 1.5 give (595 − 200)
                                // / 2 = 197.5. The centered values are saved, then pass through
                                // the same edge checks as a manual position.
                                centerX = (originalBitmapWidthPx - viewWidth / zoom) / 2;
                                centerY = (originalBitmapHeightPx - viewHeight / zoom) / 2;
                                editor.putFloat(endWidgetId + "CenterX", centerX);
                                editor.putFloat(endWidgetId + "CenterY", centerY);
                            }
                            // On an axis where the whole zoomed page fits, the view shrinks to it,
                            // half the page size is stored as the center, and pivot 0 is used. So
                            // no scrolling happens on that axis.
                            if (viewWidth >= sizeBitmapWidthPx) {
                                viewWidth = (int) sizeBitmapWidthPx;
                                editor.putFloat(endWidgetId + "CenterX", pageWidth / 2.0F);
                                permissionMoveX = false;
                                newCenterX = 0;
                            } else {
                                // zoomIncrease equals zoom − 1. centerX × zoom / (zoom − 1) is the
                                // pivot about which scaling by zoom moves page offset centerX to
                                // the bitmap's left edge. With centerX 100 and zoom 2 the pivot is
                                // 200, and 200 + 2 × (100 − 200) = 0.
                                float zoomIncrease = (sizeBitmapWidthPx - originalBitmapWidthPx) / originalBitmapWidthPx;
                                newCenterX = 0;
                                if (centerX < 0) {
                                    editor.putFloat(endWidgetId + "CenterX", 0);
                                    permissionMoveX = false;
                                } else {
                                    float visibleWidth = viewWidth / zoom;
                                    // The window is visibleWidth page points wide. If it would run
                                    // past the page's right edge, the offset is pulled back to the
                                    // last valid start. A page of 595, a window of 200 and centerX
                                    // 450 overshoot by 55, so centerX becomes 395 and moving
                                    // further is refused.
                                    if (originalBitmapWidthPx - centerX - visibleWidth >= 0) {
                                        permissionMoveX = true;
                                    } else {
                                        centerX = originalBitmapWidthPx - visibleWidth;
                                        editor.putFloat(endWidgetId + "CenterX", centerX);
                                        permissionMoveX = false;
                                    }
                                    newCenterX = centerX * zoom / zoomIncrease;
                                }
                            }
                            if (viewHeight >= sizeBitmapHeightPx) {
                                editor.putFloat(endWidgetId + "CenterY", pageHeight / 2.0F);
                                permissionMoveY = false;
                                centerY = 0;
                                viewHeight = (int) sizeBitmapHeightPx;
                            } else {
                                float zoomIncrease = (sizeBitmapHeightPx - originalBitmapHeightPx) / originalBitmapHeightPx;
                                if (centerY < 0) {
                                    editor.putFloat(endWidgetId + "CenterY", 0);
                                    centerY = 0;
                                    permissionMoveY = false;
                                } else {
                                    float visibleHeight = viewHeight / zoom;
                                    if (originalBitmapHeightPx - centerY - visibleHeight >= 0) {
                                        permissionMoveY = true;
                                    } else {
                                        centerY = originalBitmapHeightPx - visibleHeight;
                                        editor.putFloat(endWidgetId + "CenterY", centerY);
                                        permissionMoveY = false;
                                    }
                                }
                                // The vertical offset becomes its pivot in place. The horizontal
                                // one goes through newCenterX instead, because centerX still holds
                                // the page offset until the bitmap is built.
                                centerY = centerY * zoom / zoomIncrease;
                            }
                        }
                        editor.commit();
                        // With keepImageCenterd set, the unrotated case reports no movement at any
                        // zoom. The rotated cases below do this only when zoom is below 1.
                        if (keepImageCenterd) {
                            permissionMoveX = false;
                            permissionMoveY = false;
                        }
                        result = new boolean[]{permissionMoveX, permissionMoveY};
                        // Render at twice the widget size, shrinking while the bitmap exceeds the memory limit
                        currentBitmap = Bitmap.createBitmap((int) (viewWidth * 2f), (int) (viewHeight * 2f), Bitmap.Config.ARGB_4444);
                        int allocationByteCount = currentBitmap.getAllocationByteCount();
                        int maxBytes = widgetPreferences.getInt("maximumDisplayBites", 0);
                        // scaleFactor ends wherever the loop settles, and the matrix below reuses
                        // it. So the page is drawn at the same reduced scale as the bitmap that
                        // holds it.
                        scaleFactor = 2f;
                        // Each pass retries from the view size with scaleFactor 0.1 smaller. At 2
                        // bytes per ARGB_4444 pixel, a 300×400 view starts at 600×800 = 960,000
                        // bytes. With a limit of 700,000 it steps through 1.9 and 1.8 and stops
                        // near 1.7, at about 510×680 = 693,600 bytes. A limit that no step reaches
                        // (or 0, when it was never stored) ends at the last step, 0.1.
                        while (allocationByteCount > maxBytes && scaleFactor > 0.15f) {
                            scaleFactor -= 0.1f;
                            currentBitmap = Bitmap.createBitmap((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor), Bitmap.Config.ARGB_4444);
                            allocationByteCount = currentBitmap.getAllocationByteCount();
                        }
                        // newCenterX, the horizontal pivot, replaces centerX only now, because
                        // centerX served as the page offset in the checks above.
                        centerX = newCenterX;
                        break;
                    }

                    case 90: {
                        int viewHeight = widgetHeight;
                        int viewWidth = widgetWidth;
                        float newCenterX;
                        boolean permissionMoveX;
                        boolean permissionMoveY;
                        if (viewHeight >= sizeBitmapHeightPx && viewWidth >= sizeBitmapWidthPx) {
                            // The whole page fits: zoom so that it fills the widget
                            zoom = roundTo(viewHeight / originalBitmapHeightPx, 2) - 0.01f;
                            float widthZoom = roundTo(viewWidth / originalBitmapWidthPx, 2) - 0.01f;
                            if (zoom > widthZoom) zoom = widthZoom;
                            if (zoom >= 0.2 && zoom <= 3f) {
                                editor.putFloat(endWidgetId + "Zoom", zoom);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                            } else if (zoom < 0.2) {
                                editor.putFloat(endWidgetId + "Zoom", 0.2f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                                zoom = 0.2f;
                            } else {
                                editor.putFloat(endWidgetId + "Zoom", 3f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", true);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", false);
                                zoom = 3f;
                            }
                            editor.putBoolean(endWidgetId + "keepImageCenterd", true);
                            viewWidth = (int) (originalBitmapWidthPx * zoom);
                            viewHeight = (int) (originalBitmapHeightPx * zoom);
                            permissionMoveX = false;
                            permissionMoveY = false;
                            newCenterX = 0;
                            centerY = 0;
                        } else {
                            if (keepImageCenterd) {
                                // With the page on its side, the centered offsets swap roles:
                                // centerY is centered along the page's on-screen width and centerX
                                // along its on-screen height. From here on, centerX scrolls
                                // vertically.
                                centerY = (originalBitmapWidthPx - viewWidth / zoom) / 2;
                                centerX = (originalBitmapHeightPx - viewHeight / zoom) / 2;
                                editor.putFloat(endWidgetId + "CenterX", centerX);
                                editor.putFloat(endWidgetId + "CenterY", centerY);
                            }
                            if (viewHeight >= sizeBitmapHeightPx) {
                                viewHeight = (int) sizeBitmapHeightPx;
                                editor.putFloat(endWidgetId + "CenterX", pageWidth / 2.0F);
                                permissionMoveX = false;
                                newCenterX = 0;
                            } else {
                                float zoomIncrease = (sizeBitmapHeightPx - originalBitmapHeightPx) / originalBitmapHeightPx;
                                if (centerX < 0) {
                                    editor.putFloat(endWidgetId + "CenterX", 0);
                                    newCenterX = 0;
                                    permissionMoveX = false;
                                } else {
                                    float visibleHeight = viewHeight / zoom;
                                    if (originalBitmapHeightPx - centerX - visibleHeight >= 0) {
                                        permissionMoveX = true;
                                    } else {
                                        centerX = originalBitmapHeightPx - visibleHeight;
                                        editor.putFloat(endWidgetId + "CenterX", centerX);
                                        permissionMoveX = false;
                                    }
                                    newCenterX = centerX * zoom / zoomIncrease;
                                }
                            }
                            if (viewWidth >= sizeBitmapWidthPx) {
                                viewWidth = (int) sizeBitmapWidthPx;
                                editor.putFloat(endWidgetId + "CenterY", 0);
                                centerY = 0;
                                permissionMoveY = false;
                            } else {
                                // Along the screen's width the offset is counted from the far end,
                                // offset = maxOffset − centerY, because at 90 degrees that axis
                                // runs opposite to the stored position. Example: a page 842 wide,
                                // a 300 dp view and zoom 2 give a window of 150 and maxOffset 692.
                                // centerY 100 gives offset 592, a valid start, and pivot 592 × 2 /
                                // 1 = 1184.
                                float scrollOffset = 0;
                                float visibleWidth = viewWidth / zoom;
                                float maxOffset = originalBitmapWidthPx - visibleWidth;
                                float offset = maxOffset - centerY;
                                float zoomIncrease = (sizeBitmapWidthPx - originalBitmapWidthPx) / originalBitmapWidthPx;
                                // A negative offset means centerY lies past maxOffset, so
                                // maxOffset is saved and pivot 0 used. An offset beyond maxOffset,
                                // which a negative centerY produces, saves 0 and scrolls to
                                // maxOffset.
                                if (offset < 0) {
                                    editor.putFloat(endWidgetId + "CenterY", maxOffset);
                                    permissionMoveY = false;
                                } else if (originalBitmapWidthPx - offset - visibleWidth >= 0) {
                                    scrollOffset = offset;
                                    permissionMoveY = true;
                                } else {
                                    editor.putFloat(endWidgetId + "CenterY", 0);
                                    scrollOffset = maxOffset;
                                    permissionMoveY = false;
                                }
                                centerY = scrollOffset * zoom / zoomIncrease;
                            }
                        }
                        editor.commit();
                        if (keepImageCenterd && zoom < 1) {
                            permissionMoveX = false;
                            permissionMoveY = false;
                        }
                        result = new boolean[]{permissionMoveX, permissionMoveY};
                        // Render at twice the widget size, shrinking while the bitmap exceeds the memory limit
                        currentBitmap = Bitmap.createBitmap((int) (viewWidth * 2f), (int) (viewHeight * 2f), Bitmap.Config.ARGB_4444);
                        int allocationByteCount = currentBitmap.getAllocationByteCount();
                        int maxBytes = widgetPreferences.getInt("maximumDisplayBites", 0);
                        scaleFactor = 2f;
                        while (allocationByteCount > maxBytes && scaleFactor > 0.15f) {
                            scaleFactor -= 0.1f;
                            currentBitmap = Bitmap.createBitmap((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor), Bitmap.Config.ARGB_4444);
                            allocationByteCount = currentBitmap.getAllocationByteCount();
                        }
                        centerX = newCenterX;
                        break;
                    }

                    // At 180 degrees both axes run opposite to the stored centers. So each axis
                    // uses the far-end offset, maxOffset − center, the way the 90 degree case
                    // treats its width axis.
                    case 180: {
                        int viewHeight = widgetHeight;
                        int viewWidth = widgetWidth;
                        boolean permissionMoveX;
                        boolean permissionMoveY;
                        if (viewHeight >= sizeBitmapHeightPx && viewWidth >= sizeBitmapWidthPx) {
                            // The whole page fits: zoom so that it fills the widget
                            zoom = roundTo(viewHeight / originalBitmapHeightPx, 2) - 0.01f;
                            float widthZoom = roundTo(viewWidth / originalBitmapWidthPx, 2) - 0.01f;
                            if (zoom > widthZoom) zoom = widthZoom;
                            if (zoom >= 0.2 && zoom <= 3f) {
                                editor.putFloat(endWidgetId + "Zoom", zoom);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                            } else if (zoom < 0.2) {
                                editor.putFloat(endWidgetId + "Zoom", 0.2f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                                zoom = 0.2f;
                            } else {
                                editor.putFloat(endWidgetId + "Zoom", 3f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", true);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", false);
                                zoom = 3f;
                            }
                            editor.putBoolean(endWidgetId + "keepImageCenterd", true);
                            viewWidth = (int) (originalBitmapWidthPx * zoom);
                            viewHeight = (int) (originalBitmapHeightPx * zoom);
                            permissionMoveX = false;
                            permissionMoveY = false;
                            centerX = 0;
                            centerY = 0;
                        } else {
                            if (keepImageCenterd) {
                                centerX = (originalBitmapWidthPx - viewWidth / zoom) / 2;
                                centerY = (originalBitmapHeightPx - viewHeight / zoom) / 2;
                                editor.putFloat(endWidgetId + "CenterX", centerX);
                                editor.putFloat(endWidgetId + "CenterY", centerY);
                            }
                            if (viewWidth >= sizeBitmapWidthPx) {
                                viewWidth = (int) sizeBitmapWidthPx;
                                editor.putFloat(endWidgetId + "CenterX", pageWidth / 2.0F);
                                permissionMoveX = false;
                                centerX = 0;
                            } else {
                                float zoomIncrease = (sizeBitmapWidthPx - originalBitmapWidthPx) / originalBitmapWidthPx;
                                float visibleWidth = viewWidth / zoom;
                                float maxOffset = originalBitmapWidthPx - visibleWidth;
                                float offset = maxOffset - centerX;
                                // scrollOffset starts at maxOffset, so the last branch, reached
                                // for a negative centerX, saves 0 and scrolls to the far end.
                                float scrollOffset = maxOffset;
                                if (offset < 0) {
                                    editor.putFloat(endWidgetId + "CenterX", maxOffset);
                                    scrollOffset = 0;
                                    permissionMoveX = false;
                                } else if (originalBitmapWidthPx - offset - visibleWidth >= 0) {
                                    scrollOffset = offset;
                                    permissionMoveX = true;
                                } else {
                                    editor.putFloat(endWidgetId + "CenterX", 0);
                                    permissionMoveX = false;
                                }
                                centerX = scrollOffset * zoom / zoomIncrease;
                            }
                            if (viewHeight >= sizeBitmapHeightPx) {
                                editor.putFloat(endWidgetId + "CenterY", pageHeight / 2.0F);
                                viewHeight = (int) sizeBitmapHeightPx;
                                permissionMoveY = false;
                                centerY = 0;
                            } else {
                                float zoomIncrease = (sizeBitmapHeightPx - originalBitmapHeightPx) / originalBitmapHeightPx;
                                float visibleHeight = viewHeight / zoom;
                                float maxOffset = originalBitmapHeightPx - visibleHeight;
                                float offset = maxOffset - centerY;
                                if (offset < 0) {
                                    // Here the clamped case zeroes offset itself instead of a
                                    // separate scrollOffset. The resulting pivots match those of
                                    // the horizontal block above.
                                    editor.putFloat(endWidgetId + "CenterY", maxOffset);
                                    offset = 0;
                                    permissionMoveY = false;
                                } else if (originalBitmapHeightPx - offset - visibleHeight >= 0) {
                                    permissionMoveY = true;
                                } else {
                                    editor.putFloat(endWidgetId + "CenterY", 0);
                                    offset = maxOffset;
                                    permissionMoveY = false;
                                }
                                centerY = offset * zoom / zoomIncrease;
                            }
                        }
                        editor.commit();
                        if (keepImageCenterd && zoom < 1) {
                            permissionMoveX = false;
                            permissionMoveY = false;
                        }
                        result = new boolean[]{permissionMoveX, permissionMoveY};
                        // Render at twice the widget size, shrinking while the bitmap exceeds the memory limit
                        currentBitmap = Bitmap.createBitmap((int) (viewWidth * 2f), (int) (viewHeight * 2f), Bitmap.Config.ARGB_4444);
                        int allocationByteCount = currentBitmap.getAllocationByteCount();
                        int maxBytes = widgetPreferences.getInt("maximumDisplayBites", 0);
                        scaleFactor = 2f;
                        while (allocationByteCount > maxBytes && scaleFactor > 0.15f) {
                            scaleFactor -= 0.1f;
                            currentBitmap = Bitmap.createBitmap((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor), Bitmap.Config.ARGB_4444);
                            allocationByteCount = currentBitmap.getAllocationByteCount();
                        }
                        break;
                    }

                    // At 270 degrees the page's on-screen height axis uses the far-end offset, as
                    // in the 180 degree case. Its on-screen width axis uses the stored centerY
                    // directly, as the unrotated case does.
                    case 270: {
                        int viewHeight = widgetHeight;
                        int viewWidth = widgetWidth;
                        boolean permissionMoveX;
                        boolean permissionMoveY;
                        if (viewHeight >= sizeBitmapHeightPx && viewWidth >= sizeBitmapWidthPx) {
                            // The whole page fits: zoom so that it fills the widget
                            zoom = roundTo(viewHeight / originalBitmapHeightPx, 2) - 0.01f;
                            float widthZoom = roundTo(viewWidth / originalBitmapWidthPx, 2) - 0.01f;
                            if (zoom > widthZoom) zoom = widthZoom;
                            if (zoom >= 0.2 && zoom <= 3f) {
                                editor.putFloat(endWidgetId + "Zoom", zoom);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                            } else if (zoom < 0.2) {
                                editor.putFloat(endWidgetId + "Zoom", 0.2f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", false);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", true);
                                zoom = 0.2f;
                            } else {
                                editor.putFloat(endWidgetId + "Zoom", 3f);
                                editor.putBoolean(endWidgetId + "permissionToZoomOut", true);
                                editor.putBoolean(endWidgetId + "permissionToZoomIn", false);
                                zoom = 3f;
                            }
                            editor.putBoolean(endWidgetId + "keepImageCenterd", true);
                            viewWidth = (int) (originalBitmapWidthPx * zoom);
                            viewHeight = (int) (originalBitmapHeightPx * zoom);
                            permissionMoveX = false;
                            permissionMoveY = false;
                            centerX = 0;
                            centerY = 0;
                        } else {
                            if (keepImageCenterd) {
                                centerY = (originalBitmapWidthPx - viewWidth / zoom) / 2;
                                centerX = (originalBitmapHeightPx - viewHeight / zoom) / 2;
                                editor.putFloat(endWidgetId + "CenterX", centerX);
                                editor.putFloat(endWidgetId + "CenterY", centerY);
                            }
                            if (viewHeight >= sizeBitmapHeightPx) {
                                viewHeight = (int) sizeBitmapHeightPx;
                                editor.putFloat(endWidgetId + "CenterX", pageWidth / 2.0F);
                                permissionMoveX = false;
                                centerX = 0;
                            } else {
                                float zoomIncrease = (sizeBitmapHeightPx - originalBitmapHeightPx) / originalBitmapHeightPx;
                                float visibleHeight = viewHeight / zoom;
                                float maxOffset = originalBitmapHeightPx - visibleHeight;
                                float offset = maxOffset - centerX;
                                float scrollOffset = maxOffset;
                                if (offset < 0) {
                                    editor.putFloat(endWidgetId + "CenterX", maxOffset);
                                    scrollOffset = 0;
                                    permissionMoveX = false;
                                } else if (originalBitmapHeightPx - offset - visibleHeight >= 0) {
                                    scrollOffset = offset;
                                    permissionMoveX = true;
                                } else {
                                    editor.putFloat(endWidgetId + "CenterX", 0);
                                    permissionMoveX = false;
                                }
                                centerX = scrollOffset * zoom / zoomIncrease;
                            }
                            if (viewWidth >= sizeBitmapWidthPx) {
                                viewWidth = (int) sizeBitmapWidthPx;
                                editor.putFloat(endWidgetId + "CenterY", pageHeight / 2.0F);
                                permissionMoveY = false;
                                centerY = 0;
                            } else {
                                float zoomIncrease = (sizeBitmapWidthPx - originalBitmapWidthPx) / originalBitmapWidthPx;
                                if (centerY < 0) {
                                    editor.putFloat(endWidgetId + "CenterY", 0);
                                    centerY = 0;
                                    permissionMoveY = false;
                                } else {
                                    float visibleWidth = viewWidth / zoom;
                                    if (originalBitmapWidthPx - centerY - visibleWidth >= 0) {
                                        permissionMoveY = true;
                                    } else {
                                        centerY = originalBitmapWidthPx - visibleWidth;
                                        editor.putFloat(endWidgetId + "CenterY", centerY);
                                        permissionMoveY = false;
                                    }
                                }
                                centerY = centerY * zoom / zoomIncrease;
                            }
                        }
                        editor.commit();
                        if (keepImageCenterd && zoom < 1) {
                            permissionMoveX = false;
                            permissionMoveY = false;
                        }
                        result = new boolean[]{permissionMoveX, permissionMoveY};
                        // Render at twice the widget size, shrinking while the bitmap exceeds the memory limit
                        currentBitmap = Bitmap.createBitmap((int) (viewWidth * 2f), (int) (viewHeight * 2f), Bitmap.Config.ARGB_4444);
                        int allocationByteCount = currentBitmap.getAllocationByteCount();
                        int maxBytes = widgetPreferences.getInt("maximumDisplayBites", 0);
                        scaleFactor = 2f;
                        while (allocationByteCount > maxBytes && scaleFactor > 0.15f) {
                            scaleFactor -= 0.1f;
                            currentBitmap = Bitmap.createBitmap((int) (viewWidth * scaleFactor), (int) (viewHeight * scaleFactor), Bitmap.Config.ARGB_4444);
                            allocationByteCount = currentBitmap.getAllocationByteCount();
                        }
                        break;
                    }

                    default:
                        // For an angle other than the four handled ones, scaleFactor is 1 and
                        // result stays null. Zoom and centers keep their passed values.
                        scaleFactor = 1f;
                        break;
                }
                // Rotation is about the page center in page points. For a non-square page at 90 or
                // 270 degrees this leaves the page off the origin, which the translate below
                // corrects.
                matrix.postRotate(rotation, pageWidth / 2.0F, pageHeight / 2.0F);

                // Zoom around the visible region, then scale to the render bitmap
                switch ((int) rotation) {
                    case 0:
                        // Zoom is applied about the pivot computed above, then the whole result is
                        // scaled by scaleFactor. So a page laid out in widget dp units lands in a
                        // bitmap up to twice that size.
                        matrix.postScale(zoom, zoom, centerX, centerY);
                        matrix.postScale(scaleFactor, scaleFactor);
                        break;
                    case 180:
                        matrix.postScale(zoom, zoom, centerX, centerY);
                        matrix.postScale(scaleFactor, scaleFactor);
                        break;
                    case 90:
                        // Worked for a 595 × 842 page at 90 degrees. Turning about (297.5, 421)
                        // spans x from −123.5 to 718.5 and y from 123.5 to 718.5. Shifting by
                        // +123.5 in x and −123.5 in y moves it to 0..842 by 0..595.
                        matrix.postTranslate(-(originalBitmapHeightPx - originalBitmapWidthPx) / 2,
                                (originalBitmapHeightPx - originalBitmapWidthPx) / 2);
                        // The pivot coordinates are swapped for the sideways page, because in the
                        // 90 and 270 cases centerX holds the vertical pivot and centerY the
                        // horizontal one.
                        matrix.postScale(zoom, zoom, centerY, centerX);
                        matrix.postScale(scaleFactor, scaleFactor);
                        break;
                    case 270:
                        matrix.postTranslate(-(originalBitmapHeightPx - originalBitmapWidthPx) / 2,
                                (originalBitmapHeightPx - originalBitmapWidthPx) / 2);
                        matrix.postScale(zoom, zoom, centerY, centerX);
                        matrix.postScale(scaleFactor, scaleFactor);
                        break;
                }

                // The page is opened on the renderer the caller left in pdfRenderer, and the
                // pageWidth and pageHeight used above must describe this same page.
                PdfRenderer.Page page = pdfRenderer.openPage(currentPage);
                // The null clip renders into the whole bitmap.
                page.render(currentBitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);

                // The key is the int widget id joined to night_day_mode, the same prefix form as
                // endWidgetId. When it is set, the rendered page is replaced by its inverted
                // grayscale copy.
                boolean blackBackgroundNightmEnabled = widgetPreferences.getBoolean(appWidgetId + "night_day_mode", false);

                if (blackBackgroundNightmEnabled) {
                    currentBitmap = WidgetRenderer.invertColors(currentBitmap);
                }

                // R.id.image is the PDF viewer's picture; the image path sets R.id.bitmap instead.
                remoteViews.setImageViewBitmap(R.id.image, currentBitmap);

                // The page is closed before the renderer, and the renderer is released here. Every
                // later draw therefore needs a new pdfRenderer from placePdfPage or renderPdfPage.
                page.close();
                pdfRenderer.close();
                // Releasing WidgetUtils.ready lets a waiting call proceed, and clearing flagSet
                // ends this loop. currentBitmap is dropped from the static field, leaving the
                // RemoteViews holding the rendered bitmap.
                WidgetUtils.ready = true;
                WidgetUtils.flagSet = false;
                currentBitmap = null;
                ready = true;
            }
        }
        return result;
    }


    /**
     * Writes a rendered page into the widget's folder under a name built from the widget id and
     * page index. Widget 42 and page 3 give pageAsBitmap42_pageNumber_3.jpg, so saving the same
     * page again overwrites that file.
     */
    public static void saveBitmapPage(Bitmap bitmap, Context context, int appWidgetId, int currentPage) {
        File sd;
        sd = WidgetUtils.getWidgetFolder(context, appWidgetId);

        // mkdirs creates any missing parent folders. Its result is not checked, and a folder that
        // could not be made shows up as an exception caught below.
        sd.mkdirs();
        File file = new File(sd.getPath() + File.separator + "pageAsBitmap" + appWidgetId + "_pageNumber_" + currentPage + ".jpg");
        FileOutputStream out;
        try {
            out = new FileOutputStream(file);
            // The data is PNG-encoded whatever the file's extension. PNG is lossless, so the
            // quality value 100 has no effect. An IOException is caught and ignored, so the caller
            // gets no sign of a failed write.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
        }
    }

    static void showPdfPage(RemoteViews remoteViews, AppWidgetManager appWidgetManager,
                            int appWidgetId, Context context, int pageNumberPdf) {
        // Switches the widget to a displayed PDF page. The PDF viewer, page image and start and
        // full-screen controls show; the other viewers and the options, thumbnail and status
        // layouts are hidden. updateAppWidget pushes the whole view set, so content set earlier on
        // these RemoteViews goes out with it.
        remoteViews.setViewVisibility(R.id.pdfViewer, View.VISIBLE);

        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.options_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.start, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.full_screen, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        // pgNr is looked up by name at run time through getIdentifier. The label is one-based, so
        // page index 0 reads 1.
        remoteViews.setTextViewText(context.getResources().getIdentifier("pgNr", "id", context.getPackageName()), Integer.toString(pageNumberPdf + 1));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showEpubPage(RemoteViews remoteViews, AppWidgetManager appWidgetManager,
                             int appWidgetId, Context context, int pageNumberEpub) {
        // EPUB counterpart of showPdfPage. It hides the PDF and image viewers, shows the EPUB page
        // with its start and full-screen controls, and hides the keypad and shortcut layout. The
        // page label is one-based, so index 4 reads 5.
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.big_layout_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.start_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.full_screen_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.keypad_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.pgNr_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_shortcut_layout_epub, View.GONE);
        remoteViews.setTextViewText(context.getResources().getIdentifier("pgNr_epub", "id", context.getPackageName()), Integer.toString(pageNumberEpub + 1));
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showPdfNoDocument(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Empty state for the PDF viewer. The watermark, upgrade view, page image, controls,
        // keypad and page number are hidden, and the not-selected layout is shown.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
        remoteViews.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.image, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.GONE);
        remoteViews.setViewVisibility(R.id.start, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.incarcare_document_nou, View.GONE);
        remoteViews.setViewVisibility(R.id.keypad, View.GONE);
        remoteViews.setViewVisibility(R.id.pgNr, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showEpubNoDocument(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // EPUB empty state, matching showPdfNoDocument for the EPUB layout's views.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epub, View.GONE);
        remoteViews.setViewVisibility(R.id.start_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.pgNr_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showImageNoDocument(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Image empty state: the image viewer stays visible with its bitmap and controls hidden,
        // and the not-selected layout is shown.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.bitmap, View.GONE);
        remoteViews.setViewVisibility(R.id.start_image, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.VISIBLE);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showImagePage(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Shows a loaded image: the image viewer, bitmap and big layout with its start and
        // full-screen controls are visible, while the empty-state, options and restart layouts are
        // hidden. fitImageToWidget sets R.id.bitmap; this method just makes it visible.
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bitmap, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.big_layout_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.start_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.full_screen_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showPdfWithName(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId, Context context, String pdfName, int closedPage) {
        // FilenameUtils.getName strips any directory part, so /storage/docs/report.pdf shows as
        // report.pdf. The page label text is set one-based but the label itself is hidden, and the
        // full-screen shortcut layout shows while the big layout is hidden.
        remoteViews.setTextViewText(context.getResources().getIdentifier("file_name", "id", context.getPackageName()), FilenameUtils.getName(pdfName));

        remoteViews.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_shortcut_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.GONE);
        remoteViews.setViewVisibility(R.id.big_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.incarcare_document_nou, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout, View.GONE);
        remoteViews.setTextViewText(context.getResources().getIdentifier("pgNr", "id", context.getPackageName()), Integer.toString(closedPage + 1));
        remoteViews.setViewVisibility(R.id.pgNr, View.GONE);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showEpubWithName(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId, Context context, String epubName) {
        // EPUB version of showPdfWithName. It shows the file name and the full-screen shortcut
        // layout, hides the big layout and the page label, and does not set the label text.
        remoteViews.setTextViewText(context.getResources().getIdentifier("file_name_epub", "id", context.getPackageName()), FilenameUtils.getName(epubName));
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.full_screen_shortcut_layout_epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epub, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.big_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.pgNr_epub, View.GONE);
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showPdfNoDocumentFull(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Fuller PDF empty state than showPdfNoDocument: it also hides the big layout and the
        // full-screen shortcut layout.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);
        remoteViews.setViewVisibility(R.id.pdfViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_shortcut_layout, View.GONE);

        remoteViews.setViewVisibility(R.id.big_layout, View.GONE);
        remoteViews.setViewVisibility(R.id.thumbail_encapsulater, View.GONE);
        remoteViews.setViewVisibility(R.id.start, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout, View.GONE);

        remoteViews.setViewVisibility(R.id.keypad, View.GONE);
        remoteViews.setViewVisibility(R.id.image, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.incarcare_document_nou, View.GONE);
        remoteViews.setViewVisibility(R.id.keypad, View.GONE);
        remoteViews.setViewVisibility(R.id.pgNr, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showEpubNoDocumentFull(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // EPUB version of the fuller empty state, also hiding the big layout and the full-screen
        // shortcut layout.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);

        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epub, View.GONE);
        remoteViews.setViewVisibility(R.id.start_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_epub, View.VISIBLE);

        remoteViews.setViewVisibility(R.id.big_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_epub, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_shortcut_layout_epub, View.GONE);

        remoteViews.setViewVisibility(R.id.add_layout_epub, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showImageNoDocumentFull(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Image version of the fuller empty state, also hiding the big layout, the miniature
        // full-screen control and the add layout.
        remoteViews.setViewVisibility(R.id.watermark, View.GONE);
        remoteViews.setViewVisibility(R.id.upgrade_for_dolars, View.GONE);

        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.bitmap, View.GONE);
        remoteViews.setViewVisibility(R.id.start_image, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.VISIBLE);

        remoteViews.setViewVisibility(R.id.big_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.options_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.full_screen_miniature_image, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout_image, View.GONE);

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }

    static void showImageMiniature(RemoteViews remoteViews, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Shows the image in its miniature form. The bitmap and the miniature full-screen control
        // are visible, while the big layout and the empty-state, restart and add layouts are
        // hidden.
        remoteViews.setViewVisibility(R.id.pdfViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.epubViewer, View.GONE);
        remoteViews.setViewVisibility(R.id.imageViewer, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.full_screen_miniature_image, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.bitmap, View.VISIBLE);
        remoteViews.setViewVisibility(R.id.big_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.document_neselectat_layout_image, View.GONE);
        remoteViews.setViewVisibility(R.id.document_in_pregatire_dupa_restart, View.GONE);
        remoteViews.setViewVisibility(R.id.add_layout_image, View.GONE);

        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
    }
}
