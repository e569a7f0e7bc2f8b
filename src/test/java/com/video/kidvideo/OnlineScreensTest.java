/*
 * Runs the screens that download JSON against an HttpServer on a free local port. The
 * kidvideo.server property points the app at it, and each served path starts with the host the app
 * would contact. Each test registers bodies with serve before opening a screen. It then polls the
 * main looper and real time, for Picasso thumbnails and for the analytics database, with bounded
 * loops that sleep between rounds. A thumbnail image is served before every test; afterwards the
 * server stops and the property is pointed at port 9 on the local host.
 */
package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.sun.net.httpserver.HttpServer;
import com.video.kidvideo.model.Album;
import com.video.kidvideo.model.OnlineConfig;
import com.video.kidvideo.ui.MoreAppActivity;
import com.video.kidvideo.ui.Video_learning_activity;
import com.video.kidvideo.ui.VideosListActivity;
import com.video.kidvideo.ui.YoutubePlayVideoActivity;
import com.video.kidvideo.util.AppUtils;
import com.video.kidvideo.util.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Jobs 7, 8, 9, 13 and 16: the screens that fetch JSON, served by a local server laid out by host
 * and path, to which the kidvideo.server setting points the app.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest extends AppTestSupport {
    private HttpServer server;
    private String local;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, read back for the base address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
        local = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("kidvideo.server", local);
        // The thumbnail is the app's own drawable, so the image loads decode real PNG bytes.
        serve("/img/thumb.png", Files.readAllBytes(new File("src/main/res/drawable/no_video.png").toPath()));
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.setProperty("kidvideo.server", "http://127.0.0.1:9");
    }

    private void serve(String path, byte[] body) {
        // Every request to the path gets status 200 and the same fixed body, whatever method or
        // query it has.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
    }

    private void serve(String path, String body) {
        serve(path, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A playlist entry whose list sits on two hosts, a primary and a backup; THUMB is replaced by
     * json.
     */
    private static String playlist(String name, int size, String link) {
        return "{\"LIST_VIDEO_ID\":\"1\",\"LIST_VIDEO_NAME\":\"" + name + "\",\"LIST_VIDEO_ICON\":\"THUMB\","
                + "\"LIST_VIDEO_SIZE\":" + size + ",\"LIST_VIDEO_JSON_LINK\":\"https://lists.example/" + link
                + "\",\"LIST_VIDEO_JSON_LINK_BACKUP\":\"https://mirror.example/" + link + "\"}";
    }

    /**
     * A video entry with a maxres thumbnail; renaming that key gives a video without one.
     */
    private static String video(String title, String id) {
        return "{\"snippet\":{\"title\":\"" + title + "\",\"resourceId\":{\"videoId\":\"" + id + "\"},"
                + "\"thumbnails\":{\"maxres\":{\"url\":\"THUMB\"}}}}";
    }

    /**
     * Points each THUMB at the served image.
     */
    private String json(String text) {
        return text.replace("THUMB", local + "/img/thumb.png");
    }

    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position), position, position);
    }

    /** Lets Picasso's thumbnails arrive; each row is shown once its thumbnail is there. */
    private static void awaitRows(ListView list, int row) throws Exception {
        for (int i = 0; i < 100; i++) {
            settle();
            if (list.getChildCount() > 0 && list.getChildAt(0).findViewById(row).getVisibility() == View.VISIBLE) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("the rows stay hidden");
    }

    /**
     * True only if the latest dialog is showing the connection error message.
     */
    private static boolean connectionErrorShown(Activity screen) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && texts(dialog.getWindow().getDecorView())
                .contains(screen.getString(R.string.Alert_error_connecttion_message));
    }

    @Test
    public void playlistsVideosPlayedMarksAndThePlayer() throws Exception {
        // The primary list fails to parse, so the backup is used.
        serve("/lists.example/video_list_v2.txt", "not json");
        serve("/mirror.example/video_list_v2.txt", json("[" + playlist("Animals songs", 3, "animals.json")
                + "," + playlist("Colors", 2, "colors.json") + "]"));
        // A video without its thumbnail is left out; the rows after it keep their own videos.
        serve("/lists.example/animals.json", json("{\"items\":[" + video("Cat song", "cat01") + ","
                + video("Lost song", "lost00").replace("\"maxres\"", "\"small\"") + ","
                + video("Dog song", "dog02") + "," + video("Bird song", "bird03") + "]}"));
        Activity home = launch();

        Activity playlists = open(home, R.id.mm_video, Video_learning_activity.class);
        assertEquals("Video learning", playlists.getTitle());
        ListView list = playlists.findViewById(R.id.list);
        awaitRows(list, R.id.contentLayout);
        // Each row shows its name and its size as text, in list order.
        assertEquals(Arrays.asList("Animals songs", "3", "Colors", "2"), texts(list));

        tapRow(list, 0);
        Intent toVideos = shadowOf(playlists).getNextStartedActivity();
        // The videos screen is started from the intent the row tap produced.
        ActivityController<VideosListActivity> controller = start(VideosListActivity.class, toVideos);
        VideosListActivity videos = controller.get();
        settle();
        assertEquals("Animals songs", videos.getTitle());
        ListView rows = videos.findViewById(R.id.listVideo);
        awaitRows(rows, R.id.video_info_row_layout);
        // Lost song is left out, so the three rows are Cat, Dog and Bird.
        assertEquals(Arrays.asList("Cat song", "Dog song", "Bird song"), texts(rows));

        tapRow(rows, 1);
        Intent toPlayer = shadowOf(videos).getNextStartedActivity();
        // The second row, Dog song, is played through a watch address made from its id.
        assertEquals("https://www.youtube.com/watch?v=dog02", toPlayer.getStringExtra("url"));
        // Played marks are kept per playlist name and size: one line per video, "1" on the played
        // row.
        assertEquals(Arrays.asList("", "1", ""), Arrays.asList(
                AppUtils.readLinesFromFile(videos, "Animals songs", 3)));
        // The list made again while the player is in front, as after a rotation, loads anew.
        start(VideosListActivity.class, toVideos);
        controller.pause().resume();
        settle();
        for (int row = 0; row < 3; row++) {
            assertEquals(row == 1 ? View.GONE : View.VISIBLE,
                    rows.getChildAt(row).findViewById(R.id.tick).getVisibility());
        }

        YoutubePlayVideoActivity player = start(YoutubePlayVideoActivity.class, toPlayer).get();
        // The player view shows the id, the same one YoutubeUrlParser.extractVideoId gives for
        // that address.
        assertEquals("dog02", ((TextView) player.findViewById(R.id.youtubeplayerview)).getText().toString());

        // A failed start: a toast, or the dialog when the user can mend it.
        YouTubePlayer.Provider view = player.findViewById(R.id.youtubeplayerview);
        // A failure the user cannot mend shows a toast naming the result.
        player.onInitializationFailure(view, YouTubeInitializationResult.INVALID_DEVELOPER_KEY);
        assertEquals(player.getString(R.string.error_player, "INVALID_DEVELOPER_KEY"),
                ShadowToast.getTextOfLatestToast());
        player.onInitializationFailure(view, YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void listsThatCannotBeFetchedShowTheErrorDialog() throws Exception {
        // No path serves the lists, so the fetch fails and the error dialog appears.
        Activity home = launch();
        Activity playlists = open(home, R.id.mm_video, Video_learning_activity.class);
        assertTrue(connectionErrorShown(playlists));

        Activity apps = open(home, R.id.mm_MoreApp, MoreAppActivity.class);
        assertTrue(connectionErrorShown(apps));

        // An empty items list also counts as a failure.
        serve("/lists.example/empty.json", "{\"items\":[]}");
        Album empty = new Album();
        empty.setName("Empty");
        empty.setLink("https://lists.example/empty.json");
        empty.setLinkBackup("https://mirror.example/empty.json");
        // The playlist reaches the videos screen as the TOPIC_NAME extra.
        Activity videos = start(VideosListActivity.class, new Intent().putExtra("TOPIC_NAME", empty)).get();
        settle();
        assertTrue(connectionErrorShown(videos));
    }

    @Test
    public void moreAppsListAndATapThatIsTrackedAndOpensTheApp() throws Exception {
        serve("/raw.githubusercontent.com/example-user/example-repo/master/more_app_json.xml",
                json("[{\"title\":\"Math Kids\",\"description\":\"Numbers\",\"url\":\"https://apps.example/math\","
                        + "\"thumb_url\":\"THUMB\"}]"));
        Activity home = launch();
        Activity apps = open(home, R.id.mm_MoreApp, MoreAppActivity.class);
        assertEquals("More apps", apps.getTitle());
        ListView list = apps.findViewById(R.id.list);
        // Only the title is among the shown texts.
        assertEquals(Arrays.asList("Math Kids"), texts(list));

        tapRow(list, 0);
        Intent opened = shadowOf(apps).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example/math", opened.getDataString());
        // The hit's label is URL-encoded, "more app: Math Kids".
        assertTrue(analyticsHit("more%20app%3A%20Math%20Kids"));
    }

    /**
     * Google Analytics keeps each hit in the app's database until it is sent; its singleton,
     * made in the first test, keeps the context (and so the database) of that test's app.
     */
    private static boolean analyticsHit(String label) throws Exception {
        Context context = null;
        Object analytics = GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication());
        // Walks the fields of the analytics object and its superclasses, calling getContext on
        // each non-primitive value until one returns a Context; the walk stops after the class
        // where one is found.
        for (Class<?> c = analytics.getClass(); c != null && context == null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                field.setAccessible(true);
                Object value = field.get(analytics);
                if (value != null && !field.getType().isPrimitive()) {
                    try {
                        context = (Context) value.getClass().getMethod("getContext").invoke(value);
                    } catch (NoSuchMethodException | ClassCastException notIt) {
                        // not the holder of the context
                    }
                }
            }
        }
        // Polls for up to 100 rounds until the database exists and a hit with that label is
        // stored.
        File db = context.getDatabasePath("google_analytics_v4.db");
        for (int i = 0; i < 100; i++) {
            settle();
            if (db.exists()) {
                try (SQLiteDatabase hits = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
                     Cursor c = hits.rawQuery("SELECT hit_string FROM hits2", null)) {
                    while (c.moveToNext()) {
                        // Matches the event label parameter ("el=") inside the stored hit string.
                        if (c.getString(0).contains("el=" + label)) {
                            return true;
                        }
                    }
                } catch (RuntimeException notYet) {
                    // the table is made with the first hit
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void onlineConfigIsFetchedOnceFromTheBackupAndStoredUntilTheSessionIsCleared() {
        // Only the backup address serves the config, with three keys set.
        serve("/www.dropbox.com/s/exampleshareid/OnlineConfig.xml",
                "{\"s_load_admob_first\":true,\"s_had_admob_banner\":true,\"m_interstitial_frame_show\":4}");
        PrefsManager prefs = PrefsManager.getInstance();
        // Before any fetch the stored config has the default frame, 15.
        assertEquals(15, prefs.getOnlineConfig().interstitialFrameShow);

        // The fetch completes before it returns, since the results are asserted right after.
        AppUtils.fetchOnlineConfig();
        assertTrue(prefs.hasLoadedOnlineConfig());
        assertEquals(4, prefs.getOnlineConfig().interstitialFrameShow);
        assertTrue(prefs.getOnlineConfig().loadAdmobFirst);

        server.removeContext("/www.dropbox.com/s/exampleshareid/OnlineConfig.xml");
        serve("/www.dropbox.com/s/exampleshareid/OnlineConfig.xml", "{\"m_interstitial_frame_show\":9}");
        AppUtils.fetchOnlineConfig();
        // A second fetch with a new body changes nothing, because the config counts as loaded.
        assertEquals(4, prefs.getOnlineConfig().interstitialFrameShow);

        // Clearing the session drops the loaded flag and restores the default config.
        AppUtils.clearSession();
        assertFalse(prefs.hasLoadedOnlineConfig());
        assertEquals(OnlineConfig.DEFAULT.interstitialFrameShow, prefs.getOnlineConfig().interstitialFrameShow);
    }
}
