/*
 * Stand-in for Google Mobile Ads' listener (see MobileAds). The stand-in never loads an ad, so it
 * never calls these.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
