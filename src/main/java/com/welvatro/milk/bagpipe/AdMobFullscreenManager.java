/*
 * Wraps one interstitial ad for a screen: the constructor wires the ad's callbacks to the delegate
 * and starts loading at once, and completed() records that the screen tried to show the ad,
 * showing it only if loading has already finished. A failed load and a closed ad both reach the
 * delegate as ADIsClosed, so the caller goes on in either case.
 */
package com.welvatro.milk.bagpipe;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdMobFullscreenManager {

    public interface AdMobFullscreenDelegate {
        void ADLoaded();

        void ADIsClosed();
    }

    /**
     * Set to true by completed() and never reset in this class.
     */
    public boolean tryingShowDone;

    private InterstitialAd interstitialAd;

    public AdMobFullscreenManager(Context context, final AdMobFullscreenDelegate delegate) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_inter_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                delegate.ADLoaded();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                delegate.ADIsClosed();
            }

            @Override
            public void onAdClosed() {
                delegate.ADIsClosed();
            }
        });
        reloadAd();
    }

    public void reloadAd() {
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void showAd() {
        interstitialAd.show();
    }

    public void completed() {
        tryingShowDone = true;
        if (interstitialAd.isLoaded()) {
            showAd();
        }
    }
}
