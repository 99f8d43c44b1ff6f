/*
 * Receives the top banner's load results and records them in bannerLoadState: 2 after a load, 3
 * after a failure.
 */
package com.dalrevan.SangoBig2_Lite;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

final class BannerListener extends AdListener {
    final AdManager manager;

    BannerListener(AdManager m) { this.manager = m; }

    @Override
    public final void onAdLoaded() {
        manager.bannerLoadState = 2;
        // A banner that was asked to be visible before its load finished is revealed now.
        if (manager.bannerVisible) {
            manager.bannerAd.setVisibility(View.VISIBLE);
            manager.bannerHeight = manager.getBannerHeight();
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        manager.bannerLoadState = 3;
    }
}
