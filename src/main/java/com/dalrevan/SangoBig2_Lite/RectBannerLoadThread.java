/*
 * Performs one medium-rectangle load, in the same way as BannerLoadThread. It spins until no
 * interstitial or banner load is in flight and the SDK is ready, then posts the request to the UI
 * thread and resets the rect's show counters. AdManager.rectLoading is cleared on every exit path.
 */
package com.dalrevan.SangoBig2_Lite;

import android.view.View;

import com.google.android.gms.ads.AdRequest;

// ==================================================================
// RECT BANNER LOAD THREAD
// ==================================================================
final class RectBannerLoadThread extends Thread {
    final AdManager manager;
    RectBannerLoadThread(AdManager m) { this.manager = m; }

    @Override
    public final void run() {
        super.run();
        // Only the SDK wait is bounded by 10 000 ms; by operator precedence, the interstitial and
        // banner conditions sit outside that limit.
        long startTime = System.currentTimeMillis();

        // Wait for other loads to finish and for the SDK (up to 10 seconds)
        while (manager.interstitialState == 1
                || manager.bannerLoadState == 1
                || manager.sdkStatus < 2 && System.currentTimeMillis() - startTime < 10000L) {
        }

        if (manager.sdkStatus != 2) {
            AdManager.rectLoading = false;
            return;
        }

        // The listener is attached once; unlike the banner path, this is not gated on adsEnabled.
        if (!manager.rectRequested && manager.rectAd != null) {
            manager.rectRequested = true;
            manager.rectAd.setAdListener(new RectBannerListener(manager));
        }

        manager.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Skips the request while one is still pending (state 1).
                    if (manager.rectAd != null && manager.rectLoadState != 1) {
                        manager.rectLoadState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        manager.rectAd.loadAd(adRequest);
                        // The counters restart, so time shown for the previous ad cannot trigger
                        // another reload in refreshRectBanner right away.
                        manager.rectShowCount = 0;
                        manager.rectElapsed = 0;
                        if (!manager.rectVisible) {
                            manager.rectAd.setVisibility(View.GONE);
                        }
                    }
                    AdManager.rectLoading = false;
                } catch (Exception e) {
                    AdManager.rectLoading = false;
                }
            }
        });
    }
}
