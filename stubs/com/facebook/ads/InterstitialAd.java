package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for a Facebook interstitial (an ad service, not rebuilt): a load fills at once and
 * calls onAdLoaded; show logs the placement shown under the tag "Facebook" and calls
 * onInterstitialDisplayed; destroy drops the filled ad.
 */
public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        loaded = true;
        listener.onAdLoaded(this);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        Log.i("Facebook", "show " + placementId);
        listener.onInterstitialDisplayed(this);
    }

    public void destroy() {
        loaded = false;
    }
}
