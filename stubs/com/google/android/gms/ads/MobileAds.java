/*
 * Stand-in for the mobile ads SDK (an ad service is not rebuilt here): only what AdManager and
 * HomeActivity call. Loads answer asynchronously on the main looper, as the service does.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationComplete(new InitializationStatus());
            }
        });
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }

    /** Posts a load's answer: loaded for a named ad unit, failed for a missing one. */
    public static void answerLoad(String adUnitId, final Runnable loaded, final LoadFailure failed) {
        final boolean ok = adUnitId != null && !adUnitId.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ok) {
                    loaded.run();
                } else {
                    failed.fail(new LoadAdError("No ad unit id"));
                }
            }
        });
    }

    public interface LoadFailure {
        void fail(LoadAdError error);
    }
}
