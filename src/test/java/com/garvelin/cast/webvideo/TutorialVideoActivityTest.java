/*
 * Opens MainActivity without resuming it, clicks the tutorial button and checks that the button
 * starts TutorialVideoActivity. That intent then builds the tutorial screen. Its WebView must hold
 * inline HTML loaded as text/html in UTF-8 with the expected video id, and its image button must
 * already have focus.
 */
package com.garvelin.cast.webvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garvelin.android.receiver.MainActivity;
import com.garvelin.android.receiver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The tutorial screen, opened by the main screen's tutorial button. */
@RunWith(RobolectricTestRunner.class)
public class TutorialVideoActivityTest {
    // MainActivity is not resumed: resuming it starts the SSDP search on the host's network.
    @Test
    public void tutorialButtonOpensThePageWithTheVideoAndFocusesTheButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().start().get();
        main.findViewById(R.id.video_tutorial_button).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TutorialVideoActivity.class.getName(), started.getComponent().getClassName());

        TutorialVideoActivity tutorial = Robolectric.buildActivity(TutorialVideoActivity.class, started).setup().get();
        // Only a loadData call is recorded here, so a page loaded through loadDataWithBaseURL or
        // by URL would not show up.
        ShadowWebView.LoadData page = shadowOf(tutorial.binding.webView).getLastLoadData();
        assertTrue(page.data.contains("videoId: '9ebqbiM9avU'"));
        assertEquals("text/html", page.mimeType);
        assertEquals("UTF-8", page.encoding);
        assertTrue(tutorial.binding.imageButton.isFocused());
    }
}
