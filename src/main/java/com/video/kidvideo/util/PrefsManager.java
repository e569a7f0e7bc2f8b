/*
 * Lazily created singleton over one private SharedPreferences file. It offers typed get and put
 * helpers and named accessors for the interstitial frame counter, the online-config-loaded flag
 * and the cached OnlineConfig JSON. Reads pick a SharedPreferences getter from the requested
 * Class, and writes pick a putter from the value's runtime type; any other type is stored as a
 * JSON string through the application's Gson. resetPrefs returns all three named keys to their
 * initial values.
 */
package com.video.kidvideo.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.video.kidvideo.MyApplication;
import com.video.kidvideo.model.OnlineConfig;

public class PrefsManager {
    private SharedPreferences prefs;
    private static PrefsManager instance;

    /**
     * OnlineConfig.DEFAULT is serialized once per instance. getOnlineConfig falls back to it, and
     * saveOnlineConfig writes it.
     */
    private final String defaultOnlineConfig = new Gson().toJson(OnlineConfig.DEFAULT);

    /**
     * Needs MyApplication's instance to exist already, since the preferences file is opened
     * through it.
     */
    private PrefsManager() {
        prefs = MyApplication.getInstance()
                .getSharedPreferences("PREFS_NAME", Context.MODE_PRIVATE);
    }

    /**
     * The first call creates the manager, and later calls return the same object.
     */
    public static PrefsManager getInstance() {
        if (instance == null) {
            instance = new PrefsManager();
        }
        return instance;
    }

    /**
     * Missing keys give "", false or 0 for the supported wrapper types. Any other class is parsed
     * by Gson from the stored string, and an absent key leaves that string empty.
     */
    public <T> T getValue(String key, Class<T> c) {
        if (c == String.class) {
            return (T) prefs.getString(key, "");
        } else if (c == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, false));
        } else if (c == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, 0));
        } else if (c == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, 0));
        } else if (c == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, 0));
        } else {
            String response = prefs.getString(key, "");
            return MyApplication.getInstance().getGson().fromJson(response, c);
        }
    }

    /**
     * For the wrapper types, defaultValue is unboxed into the primitive getter, so it must not be
     * null there.
     */
    public <T> T getValueOrDefault(String key, Class<T> c, T defaultValue) {
        if (c == String.class) {
            return (T) prefs.getString(key, (String) defaultValue);
        } else if (c == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, (Boolean) defaultValue));
        } else if (c == Float.class) {
            return (T) Float.valueOf(prefs.getFloat(key, (Float) defaultValue));
        } else if (c == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, (Integer) defaultValue));
        } else if (c == Long.class) {
            return (T) Long.valueOf(prefs.getLong(key, (Long) defaultValue));
        } else {
            String response = prefs.getString(key, "");
            return MyApplication.getInstance().getGson().fromJson(response, c);
        }
    }

    public int getInterstitialFrameCounter() {
        // -1 means the counter was never set. resetPrefs writes the same value back.
        return getValueOrDefault("interstitial_frame_counter", Integer.class, -1);
    }

    public OnlineConfig getOnlineConfig() {
        // Each call parses a fresh OnlineConfig from the stored JSON, or from the serialized
        // default when the key is absent.
        String json = getValueOrDefault("online_config", String.class, defaultOnlineConfig);
        return new Gson().fromJson(json, OnlineConfig.class);
    }

    public void incrementInterstitialFrameCounter() {
        // A read followed by a write: starting from the unset value -1, the first call stores 0.
        setInterstitialFrameCounter(getInterstitialFrameCounter() + 1);
    }

    public boolean hasLoadedOnlineConfig() {
        return getValueOrDefault("s_had_loaded_online_config", Boolean.class, false);
    }

    /**
     * The putter is chosen by runtime type, so a String value is stored as-is while other objects
     * are stored as Gson JSON. apply() updates memory at once and writes to disk in the
     * background.
     */
    public <T> void putValue(String key, T t) {
        SharedPreferences.Editor editor = prefs.edit();
        if (t instanceof String) {
            editor.putString(key, (String) t);
        } else if (t instanceof Boolean) {
            editor.putBoolean(key, (Boolean) t);
        } else if (t instanceof Float) {
            editor.putFloat(key, (Float) t);
        } else if (t instanceof Integer) {
            editor.putInt(key, (Integer) t);
        } else if (t instanceof Long) {
            editor.putLong(key, (Long) t);
        } else {
            String value = MyApplication.getInstance().getGson().toJson(t);
            editor.putString(key, value);
        }
        editor.apply();
    }

    public void saveOnlineConfig() {
        // Overwrites any downloaded config with the serialized default rather than saving the
        // current value.
        putValue("online_config", defaultOnlineConfig);
    }

    /**
     * After this call, hasLoadedOnlineConfig is false, so AppUtils.fetchOnlineConfig will download
     * again.
     */
    public void resetPrefs() {
        setHasLoadedOnlineConfig(false);
        setInterstitialFrameCounter(-1);
        saveOnlineConfig();
    }

    public void setInterstitialFrameCounter(int value) {
        putValue("interstitial_frame_counter", value);
    }

    public void setHasLoadedOnlineConfig(Boolean value) {
        putValue("s_had_loaded_online_config", value);
    }

    public void setOnlineConfig(OnlineConfig config) {
        // Stored as a JSON string under the same key that getOnlineConfig reads.
        String json = new Gson().toJson(config);
        putValue("online_config", json);
    }
}
