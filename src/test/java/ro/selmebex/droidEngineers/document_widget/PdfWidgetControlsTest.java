/*
 * Drives a PDF widget entirely through Host: each test adds a widget showing a generated PDF, taps
 * its buttons and then reads either the rebuilt widget views or the SharedPreferences the app
 * keeps per widget. Most keys are the widget id followed by a name, such as id + "Zoom", and the
 * current page sits under the bare id. So the field id, set by showLargePdf or by hand, must be
 * set before page, visibility or text are called. Some tests change static WidgetUtils flags or
 * the document file underneath the widget to reach its failure paths.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** A PDF widget's buttons, each tapped on the widget as a person would. */
@RunWith(RobolectricTestRunner.class)
public class PdfWidgetControlsTest {

    /**
     * Widget id of the widget under test, read by every helper below; left at 0 until a test
     * assigns it.
     */
    int id;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from a freshly started app with no widgets
        // left over.
        Host.startApp();
    }

    /**
     * Adds a widget showing a generated PDF of the given page count and enlarges it with
     * Host.makeLarge before any button is tapped.
     */
    void showLargePdf(int pages) throws IOException {
        id = Host.addWidgetShowing(Host.pdf("pages.pdf", pages));
        Host.makeLarge(id);
    }

    /**
     * Zero-based current page, stored under the widget id's decimal string; -1 means nothing is
     * stored. For example, two next taps from page 0 read 2 while pgNr shows "3".
     */
    int page() {
        return Host.prefs().getInt(Integer.toString(id), -1);
    }

    /**
     * Reads the view from the widget as Host rebuilds it, so it reflects the widget's state after
     * the latest tap.
     */
    int visibility(int viewId) {
        return Host.widgetView(id, viewId).getVisibility();
    }

    /**
     * Text of a TextView in the widget; a ClassCastException results if viewId names another kind
     * of view.
     */
    String text(int viewId) {
        return ((TextView) Host.widgetView(id, viewId)).getText().toString();
    }

    @Test
    public void panelsOpenAndCloseWithTheirFlags() throws Exception {
        showLargePdf(3);
        Host.tap(id, R.id.start);
        assertEquals(View.VISIBLE, visibility(R.id.command_layout));
        assertEquals(View.GONE, visibility(R.id.start));

        Host.tap(id, R.id.options);
        assertEquals(View.VISIBLE, visibility(R.id.options_layout));
        // Opening options stores optionsVisibility true and startVisibility false, with defaults
        // chosen opposite to the expected values so a missing key fails.
        assertTrue(Host.prefs().getBoolean(id + "optionsVisibility", false));
        assertFalse(Host.prefs().getBoolean(id + "startVisibility", true));

        Host.tap(id, R.id.closeOptions);
        assertEquals(View.GONE, visibility(R.id.options_layout));
        assertEquals(View.VISIBLE, visibility(R.id.start));
        assertTrue(Host.prefs().getBoolean(id + "startVisibility", false));

        // The command panel hides itself 5.5 s after the last press.
        Host.tap(id, R.id.start);
        // Six seconds clears the 5.5 s delay; a wait under 5.5 s would check before the panel
        // hides.
        Host.passSeconds(6);
        assertEquals(View.GONE, visibility(R.id.command_layout));
        assertEquals(View.VISIBLE, visibility(R.id.start));
    }

    @Test
    public void nextAndPreviousTurnPagesWithinTheDocument() throws IOException {
        showLargePdf(3);
        Host.tap(id, R.id.start);
        // Previous on the first page is refused: the index stays 0 instead of going to -1.
        Host.tap(id, R.id.previous);
        assertEquals(0, page());

        Host.tap(id, R.id.next);
        Host.tap(id, R.id.next);
        assertEquals(2, page());
        // pgNr shows the one-based number, so index 2 displays "3".
        assertEquals("3", text(R.id.pgNr));
        // On the last of three pages, next is disallowed and previous allowed, as both permission
        // flags record.
        assertFalse(Host.prefs().getBoolean(id + "permissionToNext", true));
        assertTrue(Host.prefs().getBoolean(id + "permissionToPrevious", false));

        // A further next on the last page leaves the index at 2.
        Host.tap(id, R.id.next);
        assertEquals(2, page());

        Host.tap(id, R.id.previous);
        assertEquals(1, page());
        assertEquals("2", text(R.id.pgNr));
    }

    @Test
    public void pastTheFreePagesThePurchaseScreenOpensInstead() throws IOException {
        showLargePdf(22);
        // Index 19 is the 20th page; commit writes synchronously, so the value is stored before
        // the tap reads it.
        Host.prefs().edit().putInt(Integer.toString(id), 19).commit();
        while (Host.nextActivity() != null) ;

        Host.tap(id, R.id.next);

        // The step to index 20 is refused: the page stays 19 and the next started activity is
        // BuyFullVersion, carrying this widget's id under widgetID.
        assertEquals(19, page());
        Intent purchase = Host.nextActivity();
        assertEquals(BuyFullVersion.class.getName(), purchase.getComponent().getClassName());
        assertEquals(id, purchase.getIntExtra("widgetID", -1));
    }

    @Test
    public void theFullVersionBoughtInTheStoreOpensEveryPage() throws IOException {
        // The purchase is registered with the billing client before the widget is added, so the
        // app's check while the widget is being set up finds it and stores goahead true.
        BillingClient.addPurchaseForTesting("all_page_unlocker_add_remover_03.02.2018", Purchase.PurchaseState.PURCHASED);
        showLargePdf(22);
        assertTrue(Host.prefs().getBoolean("goahead", false));
        Host.prefs().edit().putInt(Integer.toString(id), 19).commit();

        Host.tap(id, R.id.next);

        // With goahead true, the same step from 19 reaches 20.
        assertEquals(20, page());
    }

    @Test
    public void zoomStaysBetweenItsBounds() throws IOException {
        showLargePdf(1);
        // Thirty presses go well past the upper bound: the stored zoom stops at 3 and the zoom-in
        // flag becomes false.
        for (int press = 0; press < 30; press++) Host.tap(id, R.id.zoomIn);
        assertEquals(3f, Host.prefs().getFloat(id + "Zoom", 0), 0.001f);
        assertFalse(Host.prefs().getBoolean(id + "permissionToZoomIn", true));

        Host.tap(id, R.id.zoomOut);
        // One zoom-out from 3 gives 2.9, so a step is 0.1 and zoom-in is allowed again; the 0.001
        // tolerance absorbs float rounding.
        assertEquals(2.9f, Host.prefs().getFloat(id + "Zoom", 0), 0.001f);
        assertTrue(Host.prefs().getBoolean(id + "permissionToZoomIn", false));
    }

    @Test
    public void aMoveShiftsTheZoomedPageAndAnEdgeStopsIt() throws Exception {
        showLargePdf(1);
        // Ten zoom-ins make the page larger than the widget so that it can move at all; the
        // unzoomed case is covered by aPageThatFitsTheWidgetCannotMove.
        for (int press = 0; press < 10; press++) Host.tap(id, R.id.zoomIn);
        for (int press = 0; press < 30; press++) Host.tap(id, R.id.left);
        // After thirty moves left, CenterX is held at 0, the limita_left mark shows and moving
        // left is disallowed.
        assertEquals(0f, Host.prefs().getFloat(id + "CenterX", -1), 0.001f);
        assertEquals(View.VISIBLE, visibility(R.id.limita_left));
        assertFalse(Host.prefs().getBoolean(id + "permissionToMoveLeft", true));

        // right7 moves CenterX from 0 to 20 in one press, and leaving the edge hides limita_left.
        Host.tap(id, R.id.right7);
        assertEquals(20f, Host.prefs().getFloat(id + "CenterX", -1), 0.001f);
        assertEquals(View.GONE, visibility(R.id.limita_left));

        // The limit mark goes again 2 s after a blocked move.
        for (int press = 0; press < 2; press++) Host.tap(id, R.id.left);
        // The two moves left are blocked at the edge again; 3 s covers the 2 s timer, so the mark
        // must be gone.
        Host.passSeconds(3);
        assertEquals(View.GONE, visibility(R.id.limita_left));
    }

    @Test
    public void aPageThatFitsTheWidgetCannotMove() throws IOException {
        showLargePdf(1);
        // Unzoomed, the page fits, so even the first move down is blocked: limita_jos shows and
        // permissionToMoveDown is false.
        Host.tap(id, R.id.down);
        assertEquals(View.VISIBLE, visibility(R.id.limita_jos));
        assertFalse(Host.prefs().getBoolean(id + "permissionToMoveDown", true));
    }

    @Test
    public void rotatingTurnsThePageAQuarterAtATime() throws IOException {
        showLargePdf(1);
        ImageView page = (ImageView) Host.widgetView(id, R.id.image);
        // Width of the drawn page bitmap while upright, compared after a quarter turn.
        int uprightWidth = ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth();

        Host.tap(id, R.id.rotateLeft);
        // Rotating left from 0 stores 270, so rotation stays within 0 to 359 degrees.
        assertEquals(270f, Host.prefs().getFloat(id + "Rotation", -1), 0f);
        Host.tap(id, R.id.rotateRight);
        Host.tap(id, R.id.rotateRight);
        // 270 plus two right quarters is 450, stored as 90.
        assertEquals(90f, Host.prefs().getFloat(id + "Rotation", -1), 0f);
        int sidewaysWidth = ((BitmapDrawable) ((ImageView) Host.widgetView(id, R.id.image)).getDrawable()).getBitmap().getWidth();
        // At 90 degrees the page is drawn sideways, so the bitmap width no longer matches the
        // upright one.
        assertNotEquals(uprightWidth, sidewaysWidth);
    }

    @Test
    public void theKeypadJumpsToATypedPage() throws IOException {
        showLargePdf(12);
        Host.tap(id, R.id.jump_to_page);
        assertEquals(View.VISIBLE, visibility(R.id.keypad));

        Host.tap(id, R.id.keypad_1);
        Host.tap(id, R.id.keypad_5);
        // Digits append in the order typed: 1 then 5 shows "15".
        assertEquals("15", text(R.id.text_field));
        Host.tap(id, R.id.keypad_OK);
        // 15 is past the 12 pages, so OK replaces the field with text ending in the page count and
        // the page stays 0.
        assertTrue(text(R.id.text_field).endsWith(" 12"));
        assertEquals(0, page());

        Host.tap(id, R.id.keypad_1);
        Host.tap(id, R.id.keypad_1);
        // keypad_back drops the last digit: "11" becomes "1", then 0 makes "10".
        Host.tap(id, R.id.keypad_back);
        Host.tap(id, R.id.keypad_0);
        Host.tap(id, R.id.keypad_OK);
        // The typed number is one-based: page 10 becomes index 9, and the keypad closes.
        assertEquals(9, page());
        assertEquals("10", text(R.id.pgNr));
        assertEquals(View.GONE, visibility(R.id.keypad));
        // A completed jump leaves jumpToPage stored as -2.
        assertEquals(-2, Host.prefs().getInt(id + "jumpToPage", 0));

        Host.tap(id, R.id.jump_to_page);
        Host.tap(id, R.id.closeKeypad);
        assertEquals(View.GONE, visibility(R.id.keypad));
        // Closing the keypad without a jump hides it and brings the start button back.
        assertEquals(View.VISIBLE, visibility(R.id.start));
    }

    @Test
    public void aTypedPagePastTheFreeOnesAsksForThePurchase() throws IOException {
        showLargePdf(25);
        while (Host.nextActivity() != null) ;
        Host.tap(id, R.id.jump_to_page);
        Host.tap(id, R.id.keypad_2);
        Host.tap(id, R.id.keypad_1);
        Host.tap(id, R.id.keypad_OK);
        // Page 21 exists in 25 pages, yet the jump is refused: the page stays 0 and BuyFullVersion
        // starts instead.
        assertEquals(0, page());
        assertEquals(BuyFullVersion.class.getName(), Host.nextActivity().getComponent().getClassName());
    }

    @Test
    public void thumbnailsShowAScreenfulOfPagesAndOpenTheOneTapped() throws IOException {
        // Not enlarged with makeLarge; the resize below sets the size that the thumbnail grid is
        // fitted to.
        id = Host.addWidgetShowing(Host.pdf("pages.pdf", 30));
        // 240 dp wide holds 6 columns of 40 dp; 290 dp high holds 4 rows of 56 dp below the buttons.
        Host.resize(id, 240, 210, 310, 290);
        Host.tap(id, R.id.thumbailView);
        assertEquals(View.VISIBLE, visibility(R.id.thumbail_encapsulater));
        // Row 4, column 6 holds a page image while row 5 and column 7 are hidden, so one screenful
        // is 4 × 6 = 24 thumbnails.
        assertNotNull(((ImageView) Host.widgetView(id, R.id.thumbail_4_6)).getDrawable());
        assertEquals(View.GONE, visibility(R.id.thumbail_5_1));
        assertEquals(View.GONE, visibility(R.id.thumbail_1_7));

        Host.tap(id, R.id.down_thumbail);
        // Down advances the first shown page by a screenful: 0 + 24 = 24.
        assertEquals(24, Host.prefs().getInt("thumbail" + id + "_first", -1));
        // Pages 25 to 30 fill one row; the rest of the grid is hidden.
        assertEquals(View.VISIBLE, visibility(R.id.thumbail_1_6));
        assertEquals(View.GONE, visibility(R.id.thumbail_2_1));
        Host.tap(id, R.id.down_thumbail);
        // Another screenful would start at 48, beyond 30 pages, so the first page stays 24.
        assertEquals(24, Host.prefs().getInt("thumbail" + id + "_first", -1));
        Host.tap(id, R.id.up_thumbail);
        // Up goes back a screenful: 24 − 24 = 0.
        assertEquals(0, Host.prefs().getInt("thumbail" + id + "_first", -1));

        Host.tap(id, R.id.thumbail_2_3);
        // Row 2, column 3 from first page 0 is (2 − 1) × 6 + (3 − 1) = 8; tapping it opens index
        // 8, shown as "9", and closes the grid.
        assertEquals(8, page());
        assertEquals(View.GONE, visibility(R.id.thumbail_encapsulater));
        assertEquals("9", text(R.id.pgNr));

        Host.tap(id, R.id.thumbailView);
        Host.tap(id, R.id.closeThumbnails);
        assertEquals(View.GONE, visibility(R.id.thumbail_encapsulater));
        // Closing the grid also stores thumbNailVisibility as false.
        assertFalse(Host.prefs().getBoolean(id + "thumbNailVisibility", true));
    }

    @Test
    public void optionsOpenTheirScreensForThisWidget() throws IOException {
        showLargePdf(2);
        while (Host.nextActivity() != null) ;
        // Path of the widget's document under id + "String"; share and full screen must pass on
        // this same path.
        String path = Host.prefs().getString(id + "String", null);

        Host.tap(id, R.id.share_file);
        Intent share = Host.nextActivity();
        assertEquals(ShareFile.class.getName(), share.getComponent().getClassName());
        assertEquals(path, share.getStringExtra("path_of_file"));

        Host.tap(id, R.id.load_new);
        assertEquals(NewFileActivity.class.getName(), Host.nextActivity().getComponent().getClassName());
        Host.tap(id, R.id.camera);
        assertEquals(TakePhoto.class.getName(), Host.nextActivity().getComponent().getClassName());
        Host.tap(id, R.id.purchs);
        assertEquals(BuyFullVersion.class.getName(), Host.nextActivity().getComponent().getClassName());
        Host.tap(id, R.id.purchase_full_button);
        assertEquals(BuyFullVersion_2.class.getName(), Host.nextActivity().getComponent().getClassName());

        Host.tap(id, R.id.full_screen);
        Intent fullScreen = Host.nextActivity();
        assertEquals(FullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(path, fullScreen.getStringExtra("path"));
        assertEquals(2, fullScreen.getIntExtra("pageCount", 0));
        // Each tap started exactly one activity, so none is left afterwards.
        assertNull(Host.nextActivity());
    }

    @Test
    public void aMissingDocumentShowsTheEmptyWidgetAndSaysSo() throws IOException {
        showLargePdf(2);
        while (Host.nextActivity() != null) ;
        // The PDF behind the widget is deleted, so the next tap finds the file missing.
        new java.io.File(Host.prefs().getString(id + "String", null)).delete();

        Host.tap(id, R.id.start);

        // The widget falls back to its empty layout and starts the FileNotFoundExceptionMessage
        // screen.
        assertEquals(View.VISIBLE, visibility(R.id.document_neselectat_layout));
        assertEquals(FileNotFoundExceptionMessage.class.getName(), Host.nextActivity().getComponent().getClassName());
    }

    @Test
    public void aZoomWhileAnotherPageIsBeingDrawnLeavesTheWorkerWhole() throws IOException {
        showLargePdf(1);
        // Another page is being drawn, so this one's turn does not come in time.
        WidgetUtils.ready = false;
        // While WidgetUtils.ready is false the zoom's worker cannot take its turn; ready is a
        // static flag, so it is put back at once.
        Host.tap(id, R.id.zoomIn);
        WidgetUtils.ready = true;
        // False while NavigatePagesWorker works, true again when it has run to its end.
        assertTrue(WidgetUtils.autoUpdate);
    }

    @Test
    public void aZoomOnAPdfThatNoLongerOpensLeavesTheWorkerWhole() throws IOException {
        showLargePdf(1);
        // Overwrites the PDF with plain ASCII text, so the file still exists but no longer opens
        // as a PDF.
        try (FileOutputStream broken = new FileOutputStream(Host.prefs().getString(id + "String", null))) {
            broken.write("no longer a PDF".getBytes(StandardCharsets.US_ASCII));
        }
        Host.tap(id, R.id.zoomIn);
        // autoUpdate is true again only if the worker ran to its end after the failed open.
        assertTrue(WidgetUtils.autoUpdate);
    }
}
