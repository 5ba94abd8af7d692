/*
 * Stand-in for the Google Mobile Ads SDK (not served here): a request carries nothing, since no
 * ad server is reached.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
