// Stand-in for the Google Mobile Ads SDK class of this name: the SDK is served by no package
// registry here and is an ad service. Only the members the game calls; there is no ad server.
// initialize() reports completion at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {});
    }
}
