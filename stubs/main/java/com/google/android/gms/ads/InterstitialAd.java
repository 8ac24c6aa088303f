// Stand-in for Google Mobile Ads' com.google.android.gms.ads.InterstitialAd (the SDK is not used here).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * An interstitial that never fills: loading fetches nothing, so it is never loaded and never
 * shows, and the listener is never called.
 */
public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    // no ad network here: nothing is fetched
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    // nothing loaded, so nothing to show
    public void show() {
    }
}
