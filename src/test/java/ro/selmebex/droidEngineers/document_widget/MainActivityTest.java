/*
 * Checks MainActivity once Robolectric has created, started and resumed it. Its VideoView must
 * point at the intro video packaged with the app. A click on the legal notice button must start a
 * VIEW intent for the notice's web address.
 */
package ro.selmebex.droidEngineers.document_widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Button;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startsWithTheIntroVideoAndOpensTheLegalNotice() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        VideoView video = activity.findViewById(R.id.start_video);
        // The expected URI is the android.resource form: the package name, then the raw resource's
        // integer id, so the check follows whatever id R assigns.
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.intro_video,
                Shadows.shadowOf(video).getVideoURIString());

        Button legalNotice = activity.findViewById(R.id.legal_notice);
        legalNotice.performClick();
        // Robolectric records started activities instead of launching them, and
        // getNextStartedActivity returns the first one recorded, or null if none was.
        Intent sent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertNotNull(sent);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        assertEquals("https://vendor.example/widget-legal-notice", sent.getDataString());
    }
}
