/*
 * Test helpers that play the host around the app under Robolectric. startApp resets the state a
 * process keeps between tests, and ImageWidgetControlsTest calls it before any widget exists.
 * addWidget and addWidgetShowing then place a widget and walk it through Configure and
 * PickFile_Api30. tap, resize, idle and passSeconds send home-screen events and run the main
 * looper, so broadcasts and enqueued work have finished before a test reads prefs() or the
 * widget's views. pdf, jpeg and epub write documents into the app's cache dir for pick to hand
 * back.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.billingclient.api.BillingClient;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The host's part in the tests: what the home screen, the system's pickers and WorkManager do
 * around the app's own code, and the documents a person would pick.
 */
final class Host {

    /**
     * Only static members; never instantiated.
     */
    private Host() {
    }

    /**
     * Every helper goes through this one application, so prefs, the widget manager and the shadows
     * all see the same process state.
     */
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The app's per-widget state is kept here under keys that start with the widget id, such as id
     * + "Image_Zoom", which is how tests read it back.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("savedSelectedFiles", Context.MODE_PRIVATE);
    }

    static AppWidgetManager widgets() {
        return AppWidgetManager.getInstance(app());
    }

    /**
     * What a new process of the app starts with: WorkManager as the app's manifest starts it, with
     * executors that run work at once, a FileProvider that reads its paths anew (it keeps them in a
     * static map, which would still hold an earlier test's data dir), no widget marked as removed
     * (an earlier test's removed ids would stop the EPUB parse of a widget with the same id), and
     * a store with no purchase.
     */
    static void startApp() {
        // Clears the billing client before WorkManager is rebuilt, so no earlier test's purchase
        // carries over.
        BillingClient.resetForTesting();
        WidgetUtils.widgetIds = null;
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // Both executors run each task on the calling thread, so work enqueued while a broadcast
        // runs finishes inside the same idle() rather than on a pool the test would have to wait
        // for.
        Configuration configuration = new Configuration.Builder()
                .setExecutor(Runnable::run)
                .setTaskExecutor(Runnable::run)
                .build();
        // setDelegate makes WorkManager.getInstance return this instance, so the app's enqueue
        // calls use the immediate executors above.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    static void grant(String... permissions) {
        // Grants at the shadow application, so later permission checks by any of the app's
        // components see these as held.
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Runs what is due on the main thread: broadcasts, posted callbacks, enqueued work. */
    static void idle() {
        // Only what is due at the current looper clock runs; callbacks posted with a delay wait
        // until passSeconds moves the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the workers' timer threads post their timers to the main thread, then runs the clock on
     * by that many seconds.
     */
    static void passSeconds(int seconds) throws InterruptedException {
        // While the main looper is idle, waits in 10 ms steps up to 300 times (3 s) for another
        // thread to post. If nothing arrives in that time it goes on anyway.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        for (int wait = 0; wait < 300 && main.isIdle(); wait++) {
            Thread.sleep(10);
        }
        // A further 100 ms lets any later posts from the same threads arrive before they are run.
        Thread.sleep(100);
        idle();
        // Moves the clock on, so delayed callbacks within the span fire; passSeconds(6) lets the
        // image controls time out.
        main.idleFor(Duration.ofSeconds(seconds));
    }

    /** The next activity the app started, or null. */
    static Intent nextActivity() {
        // Each call removes the intent it returns from the queue, so a second call returns the
        // next one; ImageWidgetControlsTest drains the queue by looping until null.
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The next activity the app started, which must be one of the given class. */
    static Intent nextActivity(Class<?> activity) {
        Intent started = nextActivity();
        // Fails with the class name when nothing was started, before getComponent could throw.
        assertNotNull(activity.getSimpleName() + " was not started", started);
        assertEquals(activity.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The home screen places a MyWidget instance, which calls its onUpdate. */
    static int addWidget() {
        // The shadow manager allocates the id and inflates the given layout as the host's view;
        // idle then runs what onUpdate posted or enqueued.
        int id = shadowOf(widgets()).createWidget(MyWidget.class, R.layout.my_widget);
        idle();
        return id;
    }

    /** The view the home screen shows for a widget. */
    static View widget(int widgetId) {
        return shadowOf(widgets()).getViewFor(widgetId);
    }

    static View widgetView(int widgetId, int viewId) {
        return widget(widgetId).findViewById(viewId);
    }

    /** A tap on a widget's view: its PendingIntent goes out and what it starts runs. */
    static void tap(int widgetId, int viewId) {
        // performClick fires the view's PendingIntent; idle delivers the broadcast or activity
        // start and runs any work it enqueues, so the view shows the outcome when tap returns.
        widgetView(widgetId, viewId).performClick();
        idle();
    }

    /** The home screen resizes a widget; dp sizes as the launcher reports them. */
    static void resize(int widgetId, int minWidth, int minHeight, int maxWidth, int maxHeight) {
        // The four dp bounds go in the options Bundle under the framework's keys.
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT, minHeight);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, maxWidth);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, maxHeight);
        // An explicit broadcast to MyWidget with this action, id and options, which
        // AppWidgetProvider passes to onAppWidgetOptionsChanged.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED)
                .setClass(app(), MyWidget.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OPTIONS, options);
        // sendBroadcast only queues the intent; idle delivers it.
        app().sendBroadcast(intent);
        idle();
    }

    /** Large enough for the widget's full controls. */
    static void makeLarge(int widgetId) {
        // 300 x 300 dp at least, 400 x 400 dp at most.
        resize(widgetId, 300, 300, 400, 400);
    }

    /**
     * A person adds a widget and picks a document for it: the launcher opens Configure, the
     * person taps "pdf, epub or image file" and the system's document picker answers with the
     * file. Returns the widget's id.
     */
    static int addWidgetShowing(File document) {
        // Both permissions are granted before anything starts; a test that wants the other path
        // denies the camera afterwards, as withoutTheCameraPermissionTheCameraAsksForIt does.
        grant(WidgetRenderer.getStoragePermission(), android.Manifest.permission.CAMERA);
        int widgetId = addWidget();
        // setup takes Configure through create, start and resume, with the widget id in the intent
        // as the launcher's configure intent carries it.
        ActivityController<Configure> configure = Robolectric.buildActivity(Configure.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        // The click is expected to start PickFile_Api30 for a result, which pick takes from the
        // queue next.
        configure.get().findViewById(R.id.pdf_epub_image_button).performClick();
        pick(configure.get(), document);
        return widgetId;
    }

    /**
     * Answers the activity's request for a PickFile_Api30 with the document (null: the person backs
     * out), as the system's document picker would, and hands PickFile_Api30's result back to the
     * activity. Returns the PickFile_Api30.
     */
    static PickFile_Api30 pick(Activity caller, File document) {
        // Takes the caller's pending request; if the caller started nothing for a result this is
        // null and the next line throws.
        ShadowActivity.IntentForResult pickRequest = shadowOf(caller).getNextStartedActivityForResult();
        // PickFile_Api30 is built from the very intent the caller sent, and during setup it starts
        // its own request to the system picker.
        ActivityController<PickFile_Api30> picker = Robolectric.buildActivity(PickFile_Api30.class, pickRequest.intent).setup();
        ShadowActivity.IntentForResult openDocument = shadowOf(picker.get()).getNextStartedActivityForResult();
        // A document is answered with RESULT_OK and its file Uri as data; null gives
        // RESULT_CANCELED and no data.
        shadowOf(picker.get()).receiveResult(openDocument.intent, document == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                document == null ? null : new Intent().setData(Uri.fromFile(document)));
        // Runs what handling the result posted or enqueued, so PickFile_Api30 has set its result
        // before it is read.
        idle();
        ShadowActivity shadowPicker = shadowOf(picker.get());
        // Forwards whatever code and data PickFile_Api30 set to the caller's onActivityResult,
        // closing the chain launcher → Configure → PickFile_Api30 → system picker.
        shadowOf(caller).receiveResult(pickRequest.intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // Finishes the picker's lifecycle; the idle after it runs what its stop and destroy
        // posted.
        picker.pause().stop().destroy();
        idle();
        return picker.get();
    }

    /** A PDF of the given pages, 300 x 400 points each, page n with a black bar n x 20 points wide. */
    static File pdf(String name, int pages) throws IOException {
        // Written into the cache dir, so a later call with the same name overwrites the file.
        File file = new File(app().getCacheDir(), name);
        try (PDDocument document = new PDDocument()) {
            for (int n = 1; n <= pages; n++) {
                PDPage page = new PDPage(new PDRectangle(300, 400));
                document.addPage(page);
                try (PDPageContentStream content = new PDPageContentStream(document, page)) {
                    // PDF coordinates start at the bottom left: the bar starts 20 points in and
                    // 200 up, is 100 high, and page 3's bar is 60 wide, so each page renders
                    // differently.
                    content.addRect(20, 200, n * 20, 100);
                    // fill uses the default non-stroking colour, black.
                    content.fill();
                }
            }
            // The try-with-resources closes the document after saving.
            document.save(file);
        }
        return file;
    }

    /**
     * A solid blue JPEG of the given pixel size at quality 90; 800 x 600 gives a landscape image.
     */
    static File jpeg(String name, int width, int height) throws IOException {
        File file = new File(app().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** An EPUB 2 book whose chapters hold the given texts, with or without a JPEG cover. */
    static File epub(String name, boolean withCover, String... chapters) throws IOException {
        File file = new File(app().getCacheDir(), name);
        // The manifest opens with the ncx item, which the spine's toc="ncx" names.
        StringBuilder manifest = new StringBuilder("<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>");
        StringBuilder spine = new StringBuilder();
        StringBuilder navigation = new StringBuilder();
        // Chapter n becomes manifest item cn for cn.xhtml, a spine itemref and a navPoint with
        // playOrder n; two chapters give c1.xhtml and c2.xhtml in that order.
        for (int n = 1; n <= chapters.length; n++) {
            manifest.append("<item id=\"c").append(n).append("\" href=\"c").append(n).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
            spine.append("<itemref idref=\"c").append(n).append("\"/>");
            navigation.append("<navPoint id=\"p").append(n).append("\" playOrder=\"").append(n).append("\"><navLabel><text>Chapter ")
                    .append(n).append("</text></navLabel><content src=\"c").append(n).append(".xhtml\"/></navPoint>");
        }
        if (withCover) {
            // The id "cover" is what the metadata's cover meta points to.
            manifest.append("<item id=\"cover\" href=\"cover.jpg\" media-type=\"image/jpeg\"/>");
        }
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The EPUB container format wants mimetype as the first entry, stored uncompressed.
            byte[] mimetype = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            // For a STORED entry ZipOutputStream needs the size and CRC before putNextEntry and
            // throws a ZipException without them.
            entry.setSize(mimetype.length);
            CRC32 crc = new CRC32();
            crc.update(mimetype);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimetype);
            // container.xml points readers to OEBPS/content.opf.
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>");
            // name serves as title, identifier and, below, dtb:uid; it and the chapter texts go
            // into the XML as given.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"id\">"
                    + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + name + "</dc:title><dc:identifier id=\"id\">" + name + "</dc:identifier>"
                    + "<dc:language>en</dc:language>" + (withCover ? "<meta name=\"cover\" content=\"cover\"/>" : "") + "</metadata>"
                    + "<manifest>" + manifest + "</manifest><spine toc=\"ncx\">" + spine + "</spine></package>");
            put(zip, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                    + "<head><meta name=\"dtb:uid\" content=\"" + name + "\"/></head><docTitle><text>" + name + "</text></docTitle>"
                    + "<navMap>" + navigation + "</navMap></ncx>");
            // n counts from 1 to match the manifest ids, hence chapters[n - 1].
            for (int n = 1; n <= chapters.length; n++) {
                put(zip, "OEBPS/c" + n + ".xhtml", "<?xml version=\"1.0\"?><html xmlns=\"http://www.w3.org/1999/xhtml\"><head><title>Chapter " + n
                        + "</title></head><body><p>" + chapters[n - 1] + "</p></body></html>");
            }
            if (withCover) {
                // A 120 x 180 red JPEG, compressed in memory and then written as a deflated entry.
                Bitmap cover = Bitmap.createBitmap(120, 180, Bitmap.Config.ARGB_8888);
                cover.eraseColor(Color.RED);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                cover.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                zip.putNextEntry(new ZipEntry("OEBPS/cover.jpg"));
                zip.write(bytes.toByteArray());
            }
        }
        return file;
    }

    /**
     * Entries use the default DEFLATED method; putNextEntry also closes the entry before it.
     */
    private static void put(ZipOutputStream zip, String path, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(path));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
