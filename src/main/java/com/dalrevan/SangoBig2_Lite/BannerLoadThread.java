/*
 * Performs one top-banner load. It spins until no interstitial or rect load is in flight and the
 * SDK is ready, then posts the request to the UI thread. Each exit clears AdManager.bannerLoading,
 * either right after the wait or at the end of the UI-thread block.
 */
package com.dalrevan.SangoBig2_Lite;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;

// ==================================================================
// BANNER LOAD THREAD
// ==================================================================
final class BannerLoadThread extends Thread{
    final AdManager manager;
    BannerLoadThread(AdManager m) { this.manager = m; }

    @Override
    public final void run() {
        super.run();
        // The 10 000 ms limit bounds only the SDK wait; because && binds tighter than ||, the
        // interstitial and rect conditions have no timeout.
        long startTime = System.currentTimeMillis();

        // Wait for other loads to finish and for the SDK (up to 10 seconds)
        while (manager.interstitialState == 1
                || manager.rectLoadState == 1
                || manager.sdkStatus < 2 && System.currentTimeMillis() - startTime < 10000L) {
        }

        // Ends without loading if the SDK timed out or failed to start.
        if (manager.sdkStatus != 2) {
            AdManager.bannerLoading = false;
            return;
        }

        // The listener is attached once per manager, from this worker thread, before the request
        // is posted.
        if (manager.adsEnabled && !manager.bannerRequested && manager.bannerAd != null) {
            manager.bannerRequested = true;
            manager.bannerAd.setAdListener(new BannerListener(manager));
        }

        manager.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Skips the request while one is already in flight (state 1).
                    if (manager.bannerAd != null && manager.bannerLoadState != 1) {
                        manager.bannerLoadState = 1;
                        AdRequest adRequest = new AdRequest.Builder().build();
                        // The size is recomputed on each load, so the banner follows the current
                        // width, and bannerHeight is taken from the same size.
                        AdSize adSize = manager.getAdSize();
                        manager.bannerHeight = adSize.getHeightInPixels(manager.activity);
                        manager.bannerAd.setAdSize(adSize);
                        manager.bannerAd.loadAd(adRequest);
                        // A banner that is not meant to be shown stays hidden while it loads.
                        if (!manager.bannerVisible) {
                            AdManager.hideBanner(manager);
                        }
                    }
                } catch (Exception e) { }
                AdManager.bannerLoading = false;
            }
        });
    }
}
