/*
 * Runs Mobile Ads SDK start-up off the UI thread and reports the result in the manager's
 * sdkStatus, which the load threads poll: 2 when the SDK signals completion, 3 if start-up throws.
 */
package com.dalrevan.SangoBig2_Lite;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

final class AdInitThread extends Thread {
    @Override
    public final void run() {
        super.run();
        try {
            // Runs before initialize, so any provider it installs is in place when the SDK starts.
            AdManager.fixWebViewProvider();
            MobileAds.initialize(manager.activity, new OnInitializationCompleteListener() {
                @Override
                public final void onInitializationComplete(InitializationStatus initStatus) {
                    manager.sdkStatus = 2;
                }
            });
        } catch (Exception e) {
            manager.sdkStatus = 3;
        }
    }

    AdInitThread(AdManager adManager) {
        super();
        this.manager = adManager;
    }

    final AdManager manager;
}
