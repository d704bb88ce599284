// Stand-in for the ads service's interstitial ad: it never has an ad loaded.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
        // No ad service here: nothing is loaded.
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdListener listener) {
        // Kept but never notified, unlike the real ad's listener.
        adListener = listener;
    }

    public void show() {
        // Never loaded, so there is nothing to show.
    }
}
