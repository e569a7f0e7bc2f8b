/*
 * Covers push messages and the ad rules. The messaging service is started with a push intent, and
 * the notification it posts is read back from the shadow notification manager. The ad tests store
 * an OnlineConfig and a first-run time in PrefsManager. They then check the banner on the topic
 * screen and the interstitial counter kept by an AdManager. Stored values persist until
 * AppTestSupport clears the PrefsManager singleton after the test.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.video.kidvideo.model.OnlineConfig;
import com.video.kidvideo.ui.HomeActivity;
import com.video.kidvideo.ui.Topic_activity;
import com.video.kidvideo.util.AdManager;
import com.video.kidvideo.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Jobs 14 and 15: a push message becomes a notification; ads follow the config and the rules. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAndAdsTest extends AppTestSupport {
    /**
     * One day in milliseconds, 86,400,000.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void pushMessageShowsANotificationThatOpensHome() {
        // The "message" extra becomes the notification text.
        Intent push = new Intent("com.google.firebase.MESSAGING_EVENT")
                .setClassName("com.video.kidvideo", NotificationService.class.getName())
                .putExtra("message", "New videos today");
        Robolectric.buildService(NotificationService.class, push).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 0.
        Notification notification = shadowOf(manager).getNotification(0);
        assertEquals("New videos today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_launcher, notification.getSmallIcon().getResId());
        // Tapping the notification opens HomeActivity.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), opens.getComponent().getClassName());
    }

    /** The stored config: ads first, with the given banner and interstitial flags, every 2 steps. */
    private static void configure(boolean loadAdmobFirst, boolean banner, boolean interstitial, long firstRunDaysAgo) {
        // Only the ad-first, banner and interstitial flags change; the frame is 2, so the
        // interstitial is due on the third step from -1.
        PrefsManager prefs = PrefsManager.getInstance();
        prefs.setOnlineConfig(new OnlineConfig(loadAdmobFirst, false, banner, interstitial, false,
                "YmFubmVy", "ZnVsbA==", 2, false, false));
        // The first-run time, set that many days back: 11 gives now minus 11 days.
        prefs.putValue("KEY_TIME_SHOW_ADS", System.currentTimeMillis() - firstRunDaysAgo * DAY);
    }

    private static boolean bannerShown() throws Exception {
        // Home is launched first, as on a device, before the topic screen whose banner is checked.
        launch();
        Activity screen = start(Topic_activity.class, new Intent()).get();
        settle();
        RelativeLayout container = screen.findViewById(R.id.banner_container);
        // Shown means the container is visible, holds exactly one AdView, and that view's only
        // text is "Ad".
        return container.getVisibility() == View.VISIBLE && container.getChildCount() == 1
                && container.getChildAt(0) instanceof AdView
                && texts(container).equals(Collections.singletonList("Ad"));
    }

    @Test
    public void bannerShowsOnlyTenDaysAfterTheFirstRunAndAsTheConfigSays() throws Exception {
        // All flags on and 11 days since the first run: shown. Then 9 days, ad-first off, and
        // banner off: each hides it.
        configure(true, true, true, 11);
        assertTrue(bannerShown());
        configure(true, true, true, 9);
        assertFalse(bannerShown());
        configure(false, true, true, 11);
        assertFalse(bannerShown());
        configure(true, false, true, 11);
        assertFalse(bannerShown());
    }

    @Test
    public void interstitialShowsOnceTheCounterReachesTheFrameThenCountsAgainFromMinusOne() throws Exception {
        Activity home = launch();
        configure(true, true, true, 11);
        PrefsManager prefs = PrefsManager.getInstance();
        AdManager ads = new AdManager(home);
        // From -1, each of three calls adds one: 0, 1, 2.
        prefs.setInterstitialFrameCounter(-1);
        for (int step = 0; step <= 2; step++) {
            ads.showInterstitial();
            assertEquals(step, prefs.getInterstitialFrameCounter());
        }
        // Reached, but nothing is loaded yet: the counter waits.
        ads.showInterstitial();
        // At 2 the frame is reached, but with nothing loaded the counter stays at 2.
        assertEquals(2, prefs.getInterstitialFrameCounter());
        ads.loadInterstitial();
        settle();
        ads.showInterstitial();
        // Once an interstitial has loaded, the next call shows it and sets the counter back to -1.
        assertEquals(-1, prefs.getInterstitialFrameCounter());

        // Without the interstitial flag nothing loads, so nothing is shown.
        configure(true, true, false, 11);
        prefs.setInterstitialFrameCounter(2);
        ads.loadInterstitial();
        settle();
        ads.showInterstitial();
        // The counter stays at 2 because no interstitial was loaded.
        assertEquals(2, prefs.getInterstitialFrameCounter());

        // Within the ten days the counter does not move.
        configure(true, true, true, 9);
        prefs.setInterstitialFrameCounter(0);
        ads.showInterstitial();
        // Under ten days the counter does not move even from 0.
        assertEquals(0, prefs.getInterstitialFrameCounter());
    }
}
