/*
 * Tests the image widget's controls under Robolectric. Each test starts from a fresh app with a
 * large widget showing an 800 x 600 JPEG. Host.tap sends a tap and runs the resulting broadcasts
 * and work. The tests then check the visibility of views on the host's copy of the widget, the
 * values the app wrote to prefs under keys that start with the widget id, and the activities the
 * taps started.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** The image widget's buttons, each tapped on the home screen and carried out by NavigateImagesWorker. */
@RunWith(RobolectricTestRunner.class)
public class ImageWidgetControlsTest {

    /**
     * The widget every test drives; theShownImageIsShrunkToTheDisplayByteLimit replaces it with a
     * second widget.
     */
    private int id;

    @Before
    public void setUp() throws Exception {
        // Must come before adding the widget, so the widget's work runs on the fresh immediate
        // WorkManager.
        Host.startApp();
        // A landscape image, which the rotation test relies on to see width and height swap.
        id = Host.addWidgetShowing(Host.jpeg("photo.jpg", 800, 600));
        // The full controls only appear at this size.
        Host.makeLarge(id);
        // Draining the queue means each test's nextActivity sees only what its own taps started.
        while (Host.nextActivity() != null) {
            // what adding the widget started is not under test here
        }
    }

    @Test
    public void startShowsTheControlsUntilTheyTimeOutAndOptionsOpenAndClose() throws Exception {
        Host.tap(id, R.id.start_image);
        assertVisible(R.id.command_layout_image);
        assertGone(R.id.start_image);
        // The controls must hide within six seconds of start, and start and full screen come back.
        Host.passSeconds(6);
        assertGone(R.id.command_layout_image);
        assertVisible(R.id.start_image);
        assertVisible(R.id.full_screen_image);

        Host.tap(id, R.id.options_button_image);
        assertVisible(R.id.options_layout_image);
        assertGone(R.id.start_image);
        assertGone(R.id.full_screen_image);
        // Each default is the opposite of the expected value, so a missing key fails too.
        assertFalse(Host.prefs().getBoolean(id + "startVisibility_image", true));
        assertTrue(Host.prefs().getBoolean(id + "optionsVisibility_image", false));

        Host.tap(id, R.id.closeOptions_image);
        assertGone(R.id.options_layout_image);
        assertVisible(R.id.start_image);
        assertVisible(R.id.full_screen_image);
        assertTrue(Host.prefs().getBoolean(id + "startVisibility_image", false));
        assertFalse(Host.prefs().getBoolean(id + "optionsVisibility_image", true));
    }

    @Test
    public void zoomStaysBetweenOneAndThreeAndEachLimitLeavesTheOtherWayOpen() {
        Host.tap(id, R.id.zoomIn_image);
        assertEquals(1.1f, zoom(), 0.01f);
        // From 1.1, 25 more taps at 0.1 or more a step would pass 3, so exactly 3 shows the
        // ceiling and that zoom-in is then refused.
        for (int i = 0; i < 25; i++) {
            Host.tap(id, R.id.zoomIn_image);
        }
        assertEquals(3f, zoom(), 0.001f);
        assertFalse(Host.prefs().getBoolean(id + "permissionToZoomInImage", true));
        assertTrue(Host.prefs().getBoolean(id + "permissionToZoomOutImage", false));

        // 25 zoom-outs bring it down to the floor of 1; the tap after it checks that zooming in
        // opens again at the floor.
        for (int i = 0; i < 25; i++) {
            Host.tap(id, R.id.zoomOut_image);
        }
        assertEquals(1f, zoom(), 0.001f);
        assertFalse(Host.prefs().getBoolean(id + "permissionToZoomOutImage", true));
        assertTrue(Host.prefs().getBoolean(id + "permissionToZoomInImage", false));
        Host.tap(id, R.id.zoomIn_image);
        assertEquals(1.1f, zoom(), 0.01f);
    }

    @Test
    public void movesInFourDirectionsAndMarksEachEdge() throws Exception {
        for (int i = 0; i < 10; i++) {
            Host.tap(id, R.id.zoomIn_image);
        }
        // One tap left and one up already show both edge markers, so the centre starts at the left
        // and top limit.
        Host.tap(id, R.id.left_image);
        assertVisible(R.id.limita_left_image);
        Host.tap(id, R.id.up_image);
        assertVisible(R.id.limita_sus_image);
        // The markers must hide within three seconds.
        Host.passSeconds(3);
        assertGone(R.id.limita_left_image);
        assertGone(R.id.limita_sus_image);

        // One step right and one down take each centre from 0 to 20; left and up bring both back
        // to 0.
        Host.tap(id, R.id.right_image);
        Host.tap(id, R.id.down_image);
        assertEquals(20f, Host.prefs().getFloat(id + "CenterX_image", -1), 0f);
        assertEquals(20f, Host.prefs().getFloat(id + "CenterY_image", -1), 0f);
        Host.tap(id, R.id.left_image);
        Host.tap(id, R.id.up_image);
        assertEquals(0f, Host.prefs().getFloat(id + "CenterX_image", -1), 0f);
        assertEquals(0f, Host.prefs().getFloat(id + "CenterY_image", -1), 0f);

        // Up to 40 steps of 20 each, stopping once the far marker shows; reaching it more than one
        // step away proves room beyond 20.
        for (int i = 0; i < 40 && !isVisible(R.id.limita_right_image); i++) {
            Host.tap(id, R.id.right_image);
        }
        for (int i = 0; i < 40 && !isVisible(R.id.limita_jos_image); i++) {
            Host.tap(id, R.id.down_image);
        }
        assertVisible(R.id.limita_right_image);
        assertVisible(R.id.limita_jos_image);
        assertTrue(Host.prefs().getFloat(id + "CenterX_image", 0) > 20f);
        assertTrue(Host.prefs().getFloat(id + "CenterY_image", 0) > 20f);
    }

    @Test
    public void rotatesRightAndLeftAroundTheCircle() {
        // A quarter turn of the 800 x 600 image gives a bitmap taller than wide.
        Host.tap(id, R.id.rotateRight_image);
        assertEquals(90f, Host.prefs().getFloat(id + "Rotation_Image", -1), 0f);
        Bitmap shown = shownImage();
        assertTrue(shown.getHeight() > shown.getWidth());

        // Two left turns from 90 wrap past 0 to 270, and one right turn from 270 gives 0 rather
        // than 360.
        Host.tap(id, R.id.rotateLeft_image);
        Host.tap(id, R.id.rotateLeft_image);
        assertEquals(270f, Host.prefs().getFloat(id + "Rotation_Image", -1), 0f);
        Host.tap(id, R.id.rotateRight_image);
        assertEquals(0f, Host.prefs().getFloat(id + "Rotation_Image", -1), 0f);
        shown = shownImage();
        assertTrue(shown.getWidth() > shown.getHeight());
    }

    @Test
    public void optionsAndTheWidgetOpenTheirScreens() {
        // The path the pick saved, which share and full screen must both pass on.
        String path = Host.prefs().getString(id + "image_path", null);

        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.new_pdf_epub_layout);
        Host.nextActivity(NewFileActivity.class);
        // The app records which widget asked for a new file.
        assertEquals(id, Host.prefs().getInt("idOfWidgetThatCalledNewFile", -1));
        assertGone(R.id.options_layout_image);
        assertVisible(R.id.start_image);
        assertVisible(R.id.full_screen_image);

        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.camera_image);
        Host.nextActivity(TakePhoto.class);
        assertVisible(R.id.full_screen_image);

        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.share_file_image);
        assertEquals(path, Host.nextActivity(ShareFile.class).getStringExtra("path_of_file"));

        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.purchs_image);
        assertTrue(Host.nextActivity(BuyFullVersion.class).getBooleanExtra("from_widget", false));
        assertGone(R.id.options_layout_image);

        // The upgrade button starts the second purchase screen and hides the add layout.
        Host.tap(id, R.id.purchase_full_button_image);
        Host.nextActivity(BuyFullVersion_2.class);
        assertGone(R.id.add_layout_image);

        Host.tap(id, R.id.full_screen_image);
        assertEquals(path, Host.nextActivity(FullScreenImage.class).getStringExtra("path"));
    }

    @Test
    public void theWatermarkAndUpgradeButtonStayOffTheArrowsAndLeaveWithTheImage() throws Exception {
        Host.tap(id, R.id.start_image);
        View widget = Host.widget(id);
        // Measuring and laying out at exactly 1000 x 1000 px gives every view real bounds for the
        // overlap check.
        widget.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        widget.layout(0, 0, 1000, 1000);
        assertTrue(showing(R.id.upgrade_for_dolars));
        assertTrue(showing(R.id.buton_up_image));
        // Rect.intersects uses strict comparisons, so touching edges do not count as overlap.
        assertFalse(Rect.intersects(bounds(widget, R.id.upgrade_for_dolars), bounds(widget, R.id.buton_up_image)));

        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.new_pdf_epub_layout);
        // Starts NewFileActivity from the intent the widget sent, then picks a three-page PDF; the
        // widget must switch to the PDF viewer and hide the watermark and the upgrade button.
        NewFileActivity newFile = Robolectric.buildActivity(NewFileActivity.class, Host.nextActivity(NewFileActivity.class)).setup().get();
        newFile.findViewById(R.id.pdf_epub_image_button).performClick();
        Host.pick(newFile, Host.pdf("three.pdf", 3));
        assertTrue(showing(R.id.pdfViewer));
        assertFalse(showing(R.id.watermark));
        assertFalse(showing(R.id.upgrade_for_dolars));
    }

    @Test
    public void withoutTheCameraPermissionTheCameraAsksForIt() {
        // Overrides the grant made while the widget was added in setUp.
        shadowOf(Host.app()).denyPermissions(Manifest.permission.CAMERA);
        Host.tap(id, R.id.options_button_image);
        Host.tap(id, R.id.camera_image);
        Intent asked = Host.nextActivity();
        assertEquals(DialogActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("camera", asked.getStringExtra("permission"));
        // The options stay open while the permission is asked for.
        assertVisible(R.id.options_layout_image);
    }

    @Test
    public void aMissingImageLeadsToTheFileNotFoundMessage() {
        String path = Host.prefs().getString(id + "image_path", null);
        // Deleting the shown file makes the next start hit the missing-file path.
        assertTrue(new File(path).delete());

        Host.tap(id, R.id.start_image);
        Intent message = Host.nextActivity(FileNotFoundExceptionMessage.class);
        assertEquals(path, message.getStringExtra("file_path"));
        assertFalse(Host.prefs().getBoolean(id + "startVisibility_image", true));
    }

    @Test
    public void theShownImageIsShrunkToTheDisplayByteLimit() throws Exception {
        // A second widget with a 1000 x 1200 image; the zoom tap redraws it at the resized size.
        id = Host.addWidgetShowing(Host.jpeg("tall.jpg", 1000, 1200));
        Host.resize(id, 500, 500, 600, 600);
        Host.tap(id, R.id.zoomIn_image);
        Bitmap shown = shownImage();
        // Four bytes per ARGB_8888 pixel must fit the app's stored limit; a missing limit reads as
        // 0 and fails.
        assertTrue(shown.getWidth() * shown.getHeight() * 4 <= Host.prefs().getInt("maximumDisplayBites", 0));
    }

    private float zoom() {
        // -1 tells a missing key apart from any real zoom.
        return Host.prefs().getFloat(id + "Image_Zoom", -1);
    }

    private Bitmap shownImage() {
        ImageView image = (ImageView) Host.widgetView(id, R.id.bitmap);
        // Assumes the image view holds a BitmapDrawable, as the widget sets a bitmap on it.
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private boolean isVisible(int viewId) {
        return Host.widgetView(id, viewId).getVisibility() == View.VISIBLE;
    }

    /** Whether the view and every view that holds it are visible on the widget. */
    private boolean showing(int viewId) {
        // Walks up the parents until one is not a View, such as the top of the host's view tree.
        for (View view = Host.widgetView(id, viewId); view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    private static Rect bounds(View widget, int viewId) {
        View view = widget.findViewById(viewId);
        // The view's own bounds, moved into the widget's coordinates; the view must be inside the
        // widget or offsetDescendantRectToMyCoords throws.
        Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
        ((ViewGroup) widget).offsetDescendantRectToMyCoords(view, rect);
        return rect;
    }

    private void assertVisible(int viewId) {
        // Only VISIBLE passes; INVISIBLE and GONE both fail.
        assertEquals(View.VISIBLE, Host.widgetView(id, viewId).getVisibility());
    }

    private void assertGone(int viewId) {
        // GONE exactly; a view that is merely INVISIBLE fails.
        assertEquals(View.GONE, Host.widgetView(id, viewId).getVisibility());
    }
}
