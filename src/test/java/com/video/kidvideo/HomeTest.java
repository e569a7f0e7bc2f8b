/*
 * Checks the home screen as launched from the manifest: the intent and title extra each tile
 * starts, the share chooser and store link, the no-connection dialog once every network is marked
 * down, the exit dialog's buttons and what its Yes resets, and the language grid. Clicks are
 * followed by reading the next started intent rather than starting the screen, so each check sees
 * only what that tap produced. Singletons changed here, such as PrefsManager and the current
 * language, are reset after each test by AppTestSupport.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.GridView;
import android.widget.ImageView;

import com.video.kidvideo.model.OnlineConfig;
import com.video.kidvideo.ui.Choose_language_activity;
import com.video.kidvideo.ui.Listen_and_guess_activity;
import com.video.kidvideo.ui.Look_and_choose_activity;
import com.video.kidvideo.ui.MoreAppActivity;
import com.video.kidvideo.ui.Quiz_activity;
import com.video.kidvideo.ui.Topic_activity;
import com.video.kidvideo.ui.Video_learning_activity;
import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.Languages;
import com.video.kidvideo.util.PrefsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Locale;

/** Jobs 2, 3 and 4: the home menu, the exit dialog and the language choice. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestSupport {
    /**
     * The store address expected both in the share text and in the rate intent's data.
     */
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.video.kidvideo";

    /**
     * Returns null when the tap started no screen, which the offline test relies on.
     */
    private static Intent tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * A screen is opened with its title carried in the KEY_ACTIVITY_TITLE extra, for example
     * "Quiz".
     */
    private static void assertOpens(Intent intent, Class<?> screen, String title) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(title, intent.getStringExtra("KEY_ACTIVITY_TITLE"));
    }

    /**
     * Sharing is wrapped in a chooser; the inner intent, under EXTRA_INTENT, carries the store
     * address as its text.
     */
    private static void assertShares(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(STORE, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private static void assertRates(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(STORE, intent.getDataString());
    }

    /**
     * True only if the latest dialog is still showing and one of its shown texts equals the
     * message string.
     */
    private static boolean dialogSays(Activity activity, int message) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing()
                && texts(dialog.getWindow().getDecorView()).contains(activity.getString(message));
    }

    @Test
    public void tilesOpenTheirScreensShareAndRate() throws Exception {
        Activity home = launch();
        // The tiles, each with the screen and title it must open.
        assertOpens(tap(home, R.id.mm_start), Topic_activity.class, "Start");
        assertOpens(tap(home, R.id.mm_video), Video_learning_activity.class, "Video learning");
        assertOpens(tap(home, R.id.mm_look_choose), Look_and_choose_activity.class, "Look and choose");
        assertOpens(tap(home, R.id.mm_listen), Listen_and_guess_activity.class, "Listen and guess");
        assertOpens(tap(home, R.id.mm_quiz), Quiz_activity.class, "Quiz");
        assertOpens(tap(home, R.id.mm_MoreApp), MoreAppActivity.class, "More apps");
        assertShares(tap(home, R.id.shareButton));
        assertRates(tap(home, R.id.rateButton));
    }

    @Test
    public void offlineVideoAndMoreAppsShowTheNoConnectionDialog() throws Exception {
        Activity home = launch();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network the manager reports is replaced with a disconnected one of the same type,
        // so the app sees no connection at all.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(cm).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, true, NetworkInfo.State.DISCONNECTED));
        }

        // Offline, the video tile starts nothing and shows its own message instead; More apps has
        // a message of its own.
        assertNull(tap(home, R.id.mm_video));
        assertTrue(dialogSays(home, R.string.Alert_connecttion_message_to_watch_video));
        assertNull(tap(home, R.id.mm_MoreApp));
        assertTrue(dialogSays(home, R.string.Alert_connecttion_message_to_watch_moreApp));
        // Yes only closes the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void backShowsTheExitDialogWhoseYesClearsTheSession() throws Exception {
        Activity home = launch();
        PrefsManager prefs = PrefsManager.getInstance();
        // A stored config and the loaded flag, both of which Yes must reset.
        prefs.setOnlineConfig(new OnlineConfig(true, false, true, true, false, "a", "b", 3, true, true));
        prefs.setHasLoadedOnlineConfig(true);
        AppSession.topicContents = new ArrayList<>();
        // The interstitial counter before the back press.
        int steps = prefs.getInterstitialFrameCounter();

        home.onBackPressed();
        // Each back press advances the interstitial counter by one while opening the exit dialog.
        assertEquals(steps + 1, prefs.getInterstitialFrameCounter());
        Dialog exit = ShadowDialog.getLatestDialog();
        // Rate, share and more apps each start their intent from inside the dialog.
        assertRates(tap(home, exit, R.id.imgRate));
        assertShares(tap(home, exit, R.id.imgShare));
        assertOpens(tap(home, exit, R.id.imgMoreApp), MoreAppActivity.class, "More apps");
        // No closes the dialog and leaves home running.
        exit.findViewById(R.id.txtNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        home.onBackPressed();
        // Yes finishes home and clears the session: the loaded flag, the counter back to -1, the
        // config's frame value back to the default, and the topic contents.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtYes).performClick();
        assertTrue(home.isFinishing());
        assertFalse(prefs.hasLoadedOnlineConfig());
        assertEquals(-1, prefs.getInterstitialFrameCounter());
        assertEquals(OnlineConfig.DEFAULT.interstitialFrameShow, prefs.getOnlineConfig().interstitialFrameShow);
        assertNull(AppSession.topicContents);
    }

    /**
     * Same as the tap above, but for a view inside a dialog.
     */
    private static Intent tap(Activity activity, Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void languageChoiceHighlightsTheCurrentOneAndSetsTheTapped() throws Exception {
        // French is made current before the screen exists, so its highlight comes from the stored
        // language.
        Languages.currentLanguage = "fr";
        Activity choose = start(Choose_language_activity.class,
                new Intent(Intent.ACTION_VIEW).setClassName("com.video.kidvideo",
                        Choose_language_activity.class.getName())).get();
        settle();
        GridView grid = choose.findViewById(R.id.grid_view);
        // Eleven languages in the adapter, though only the cells laid out are checked.
        assertEquals(11, grid.getCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView flag = grid.getChildAt(i).findViewById(R.id.grid_image);
            // Flags appear in the order of FLAG_DRAWABLES.
            assertEquals(Languages.FLAG_DRAWABLES[i], shadowOf(flag.getDrawable()).getCreatedFromResId());
            Drawable highlight = flag.getBackground();
            // Only index 1, French here, has the cyan background; the others have none or another
            // one.
            assertEquals(i == 1, highlight != null
                    && shadowOf(highlight).getCreatedFromResId() == R.drawable.button_cyan);
        }

        // Each menu item is handled (true) and starts the same intents as on home.
        assertTrue(choose.onOptionsItemSelected(new RoboMenuItem(R.id.rateButton)));
        assertRates(shadowOf(choose).getNextStartedActivity());
        assertTrue(choose.onOptionsItemSelected(new RoboMenuItem(R.id.shareButton)));
        assertShares(shadowOf(choose).getNextStartedActivity());
        assertTrue(choose.onOptionsItemSelected(new RoboMenuItem(R.id.moreAppButton)));
        assertOpens(shadowOf(choose).getNextStartedActivity(), MoreAppActivity.class, "More apps");

        // Tapping index 2 makes German current in Languages, the default Locale and the resources'
        // configuration, then closes the screen.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals("de", Languages.currentLanguage);
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals("de", choose.getResources().getConfiguration().locale.getLanguage());
        assertTrue(choose.isFinishing());
    }
}
