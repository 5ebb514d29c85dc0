/*
 * Robolectric tests that open each full-screen viewer the way a widget does. A test taps the
 * widget's button through Host, takes the intent that tap started and builds the activity from it
 * with Robolectric. It then clicks the activity's views and checks the text shown, the bitmaps,
 * the HTML loaded into the EPUB WebViews, the intents started, and the preferences the widget
 * reads back. Host's queue of started activities is drained before each tap, so started finds the
 * intent from that tap. Where a test checks what a viewer leaves on the widget, it takes the
 * viewer through pause, stop and destroy first.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.time.Duration;

/**
 * The full-screen viewers as the widgets open them: the PDF viewer (FullScreenActivity), the EPUB
 * viewer (FullScreenEpub with its EpubPageFragment pages) and the image viewer (FullScreenImage).
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenViewersTest {

    @Before
    public void setUp() {
        // Runs before every test so no widget, preference or queued activity carries over from the
        // previous test.
        Host.startApp();
    }

    // --- helpers ---

    /** The next started activity of the given class, skipping the others started before it. */
    private static Intent started(Class<? extends Activity> type) {
        Intent intent;
        // Intents of other classes are consumed and dropped, so a later call cannot see the ones
        // skipped here.
        while ((intent = Host.nextActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        // Thrown once the queue is empty without a match.
        throw new AssertionError(type.getSimpleName() + " was not started");
    }

    /** Taps a widget's full-screen button and returns the viewer it starts, set up. */
    private static <T extends Activity> ActivityController<T> openFromWidget(int widgetId, int button, Class<T> viewer) {
        // Drains the queue so that started sees only what this tap starts.
        while (Host.nextActivity() != null) {
        }
        Host.tap(widgetId, button);
        // setup takes the viewer through create, start and resume with the widget's own intent.
        return Robolectric.buildActivity(viewer, started(viewer)).setup();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A tap on one of an activity's views, and what the main thread does before the next tap. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs the main-thread work the click posted, so the next check sees its result.
        Host.idle();
    }

    private static Bitmap bitmapOf(View imageView) {
        // Fails with ClassCastException if the view is not an ImageView holding a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) imageView).getDrawable()).getBitmap();
    }

    /**
     * Which page of a Host.pdf a full-width bitmap shows: page n has a bar n x 20 points wide at
     * 150 points down (up to page 14, where the bar reaches the page's edge).
     */
    private static int pdfPageIn(Bitmap page) {
        // Scales the 300-point page width to the bitmap; for example, a 600-pixel-wide bitmap
        // gives scale 2 and samples row 300.
        float scale = page.getWidth() / 300f;
        int y = (int) (150 * scale);
        int dark = 0;
        for (int x = 0; x < page.getWidth(); x++) {
            // A pixel counts as dark when its red channel is below 128.
            if (Color.red(page.getPixel(x, y)) < 128) dark++;
        }
        // For example, page 3's bar is 60 points wide, which at scale 2 is 120 dark pixels, and
        // 120 / 40 gives 3.
        return Math.round(dark / (20 * scale));
    }

    /** A book of twelve one-page chapters, "Text 1." to "Text 12.", shown on a large widget. */
    private static int bookWidget() throws Exception {
        String[] chapters = new String[12];
        // Twelve chapters put two pages beyond the ten-page free limit of the EPUB viewer.
        for (int n = 1; n <= chapters.length; n++) chapters[n - 1] = "Text " + n + ".";
        int id = Host.addWidgetShowing(Host.epub("book.epub", false, chapters));
        Host.makeLarge(id);
        return id;
    }

    private static ViewPager pager(Activity epub) {
        return epub.findViewById(R.id.container);
    }

    /** The WebView of the pager's page at position, as its EpubPageFragment holds it. */
    private static WebView page(FullScreenEpub epub, int position) {
        for (Fragment fragment : epub.getSupportFragmentManager().getFragments()) {
            // Only pages the pager has already created are found; their fragments carry the pager
            // position in the "position" argument.
            if (fragment.requireArguments().getInt("position") == position) return (WebView) fragment.getView();
        }
        throw new AssertionError("page " + position + " is not in the pager");
    }

    private static String html(FullScreenEpub epub, int position) {
        // Returns the HTML the page last loaded through loadDataWithBaseURL.
        return shadowOf(page(epub, position)).getLastLoadDataWithBaseURL().data;
    }

    /** Types a query into the action bar's search box and submits it. */
    private static void search(FullScreenEpub epub, String query) {
        Toolbar actionBar = epub.findViewById(androidx.appcompat.R.id.action_bar);
        MenuItem item = actionBar.getMenu().findItem(R.id.action_search);
        // The search item must be expanded before its SearchView accepts a query, and the true
        // argument submits the query at once.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, true);
        // Lets the submitted search run before the caller checks the pager.
        Host.idle();
    }

    // --- The viewers' checks ---

    @Test
    public void fullScreenWithoutTheDocumentOrTheStoragePermissionGetsTheWorkersAnswer() throws Exception {
        int image = Host.addWidgetShowing(Host.jpeg("photo.jpg", 200, 100));
        Host.makeLarge(image);
        int epub = bookWidget();
        String path = Host.prefs().getString(image + "image_path", null);
        // With the image file deleted, the widget's full-screen tap has nothing to open.
        assertTrue(new File(path).delete());
        while (Host.nextActivity() != null) {
        }

        Host.tap(image, R.id.full_screen_image);
        // The missing file starts FileNotFoundExceptionMessage with its path, starts nothing else,
        // and switches the widget to its no-document layout.
        assertEquals(path, Host.nextActivity(FileNotFoundExceptionMessage.class).getStringExtra("file_path"));
        assertNull(Host.nextActivity());
        assertEquals(View.VISIBLE, Host.widgetView(image, R.id.document_neselectat_layout_image).getVisibility());

        // With the storage permission denied, the EPUB full-screen tap starts only DialogActivity,
        // with "storage" as its permission extra.
        shadowOf(Host.app()).denyPermissions(WidgetRenderer.getStoragePermission());
        Host.tap(epub, R.id.full_screen_epub);
        assertEquals("storage", Host.nextActivity(DialogActivity.class).getStringExtra("permission"));
        assertNull(Host.nextActivity());
    }

    // --- Full-screen PDF ---

    @Test
    public void pdfViewerOpensAtTheWidgetsPageTurnsPagesStopsAtTheFreeLimitAndLeavesTheWidgetOnThePageReached() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("long.pdf", 22));
        Host.makeLarge(id);
        // Moves the widget to page 2 before opening the viewer, so the test can check that the
        // viewer starts on the widget's page.
        Host.tap(id, R.id.next);
        ActivityController<FullScreenActivity> viewer = openFromWidget(id, R.id.full_screen, FullScreenActivity.class);
        FullScreenActivity pdf = viewer.get();
        assertEquals("2/22", text(pdf, R.id.page_number_full_screen_pdf));
        assertEquals(2, pdfPageIn(bitmapOf(pdf.findViewById(R.id.page_full_screen_pdf))));

        click(pdf, R.id.next_page_full_screen);
        assertEquals("3/22", text(pdf, R.id.page_number_full_screen_pdf));
        assertEquals(3, pdfPageIn(bitmapOf(pdf.findViewById(R.id.page_full_screen_pdf))));
        // 17 clicks bring the viewer from page 3 to page 20.
        for (int n = 4; n <= 20; n++) click(pdf, R.id.next_page_full_screen);
        assertEquals("20/22", text(pdf, R.id.page_number_full_screen_pdf));
        // Page 21 is past the PDF viewer's free limit of 20, so BuyFullVersion starts with the
        // widget id and the label stays "20/22".
        click(pdf, R.id.next_page_full_screen);
        assertEquals(id, started(BuyFullVersion.class).getIntExtra("widgetID", -1));
        assertEquals("20/22", text(pdf, R.id.page_number_full_screen_pdf));

        click(pdf, R.id.previous_page_full_screen);
        click(pdf, R.id.exit_full_screen_pdf);
        viewer.pause().stop().destroy();
        // Going back to page 19 and leaving stores the zero-based 18 under the bare widget id, and
        // the widget shows "19".
        assertEquals(18, Host.prefs().getInt(Integer.toString(id), -1));
        assertEquals("19", ((TextView) Host.widgetView(id, R.id.pgNr)).getText().toString());
    }

    @Test
    public void pdfViewerDrawsTheWidgetsRotationAndHandsItsStateToTakePhotoOrAsksForTheCamera() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("turned.pdf", 3));
        Host.makeLarge(id);
        Host.tap(id, R.id.rotateRight);
        float rotation = Host.prefs().getFloat(id + "Rotation", 0);
        // The test accepts either 90 or 270, so it does not depend on which way rotateRight turns.
        assertTrue(rotation == 90 || rotation == 270);
        FullScreenActivity pdf = openFromWidget(id, R.id.full_screen, FullScreenActivity.class).get();
        Bitmap page = bitmapOf(pdf.findViewById(R.id.page_full_screen_pdf));
        // With the page turned, the viewer draws the bitmap wider than it is tall.
        assertTrue(page.getWidth() > page.getHeight());
        // Moves to zero-based page 1, which the TakePhoto intent must carry as current_page.
        click(pdf, R.id.next_page_full_screen);

        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        click(pdf, R.id.take_photo_full_screen_pdf);
        // With the camera denied, DialogActivity is asked for "camera" and the viewer stays open.
        assertEquals("camera", started(DialogActivity.class).getStringExtra("permission"));
        assertFalse(pdf.isFinishing());

        Host.grant(Manifest.permission.CAMERA);
        click(pdf, R.id.take_photo_full_screen_pdf);
        // Once the camera is granted, TakePhoto starts with the viewer's file, page, page count,
        // rotation and widget id, and the viewer finishes.
        Intent photo = started(TakePhoto.class);
        assertEquals("FullScreenActivity", photo.getStringExtra("source_of_intent"));
        assertEquals("pdf", photo.getStringExtra("type_of_full_screen"));
        assertEquals(Host.prefs().getString(id + "String", null), photo.getStringExtra("path"));
        assertEquals(1, photo.getIntExtra("current_page", -1));
        assertEquals(3, photo.getIntExtra("pageCount", -1));
        assertEquals(rotation, photo.getFloatExtra("rotation", -1), 0);
        assertEquals(id, photo.getIntExtra("widgetID", -1));
        assertTrue(pdf.isFinishing());
    }

    @Test
    public void pdfViewerLoadsANewFileThroughThePickerForItselfAndTheWidget() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("first.pdf", 3));
        Host.makeLarge(id);
        Host.tap(id, R.id.next);
        ActivityController<FullScreenActivity> viewer = openFromWidget(id, R.id.full_screen, FullScreenActivity.class);
        click(viewer.get(), R.id.start_full_screen_pdf);
        click(viewer.get(), R.id.load_new_full_screen_pdf);
        // The viewer is destroyed before the queue is read, so NewFileActivity is looked for after
        // everything the viewer started.
        viewer.pause().stop().destroy();
        Intent load = started(NewFileActivity.class);
        assertEquals("FullScreenActivity", load.getStringExtra("source_of_intent"));
        assertEquals("pdf", load.getStringExtra("type_of_full_screen"));
        // The page reached in the viewer, zero-based 1, travels under the key
        // curent_page_from_fullscreen.
        assertEquals(1, load.getIntExtra("curent_page_from_fullscreen", -1));
        assertEquals(id, load.getIntExtra("widgetID", -1));

        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class, load).setup().get();
        click(newFile, R.id.pdf_epub_image_button);
        // Picking a new PDF reopens the viewer on page 1 of 4 and points the widget's path and
        // page-count preferences at the new file.
        Host.pick(newFile, Host.pdf("second.pdf", 4));
        ActivityController<FullScreenActivity> reopened = Robolectric.buildActivity(FullScreenActivity.class, started(FullScreenActivity.class)).setup();
        assertEquals("1/4", text(reopened.get(), R.id.page_number_full_screen_pdf));
        assertTrue(Host.prefs().getString(id + "String", "").endsWith("second.pdf"));
        assertEquals(4, Host.prefs().getInt(id + "PageCount", -1));
        int widgetPage = Host.prefs().getInt(Integer.toString(id), -1);
        click(reopened.get(), R.id.next_page_full_screen);
        click(reopened.get(), R.id.next_page_full_screen);
        click(reopened.get(), R.id.exit_full_screen_pdf);
        reopened.pause().stop().destroy();
        // Turning two pages in the reopened viewer and leaving it does not change the widget's
        // stored page.
        assertEquals(widgetPage, Host.prefs().getInt(Integer.toString(id), -1));
    }

    // --- Full-screen EPUB ---

    @Test
    public void epubViewerShowsTheParsedPagesGoesToASearchedPageAndLeavesTheWidgetThere() throws Exception {
        int id = bookWidget();
        ActivityController<FullScreenEpub> viewer = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class);
        assertTrue(html(viewer.get(), 0).contains("Text 1."));
        assertEquals("1/12", text(viewer.get(), R.id.page_number));

        search(viewer.get(), "6");
        // Searching "6" moves the pager to index 5, the page holding "Text 6.".
        assertEquals(5, pager(viewer.get()).getCurrentItem());
        assertEquals("6/12", text(viewer.get(), R.id.page_number));
        assertTrue(html(viewer.get(), 5).contains("Text 6."));
        // The position survives recreation of the activity.
        viewer.recreate();
        assertEquals(5, pager(viewer.get()).getCurrentItem());
        assertEquals("6/12", text(viewer.get(), R.id.page_number));

        viewer.pause().stop();
        // Stopping the viewer, then idling, is enough to write index 5 back to the widget and show
        // "6" on it.
        Host.idle();
        assertEquals(5, Host.prefs().getInt(id + "epub_current_page", -1));
        assertEquals("6", ((TextView) Host.widgetView(id, R.id.pgNr_epub)).getText().toString());
    }

    @Test
    public void epubViewerSwitchesNightModeAndTextSizeForItsPagesAndTheWidget() throws Exception {
        int id = bookWidget();
        FullScreenEpub epub = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        assertFalse(html(epub, 0).contains("background-color:#000000"));
        click(epub, R.id.start_full_screen);
        // The night toggle stores night mode for the widget, reloads the page with a black
        // background and turns the widget's background black.
        click(epub, R.id.night_day_mode);
        assertTrue(Host.prefs().getBoolean(id + "night_day_mode_epub", false));
        assertTrue(html(epub, 0).contains("background-color:#000000"));
        assertEquals(Color.BLACK, ((ColorDrawable) Host.widgetView(id, R.id.epub).getBackground()).getColor());

        click(epub, R.id.start_full_screen);
        ((SeekBar) epub.findViewById(R.id.seekBar)).setProgress(22);
        click(epub, R.id.closeOptions_full_screen);
        assertEquals(22, Host.prefs().getInt(id + "font_size", -1));
        assertEquals(22, page(epub, 0).getSettings().getDefaultFontSize());
    }

    @Test
    public void epubViewerKeypadJumpsToTheTypedPageStartingEmptyEachTimeAndOffersThePurchaseBeyondPage10() throws Exception {
        int id = bookWidget();
        FullScreenEpub epub = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        click(epub, R.id.start_full_screen);
        click(epub, R.id.jump_to_pag_full_screen);
        assertEquals(View.VISIBLE, epub.findViewById(R.id.keypad_full_screen).getVisibility());
        click(epub, R.id.keypad_3_full_screen);
        click(epub, R.id.keypad_OK_full_screen);
        // Keys 3 and OK go to index 2 and close the keypad.
        assertEquals(2, pager(epub).getCurrentItem());
        assertEquals(View.GONE, epub.findViewById(R.id.keypad_full_screen).getVisibility());

        click(epub, R.id.jump_to_pag_full_screen);
        click(epub, R.id.keypad_1_full_screen);
        // Opening the keypad again clears the pending 1, so 2 and OK land on index 1, not on 12.
        click(epub, R.id.jump_to_pag_full_screen);
        click(epub, R.id.keypad_2_full_screen);
        click(epub, R.id.keypad_OK_full_screen);
        assertEquals(1, pager(epub).getCurrentItem());

        click(epub, R.id.jump_to_pag_full_screen);
        click(epub, R.id.keypad_1_full_screen);
        click(epub, R.id.keypad_1_full_screen);
        click(epub, R.id.keypad_OK_full_screen);
        // 11 is past the free limit, so the pager stops at index 9 and shows the purchase view,
        // whose button starts BuyFullVersion_2.
        assertEquals(9, pager(epub).getCurrentItem());
        assertEquals(View.VISIBLE, epub.findViewById(R.id.buy_full_full_screen).getVisibility());
        click(epub, R.id.prchs_full_screen_activity);
        assertEquals(id, started(BuyFullVersion_2.class).getIntExtra("widgetID", -1));
    }

    @Test
    public void epubPagesPastPage10NeedTheFullVersion() throws Exception {
        int id = bookWidget();
        FullScreenEpub free = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        // Without a purchase, a search for page 11 stops at index 9 and shows the purchase view.
        search(free, "11");
        assertEquals(9, pager(free).getCurrentItem());
        assertEquals(View.VISIBLE, free.findViewById(R.id.buy_full_full_screen).getVisibility());

        BillingClient.addPurchaseForTesting(Host.app().getString(R.string.product), Purchase.PurchaseState.PURCHASED);
        FullScreenEpub paid = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        // Runs the main-thread work queued while the paid viewer starts, before the search is
        // made.
        Host.idle();
        search(paid, "11");
        // With the purchase, page 11 opens at index 10 and the purchase view is gone.
        assertEquals(10, pager(paid).getCurrentItem());
        assertTrue(html(paid, 10).contains("Text 11."));
        assertEquals(View.GONE, paid.findViewById(R.id.buy_full_full_screen).getVisibility());
    }

    @Test
    public void epubViewerOpenedWithoutTheStoragePermissionOpensAnewWhenGrantedAndClosesWhenRefused() throws Exception {
        int id = bookWidget();
        // The widget is moved to page 2 so that the viewer, once it is finally opened, must reopen
        // on index 1.
        Host.tap(id, R.id.next_epub);
        while (Host.nextActivity() != null) {
        }
        Host.tap(id, R.id.full_screen_epub);
        Intent opened = started(FullScreenEpub.class);
        String storage = WidgetRenderer.getStoragePermission();
        // The same intent is built twice, once with a refused and once with a granted storage
        // permission.
        for (int answer : new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED}) {
            shadowOf(Host.app()).denyPermissions(storage);
            ActivityController<FullScreenEpub> asking = Robolectric.buildActivity(FullScreenEpub.class, opened).setup();
            ShadowActivity.PermissionsRequest request = shadowOf(asking.get()).getLastRequestedPermission();
            assertEquals(storage, request.requestedPermissions[0]);
            // Pausing and saving state mirror a permission dialog covering the activity before the
            // answer arrives.
            asking.pause().saveInstanceState(new Bundle());
            if (answer == PackageManager.PERMISSION_GRANTED) Host.grant(storage);
            asking.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {answer, answer});
            // The viewer finishes on both answers; only on the grant does it start a fresh
            // FullScreenEpub, which is picked up after the loop.
            assertTrue(asking.get().isFinishing());
            asking.stop().destroy();
        }
        ActivityController<FullScreenEpub> viewer = Robolectric.buildActivity(FullScreenEpub.class, started(FullScreenEpub.class)).setup();
        assertEquals(1, pager(viewer.get()).getCurrentItem());
        assertEquals("2/12", text(viewer.get(), R.id.page_number));
        assertTrue(html(viewer.get(), 1).contains("Text 2."));
        viewer.pause().stop().destroy();
        Host.idle();
        // Once that viewer is destroyed and the work idled, the widget still shows page 2.
        assertEquals("2", ((TextView) Host.widgetView(id, R.id.pgNr_epub)).getText().toString());
    }

    @Test
    public void epubViewerOptionsOpenLoadNewFileTakePhotoShareAndTellAFriend() throws Exception {
        int id = bookWidget();
        String book = Host.prefs().getString(id + "epub_path", null);
        FullScreenEpub epub = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        click(epub, R.id.start_full_screen);
        click(epub, R.id.load_new_full_screen);
        Intent load = started(NewFileActivity.class);
        assertEquals("FullScreenActivity", load.getStringExtra("source_of_intent"));
        assertEquals("epub", load.getStringExtra("type_of_full_screen"));
        assertEquals(id, load.getIntExtra("widgetID", -1));
        // Load-new and share are clicked on the same viewer; share starts ShareFile with
        // "full_screen" as the source and the book's path.
        click(epub, R.id.share_file_full_screen);
        Intent share = started(ShareFile.class);
        assertEquals("full_screen", share.getStringExtra("source_of_intent"));
        assertEquals(book, share.getStringExtra("path_of_file"));

        // Each later option is tried on a freshly opened viewer.
        epub = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        click(epub, R.id.tell_other_full);
        assertEquals("tell_other", started(ShareFile.class).getStringExtra("source_of_intent"));

        epub = openFromWidget(id, R.id.full_screen_epub, FullScreenEpub.class).get();
        // Searching "4" puts the viewer on index 3, which TakePhoto must receive as current_page.
        search(epub, "4");
        click(epub, R.id.take_photo_full_screen);
        Intent photo = started(TakePhoto.class);
        assertEquals("epub", photo.getStringExtra("type_of_full_screen"));
        assertEquals(book, photo.getStringExtra("path"));
        assertEquals(3, photo.getIntExtra("current_page", -1));
        assertEquals(id, photo.getIntExtra("widgetID", -1));
    }

    // --- Full-screen image ---

    @Test
    public void imageViewerShowsTheImageRotatesItForTheWidgetAndRedrawsTheWidgetOnClose() throws Exception {
        int id = Host.addWidgetShowing(Host.jpeg("photo.jpg", 200, 100));
        Host.makeLarge(id);
        ActivityController<FullScreenImage> viewer = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class);
        FullScreenImage image = viewer.get();
        Bitmap shown = bitmapOf(image.findViewById(R.id.photo_view));
        // The 200 by 100 JPEG is shown at its own size.
        assertEquals(200, shown.getWidth());
        assertEquals(100, shown.getHeight());

        click(image, R.id.start_full_screen_image);
        click(image, R.id.rotateRight_image);
        assertEquals(90, Host.prefs().getFloat(id + "Rotation_Image", -1), 0);
        // A right turn stores 90 and swaps the shown bitmap's sides, so its width becomes 100.
        assertEquals(100, bitmapOf(image.findViewById(R.id.photo_view)).getWidth());
        click(image, R.id.rotateLeft_image);
        click(image, R.id.rotateLeft_image);
        // Two left turns go from 90 to 0 and then wrap to 270.
        assertEquals(270, Host.prefs().getFloat(id + "Rotation_Image", -1), 0);

        click(image, R.id.exit_full_screen_image);
        viewer.pause().stop().destroy();
        Bitmap widgetImage = bitmapOf(Host.widgetView(id, R.id.bitmap));
        // Leaving the viewer redraws the widget with the stored turn, so the widget's image is now
        // taller than it is wide.
        assertTrue(widgetImage.getHeight() > widgetImage.getWidth());
    }

    @Test
    public void imageViewerOptionsOpenShareTellAFriendUpgradeTakePhotoAndLoadNewFile() throws Exception {
        int id = Host.addWidgetShowing(Host.jpeg("photo.jpg", 200, 100));
        Host.makeLarge(id);
        String path = Host.prefs().getString(id + "image_path", null);
        FullScreenImage image = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class).get();
        // No purchase is added in this test, so the free viewer shows the watermark.
        assertEquals(View.VISIBLE, image.findViewById(R.id.watermark).getVisibility());
        click(image, R.id.start_full_screen_image);
        click(image, R.id.share_file_full_screen);
        Intent share = started(ShareFile.class);
        assertEquals("full_screen", share.getStringExtra("source_of_intent"));
        assertEquals(path, share.getStringExtra("path_of_file"));
        click(image, R.id.tell_other_full);
        assertEquals("tell_other", started(ShareFile.class).getStringExtra("source_of_intent"));
        click(image, R.id.upgrade_for_dolars);
        assertEquals(id, started(BuyFullVersion.class).getIntExtra("widgetID", -1));

        image = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class).get();
        // Take-photo and new-file are each tried on a newly opened viewer; both pass "img" as the
        // full-screen type.
        click(image, R.id.takePhoto);
        Intent camera = started(TakePhoto.class);
        assertEquals("FullScreenActivity", camera.getStringExtra("source_of_intent"));
        assertEquals("img", camera.getStringExtra("type_of_full_screen"));
        assertEquals(id, camera.getIntExtra("widgetID", -1));

        image = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class).get();
        click(image, R.id.new_file);
        Intent load = started(NewFileActivity.class);
        assertEquals("FullScreenActivity", load.getStringExtra("source_of_intent"));
        assertEquals("img", load.getStringExtra("type_of_full_screen"));
        assertEquals(id, load.getIntExtra("widgetID", -1));
    }

    @Test
    public void imageViewerShowsItsButtonsAgainAfterShareOrTellAFriend() throws Exception {
        int id = Host.addWidgetShowing(Host.jpeg("photo.jpg", 200, 100));
        Host.makeLarge(id);
        FullScreenImage image = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class).get();
        for (int entry : new int[] {R.id.share_file_full_screen, R.id.tell_other_full}) {
            click(image, R.id.start_full_screen_image);
            click(image, entry);
            // Advances the main looper by 1.5 seconds so delayed posts run; after that, the
            // options are hidden and the start and exit buttons are back.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.GONE, image.findViewById(R.id.options_layout_full_screen).getVisibility());
            assertEquals(View.VISIBLE, image.findViewById(R.id.start_full_screen_image).getVisibility());
            assertEquals(View.VISIBLE, image.findViewById(R.id.exit_full_screen_image).getVisibility());
        }
    }

    @Test
    public void imageViewerWhoseImageIsGoneClosesAndLeavesTheWidgetAsItIs() throws Exception {
        int id = Host.addWidgetShowing(Host.jpeg("photo.jpg", 200, 100));
        Host.makeLarge(id);
        ActivityController<FullScreenImage> viewer = openFromWidget(id, R.id.full_screen_image, FullScreenImage.class);
        // The widget's bitmap is kept so the end of the test can check that the same instance is
        // still shown.
        Bitmap shown = bitmapOf(Host.widgetView(id, R.id.bitmap));
        // As on a device, a file that is not there decodes to null.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // With the image deleted, the rotation has nothing to decode.
        assertTrue(new File(Host.prefs().getString(id + "image_path", null)).delete());
        click(viewer.get(), R.id.start_full_screen_image);
        click(viewer.get(), R.id.rotateRight_image);
        // The viewer then finishes, and the widget keeps the exact bitmap it showed before.
        assertTrue(viewer.get().isFinishing());
        viewer.pause().stop().destroy();
        assertSame(shown, bitmapOf(Host.widgetView(id, R.id.bitmap)));
    }
}
