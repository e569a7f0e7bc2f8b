package com.video.kidvideo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.video.kidvideo.util.AppSession;
import com.video.kidvideo.util.Languages;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Shared set-up for the app's tests: the app starts as on a device (its manifest's providers
 * created, background tasks run in line), and its process-wide singletons are reset after each
 * test, as a new process would have them.
 */
public abstract class AppTestSupport {
    /** What the app played, each sound by its offset in the resource package. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void startLikeADevice() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        DataSource.setFileDescriptorTransform((fd, offset) -> Long.toString(offset));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        for (ProviderInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.buildContentProvider(
                    (Class) Class.forName(info.name)).create(info);
        }
    }

    @After
    public void resetProcess() throws Exception {
        setStatic("com.video.kidvideo.util.AnalyticsTrackers", "instance", null);
        setStatic("com.video.kidvideo.util.PrefsManager", "instance", null);
        setStatic("com.video.kidvideo.ui.VideosListActivity", "lastPlayedIndex", -1);
        AppSession.topicContents = null;
        Languages.currentLanguage = "en";
        Locale.setDefault(Locale.US);
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** How often the asset (as "folder/name.mp3") was played. */
    protected int plays(String asset) throws Exception {
        long offset = RuntimeEnvironment.getApplication().getAssets().openFd(asset).getStartOffset();
        return Collections.frequency(played, DataSource.toDataSource(Long.toString(offset)));
    }

    /** The launcher activity the manifest declares, created and shown. */
    protected static Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.video.kidvideo");
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> cls = (Class) Class.forName(info.activityInfo.name);
        return Robolectric.buildActivity(cls).setup().get();
    }

    protected static <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The screen created and resumed, before what its background work posts has run. */
    protected static <T extends Activity> ActivityController<T> loading(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
    }

    /** Taps the view, checks that it started that screen, and starts it as the app would. */
    protected static <T extends Activity> T open(Activity from, int viewId, Class<T> cls) {
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T screen = start(cls, intent).get();
        settle();
        return screen;
    }

    /** Runs what is posted to the main looper, letting time pass for callbacks that wait on it. */
    protected static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** Every text shown under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                found.addAll(texts(group.getChildAt(i)));
            }
        }
        return found;
    }
}
