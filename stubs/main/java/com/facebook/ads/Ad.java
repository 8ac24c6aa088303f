// Stand-in for Facebook Audience Network's com.facebook.ads.Ad (the SDK is not used here).
package com.facebook.ads;

/**
 * Any Audience Network ad, as handed to listener callbacks.
 */
public interface Ad {
}
