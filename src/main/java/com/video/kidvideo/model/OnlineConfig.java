/*
 * Serializable ad settings, mapped by Gson from the JSON keys named in each @SerializedName.
 * AdManager reads them to decide whether banners and interstitials are requested, which ad units
 * to use and how often interstitials appear.
 */
package com.video.kidvideo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OnlineConfig implements Serializable {
    /**
     * Built-in values are loadAdmobFirst false, banner and interstitial enabled, and a threshold
     * of 15. Both ad unit ids stay Base64 here and are decoded by AppUtils.decodeBase64 inside
     * AdManager.
     */
    public final static OnlineConfig DEFAULT = new OnlineConfig(false, false, true, true, false,
            "Y2EtYXBwLXB1Yi0xNTY0NDc5MDg4OTE5OTc4LzgzNDM3MDQ0NDY=",
            "Y2EtYXBwLXB1Yi0xNTY0NDc5MDg4OTE5OTc4Lzk4MjA0Mzc2NDA=", 15, true, true);
    @SerializedName("s_had_admob_banner")
    public
    boolean hadAdmobBanner;
    @SerializedName("s_load_admob_first")
    public
    boolean loadAdmobFirst;
    @SerializedName("s_had_admob_interstitial")
    public
    boolean hadAdmobInterstitial;
    @SerializedName("banner_ad_unit_id")
    public
    String bannerAdUnitId;
    @SerializedName("interstitial_full_screen_id")
    public
    String interstitialFullScreenId;
    /**
     * Compared against the interstitial frame counter in AdManager to pace interstitials.
     */
    @SerializedName("m_interstitial_frame_show")
    public
    int interstitialFrameShow;

    public OnlineConfig() {
    }

    /**
     * Arguments are positional: the first is loadAdmobFirst and the third is hadAdmobBanner, so
     * order matters. Only six of the ten arguments are stored.
     */
    public OnlineConfig(boolean loadAdmobFirst, boolean reserved1, boolean hadAdmobBanner, boolean hadAdmobInterstitial, boolean reserved2, String bannerAdUnitId, String interstitialFullScreenId, int interstitialFrameShow, boolean reserved3, boolean reserved4) {
        this.loadAdmobFirst = loadAdmobFirst;
        this.hadAdmobBanner = hadAdmobBanner;
        this.hadAdmobInterstitial = hadAdmobInterstitial;
        this.bannerAdUnitId = bannerAdUnitId;
        this.interstitialFullScreenId = interstitialFullScreenId;
        this.interstitialFrameShow = interstitialFrameShow;
    }
}
