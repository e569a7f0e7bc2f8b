/*
 * Static helpers shared across the app: Base64 decoding, one-shot playback of bundled audio,
 * toasts, blocking HTTP downloads, line-based files in app storage, locale switching and a network
 * check. fetchOnlineConfig ties several of them together. It returns early once PrefsManager
 * reports a config already loaded; otherwise it downloads JSON through fetchUrl and
 * downloadString, first from a primary address and then from a backup, and stores the parsed
 * OnlineConfig and the loaded flag in PrefsManager. clearSession resets those preferences, so the
 * next fetchOnlineConfig call downloads again.
 */
package com.video.kidvideo.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import com.google.gson.Gson;
import com.video.kidvideo.model.OnlineConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Locale;
import java.util.Random;

import org.json.JSONObject;

public class AppUtils {
    // Filler text stripped from encoded strings before decoding
    static String NOISE_MARKER = "haj";

    /**
     * Any decoding failure, such as characters outside the Base64 alphabet, is caught and turned
     * into an empty string instead of an exception.
     */
    public static String decodeBase64(String str) {
        try {
            // String(byte[]) uses the platform default charset, which is UTF-8 on Android.
            return new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Every occurrence of NOISE_MARKER is removed before decoding, so "abhajcd" is decoded as
     * "abcd". replaceAll treats the marker as a regular expression, and its current letters match
     * literally.
     */
    public static String decodeBase64Unmarked(String str) {
        try {
            return new String(Base64.decode(str.replaceAll(NOISE_MARKER, "").getBytes(), Base64.DEFAULT));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void logDebug(String s) {
        logWithTag("kidvideo", s);
    }

    public static void logWithTag(String tag, String s) {
    }

    public static void playAudioAsset(Context context, String folder, String filename) {
        try {
            AssetFileDescriptor afd = context.getAssets().openFd(folder + "/" + filename);
            // These are the asset's offset and length inside the packaged file. setDataSource
            // takes (descriptor, offset, length), so "end" holds a length, not an end position.
            long start = afd.getStartOffset();
            long end = afd.getLength();

            final MediaPlayer mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(afd.getFileDescriptor(), start, end);
            // The descriptor can be closed once setDataSource has returned, because the player
            // holds its own reference to the data.
            afd.close();
            mediaPlayer.prepare();
            // Each call creates its own player, and that player frees itself when the clip
            // finishes. Overlapping calls therefore play side by side without sharing state.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            mediaPlayer.start();
        } catch (Exception e) {
        }
    }

    public static void showCenteredToast(Context context, CharSequence str) {
        // The toast is shown at the centre of the screen rather than in the default bottom
        // position.
        Toast toast = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * With the system property kidvideo.server set (e.g. http://127.0.0.1:8123), the address is
     * fetched from that server instead: https://host/path becomes http://127.0.0.1:8123/host/path.
     */
    public static String fetchUrl(String url) {
        String server = System.getProperty("kidvideo.server");
        // A URL without a "://" separator is passed through unchanged, even when the property is
        // set.
        if (server != null && url.contains("://")) {
            url = server + "/" + url.substring(url.indexOf("://") + 3);
        }
        return downloadString(url);
    }

    /**
     * Blocks until the whole body is read, so it must run off the main thread. Any exception,
     * including Android's main-thread network error, yields null. The HTTP status is not checked,
     * so an error page is returned as text.
     */
    public static String downloadString(String url) {
        OkHttpClient mClient = new OkHttpClient.Builder().build();
        Request request = new Request.Builder().url(url).build();
        try {
            return mClient.newCall(request).execute().body().string();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs at most once until preferences are reset. The loaded flag is set only after a non-empty
     * config is stored, so a failed run leaves the next call free to try again.
     */
    public static void fetchOnlineConfig() {
        if (PrefsManager.getInstance().hasLoadedOnlineConfig()) {
            return;
        }

        long startTime = System.currentTimeMillis();
        // Both values start empty. If both sources fail, jsonObject keeps length 0 and nothing is
        // saved.
        JSONObject jsonObject = new JSONObject();
        String jsonStr = new String();
        try {
            String url = "https://raw.githubusercontent.com/example-user/KidVideo/master/OnlineConfig.xml";
            jsonStr = fetchUrl(url);
            jsonObject = new JSONObject(jsonStr);
        } catch (Exception ex) {
            AppUtils.logDebug(" getOnlineConfig ===== ERROR ERROR ===== url_online_config");
            ex.printStackTrace();
            // Primary source failed, try the backup copy
            String backupUrl = "https://www.dropbox.com/s/exampleshareid/OnlineConfig.xml?dl=1";
            // The backup is fetched only when the primary step throws. That happens when the
            // download returns null or its text is not a valid JSON object.
            jsonStr = fetchUrl(backupUrl);
            try {
                jsonObject = new JSONObject(jsonStr);
            } catch (Exception exx) {
                exx.printStackTrace();
                AppUtils.logDebug(" getOnlineConfig ===== ERROR ERROR ===== url_online_config_back_up");
            }
        }

        try {
            AppUtils.logDebug(" getOnlineConfig ===== json: " + jsonObject);
            // The JSONObject only serves as a validity and emptiness check. Gson parses the raw
            // string again into OnlineConfig.
            if (jsonObject.length() > 0) {
                Gson gson = new Gson();
                OnlineConfig config = gson.fromJson(jsonStr, OnlineConfig.class);
                PrefsManager.getInstance().setOnlineConfig(config);
                PrefsManager.getInstance().setHasLoadedOnlineConfig(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Logs the elapsed milliseconds for the whole attempt, including any backup fetch.
        AppUtils.logDebug(" === duration getOnlineConfig " + (System.currentTimeMillis() - startTime));
    }

    /**
     * Returns true as soon as any reported network is CONNECTED. Returns false when the service or
     * its list is unavailable.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null){
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i=0; i < netInfo.length; i++){
                    if ((netInfo[i].getState() == NetworkInfo.State.CONNECTED)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static int randomInt(int min, int max) {
        // The range is inclusive at both ends. For min 3 and max 5, nextInt(3) gives 0 to 2, so
        // the result is 3 to 5. max must be at least min, or nextInt throws.
        return new Random().nextInt((max - min) + 1) + min;
    }

    /**
     * Reads at most "lines" lines from the app files directory into an array of exactly that size.
     * A missing file returns null rather than an array.
     */
    public static String[] readLinesFromFile(Context context, String filename, int lines) {
        String[] lineArrays = new String[lines];
        File dir = context.getFilesDir();

        try {
            File file = new File(dir, filename);
            if (!file.exists()) {
                return null;
            }

            FileInputStream stream = new FileInputStream(file);
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));

            String nextLine = reader.readLine();
            int counter = 0;
            while (nextLine != null && counter < lines) {
                lineArrays[counter] = nextLine;
                counter++;

                nextLine = reader.readLine();
            }

            // Pads the array when the file is short. With lines = 3 and a one-line file "a", the
            // result is ["a", "", ""].
            if (counter < lines) {
                for (int i = counter; i < lines; i++) {
                    lineArrays[i] = "";
                }
            }

            reader.close();
        } catch (Exception ex) {
        }

        // After a read error the partly filled array is still returned, and any slots not reached
        // stay null.
        return lineArrays;
    }

    public static String replaceCharAt(String s, char c, int pos) {
        // -1 is what indexOf returns when nothing is found, so a missed lookup leaves the string
        // unchanged. Otherwise ("cat", 'b', 0) gives "bat".
        if (pos == -1) {
            return s;
        }
        return s.substring(0, pos) + c + s.substring(pos+1);
    }

    public static void clearSession() {
        PrefsManager.getInstance().resetPrefs();

        // Also drops the cached topic contents held in AppSession, so they must be loaded again.
        AppSession.topicContents = null;
    }

    public static void setLanguage(Context context, String lang) {
        AppUtils.logDebug("----------SetLanguage " + lang);
        // Changes both the process-wide default Locale and the resource configuration. The new
        // Configuration carries only the locale.
        Locale myLocale = new Locale(lang);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());
    }

    public static void writeLinesToFile(Context context, String filename, String[] lineArrays) {
        File parentDir = context.getFilesDir();

        int index;
        // Splits the path at each "/" and creates one directory level per pass, because mkdir
        // makes only one level. "a/b/c.txt" creates files/a and then files/a/b, and writes c.txt
        // there.
        while (filename.contains("/")) {
            index = filename.indexOf("/");
            String dirName = filename.substring(0, index);
            filename = filename.substring(index + 1, filename.length());

            parentDir = new File(parentDir, dirName);
            if (!parentDir.exists()) {
                parentDir.mkdir();
            }
        }

        try {
            File file = new File(parentDir, filename);
            // FileWriter truncates any existing file, so the new lines replace its whole content.
            FileWriter stream = new FileWriter(file);
            BufferedWriter writer = new BufferedWriter(stream);

            for (int i = 0; i < lineArrays.length; i++) {
                // Each entry is followed by CRLF. readLinesFromFile's readLine strips that again
                // on the way back in.
                writer.write(lineArrays[i] + "\r\n");
            }
            writer.close();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
