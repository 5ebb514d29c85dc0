/*
 * Covers the screens that widgets and Configure start: the two purchase screens, ShareFile,
 * DialogActivity and FileNotFoundExceptionMessage. Most tests tap a widget through opens and
 * capture the intent it starts. They then build the target activity from that intent with start
 * and check its views, the preferences, the widget views and the activities it starts in turn. The
 * static helpers are also used with WidgetUpkeepTest's helpers, and the test relies on the store
 * purchase flags goahead and go_ahead_temporary in shared preferences.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The purchase screens against the billing stand-in, sharing, and the two small message screens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseAndSmallScreensTest {

    @Before
    public void setUp() {
        // Runs before every test, so purchases and widgets from one test do not carry into the
        // next.
        Host.startApp();
    }

    @Test
    public void buyFullVersionWordsItsOfferBuyUnlocksForAWhileAndCancelCloses() throws Exception {
        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        // The stored price string that the offer text must contain word for word.
        Host.prefs().edit().putString("formattedPrice", "4,99 €").commit();
        // Starting BuyFullVersion with the intent the widget itself sent makes the screen see
        // exactly the extras a real tap gives it.
        Activity buy = start(BuyFullVersion.class, opens(image, R.id.upgrade_for_dolars));
        // Opened from an image widget, the offer names watermark removal; opened for a PDF widget,
        // it names viewing instead.
        assertTrue(text(buy, R.id.text_prelucrat).contains(buy.getString(R.string.to_remove_watermark)));
        assertEquals(View.GONE, buy.findViewById(R.id.text).getVisibility());
        assertTrue(text(buy, R.id.one_time_fee).contains("4,99 €"));

        buy.findViewById(R.id.prchs_full_activity).performClick();
        // Host.idle lets the work posted by the click run before the checks.
        Host.idle();
        assertTrue(buy.isFinishing());
        // The buy click sets only go_ahead_temporary, not goahead, and hides the watermark on the
        // image widget.
        assertFalse(Host.prefs().getBoolean("goahead", true));
        assertTrue(Host.prefs().getBoolean("go_ahead_temporary", false));
        assertEquals(View.GONE, Host.widgetView(image, R.id.watermark).getVisibility());
        // Rebuilding the widget as after a rotation checks that the unlocked state survives
        // re-inflation: the full-screen button still has its click handler.
        shadowOf(Host.widgets()).reconstructWidgetViewAsIfPhoneWasRotated(image);
        assertTrue(Host.widgetView(image, R.id.full_screen_miniature_button_immage).hasOnClickListeners());

        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        // Started directly with only widgetID, without any widget tap.
        Activity offer = start(BuyFullVersion.class, new Intent().putExtra("widgetID", pdf));
        assertTrue(text(offer, R.id.text_prelucrat).contains(offer.getString(R.string.to_view)));
        offer.findViewById(R.id.cancel_prchs_full).performClick();
        assertTrue(offer.isFinishing());
    }

    @Test
    public void buyFullVersion2LaunchesThePurchaseUnlocksForAWhileAndRedrawsTheImageWidget() throws Exception {
        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        Host.makeLarge(image);
        Activity buy = start(BuyFullVersion_2.class, opens(image, R.id.purchase_full_button_image));
        // BuyFullVersion_2 is already finishing right after setup, having set the temporary unlock
        // without any further click.
        assertTrue(buy.isFinishing());
        assertFalse(Host.prefs().getBoolean("goahead", true));
        assertTrue(Host.prefs().getBoolean("go_ahead_temporary", false));
        assertEquals(View.GONE, Host.widgetView(image, R.id.watermark).getVisibility());
        shadowOf(Host.widgets()).reconstructWidgetViewAsIfPhoneWasRotated(image);
        // After the rebuild, the large layout's start_image button keeps its click handler.
        assertTrue(Host.widgetView(image, R.id.start_image).hasOnClickListeners());
    }

    @Test
    public void onlyAPurchaseInTheStoreMakesGoaheadTrueThroughTheAppsOwnChecks() throws Exception {
        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        // A new image widget stores goahead as false, not absent.
        assertTrue(Host.prefs().contains("goahead"));
        assertFalse(Host.prefs().getBoolean("goahead", true));
        // Both intents are captured before the purchase and reused afterwards, so each screen
        // starts exactly as a widget tap would.
        Intent viewer = opens(image, R.id.full_screen_image);
        Intent offer = opens(image, R.id.upgrade_for_dolars);

        BillingClient.addPurchaseForTesting(WidgetUpkeepTest.PRODUCT, Purchase.PurchaseState.PURCHASED);
        // Pausing Configure and idling lets its check of the store's purchases run and store
        // goahead.
        Robolectric.buildActivity(Configure.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, image)).setup().pause();
        Host.idle();
        assertTrue(Host.prefs().getBoolean("goahead", false));

        // goahead is removed before each screen so that screen's own check must write it again.
        Host.prefs().edit().remove("goahead").commit();
        start(BuyFullVersion.class, offer);
        assertTrue(Host.prefs().getBoolean("goahead", false));

        Host.prefs().edit().remove("goahead").commit();
        start(FullScreenImage.class, viewer);
        assertTrue(Host.prefs().getBoolean("goahead", false));
    }

    @Test
    public void shareSendsTheWidgetsFileThroughTheFileProviderOrTheTellAFriendText() throws Exception {
        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        // Sharing from a PDF widget sends ACTION_SEND of type application/pdf with a content URI
        // under the app's file provider authority.
        Activity share = start(ShareFile.class, opens(pdf, R.id.share_file));
        Intent send = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(share.getString(R.string.file_provider_authority), uri.getAuthority());
        // Querying the URI must give the file name and a size equal to the file's length on disk.
        try (Cursor shared = share.getContentResolver().query(uri, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals("three.pdf", shared.getString(shared.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(new File(Host.prefs().getString(pdf + "String", "")).length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }
        assertTrue(share.isFinishing());

        // tell_other uses the same ShareFile screen but sends a chooser wrapping a text/plain
        // intent with extra_text.
        Activity tell = start(ShareFile.class, opens(pdf, R.id.tell_other));
        Intent chooser = shadowOf(tell).getNextStartedActivity();
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", text.getType());
        assertEquals(tell.getString(R.string.extra_text), text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareSendsAFileOfNoKnownTypeAsAnyTypeAndClosesWhenTheFileIsGone() throws Exception {
        int epub = Host.addWidgetShowing(Host.epub("book.epub", false, "Text 1.", "Text 2."));
        Intent widgetShare = opens(epub, R.id.share_file_epub);
        Activity share = start(ShareFile.class, widgetShare);
        assertEquals("*/*", shadowOf(share).getNextStartedActivity().getType());
        assertTrue(share.isFinishing());
        // With the file deleted, the same intent starts nothing and the screen still finishes.
        assertTrue(new File(widgetShare.getStringExtra("path_of_file")).delete());
        share = start(ShareFile.class, widgetShare);
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(share.isFinishing());

        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        Activity viewer = start(FullScreenImage.class, opens(image, R.id.full_screen_image));
        // The full-screen image viewer's share is reached by its start button, then its share
        // button, and checked the same way.
        viewer.findViewById(R.id.start_full_screen_image).performClick();
        viewer.findViewById(R.id.share_file_full_screen).performClick();
        Intent fullScreenShare = shadowOf(viewer).getNextStartedActivity();
        assertTrue(new File(fullScreenShare.getStringExtra("path_of_file")).delete());
        share = start(ShareFile.class, fullScreenShare);
        assertNull(shadowOf(share).getNextStartedActivity());
        assertTrue(share.isFinishing());
    }

    @Test
    public void permissionDialogTellsWhichPermissionAndOpensTheAppsSettings() throws Exception {
        Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        // Both the storage permission WidgetRenderer asks for and the camera permission are
        // denied.
        shadowOf(Host.app()).denyPermissions(WidgetRenderer.getStoragePermission(), android.Manifest.permission.CAMERA);
        drainStartedActivities();
        // A widget update with storage denied starts DialogActivity with the storage message.
        WidgetUpkeepTest.update();
        Activity storage = start(DialogActivity.class, Host.nextActivity());
        assertEquals(storage.getString(R.string.message_activity_dialog), text(storage, R.id.text));
        storage.findViewById(R.id.go_to_settings).performClick();
        Intent settings = shadowOf(storage).getNextStartedActivity();
        // The settings intent targets this package's application details screen through a package:
        // URI.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + storage.getPackageName(), settings.getDataString());
        assertTrue(storage.isFinishing());

        // Storage granted but camera still denied: Configure's camera button starts the dialog
        // with the camera message.
        Host.grant(WidgetRenderer.getStoragePermission());
        Configure configure = Robolectric.buildActivity(Configure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, Host.addWidget())).setup().get();
        configure.findViewById(R.id.camera_immage_button).performClick();
        Activity camera = start(DialogActivity.class, shadowOf(configure).getNextStartedActivity());
        assertEquals(camera.getString(R.string.message_activity_dialog_camera), text(camera, R.id.text));
        camera.findViewById(R.id.cancel).performClick();
        assertTrue(camera.isFinishing());
    }

    @Test
    public void fileNotFoundNamesTheFileAndLetsTheUserChooseAnother() throws Exception {
        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        Host.makeLarge(pdf);
        // With the file deleted, tapping next in the large layout starts
        // FileNotFoundExceptionMessage.
        assertTrue(new File(Host.prefs().getString(pdf + "String", "")).delete());
        Activity message = start(FileNotFoundExceptionMessage.class, opens(pdf, R.id.next));
        // The message quotes the missing file's name.
        assertTrue(text(message, R.id.text_fnf).contains("\"three.pdf\""));

        message.findViewById(R.id.open_browser_fnf).performClick();
        Intent chooser = shadowOf(message).getNextStartedActivity();
        assertEquals(NewFileActivity.class.getName(), chooser.getComponent().getClassName());
        assertEquals(pdf, chooser.getIntExtra("widgetID", 0));
        // The file chooser gets the widget id and a source tag naming this screen, and the message
        // screen finishes.
        assertEquals("FileNotFoundExceptionMessage", chooser.getStringExtra("source_of_intent"));
        assertTrue(message.isFinishing());
    }

    /** Taps a widget's view and returns the activity that the tap starts. */
    static Intent opens(int widgetId, int viewId) {
        // Earlier starts are dropped first, so the returned intent is the tap's own, or null if
        // the tap started nothing.
        drainStartedActivities();
        Host.tap(widgetId, viewId);
        return Host.nextActivity();
    }

    static void drainStartedActivities() {
        // Host.nextActivity returns one recorded start per call, and the loop stops at the first
        // null.
        while (Host.nextActivity() != null) {
            // the activities started earlier
        }
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup takes the activity through create, start and resume with the given intent; the
        // idle after it lets work it posted run before the caller checks it.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Throws ClassCastException if viewId names a view that is not a TextView.
     */
    static String text(Activity activity, int viewId) {
        return ((TextView) activity.findViewById(viewId)).getText().toString();
    }
}
