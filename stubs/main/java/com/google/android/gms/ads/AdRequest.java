// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (the SDK is not used here).
package com.google.android.gms.ads;

/**
 * An ad request; carries nothing, as no ad is ever fetched.
 */
public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
