/*
 * Stand-in for the Google Mobile Ads SDK (not served here): no ad server can be reached, so no
 * interstitial ever loads and isLoaded() always answers false.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
