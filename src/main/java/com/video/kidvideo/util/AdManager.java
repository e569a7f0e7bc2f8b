/*
 * Requests and shows AdMob banners and interstitials for one Context, gated by the OnlineConfig
 * from PrefsManager and by a stored timestamp. Each public entry point first checks shouldShowAds
 * and then the config flags. An interstitial frame counter kept in PrefsManager paces
 * interstitials. showInterstitial increments it until it reaches interstitialFrameShow,
 * loadInterstitial starts a load once that threshold is reached, and the next showInterstitial
 * that has a loaded ad shows it and resets the counter. The loaded ad lives in the interstitial
 * field until it is shown.
 */
package com.video.kidvideo.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private final String tag = AdManager.class.getSimpleName();
    /**
     * Holds at most one loaded interstitial; it is set in onAdLoaded and cleared when the ad is
     * shown.
     */
    private InterstitialAd interstitial;
    /**
     * Used to build the AdView and, in showInterstitial, cast to Activity, so it must be an
     * Activity whenever interstitials are shown.
     */
    private Context context;

    public AdManager(Context context) {
        this.context = context;
    }

    private void loadAdmobInterstitial(Context context) {
        if (!PrefsManager.getInstance().getOnlineConfig().hadAdmobInterstitial) {
            return;
        }
        AppUtils.logWithTag(this.tag, "============ LoadAdmobInterstitial ============ ");
        List<String> testDeviceIds = new ArrayList();
        testDeviceIds.add("0DBE8988DDCE873E690F9FF16C8038D4");
        testDeviceIds.add("40FB53689E654875538976C19B8B7627");
        // Registers the listed test device ids globally with MobileAds before the request is made.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id is stored Base64 in the config and is decoded here on each load.
        InterstitialAd.load(context, AppUtils.decodeBase64(PrefsManager.getInstance().getOnlineConfig().interstitialFullScreenId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                interstitial = interstitialAd;
                AppUtils.logWithTag(tag, "============ LoadAdmobInterstitial isLoaded ");
                interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        AppUtils.logWithTag(tag, "The AdmobInterstitial was dismissed.");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Clearing the field once the ad is shown means the same ad is never shown
                        // twice. It also turns isInterstitialLoaded false, which lets the next
                        // loadInterstitial fetch a new ad.
                        interstitial = null;
                        AppUtils.logWithTag(tag, "The AdmobInterstitial was shown.");
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // On failure nothing is stored, so interstitial stays null. A later
                // loadInterstitial retries, because showInterstitial leaves the counter at or
                // above the threshold while no ad is held.
                AppUtils.logWithTag(tag, "============ LoadAdmobInterstitial ============ errorCode " + loadAdError.getMessage());

            }
        });
    }

    private AdSize getAdSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        // Converts the pixel width to dp: for example, 1080 px at density 3.0 gives 360 dp. The
        // SDK then picks an anchored adaptive banner height for that width in the current
        // orientation.
        float widthPixelsDp = outMetrics.widthPixels / outMetrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) widthPixelsDp);
    }

    private boolean isInterstitialLoaded() {
        // True only when interstitials are enabled in the config and an ad is actually held.
        return PrefsManager.getInstance().getOnlineConfig().hadAdmobInterstitial
                && interstitial != null;
    }

    private void showAdmobBanner(final RelativeLayout relativeLayout) {
        if (!PrefsManager.getInstance().getOnlineConfig().hadAdmobBanner) {
            return;
        }
        List<String> testDeviceIds = new ArrayList();
        testDeviceIds.add("0DBE8988DDCE873E690F9FF16C8038D4");
        testDeviceIds.add("40FB53689E654875538976C19B8B7627");
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build());
        final AdView adView = new AdView(context);
        adView.setAdSize(getAdSize(context));
        adView.setAdUnitId(AppUtils.decodeBase64(PrefsManager.getInstance().getOnlineConfig().bannerAdUnitId));
        // The AdView is added before loading. The listener below then shows the container on
        // success and hides it on failure.
        relativeLayout.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                AppUtils.logWithTag(tag, "showAdmobBanner onAdLoaded ");
                relativeLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                AppUtils.logWithTag(tag, "showAdmobBanner errorCode " + loadAdError.getMessage());
                relativeLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    public boolean shouldShowAds() {
        // True only when a positive start time is stored and more than 864,000,000 ms (10 days)
        // have passed since it. For a stored time T, this is false at T plus 9 days and true at T
        // plus 11 days; a stored value of 0 disables ads.
        return (PrefsManager.getInstance().getValue("KEY_TIME_SHOW_ADS", Long.class) > 0) &&
                System.currentTimeMillis() - PrefsManager.getInstance().getValue("KEY_TIME_SHOW_ADS", Long.class) > 10 * 24 * 3600 * 1000;
    }

    public void releaseBanner(RelativeLayout relativeLayout) {
    }

    public void loadInterstitial() {
        if (!shouldShowAds()) {
            return;
        }
        AppUtils.logWithTag(tag, "LoadInterstitial isLoadedInterstitialAd() " + isInterstitialLoaded());
        // Loads only when no ad is held and the counter has reached the threshold, for example
        // counter 15 with interstitialFrameShow 15. Loading also needs loadAdmobFirst, so with the
        // DEFAULT config this returns before making any request.
        if (!isInterstitialLoaded() && PrefsManager.getInstance().getInterstitialFrameCounter() >= PrefsManager.getInstance().getOnlineConfig().interstitialFrameShow) {
            if (!PrefsManager.getInstance().getOnlineConfig().loadAdmobFirst) return;
            if (PrefsManager.getInstance().getOnlineConfig().hadAdmobInterstitial) {
                AppUtils.logWithTag(tag, "LoadInterstitial LoadAdmobInterstitial ");
                loadAdmobInterstitial(this.context);
            }
        }
    }

    public void showBanner(RelativeLayout relativeLayout) {
        if (!shouldShowAds()) {
            return;
        }
        // Banners need both loadAdmobFirst and hadAdmobBanner, and showAdmobBanner checks
        // hadAdmobBanner again.
        if (PrefsManager.getInstance().getOnlineConfig().loadAdmobFirst) {
            if (PrefsManager.getInstance().getOnlineConfig().hadAdmobBanner) {
                showAdmobBanner(relativeLayout);
            }
        }
    }

    public void showInterstitial() {
        if (!shouldShowAds()) {
            return;
        }
        // At or above the threshold with no ad held, nothing happens and the counter is not
        // incremented, so the next call tries again.
        if (PrefsManager.getInstance().getInterstitialFrameCounter() >= PrefsManager.getInstance().getOnlineConfig().interstitialFrameShow) {
            AppUtils.logWithTag(tag, "showInterstitial");
            if (PrefsManager.getInstance().getOnlineConfig().hadAdmobInterstitial &&
                    interstitial != null) {
                AppUtils.logWithTag(tag, "showInterstitial mAdmobInterstitialAd");
                interstitial.show((Activity) this.context);
                // The counter is reset to -1 rather than 0. With threshold 15, if each increment
                // adds one, 16 calls raise it from -1 to 15, and the 17th call can show the next
                // ad.
                PrefsManager.getInstance().setInterstitialFrameCounter(-1);
            }
        } else {
            PrefsManager.getInstance().incrementInterstitialFrameCounter();
            AppUtils.logWithTag(this.tag, "showInterstitial m_interstitial_frame_counter " + PrefsManager.getInstance().getInterstitialFrameCounter());
        }
    }
}
