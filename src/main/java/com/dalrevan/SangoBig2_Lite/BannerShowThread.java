/*
 * Posts to the UI thread the switch from the top banner to the medium rectangle: the rect is
 * shown, then the banner is hidden, and any exception from either step is swallowed.
 */
package com.dalrevan.SangoBig2_Lite;

// Show rect banner + hide small banner
final class BannerShowThread extends Thread {
    final AdManager manager;
    BannerShowThread(AdManager m) { this.manager = m; }

    @Override
    public final void run() {
        super.run();
        manager.activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                try {
                    AdManager.showRect(manager);
                    AdManager.hideBanner(manager);
                } catch (Exception e) { }
            }
        });
    }
}
