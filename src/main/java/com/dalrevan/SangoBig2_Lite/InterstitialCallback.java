/*
 * Handles the full-screen events of a loaded interstitial; AdManager.setInterstitialCallback
 * installs it.
 */
package com.dalrevan.SangoBig2_Lite;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

// ==================================================================
// INTERSTITIAL CALLBACK
// ==================================================================
final class InterstitialCallback extends FullScreenContentCallback {
    final AdManager manager;
    InterstitialCallback(AdManager m) { this.manager = m; }

    @Override
    public final void onAdDismissedFullScreenContent() {
        // On dismissal the showing flag drops, the renderer returns to run state 2 with its retry
        // counter reset, and the next interstitial is requested at once.
        AdManager.interstitialShowing = false;
        if (manager.renderer != null) {
            manager.renderer.setRunState(2);
            manager.renderer.adRetryCounter = 0;
        }
        manager.loadInterstitial();
    }

    @Override
    public final void onAdFailedToShowFullScreenContent(AdError adError) {
        manager.interstitialState = 3;
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        AdManager.interstitialShowing = true;
        // The ad is dropped once shown, so a showInterstitial call made before dismissal starts a
        // fresh load instead of reusing it.
        manager.interstitialAd = null;
    }
}
