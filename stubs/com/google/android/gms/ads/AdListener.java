/*
 * Stand-in for the Google Mobile Ads SDK (not served here): the callbacks an ad makes to the app.
 * The stand-in interstitial never loads, so it never calls them.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
