/*
 * Robolectric tests that drive an EPUB widget through Host by tapping its buttons by view id. Each
 * test first builds a 15-chapter book on a large widget with showBook. The tests then check the
 * page label, the shared preferences keyed by widget id, view visibility, the activities started,
 * and the work specs stored in WorkManager's database. The helpers type, typed, assertPage and the
 * visibility checks all read the widget through the id field, so showBook must run before any of
 * them.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The EPUB widget's buttons, each tapped on the home screen and carried out by NavigateEpubWorker. */
@RunWith(RobolectricTestRunner.class)
public class EpubWidgetControlsTest {

    /**
     * Set by showBook and read by every helper, so it is meaningless until showBook has run in the
     * current test.
     */
    private int id;

    @Before
    public void setUp() {
        // Runs before every test so no widget, preference or queued activity carries over from the
        // previous test.
        Host.startApp();
    }

    /** A large widget showing a book of 15 pages, each taller than the widget. */
    private void showBook() throws Exception {
        // Each chapter is a "Chapter n" heading followed by 25 short lines, which makes every page
        // taller than the widget so the up and down buttons have room to move.
        String[] chapters = new String[15];
        for (int n = 0; n < chapters.length; n++) {
            chapters[n] = "Chapter " + (n + 1) + "<br/>" + "line<br/>".repeat(25);
        }
        id = Host.addWidgetShowing(Host.epub("book.epub", false, chapters));
        Host.makeLarge(id);
        // Empties Host's queue of started activities, so a later assertNull(Host.nextActivity())
        // only sees what the test's own taps started.
        while (Host.nextActivity() != null) {
            // what adding the widget started is not under test here
        }
    }

    @Test
    public void nextAndPreviousTurnPagesUpToTheFreeLimit() throws Exception {
        showBook();
        // The start button opens the command row that holds the next, previous, up and down
        // buttons.
        Host.tap(id, R.id.start_epub);
        assertVisible(R.id.command_layout_epub);

        Host.tap(id, R.id.next_epub);
        assertPage(2);
        // A turned page is also drawn to a JPEG named pageAsBitmap<id>_pageNumber_<stored index>,
        // so page 2 is stored as index 1.
        assertTrue(new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_1.jpg").exists());
        Host.tap(id, R.id.previous_epub);
        assertPage(1);
        // A second previous on the first page does not wrap around: the label stays "1" and the
        // stored index stays 0.
        Host.tap(id, R.id.previous_epub);
        assertPage(1);

        for (int n = 2; n <= 10; n++) {
            Host.tap(id, R.id.next_epub);
            assertPage(n);
        }
        // Reaching page 10 starts no activity, which places the free limit at exactly 10 pages.
        assertNull(Host.nextActivity());
        // The eleventh page is refused: BuyFullVersion starts and the widget stays on page 10.
        Host.tap(id, R.id.next_epub);
        Host.nextActivity(BuyFullVersion.class);
        assertPage(10);
    }

    @Test
    public void theFullVersionOpensPagesPastTen() throws Exception {
        // The purchase is added before the widget is created, so the app sees it from the start
        // and stores goahead as true.
        BillingClient.addPurchaseForTesting("all_page_unlocker_add_remover_03.02.2018", Purchase.PurchaseState.PURCHASED);
        showBook();
        assertTrue(Host.prefs().getBoolean("goahead", false));

        // Keys 1, 2 and OK jump to page 12, past the free limit, and the next tap reaches 13
        // without the purchase screen.
        type(1, 2, 10);
        assertPage(12);
        Host.tap(id, R.id.next_epub);
        assertPage(13);
        assertNull(Host.nextActivity());
    }

    @Test
    public void movesUpAndDownWithinThePage() throws Exception {
        showBook();
        Host.tap(id, R.id.next_epub);
        // The vertical offset moves in steps of 50: down gives 50, a second down gives 100, up
        // goes back to 50, and up again gives 0.
        Host.tap(id, R.id.down_epub);
        assertEquals(50, centerY());
        Host.tap(id, R.id.down_epub);
        Host.tap(id, R.id.up_epub);
        assertEquals(50, centerY());
        Host.tap(id, R.id.up_epub);
        assertEquals(0, centerY());
        // An up tap at offset 0 shows the top-limit marker, and the marker hides itself after
        // three seconds of passed time.
        Host.tap(id, R.id.up_epub);
        assertVisible(R.id.limita_sus_epub);
        Host.passSeconds(3);
        assertGone(R.id.limita_sus_epub);

        // The 40-tap cap stops the loop if the bottom marker never appears; the assertions that
        // follow then fail instead of the test hanging.
        for (int i = 0; i < 40 && !isVisible(R.id.limita_jos_epub); i++) {
            Host.tap(id, R.id.down_epub);
        }
        assertVisible(R.id.limita_jos_epub);
        // At the bottom, downward movement is switched off through the permissionToMoveDownEpub
        // preference, while the page itself stays at 2.
        assertFalse(Host.prefs().getBoolean(id + "permissionToMoveDownEpub", true));
        assertTrue(centerY() > 100);
        assertPage(2);

        // Turning the page resets the vertical offset to the top.
        Host.tap(id, R.id.next_epub);
        assertEquals(0, centerY());
    }

    @Test
    public void keypadJumpsToTheTypedPageWithinTheBookAndTheFreePages() throws Exception {
        showBook();
        Host.tap(id, R.id.options_epub);
        Host.tap(id, R.id.jump_to_page_epub);
        assertVisible(R.id.keypad_epub);
        assertGone(R.id.options_layout_epub);
        assertEquals("Enter a page number", typed());

        // Key 11 deletes the last digit, so the field goes from "12" to "1" to an empty string.
        type(1, 2);
        assertEquals("12", typed());
        type(11);
        assertEquals("1", typed());
        type(11);
        assertEquals("", typed());
        // A valid number with OK jumps to that page, closes the keypad, brings back the start
        // button and stores the keypad as hidden.
        type(7, 10);
        assertPage(7);
        assertGone(R.id.keypad_epub);
        assertVisible(R.id.start_epub);
        assertFalse(Host.prefs().getBoolean(id + "keyPadVisibility_epub", true));

        Host.tap(id, R.id.jump_to_page_epub);
        // 20 is beyond the book's 15 pages, so the field shows the last page number and
        // jumpToPage_epub is stored as -2.
        type(2, 0, 10);
        assertEquals("The last page is 15", typed());
        assertEquals(-2, Host.prefs().getInt(id + "jumpToPage_epub", 0));
        // 12 is inside the book but past the free limit, so BuyFullVersion starts and the page
        // stays at 7.
        type(1, 2, 10);
        Host.nextActivity(BuyFullVersion.class);
        assertPage(7);

        // Closing the keypad restores the start button but leaves the stored -2 unchanged.
        Host.tap(id, R.id.closeKeypad_epub);
        assertGone(R.id.keypad_epub);
        assertVisible(R.id.start_epub);
        assertEquals(-2, Host.prefs().getInt(id + "jumpToPage_epub", 0));
    }

    @Test
    public void optionsAndTheWidgetOpenTheirScreens() throws Exception {
        showBook();
        // The book's stored path is read once here and compared later with the extras of the share
        // and full-screen intents.
        String path = Host.prefs().getString(id + "epub_path", null);
        Host.tap(id, R.id.options_epub);
        assertVisible(R.id.options_layout_epub);
        assertGone(R.id.start_epub);
        // While the options are open, the start button is gone and its visibility is stored as
        // false.
        assertFalse(Host.prefs().getBoolean(id + "startVisibility_epub", true));
        Host.tap(id, R.id.closeOptions_epub);
        assertGone(R.id.options_layout_epub);
        assertVisible(R.id.start_epub);

        Host.tap(id, R.id.options_epub);
        Host.tap(id, R.id.load_new_epub);
        Host.nextActivity(NewFileActivity.class);
        // The widget that asked for a new file is remembered in a global preference, and the
        // options close on their own.
        assertEquals(id, Host.prefs().getInt("idOfWidgetThatCalledNewFile", -1));
        assertGone(R.id.options_layout_epub);

        Host.tap(id, R.id.options_epub);
        Host.tap(id, R.id.camera_epub);
        Host.nextActivity(TakePhoto.class);

        Host.tap(id, R.id.options_epub);
        Host.tap(id, R.id.share_file_epub);
        assertEquals(path, Host.nextActivity(ShareFile.class).getStringExtra("path_of_file"));

        Host.tap(id, R.id.options_epub);
        Host.tap(id, R.id.purchs_epub);
        Host.nextActivity(BuyFullVersion.class);
        // From the purchase entry, a second button starts BuyFullVersion_2; after that, the start
        // button is visible again.
        Host.tap(id, R.id.purchase_full_button_epub);
        Host.nextActivity(BuyFullVersion_2.class);
        assertVisible(R.id.start_epub);

        Host.tap(id, R.id.next_epub);
        Host.tap(id, R.id.full_screen_epub);
        Intent fullScreen = Host.nextActivity(FullScreenEpub.class);
        assertEquals(path, fullScreen.getStringExtra("filePath"));
        // After one next tap, the full-screen viewer is given the stored zero-based index 1 as
        // page_to_open.
        assertEquals(1, fullScreen.getIntExtra("page_to_open", -1));
    }

    @Test
    public void goingBackPreparesThePagesBefore() throws Exception {
        WidgetUtils.extraPagesIdle = true; // as the app starts: no extra pages being made
        showBook();
        // The keypad keys are tapped directly, which jumps to page 8 so that a previous tap has
        // earlier pages to prepare.
        type(8, 10);
        Host.tap(id, R.id.previous_epub);
        assertPage(7);
        List<String> directions = new ArrayList<>();
        // Collects the command of every GenerateExtraPagesWorker run; the list is printed in the
        // failure message if "previous" is missing.
        for (Data input : inputsOf(GenerateExtraPagesWorker.class)) {
            directions.add(input.getString("command"));
        }
        assertTrue(directions.toString(), directions.contains("previous"));
    }

    @Test
    public void afterABootAPageDrawnAgainKeepsTheDayMode() throws Exception {
        showBook();
        assertFalse(Host.prefs().getBoolean(id + "night_day_mode_epub", true));
        // Deleting the first page's bitmap leaves something for the boot-time redraw to draw.
        assertTrue(new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_0.jpg").delete());
        // The boot broadcast is sent straight to StartMyServiceAtBootReceiver, and Host.idle lets
        // the work it queues run.
        Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(Host.app(), StartMyServiceAtBootReceiver.class));
        Host.idle();
        int redraws = 0;
        for (Data input : inputsOf(BitmapGeneratingWorker.class)) {
            // Only runs whose sursa is "BroadcastReceiver" come from the boot, and each of them
            // must carry the stored day mode as nightMode false.
            if ("BroadcastReceiver".equals(input.getString("sursa"))) {
                redraws++;
                assertFalse(input.getBoolean("nightMode", true));
            }
        }
        // Requiring at least one redraw keeps the loop above from passing without checking
        // anything.
        assertTrue(redraws > 0);
    }

    @Test
    public void anUnreadableBookIsReportedFromTheWorkersThread() throws Exception {
        showBook();
        // Overwrites the book with plain ASCII text so that the next parse of it fails.
        try (FileOutputStream broken = new FileOutputStream(Host.prefs().getString(id + "epub_path", null))) {
            broken.write("no longer a book".getBytes(StandardCharsets.US_ASCII));
        }
        // Removing the cached parse and the bitmap of page index 1 forces the next tap to read the
        // broken file.
        Host.prefs().edit().remove(id + "_parsed_page_1").commit();
        new File(WidgetUtils.getWidgetFolder(Host.app(), id), "pageAsBitmap" + id + "_pageNumber_1.jpg").delete();
        // The executor runs each piece of work on a new thread and joins that thread, so the
        // worker runs off the test thread but has finished before the tap returns; the task
        // executor runs inline.
        Configuration workOnItsOwnThread = new Configuration.Builder()
                .setExecutor(work -> {
                    Thread thread = new Thread(work);
                    thread.start();
                    try {
                        thread.join();
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                })
                .setTaskExecutor(Runnable::run)
                .build();
        // Installs this configuration as the WorkManager instance the app gets from then on.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(Host.app(), workOnItsOwnThread,
                new WorkManagerTaskExecutor(workOnItsOwnThread.getTaskExecutor()), true));

        Host.tap(id, R.id.next_epub);
        // The failure shows a toast; the stored index then reads 1 and WidgetUtils.autoUpdate is
        // true.
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, Host.prefs().getInt(id + "epub_current_page", -1));
        assertTrue(WidgetUtils.autoUpdate);
    }

    /** The input of every run of the worker that the app asked WorkManager for. */
    private static List<Data> inputsOf(Class<?> worker) {
        // Matches work specs by the worker's fully qualified class name, across every id in the
        // database.
        WorkSpecDao work = WorkManagerImpl.getInstance(Host.app()).getWorkDatabase().workSpecDao();
        List<Data> inputs = new ArrayList<>();
        for (String workId : work.getAllWorkSpecIds()) {
            WorkSpec spec = work.getWorkSpec(workId);
            if (spec.workerClassName.equals(worker.getName())) {
                inputs.add(spec.input);
            }
        }
        return inputs;
    }

    /** Taps keypad keys: 0-9 the digits, 10 OK, 11 back. */
    private void type(int... keys) {
        // Index n holds the id of digit key n, so any key other than 0 to 11 throws
        // ArrayIndexOutOfBoundsException.
        int[] digits = {R.id.keypad_0_epub, R.id.keypad_1_epub, R.id.keypad_2_epub, R.id.keypad_3_epub, R.id.keypad_4_epub,
                R.id.keypad_5_epub, R.id.keypad_6_epub, R.id.keypad_7_epub, R.id.keypad_8_epub, R.id.keypad_9_epub};
        for (int key : keys) {
            Host.tap(id, key == 10 ? R.id.keypad_OK_epub : key == 11 ? R.id.keypad_back_epub : digits[key]);
        }
    }

    private String typed() {
        // The same field shows the typed digits, the prompt and the "last page" message.
        return ((TextView) Host.widgetView(id, R.id.text_field_epub)).getText().toString();
    }

    /** The page the widget shows, as numbered on it (from 1) and as stored (from 0). */
    private void assertPage(int number) {
        assertEquals(Integer.toString(number), ((TextView) Host.widgetView(id, R.id.pgNr_epub)).getText().toString());
        assertEquals(number - 1, Host.prefs().getInt(id + "epub_current_page", -1));
    }

    private int centerY() {
        // Returns -1 when no offset has been stored for this widget.
        return Host.prefs().getInt(id + "CenterY_epub", -1);
    }

    private boolean isVisible(int viewId) {
        // Unlike assertVisible, this returns a boolean, so it can be used as the loop condition in
        // movesUpAndDownWithinThePage.
        return Host.widgetView(id, viewId).getVisibility() == View.VISIBLE;
    }

    private void assertVisible(int viewId) {
        assertEquals(View.VISIBLE, Host.widgetView(id, viewId).getVisibility());
    }

    @Test
    public void onlyLinksAreUnderlinedOnTheDrawnPage() {
        // Only the a element becomes u; article and abbr also start with "a" but must keep their
        // tags.
        assertEquals("<u>link</u> <article><abbr>x</abbr></article>", BitmapGeneratingWorker.replaceAnchorsWithUnderline(
                "<a href=\"#n\">link</a> <article><abbr>x</abbr></article>"));
    }

    private void assertGone(int viewId) {
        // Checks GONE specifically, so a view that is only INVISIBLE fails this check.
        assertEquals(View.GONE, Host.widgetView(id, viewId).getVisibility());
    }
}
