// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (the SDK is not used here).
package com.google.android.gms.ads;

/**
 * Ad lifecycle callbacks; override the ones wanted.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdOpened() {
    }
}
