package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The ads, through the stand-in SDK: the banner on top, the medium rectangle with the pause menu,
// the interstitial at the stage intro.
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void bannerRectangleAndInterstitialShowWhereTheGameShowsThem() {
        GameDriver game = new GameDriver();
        AdManager ads = game.activity.adManager;
        View layout = game.activity.findViewById(R.id.game_layout);
        // Both ads sit in a container placed in the game layout.
        assertSame(layout, ads.bannerAd.getParent().getParent());
        assertSame(layout, ads.rectAd.getParent().getParent());

        // The start-up logo starts the SDK, loads the banner and shows it, and loads an interstitial.
        assertTrue(game.frameUntil(() -> ads.bannerLoadState == 2 && ads.interstitialAd != null
                && ads.bannerAd.getVisibility() == View.VISIBLE, 5000));
        assertEquals(2, ads.sdkStatus);

        // The stage intro's buttons show the interstitial; its dismissal lets the game run on.
        InterstitialAd first = ads.interstitialAd;
        assertTrue(game.playToFirstTurn());
        // The intro's interstitial is replaced by a newly loaded one.
        assertTrue(game.frameUntil(() -> ads.interstitialAd != null && ads.interstitialAd != first, 5000));
        // Mode 2 is the running game, as after the quit dialog closes.
        assertEquals(2, game.renderer.mode);

        // The pause menu shows the rectangle in place of the banner; closing it brings the banner back.
        for (int i = 0; i < 2; i++) {
            // tapApart keeps the two taps from counting as a double click.
            game.tapApart(455, 45);
            assertTrue(game.frameUntil(() -> ads.rectAd.getVisibility() == View.VISIBLE
                    && ads.bannerAd.getVisibility() == View.GONE, 3000));
            // Stage 8 while the pause menu shows, then back to 7.
            assertEquals(8, GameRenderer.stageId);
            game.tapApart(100, 69);
            assertTrue(game.frameUntil(() -> ads.rectAd.getVisibility() == View.GONE
                    && ads.bannerAd.getVisibility() == View.VISIBLE, 3000));
            assertEquals(7, GameRenderer.stageId);
        }
    }
}
