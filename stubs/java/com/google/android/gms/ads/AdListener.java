package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads (not served here): the callbacks of an ad. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
