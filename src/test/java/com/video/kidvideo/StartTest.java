/*
 * Launches the app through the support class and checks the screen it lands on: a HomeActivity
 * under MyApplication, the six tile labels somewhere in its view tree, the share and rate buttons,
 * and an online config still equal to the default and marked as not loaded.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.video.kidvideo.model.OnlineConfig;
import com.video.kidvideo.ui.HomeActivity;
import com.video.kidvideo.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Job 1: the launcher intent starts MyApplication, then HomeActivity with its tiles. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void launcherShowsTheSixTilesShareAndRate() throws Exception {
        Activity home = launch();

        assertTrue(home instanceof HomeActivity);
        assertTrue(home.getApplication() instanceof MyApplication);
        // containsAll ignores order and extra labels, so other text in the window cannot fail this
        // check; only a missing tile label does.
        assertTrue(texts(home.getWindow().getDecorView()).containsAll(Arrays.asList("Start",
                "Video learning", "Look and choose", "Listen and guess", "Quiz", "More apps")));
        assertNotNull(home.findViewById(R.id.shareButton));
        assertNotNull(home.findViewById(R.id.rateButton));
        // No config server answers here: the built-in default holds.
        assertEquals(OnlineConfig.DEFAULT.interstitialFrameShow,
                PrefsManager.getInstance().getOnlineConfig().interstitialFrameShow);
        assertTrue(!PrefsManager.getInstance().hasLoadedOnlineConfig());
    }
}
