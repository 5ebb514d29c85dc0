/*
 * Drives the widget provider and its receivers the way a home screen and the system would, then
 * checks what they leave behind: widget views, shared preference keys, per-widget files, the
 * refresh alarm and queued work. Host builds the app, the widgets and the test documents. The
 * static helpers at the bottom send the update, boot, deleted and disabled broadcasts, or fire and
 * clear the alarm held by Robolectric's ShadowAlarmManager, and each ends in Host.idle() before
 * the test asserts. Preference keys are written here as the literal strings the app uses, so tests
 * both seed state and read the app's answers through them. Time and weekday rules are tested at
 * their boundaries through hoursAgo and otherWeekday, which work from the real clock.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;

/** The widgets' upkeep: refresh, resize, reboot and shutdown, removal, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class WidgetUpkeepTest {

    /**
     * Product id that the billing stub is told is bought. The tests expect goahead to turn true
     * for it, so it has to be the id the app asks the store about.
     */
    static final String PRODUCT = "all_page_unlocker_add_remover_03.02.2018";

    @Before
    public void setUp() {
        Host.startApp();
    }

    @Test
    public void refreshRedrawsEveryWidgetFromItsStoredStateChecksThePurchaseAndSetsTheAlarm() throws Exception {
        // One widget of each kind, all made large below, so the page number, the page bitmap and
        // the upgrade prompt are drawn.
        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        int epub = Host.addWidgetShowing(Host.epub("book.epub", true, "One", "Two"));
        for (int id : new int[]{pdf, image, epub}) {
            Host.makeLarge(id);
        }
        // The cached EPUB page bitmap is named pageAsBitmap<id>_pageNumber_<page>.jpg in the
        // widget's folder. Deleting it forces the refresh to render the page again, which the
        // exists check after update() proves.
        File epubPage = new File(WidgetUtils.getWidgetFolder(Host.app(), epub), "pageAsBitmap" + epub + "_pageNumber_0.jpg");
        assertTrue(epubPage.delete());
        // A viewer left the pdf on its third page; yesterday the prompt showed and the purchase was checked.
        Host.prefs().edit().putInt(Integer.toString(pdf), 2)
                .putLong("last_time_showing_add_image", hoursAgo(25))
                .putInt("saved_day", otherWeekday()).commit();
        // Clearing the alarms first means that any refresh alarm found after update() must have
        // been set by that update.
        alarmManagerForgets();

        update();

        // Stored page indexes count from 0, so the 2 stored under the widget id shows as "3".
        assertEquals("3", text(pdf, R.id.pgNr));
        assertTrue(epubPage.exists());
        // The prompt was last shown 25 hours ago, past the one-day gap, so it shows again.
        assertEquals(View.VISIBLE, Host.widgetView(image, R.id.add_layout_image).getVisibility());
        // Checking contains together with a default of true proves that the purchase check wrote
        // false, rather than the key being absent. The stored weekday differed, so the check ran
        // and found no purchase.
        assertTrue(Host.prefs().contains("goahead"));
        assertFalse(Host.prefs().getBoolean("goahead", true));
        // The check stores Calendar.DAY_OF_WEEK, a value from 1 to 7, so the next check waits for
        // a different weekday.
        assertEquals(today(), Host.prefs().getInt("saved_day", 0));
        assertEquals(WidgetUtils.refreshIntervalMs, refreshAlarm().interval);

        // The alarm's broadcast also redraws from storage: index 1 becomes "2".
        Host.prefs().edit().putInt(Integer.toString(pdf), 1).commit();
        alarmFires();
        assertEquals("2", text(pdf, R.id.pgNr));

        // With no byte limit stored, each shrink loop stops at its smallest step: MyWidget draws
        // the pdf and the image itself (a throw there would end the refresh) and has
        // BitmapGeneratingWorker draw the EPUB page.
        assertTrue(epubPage.delete());
        Host.prefs().edit().remove("maximumDisplayBites").putInt(Integer.toString(pdf), 2).commit();
        update();
        assertEquals("3", text(pdf, R.id.pgNr));
        assertTrue(epubPage.exists());
    }

    @Test
    public void aPdfThatNoLongerOpensShowsTheEmptyWidget() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        Host.makeLarge(id);
        // The path stored under <id>String is the widget's own copy of the PDF. Overwriting it
        // with text makes the PDF engine throw IOException when it opens the file during the next
        // refresh.
        try (FileOutputStream broken = new FileOutputStream(Host.prefs().getString(id + "String", null))) {
            broken.write("no longer a PDF".getBytes(StandardCharsets.US_ASCII));
        }

        update();

        // Instead of the refresh failing, the widget switches to its document_neselectat_layout.
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.document_neselectat_layout).getVisibility());
    }

    @Test
    public void anEpubPageShorterThanItsStoredOffsetShowsItsEnd() throws Exception {
        // Each page has 25 lines and there are two pages, so a stored vertical offset of 5000 lies
        // past the end of the drawn second page.
        String page = "line<br/>".repeat(25);
        int id = Host.addWidgetShowing(Host.epub("book.epub", false, page, page));
        Host.makeLarge(id);
        // The second page, scrolled down before its text got smaller, is drawn again.
        Host.prefs().edit().putInt(id + "epub_current_page", 1).putInt(id + "CenterY_epub", 5000).commit();
        // With its bitmap gone, the first update has to render page index 1 anew with the stale
        // offset. The second update then reads the stored bitmap instead.
        new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_1.jpg").delete();

        update();
        // epub_current_page 1 is shown as page "2".
        assertEquals("2", text(id, R.id.pgNr_epub));
        // Now from the page that BitmapGeneratingWorker stored.
        update();
        assertEquals("2", text(id, R.id.pgNr_epub));
    }

    @Test
    public void resizeStoresTheSizeAndSwitchesBetweenCompactAndLarge() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        // A newly placed widget is compact: the file name shows and big_layout stays gone.
        assertEquals("three.pdf", text(id, R.id.file_name));
        assertEquals(View.GONE, Host.widgetView(id, R.id.big_layout).getVisibility());

        // makeLarge stores the reported size under keys such as <id>widgetWidthMin and
        // <id>widgetHeightMax. The larger size switches the widget to big_layout with the
        // full-screen shortcut hidden.
        Host.makeLarge(id);
        assertEquals(300, Host.prefs().getInt(id + "widgetWidthMin", 0));
        assertEquals(400, Host.prefs().getInt(id + "widgetHeightMax", 0));
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.big_layout).getVisibility());
        assertEquals(View.GONE, Host.widgetView(id, R.id.full_screen_shortcut_layout).getVisibility());

        // Shrinking the widget to 150 wide, stored as widgetWidthMax, falls back to the compact
        // layout with the full-screen shortcut shown.
        Host.resize(id, 100, 100, 150, 150);
        assertEquals(150, Host.prefs().getInt(id + "widgetWidthMax", 0));
        assertEquals(View.GONE, Host.widgetView(id, R.id.big_layout).getVisibility());
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.full_screen_shortcut_layout).getVisibility());
    }

    @Test
    public void aCompactEpubPageDrawnAgainKeepsTheBooksName() throws Exception {
        // The widget is made large and then shrunk to compact. After each of resize, the alarm and
        // boot, the deleted page bitmap must exist again and file_name_epub must still read
        // book.epub.
        int id = Host.addWidgetShowing(Host.epub("book.epub", false, "One", "Two"));
        Host.makeLarge(id);
        File page = new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_0.jpg");

        assertTrue(page.delete());
        Host.resize(id, 100, 100, 150, 150);
        assertTrue(page.exists());
        assertEquals("book.epub", text(id, R.id.file_name_epub));

        assertTrue(page.delete());
        alarmFires();
        assertTrue(page.exists());
        assertEquals("book.epub", text(id, R.id.file_name_epub));

        assertTrue(page.delete());
        boot();
        assertTrue(page.exists());
        assertEquals("book.epub", text(id, R.id.file_name_epub));
    }

    @Test
    public void refreshAndRebootKeepTheEpubWindowInsideThePage() throws Exception {
        // A single page of 60 lines is drawn taller than the 400-pixel widget height that
        // makeLarge sets. The assertion on pageHeight checks this before the test relies on it.
        int id = Host.addWidgetShowing(Host.epub("book.epub", false, "line<br/>".repeat(60)));
        Host.makeLarge(id);
        File page = new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_0.jpg");
        int pageHeight = BitmapFactory.decodeFile(page.getPath()).getHeight();
        assertTrue(pageHeight > 400);
        // The same limit is checked on both redraw paths, alarm and boot, and the offset is reset
        // on each round.
        for (Runnable redraw : new Runnable[]{WidgetUpkeepTest::alarmFires, WidgetUpkeepTest::boot}) {
            // The page was left scrolled to its bottom in a widget shorter than this one.
            Host.prefs().edit().putInt(id + "CenterY_epub", pageHeight - 100).commit();
            redraw.run();
            ImageView shown = (ImageView) Host.widgetView(id, R.id.epub);
            // The shown bitmap keeps the widget's full 400-pixel height instead of being cut short
            // at the page's end.
            assertEquals(400, ((BitmapDrawable) shown.getDrawable()).getBitmap().getHeight());
        }
    }

    @Test
    public void shutdownShowsThePlaceholderAndRebootRedrawsAndSetsTheAlarm() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        Host.makeLarge(id);
        // Tapping next moves from page index 0 to 1, so after the reboot the widget has to show
        // "2" from stored state.
        Host.tap(id, R.id.next);
        // By now the boot receiver must be enabled; on a device, a disabled receiver gets no
        // BOOT_COMPLETED.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Host.app(), StartMyServiceAtBootReceiver.class)));

        // Shutdown replaces the PDF view with the document_in_pregatire_dupa_restart placeholder,
        // which stays until boot redraws the widget.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN).setClass(Host.app(), StartMyServiceAtShutDown.class));
        Host.idle();
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.document_in_pregatire_dupa_restart).getVisibility());
        assertEquals(View.GONE, Host.widgetView(id, R.id.pdfViewer).getVisibility());

        // A reboot loses every alarm, so boot must set the refresh alarm again, which the non-null
        // refreshAlarm() confirms.
        alarmManagerForgets();
        boot();
        assertEquals(View.GONE, Host.widgetView(id, R.id.document_in_pregatire_dupa_restart).getVisibility());
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.pdfViewer).getVisibility());
        assertEquals("2", text(id, R.id.pgNr));
        assertNotNull(refreshAlarm());
    }

    @Test
    public void rebootWithoutStoragePermissionLeavesTheAlarmToDialogActivity() {
        Host.addWidget();
        alarmManagerForgets();
        boot();
        // Without the permission, boot leaves the alarm unset and instead starts DialogActivity
        // with permission "storage"; the alarm appears only once that activity runs.
        assertNull(refreshAlarm());

        Intent dialog = Host.nextActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("storage", dialog.getStringExtra("permission"));
        // setup() creates, starts and resumes the activity, and the next assertion shows that the
        // alarm is set by then.
        Robolectric.buildActivity(DialogActivity.class, dialog).setup();
        assertNotNull(refreshAlarm());
    }

    @Test
    public void removingWidgetsDeletesTheirFilesAndKeysAndTheLastClearsAllButThePurchase() throws Exception {
        // The purchase is in the store before any widget exists, and goahead is already true once
        // both widgets are placed.
        BillingClient.addPurchaseForTesting(PRODUCT, Purchase.PurchaseState.PURCHASED);
        int image = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        assertTrue(Host.prefs().getBoolean("goahead", false));
        // Each widget keeps the path of its own copy of its file, under <id>image_path or
        // <id>String.
        File imageCopy = new File(Host.prefs().getString(image + "image_path", ""));
        File pdfCopy = new File(Host.prefs().getString(pdf + "String", ""));

        // Removing one widget deletes only that widget's copy and keys.
        remove(image);
        assertFalse(imageCopy.exists());
        assertFalse(Host.prefs().contains(image + "image_path"));
        assertTrue(pdfCopy.exists());
        assertTrue(Host.prefs().contains(pdf + "String"));

        // After the last removal only goahead and timerTaskToStop survive, and goahead is still
        // true, so a bought full version outlasts the removal of every widget. The refresh alarm
        // and the always_pending_work unique work are cancelled as well.
        remove(pdf);
        assertFalse(pdfCopy.exists());
        assertEquals(Set.of("goahead", "timerTaskToStop"), Host.prefs().getAll().keySet());
        assertTrue(Host.prefs().getBoolean("goahead", false));
        assertNull(refreshAlarm());
        WorkInfo pending = WorkManager.getInstance(Host.app()).getWorkInfosForUniqueWork("always_pending_work").get().get(0);
        assertEquals(WorkInfo.State.CANCELLED, pending.getState());
    }

    @Test
    public void removingAWidgetLeavesTheKeysOfWidgetsWhoseIdsHoldItsId() throws Exception {
        int pdf = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        int epub = Host.addWidgetShowing(Host.epub("book.epub", false, "One", "Two"));
        // addWidget returns the new id and ids count up from 1. This loop stops once widget 10
        // exists, so the next two widgets get 11 and 12.
        while (Host.addWidget() < 10) {
            // the home screen numbers its widgets 1, 2, 3, ...
        }
        int pdf11 = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        int epub12 = Host.addWidgetShowing(Host.epub("book.epub", false, "One", "Two"));
        // Worked example: pdf is 1 and epub is 2, so pdf11 is "1"+"1" and epub12 is "1"+"2". Keys
        // such as thumbail11_first begin with thumbail1, and 12_parsed_page_1 ends with
        // 2_parsed_page_1, so removal has to match whole ids.
        assertEquals(pdf + "1", Integer.toString(pdf11));
        assertEquals("1" + epub, Integer.toString(epub12));
        for (int id : new int[]{pdf, pdf11}) {
            Host.makeLarge(id);
            // Tapping the thumbnail stores thumbail<id>_first for the two PDF widgets; the EPUB
            // widgets already hold <id>_parsed_page_1 keys.
            Host.tap(id, R.id.thumbailView);
        }

        remove(pdf);
        remove(epub);

        assertFalse(Host.prefs().contains("thumbail" + pdf + "_first"));
        assertTrue(Host.prefs().contains("thumbail" + pdf11 + "_first"));
        assertFalse(Host.prefs().contains(epub + "_parsed_page_1"));
        assertTrue(Host.prefs().contains(epub12 + "_parsed_page_1"));
    }

    @Test
    public void aFileSharedByTwoWidgetsIsDeletedOnlyWithTheLastOfThem() throws Exception {
        // The same document added twice is copied once, and both widgets store the same path.
        int first = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        int second = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        File copy = new File(Host.prefs().getString(first + "String", ""));
        assertEquals(copy.getPath(), Host.prefs().getString(second + "String", ""));

        // The copy survives while another widget's key still points at it.
        remove(first);
        assertTrue(copy.exists());
        remove(second);
        assertFalse(copy.exists());
    }

    @Test
    public void thePurchaseIsCheckedOnlyWhenTheWeekdayChanged() {
        Host.addWidget();
        BillingClient.addPurchaseForTesting(PRODUCT, Purchase.PurchaseState.PURCHASED);
        // The stored weekday is still today, so the store is not asked and the new purchase leaves
        // goahead false.
        update();
        assertFalse(Host.prefs().getBoolean("goahead", false));

        // A different weekday triggers the check, which finds the purchase.
        Host.prefs().edit().putInt("saved_day", otherWeekday()).commit();
        update();
        assertTrue(Host.prefs().getBoolean("goahead", false));

        // With the purchase gone, goahead stays true until the weekday changes again; the check
        // then turns it false.
        BillingClient.resetForTesting();
        update();
        assertTrue(Host.prefs().getBoolean("goahead", false));
        Host.prefs().edit().putInt("saved_day", otherWeekday()).commit();
        update();
        assertFalse(Host.prefs().getBoolean("goahead", true));
    }

    @Test
    public void theTemporaryUnlockEndsAtTheFirstRefreshMoreThanFourHoursAfterTheLastCheck() {
        Host.addWidget();
        // Both refresh paths get the same rules, each starting from a fresh unlock.
        for (Runnable refresh : new Runnable[]{WidgetUpkeepTest::update, WidgetUpkeepTest::alarmFires}) {
            // Running BuyFullVersion_2 grants the temporary unlock, stored under
            // go_ahead_temporary.
            Robolectric.buildActivity(BuyFullVersion_2.class).setup();
            Host.idle();
            assertTrue(Host.prefs().getBoolean("go_ahead_temporary", false));

            // After 3.9 hours since the last check the unlock is kept. After 4.1 hours it ends,
            // and the refresh stores the current time as the new check, within the last 0.1 hours
            // (6 minutes).
            Host.prefs().edit().putLong("last_time_checking_go_ahead", hoursAgo(3.9)).commit();
            refresh.run();
            assertTrue(Host.prefs().getBoolean("go_ahead_temporary", false));

            Host.prefs().edit().putLong("last_time_checking_go_ahead", hoursAgo(4.1)).commit();
            refresh.run();
            assertFalse(Host.prefs().getBoolean("go_ahead_temporary", true));
            assertTrue(Host.prefs().getLong("last_time_checking_go_ahead", 0) > hoursAgo(0.1));
        }
    }

    @Test
    public void theUpgradePromptShowsAtMostOnceADayUntilTheFullVersionIsBought() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("three.pdf", 3));
        Host.makeLarge(id);
        // The prompt was shown 23 hours ago, still inside a day, so it stays hidden.
        Host.prefs().edit().putLong("last_time_showing_add", hoursAgo(23)).commit();
        alarmFires();
        assertEquals(View.GONE, Host.widgetView(id, R.id.add_layout).getVisibility());

        // After 25 hours the prompt shows, and the time it was shown is reset to now.
        Host.prefs().edit().putLong("last_time_showing_add", hoursAgo(25)).commit();
        alarmFires();
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.add_layout).getVisibility());
        assertTrue(Host.prefs().getLong("last_time_showing_add", 0) > hoursAgo(0.1));

        // The purchase only counts after a weekday check, which update() runs here; the alarm's
        // redraw then hides the prompt.
        BillingClient.addPurchaseForTesting(PRODUCT, Purchase.PurchaseState.PURCHASED);
        Host.prefs().edit().putInt("saved_day", otherWeekday()).commit();
        update();
        alarmFires();
        assertEquals(View.GONE, Host.widgetView(id, R.id.add_layout).getVisibility());
    }

    /** The home screen asks MyWidget to update all its widgets. */
    static void update() {
        // Every id currently placed for MyWidget, as a home screen's update would list them.
        int[] ids = Host.widgets().getAppWidgetIds(new ComponentName(Host.app(), MyWidget.class));
        Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(Host.app(), MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids));
        Host.idle();
    }

    static void boot() {
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(Host.app(), StartMyServiceAtBootReceiver.class));
        Host.idle();
    }

    /** The home screen removes a widget: it is gone, then MyWidget hears DELETED, and DISABLED after the last. */
    static void remove(int widgetId) {
        // Robolectric's shadow keeps placed widgets in its private widgetInfos map, read here by
        // reflection. Removing the id first means that getAppWidgetIds, called during DELETED, no
        // longer includes it.
        Map<Integer, ?> placed = ReflectionHelpers.getField(shadowOf(Host.widgets()), "widgetInfos");
        placed.remove(widgetId);
        Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setClass(Host.app(), MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // DISABLED is sent only when no widget of the app remains; the removal test expects the
        // full cleanup at that point.
        if (placed.isEmpty()) {
            Host.app().sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(Host.app(), MyWidget.class));
        }
        Host.idle();
    }

    static ShadowAlarmManager alarms() {
        return shadowOf(Host.app().getSystemService(AlarmManager.class));
    }

    /** The scheduled alarm that sends AlarmRefresher its broadcast, or null. */
    static ShadowAlarmManager.ScheduledAlarm refreshAlarm() {
        // The refresh alarm is told apart from the app's other alarms by the target class of its
        // PendingIntent.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent sent = shadowOf(alarm.operation).getSavedIntent();
            if (sent.getComponent().getClassName().equals(AlarmRefresher.class.getName())) {
                return alarm;
            }
        }
        return null;
    }

    static void alarmFires() {
        try {
            // This needs the alarm to be set: with none, refreshAlarm() gives null and this throws
            // NullPointerException, failing the test.
            refreshAlarm().operation.send();
        } catch (android.app.PendingIntent.CanceledException e) {
            // A cancelled PendingIntent fails the test as an assertion.
            throw new AssertionError(e);
        }
        Host.idle();
    }

    /** As after a restart: the alarm manager holds no alarm of the app. */
    static void alarmManagerForgets() {
        AlarmManager manager = Host.app().getSystemService(AlarmManager.class);
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            manager.cancel(alarm.operation);
        }
    }

    static String text(int widgetId, int viewId) {
        return ((TextView) Host.widgetView(widgetId, viewId)).getText().toString();
    }

    static long hoursAgo(double hours) {
        // The cast comes after the multiplication, so fractions of an hour count: 3.9 hours is
        // 14,040,000 ms before now and 25 hours is 90,000,000 ms.
        return System.currentTimeMillis() - (long) (hours * 3600_000L);
    }

    static int today() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }

    static int otherWeekday() {
        // DAY_OF_WEEK runs from 1 to 7, so this gives tomorrow's number and wraps 7 to 1; it never
        // equals today().
        return today() % 7 + 1;
    }
}
