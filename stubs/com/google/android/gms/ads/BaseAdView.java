// Stand-in for the Google Mobile Ads SDK class of this name: the SDK is served by no package
// registry here and is an ad service. Only the members the game calls; there is no ad server.
// A plain empty View; loadAd() reports a (blank) ad loaded at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class BaseAdView extends View {
    private AdListener listener;

    public BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {}

    public void setAdSize(AdSize adSize) {}

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void pause() {}

    public void resume() {}

    public void destroy() {}
}
