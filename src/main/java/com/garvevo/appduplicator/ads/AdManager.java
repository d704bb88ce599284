/*
 * Keeps one instance per process, created lazily from the application context so the singleton
 * holds no screen. The constructor starts loading the interstitial at once. takeInterstitial
 * returns that same object on every call and asks it to load again when the last load has not
 * finished or did not succeed. Banners are loaded one by one as they are bound.
 */
package com.garvevo.appduplicator.ads;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the app's one interstitial ad and loads the banner ads.
 */
public class AdManager {
    private static AdManager instance;
    private final InterstitialAd interstitialAd;

    private AdManager(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * synchronized so that two first calls at the same moment cannot both build an instance and
     * start two loads.
     */
    public static synchronized AdManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Hands out the interstitial; one that is not loaded is asked to load again for a later call.
     */
    public InterstitialAd takeInterstitial() {
        if (!interstitialAd.isLoaded()) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        return interstitialAd;
    }

    public void bindBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }
}
