/*
 * Records the medium rectangle's load results in rectLoadState (2 loaded, 3 failed). When the rect
 * should be visible, it shows it through showRect, so its on-screen time starts being counted.
 */
package com.dalrevan.SangoBig2_Lite;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

// ==================================================================
// RECT BANNER LISTENER
// ==================================================================
final class RectBannerListener extends AdListener {
    final AdManager manager;
    RectBannerListener(AdManager m) { this.manager = m; }

    @Override
    public final void onAdLoaded() {
        manager.rectLoadState = 2;
        if (manager.rectVisible) {
            AdManager.showRect(manager);
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        manager.rectLoadState = 3;
    }
}
