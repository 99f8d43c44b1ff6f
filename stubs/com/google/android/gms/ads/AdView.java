// Stand-in for the Google Mobile Ads SDK class of this name: the SDK is served by no package
// registry here and is an ad service. Only the members the game calls; there is no ad server.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
