/*
 * Runs the real activities, receivers and workers under Robolectric. Host starts the app, adds
 * widgets, grants permissions, writes PDF, EPUB and JPEG files, and returns a picked file to the
 * activity that opened the picker. Each test then checks what the app leaves behind: preference
 * keys prefixed with the widget id, copies in the app's data folder, pre-rendered page images in
 * the widget's folder, and the views of the widget. The helpers at the end read those results and
 * build a broken EPUB by rewriting one ZIP entry.
 */
package ro.selmebex.droidEngineers.document_widget;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Adding a widget and choosing its document: Configure, PickFile_Api30, TakePhoto,
 * NewFileActivity and the EPUB workers they start, joined as the app joins them.
 */
@RunWith(RobolectricTestRunner.class)
public class AddingWidgetTest {

    /**
     * Taken from WidgetRenderer, so the tests grant and expect the same permission string that the
     * app checks.
     */
    private static final String STORAGE = WidgetRenderer.getStoragePermission();

    @Before
    public void setUp() {
        Host.startApp();
    }

    @Test
    public void addingAWidgetAsksForStorageThenAnswersTheHomeScreenWithItsId() throws Exception {
        int id = Host.addWidget();
        Configure configure = configure(id);
        // Configure asks for storage, write and camera in one request; the test reads that request
        // and answers it itself.
        ShadowActivity.PermissionsRequest request = shadowOf(configure).getLastRequestedPermission();
        assertArrayEquals(new String[]{STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                request.requestedPermissions);
        // The document chooser isn't there until the permission is answered, so findViewById
        // returns null.
        assertNull(configure.findViewById(R.id.pdf_epub_image_button));

        Host.grant(STORAGE, Manifest.permission.CAMERA);
        // The grant is recorded through Host first and then reported to Configure, as the system
        // would after the dialog.
        configure.onRequestPermissionsResult(0, request.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED});
        configure.findViewById(R.id.pdf_epub_image_button).performClick();

        // peek leaves the intent in the queue, so Host.pick below can still answer it.
        Intent pick = shadowOf(configure).peekNextStartedActivityForResult().intent;
        assertEquals(PickFile_Api30.class.getName(), pick.getComponent().getClassName());
        assertEquals("Configure", pick.getStringExtra("source_of_intent"));
        assertEquals(id, pick.getIntExtra("widgetID", -1));
        // Choosing a document also schedules the repeating refresh alarm and turns on the boot
        // receiver, which the next asserts check.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        assertEquals(WidgetUtils.refreshIntervalMs, alarm.interval);
        assertEquals(AlarmRefresher.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, Host.app().getPackageManager()
                .getComponentEnabledSetting(new ComponentName(Host.app(), StartMyServiceAtBootReceiver.class)));

        // The picked PDF finishes Configure with RESULT_OK and the widget id under "appWidgetId",
        // the extra name behind AppWidgetManager.EXTRA_APPWIDGET_ID that the home screen reads.
        Host.pick(configure, Host.pdf("first.pdf", 2));
        assertTrue(configure.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals(id, shadowOf(configure).getResultIntent().getIntExtra("appWidgetId", -1));
    }

    @Test
    public void aPickedPdfShowsItsFirstPageOnTheWidget() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("three.pdf", 3));

        // The app shows a copy in its data folder, not the picked file.
        File copy = copyOf("three.pdf");
        assertTrue(copy.isFile());
        assertEquals("pdf", Host.prefs().getString(id + "doc_type", null));
        // The PDF's path is stored under the key "String", and its page under the bare id,
        // starting at 0.
        assertEquals(copy.getPath(), Host.prefs().getString(id + "String", null));
        assertEquals(3, Host.prefs().getInt(id + "PageCount", -1));
        assertEquals(0, Host.prefs().getInt(Integer.toString(id), -1));
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.pdfViewer).getVisibility());
        assertEquals("three.pdf", text(id, R.id.file_name));
        // Page 1 of Host.pdf has a black bar 20 of the page's 300 points wide.
        Bitmap page = shown(id, R.id.image);
        // Checks the drawing scale: a 600-pixel-wide page should have 600 * 20 / 300 = 40 black
        // pixels across the bar's row, taken at three eighths of the height. Integer division
        // rounds the expected count down.
        assertEquals(page.getWidth() * 20 / 300, blackPixelsInRow(page, page.getHeight() * 3 / 8));

        // The tap goes through the click receiver, which opens FullScreenActivity with the copy's
        // path rather than the original's.
        Host.tap(id, R.id.full_screen_shortcut_button);
        Intent fullScreen = Host.nextActivity();
        assertEquals(FullScreenActivity.class.getName(), fullScreen.getComponent().getClassName());
        assertEquals(copy.getPath(), fullScreen.getStringExtra("path"));
    }

    @Test
    public void anEpubWithACoverShowsItAndIsParsedAndPreRendered() throws Exception {
        int id = Host.addWidgetShowing(Host.epub("covered.epub", true, "One", "Two", "Three"));

        assertEquals("epub", Host.prefs().getString(id + "doc_type", null));
        // 180 is the cover's height, so the widget shows the cover unscaled.
        assertEquals(180, shown(id, R.id.epub).getHeight());
        assertEquals("covered.epub", text(id, R.id.file_name_epub));
        assertParsed(id, "One", "Two", "Three");
        // The cover stays page 0; the next pages are pre-rendered as pages 1 and 2.
        Bitmap cover = BitmapFactory.decodeFile(page(id, 0).getPath());
        // The cover file on disk keeps its 120 x 180 size.
        assertEquals(120, cover.getWidth());
        assertEquals(180, cover.getHeight());
        assertTrue(page(id, 1).isFile());
        assertTrue(page(id, 2).isFile());
    }

    @Test
    public void anEpubPickedBesideAWidgetWithNoDocumentYetIsShown() throws Exception {
        // A second Configure must not be held up by the first widget's unfinished pick.
        Host.addWidget(); // its Configure is left without a pick
        int id = Host.addWidgetShowing(Host.epub("covered.epub", true, "One", "Two"));

        assertEquals("epub", Host.prefs().getString(id + "doc_type", null));
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.epubViewer).getVisibility());
        assertEquals("covered.epub", text(id, R.id.file_name_epub));
        assertParsed(id, "One", "Two");
    }

    @Test
    public void anEpubWithoutACoverShowsItsFirstPageRenderedInDayMode() throws Exception {
        int id = Host.addWidgetShowing(Host.epub("plain.epub", false, "Once upon a time", "Two", "Three"));

        // The default given is true, so a false result proves the app stored day mode.
        assertFalse(Host.prefs().getBoolean(id + "night_day_mode_epub", true));
        Bitmap first = shown(id, R.id.epub);
        // Without a cover, the first page is rendered at the widget's full width.
        assertEquals(WidgetUtils.getWidgetWidth(Host.prefs(), id), first.getWidth());
        // Robolectric's bitmaps tell what was drawn: the page's white (day) background.
        assertTrue(shadowOf(first).getDescription().contains("draw color " + Color.WHITE + " "));
        // Page 0 is also kept on disk, as with a cover.
        assertTrue(page(id, 0).isFile());
        assertEquals("plain.epub", text(id, R.id.file_name_epub));
        assertParsed(id, "Once upon a time", "Two", "Three");
    }

    @Test
    public void anEpubIsShownAndThePickerClosesWithNoByteLimitAnUnreadableCoverOrOnALargeWidget() throws Exception {
        // Granted up front, so every Configure below can show its chooser.
        Host.grant(STORAGE);
        int noLimit = Host.addWidget();
        Configure configure = configureAndTapFile(noLimit);
        // Removed after Configure has started and before the pick, so the EPUB is shown with no
        // byte limit.
        Host.prefs().edit().remove("maximumDisplayBites").commit();
        assertTrue(Host.pick(configure, Host.epub("covered.epub", true, "One")).isFinishing());
        // Shrunk in steps of a tenth as far as it goes: about a tenth of its 180 pixels.
        assertEquals(17, shown(noLimit, R.id.epub).getHeight());

        // As a device's decoder does, no picture from bytes that are none.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // Second case: an EPUB whose cover file can't be decoded.
        int badCover = Host.addWidget();
        configure = configureAndTapFile(badCover);
        // Read as UTF-8 text and written back, the cover's JPEG bytes are no longer a JPEG.
        File book = withoutBody(Host.epub("cover.epub", true, "Once upon a time"), "OEBPS/cover.jpg");
        // The EPUB's cover entry had its bytes rewritten by withoutBody, which breaks its JPEG
        // data.
        Host.pick(configure, book);
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        // An undecodable cover still ends with RESULT_OK and a page 0 image, so the app renders a
        // page instead of failing the pick.
        assertTrue(page(badCover, 0).isFile());
        assertEquals(book.getName(), text(badCover, R.id.file_name_epub));

        // Third case: a large widget that already shows a PDF changes to an EPUB through
        // NewFileActivity.
        int large = Host.addWidgetShowing(Host.pdf("first.pdf", 1));
        Host.makeLarge(large);
        Host.tap(large, R.id.load_new_file);
        // Built from the intent that the widget's button started, so it carries the widget's id.
        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class, Host.nextActivity(NewFileActivity.class)).setup().get();
        newFile.findViewById(R.id.pdf_epub_image_button).performClick();
        // The picker must finish with RESULT_OK on the large layout as well.
        assertTrue(Host.pick(newFile, Host.epub("plain.epub", false, "Once upon a time")).isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(newFile).getResultCode());
        assertTrue(page(large, 0).isFile());
    }

    @Test
    public void aPickedImageIsShownWithTheWatermarkUntilTheFullVersionIsBought() throws Exception {
        int unpaid = Host.addWidgetShowing(Host.jpeg("blue.jpg", 200, 100));
        assertEquals("image", Host.prefs().getString(unpaid + "doc_type", null));
        assertEquals(copyOf("blue.jpg").getPath(), Host.prefs().getString(unpaid + "image_path", null));
        assertEquals(View.VISIBLE, Host.widgetView(unpaid, R.id.imageViewer).getVisibility());
        assertShowsFile(copyOf("blue.jpg"), shown(unpaid, R.id.bitmap));
        assertEquals(View.VISIBLE, Host.widgetView(unpaid, R.id.watermark).getVisibility());
        assertEquals(View.VISIBLE, Host.widgetView(unpaid, R.id.upgrade_for_dolars).getVisibility());

        // Recorded before the widget is added, so the store reports the purchase when Configure
        // asks.
        BillingClient.addPurchaseForTesting("all_page_unlocker_add_remover_03.02.2018", Purchase.PurchaseState.PURCHASED);
        int paid = Host.addWidget();
        ActivityController<Configure> controller = configureController(paid);
        controller.get().findViewById(R.id.pdf_epub_image_button).performClick();
        controller.pause(); // the picker covers Configure, whose onPause asks the store
        // Lets the store's answer arrive before the image is picked.
        Host.idle();
        // Picked after the purchase is known, so the image is drawn without the watermark and the
        // upgrade button.
        Host.pick(controller.get(), Host.jpeg("red.jpg", 200, 100));
        assertEquals(View.GONE, Host.widgetView(paid, R.id.watermark).getVisibility());
        assertEquals(View.GONE, Host.widgetView(paid, R.id.upgrade_for_dolars).getVisibility());
    }

    @Test
    public void aPhotoTakenWhileAddingTheWidgetIsShownAsItsImage() throws Exception {
        int id = Host.addWidget();
        Host.grant(STORAGE, Manifest.permission.CAMERA);
        Configure configure = configure(id);
        configure.findViewById(R.id.camera_immage_button).performClick();

        // getNext takes the intent off the queue; it is used both to build TakePhoto and to send
        // its result back.
        ShadowActivity.IntentForResult takePhoto = shadowOf(configure).getNextStartedActivityForResult();
        assertEquals(TakePhoto.class.getName(), takePhoto.intent.getComponent().getClassName());
        TakePhoto camera = Robolectric.buildActivity(TakePhoto.class, takePhoto.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        // The capture intent comes from TakePhoto itself, before any picture exists.
        assertEquals(3111, capture.requestCode);
        // The camera app writes its picture where it was asked to.
        String name = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        // The file is written with the name taken from the capture intent's output address, in the
        // camera folder.
        Host.jpeg("camera/" + name, 160, 120);
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // Lets the background work started by the camera result finish before Configure is
        // checked.
        Host.idle();
        // Sends TakePhoto's result code to Configure, as the system does when TakePhoto finishes.
        shadowOf(configure).receiveResult(takePhoto.intent, shadowOf(camera).getResultCode(), null);

        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
        assertEquals("image", Host.prefs().getString(id + "doc_type", null));
        assertEquals(copyOf(name).getPath(), Host.prefs().getString(id + "image_path", null));
        assertTrue(copyOf(name).isFile());
        assertShowsFile(copyOf(name), shown(id, R.id.bitmap));
    }

    @Test
    public void aPhotoTakenWhileTheScreenTurnsIsShownWithoutASecondCapture() throws Exception {
        int id = Host.addWidget();
        Host.grant(STORAGE, Manifest.permission.CAMERA);
        Configure configure = configure(id);
        configure.findViewById(R.id.camera_immage_button).performClick();
        ActivityController<TakePhoto> camera = Robolectric.buildActivity(TakePhoto.class,
                shadowOf(configure).getNextStartedActivityForResult().intent).setup();
        ShadowActivity.IntentForResult capture = shadowOf(camera.get()).getNextStartedActivityForResult();

        // Recreating keeps the same result queue, so a new capture request would show up in the
        // check below.
        camera.recreate();
        // Nothing new was started, so the recreated TakePhoto knew the capture was already under
        // way.
        assertNull(shadowOf(camera.get()).getNextStartedActivityForResult());
        String name = ((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getLastPathSegment();
        Host.jpeg("camera/" + name, 160, 120);
        // The photo is delivered to the recreated instance, which must still copy and show it.
        shadowOf(camera.get()).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        Host.idle();

        assertTrue(camera.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(camera.get()).getResultCode());
        assertEquals(copyOf(name).getPath(), Host.prefs().getString(id + "image_path", null));
    }

    @Test
    public void loadingANewFileReplacesTheDocumentAndDeletesTheOldCopy() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("old.pdf", 2));
        // Made large first, so the image should appear in the large layout's big_layout_image.
        Host.makeLarge(id);

        NewFileActivity newFile = changeDocument(id, Host.jpeg("new.jpg", 200, 100));

        assertEquals(Activity.RESULT_OK, shadowOf(newFile).getResultCode());
        assertTrue(newFile.isFinishing());
        // The old PDF copy is deleted, and its path key is removed rather than left pointing at a
        // missing file.
        assertFalse(copyOf("old.pdf").exists());
        assertFalse(Host.prefs().contains(id + "String"));
        assertEquals("image", Host.prefs().getString(id + "doc_type", null));
        assertEquals(View.VISIBLE, Host.widgetView(id, R.id.big_layout_image).getVisibility());
        assertShowsFile(copyOf("new.jpg"), shown(id, R.id.bitmap));
    }

    @Test
    public void aPdfPickedFromTheFullScreenViewerReopensItWithItsPageCount() throws Exception {
        int id = Host.addWidgetShowing(Host.pdf("first.pdf", 2));
        // Started as if from the full-screen PDF viewer, so after the pick NewFileActivity reopens
        // FullScreenActivity.
        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class, new Intent().putExtra("widgetID", id)
                .putExtra("source_of_intent", "FullScreenActivity").putExtra("type_of_full_screen", "pdf")).setup().get();
        newFile.findViewById(R.id.pdf_epub_image_button).performClick();
        // Empties the queue of activities started so far, so only what the pick starts is left to
        // check.
        while (Host.nextActivity() != null) {
        }
        Host.pick(newFile, Host.pdf("second.pdf", 4));
        // The reopened viewer gets 4, the new PDF's page count, not the old one's 2.
        assertEquals(4, Host.nextActivity(FullScreenActivity.class).getIntExtra("pageCount", -1));
    }

    @Test
    public void storagePermissionRefusedOrGrantedLater() throws Exception {
        // Refused but may be asked again: Configure explains, and OK asks again.
        Configure configure = configure(Host.addWidget());
        // Rationale allowed: the denial opens the explanation dialog instead of giving up.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        configure.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PERMISSION_DENIED});
        AlertDialog explanation = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(configure.getString(R.string.message_supliment_explanation),
                ((TextView) explanation.findViewById(android.R.id.message)).getText().toString());
        // OK asks again for storage and write only; this path leaves out the camera.
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertArrayEquals(new String[]{STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(configure).getLastRequestedPermission().requestedPermissions);

        // Refused for good: only the app's settings can grant it.
        shadowOf(Host.app().getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // No rationale allowed now: the dialog's neutral button opens the app's settings page and
        // closes Configure.
        configure.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        settings.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(configure).getNextStartedActivity().getAction());
        assertTrue(configure.isFinishing());

        // Granted from NewFileActivity's own request: its chooser shows and works.
        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class,
                new Intent().putExtra("widgetID", Host.addWidget()).putExtra("source_of_intent", "unknown")).setup().get();
        // NewFileActivity, too, hides the chooser until its own permission request is answered.
        assertNull(newFile.findViewById(R.id.pdf_epub_image_button));
        Host.grant(STORAGE);
        newFile.onRequestPermissionsResult(0, new String[]{STORAGE}, new int[]{PERMISSION_GRANTED});
        newFile.findViewById(R.id.pdf_epub_image_button).performClick();
        assertEquals(PickFile_Api30.class.getName(),
                shadowOf(newFile).peekNextStartedActivityForResult().intent.getComponent().getClassName());

        // The camera without its permission: the permission dialog instead of the camera.
        Configure camera = configure(Host.addWidget());
        // The camera was never granted in this test, so the tap opens DialogActivity instead of
        // TakePhoto.
        camera.findViewById(R.id.camera_immage_button).performClick();
        Intent dialog = shadowOf(camera).getNextStartedActivity();
        assertEquals(DialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("camera", dialog.getStringExtra("permission"));
    }

    @Test
    public void onlyPdfEpubAndJpegFilesAreTakenWhateverTheCaseOfTheirExtension() throws Exception {
        Host.grant(STORAGE);
        int rejected = Host.addWidget();
        Configure configure = configureAndTapFile(rejected);
        // The file is a real PDF, but the .txt name alone gets it refused.
        Host.pick(configure, Host.pdf("notes.txt", 1));
        assertEquals(configure.getString(R.string.not_a_pdf), ShadowToast.getTextOfLatestToast());
        // Nothing is stored for the widget, and Configure ends with RESULT_CANCELED.
        assertFalse(Host.prefs().contains(rejected + "doc_type"));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());

        int upperCase = Host.addWidget();
        configure = configureAndTapFile(upperCase);
        // An upper-case ".PDF" is accepted, and the page count is read from the file.
        Host.pick(configure, Host.pdf("SCAN.PDF", 2));
        assertEquals("pdf", Host.prefs().getString(upperCase + "doc_type", null));
        assertEquals(2, Host.prefs().getInt(upperCase + "PageCount", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(configure).getResultCode());
    }

    @Test
    public void aPickWithNothingToShowClosesThePickerAndConfigureIsCanceled() throws Exception {
        Host.grant(STORAGE);
        // A file with a PDF name whose bytes aren't a PDF.
        File damaged = new File(Host.app().getCacheDir(), "damaged.pdf");
        Files.write(damaged.toPath(), "no pdf".getBytes(StandardCharsets.UTF_8));
        // The first section loses its body tags and the book has no cover, so there is nothing to
        // show.
        File unreadable = withoutBody(Host.epub("unreadable.epub", false, "One", "Two"), "OEBPS/c1.xhtml");
        // Backed out, a rejected type, a damaged PDF, an EPUB with neither a cover nor a readable first section.
        for (File document : new File[]{null, Host.pdf("notes.txt", 1), damaged, unreadable}) {
            // Each case gets its own widget and Configure, so one case's result can't affect
            // another's.
            Configure configure = configureAndTapFile(Host.addWidget());
            // A null document is the picker backed out of without a choice.
            assertTrue(Host.pick(configure, document).isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(configure).getResultCode());
        }
    }

    @Test
    public void pickingTheSameFileAgainKeepsItsCopy() throws Exception {
        File document = Host.pdf("same.pdf", 3);
        int id = Host.addWidgetShowing(document);
        // Moves the widget to page 2, so the reset below shows up.
        Host.prefs().edit().putInt(Integer.toString(id), 2).commit();

        changeDocument(id, document);

        // The copy has the same name as the file being replaced, so it is kept instead of being
        // deleted as the old copy.
        assertTrue(copyOf("same.pdf").isFile());
        assertEquals(3, Host.prefs().getInt(id + "PageCount", -1));
        // Choosing the file again starts it over at page 0.
        assertEquals(0, Host.prefs().getInt(Integer.toString(id), -1));
        assertEquals("same.pdf", text(id, R.id.file_name));
    }

    @Test
    public void aCopyIsDeletedOnlyWhenNoOtherWidgetShowsIt() throws Exception {
        File shared = Host.pdf("shared.pdf", 2);
        int first = Host.addWidgetShowing(shared);
        // The same file picked twice gives both widgets one copy at the same path.
        int second = Host.addWidgetShowing(shared);

        // While the second widget still stores that path, the copy stays.
        changeDocument(first, Host.jpeg("first.jpg", 200, 100));
        assertTrue(copyOf("shared.pdf").isFile());
        assertEquals(copyOf("shared.pdf").getPath(), Host.prefs().getString(second + "String", null));

        // Once no widget stores its path, the copy is deleted.
        changeDocument(second, Host.jpeg("second.jpg", 200, 100));
        assertFalse(copyOf("shared.pdf").exists());
    }

    @Test
    public void anUnreadableSectionIsSkippedAndTheParseEnds() throws Exception {
        // Only the second section is broken, so the first and third should still parse.
        File book = withoutBody(Host.epub("book.epub", true, "One", "Two", "Three"), "OEBPS/c2.xhtml");
        Host.grant(STORAGE);
        int id = Host.addWidget();
        Configure configure = configureAndTapFile(id);
        // A parse that never ends would hang the tests: after a while the widget is marked as
        // removed (as MyWidget.onDeleted does), which stops the parse and fails the test instead.
        int[] removed = WidgetUtils.widgetIds;
        // The sleep caps the parse at ten seconds; an interrupt from the main thread ends the
        // watchdog early.
        Thread watchdog = new Thread(() -> {
            try {
                Thread.sleep(10_000);
                // Marks the widget as removed, which ends the parse early and leaves the asserts
                // below to fail.
                WidgetUtils.widgetIds = new int[]{id};
            } catch (InterruptedException e) {
                // the parse ended in time
            }
        });
        watchdog.start();
        // Host.pick returns only after the parse ends, whether on its own or through the watchdog.
        Host.pick(configure, book);
        watchdog.interrupt();
        watchdog.join();
        // Restored so later tests see the original widget list.
        WidgetUtils.widgetIds = removed;

        // The default is true, so false means the parser stored that it has finished.
        assertFalse(Host.prefs().getBoolean("inAllPageParser", true));
        assertTrue(Host.prefs().contains(id + "_epub_page_count"));
        assertTrue(Host.prefs().getString(id + "_parsed_page_0", "").contains("One"));
        // Pages keep their section index: the skipped section leaves a gap at page 1, and the
        // third section is page 2.
        assertFalse(Host.prefs().contains(id + "_parsed_page_1"));
        assertTrue(Host.prefs().getString(id + "_parsed_page_2", "").contains("Three"));
    }

    /**
     * Starts Configure with the widget id under EXTRA_APPWIDGET_ID, as the home screen does, and
     * takes it through create, start and resume.
     */
    private static ActivityController<Configure> configureController(int widgetId) {
        return Robolectric.buildActivity(Configure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
    }

    private static Configure configure(int widgetId) {
        return configureController(widgetId).get();
    }

    /**
     * Leaves the picker's request waiting for Host.pick.
     */
    private static Configure configureAndTapFile(int widgetId) {
        Configure configure = configure(widgetId);
        configure.findViewById(R.id.pdf_epub_image_button).performClick();
        return configure;
    }

    /** "Load new file" on the widget, then "pdf, epub or image file" and the document picked. */
    private static NewFileActivity changeDocument(int widgetId, File document) {
        // The widget's button goes through the click receiver, which must start NewFileActivity.
        Host.tap(widgetId, R.id.load_new_file);
        Intent intent = Host.nextActivity();
        assertEquals(NewFileActivity.class.getName(), intent.getComponent().getClassName());
        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class, intent).setup().get();
        newFile.findViewById(R.id.pdf_epub_image_button).performClick();
        Host.pick(newFile, document);
        return newFile;
    }

    /**
     * Checks the page count, that page n contains chapter n's text, and that the parser's running
     * flag is off (its default is true, so off proves it was stored false).
     */
    private static void assertParsed(int widgetId, String... chapters) {
        assertEquals(chapters.length, Host.prefs().getInt(widgetId + "_epub_page_count", -1));
        for (int n = 0; n < chapters.length; n++) {
            assertTrue(Host.prefs().getString(widgetId + "_parsed_page_" + n, "").contains(chapters[n]));
        }
        assertFalse(Host.prefs().getBoolean("inAllPageParser", true));
    }

    /** The widget's picture was decoded from the file (as Robolectric's bitmaps tell). */
    private static void assertShowsFile(File file, Bitmap shown) {
        // The trailing space stops a match on a longer path: "a.jpg" won't match "Bitmap for
        // file:a.jpg2 ".
        assertTrue(shadowOf(shown).getDescription().startsWith("Bitmap for file:" + file.getPath() + " "));
    }

    /**
     * Counts only pixels that are exactly Color.BLACK, so grey edge pixels aren't counted.
     */
    private static int blackPixelsInRow(Bitmap bitmap, int y) {
        int black = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            if (bitmap.getPixel(x, y) == Color.BLACK) black++;
        }
        return black;
    }

    /**
     * Copies are named after the picked file in the app's data folder, so two picks of one name
     * share a path.
     */
    private static File copyOf(String name) {
        return new File(Host.app().getApplicationInfo().dataDir, name);
    }

    /**
     * For widget 5, page 0 is "pageAsBitmap5_pageNumber_0.jpg" in that widget's folder.
     */
    private static File page(int widgetId, int n) {
        return new File(WidgetUtils.getWidgetFolder(Host.app(), widgetId), "pageAsBitmap" + widgetId + "_pageNumber_" + n + ".jpg");
    }

    /**
     * Throws ClassCastException if the view isn't an ImageView holding a BitmapDrawable.
     */
    private static Bitmap shown(int widgetId, int viewId) {
        return ((BitmapDrawable) ((ImageView) Host.widgetView(widgetId, viewId)).getDrawable()).getBitmap();
    }

    private static String text(int widgetId, int viewId) {
        return ((TextView) Host.widgetView(widgetId, viewId)).getText().toString();
    }

    /** The book with one chapter's body tags gone, which the EPUB reader can't read. */
    private static File withoutBody(File epub, String chapter) throws Exception {
        // Written beside the original with a "broken-" prefix, so the original file stays as it
        // was.
        File broken = new File(epub.getParent(), "broken-" + epub.getName());
        // Try-with-resources closes the output, which writes the ZIP's central directory before
        // the file is returned.
        try (ZipFile in = new ZipFile(epub); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken))) {
            for (Enumeration<? extends ZipEntry> entries = in.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                // Fresh entries with only the name copied, so sizes and checksums are worked out
                // again for the rewritten bytes.
                out.putNextEntry(new ZipEntry(entry.getName()));
                byte[] bytes = in.getInputStream(entry).readAllBytes();
                if (entry.getName().equals(chapter)) {
                    // Removes only bare <body> and </body> tags, not ones with attributes. Applied
                    // to a binary entry, the UTF-8 round trip also changes its bytes.
                    bytes = new String(bytes, StandardCharsets.UTF_8).replaceAll("</?body>", "").getBytes(StandardCharsets.UTF_8);
                }
                out.write(bytes);
            }
        }
        return broken;
    }
}
