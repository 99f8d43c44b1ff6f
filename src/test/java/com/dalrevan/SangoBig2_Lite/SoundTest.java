package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

// Music and effects through SoundPlayer: raw resource 0x7f0c0000 + n, silent once the settings turn sound off.
@RunWith(RobolectricTestRunner.class)
public class SoundTest {
    private List<ShadowMediaPlayer> players;

    private List<ShadowMediaPlayer> all() {
        // Copied under the list's lock, so it can be read while players are added to it.
        synchronized (players) {
            return new ArrayList<>(players);
        }
    }

    private boolean played(int n) {
        // Sound n is compared by its data source.
        for (ShadowMediaPlayer player : all()) if (GameDriver.sound(n).equals(player.getDataSource())) return true;
        return false;
    }

    private boolean playing(int n) {
        return GameDriver.playing(players, n) != null;
    }

    @Test
    public void screensPlayTheirSoundsUntilTheSettingsTurnSoundOff() {
        players = GameDriver.listenToSounds();
        GameDriver game = new GameDriver();
        // The logo's jingle (28), then the menus' music (9); a title item selected (effect 20).
        assertTrue(game.runUntil(10, 1, 300));
        assertTrue(game.frameUntil(() -> playing(9), 3000));
        assertTrue(played(28));
        game.tapApart(85, 95);
        assertTrue(played(20));

        // The game's music (10).
        assertTrue(game.playToFirstTurn());
        assertTrue(game.frameUntil(() -> playing(10), 3000));

        // The pause menu's settings (third item, two taps): sound off (top right), then OK (bottom left).
        game.tapApart(455, 45);
        assertTrue(game.runUntil(12, 8, 20));
        for (int i = 0; i < 6; i++) game.frame();
        // Item 2 (y 169) takes two taps, one to select and one to confirm.
        game.tapApart(100, 169);
        game.tapApart(100, 169);
        assertTrue(game.runUntil(52, -1, 10));
        game.tapApart(380, 70);
        game.tapApart(100, 285);
        assertTrue(game.runUntil(12, 7, 20));
        assertTrue(game.frameUntil(() -> !playing(10), 3000));

        // The menu button and a menu item would sound (effects 12 and 15): no player is made now.
        int made = all().size();
        game.tapApart(455, 45);
        assertTrue(game.runUntil(12, 8, 20));
        for (int i = 0; i < 6; i++) game.frame();
        game.tapApart(100, 69);
        assertTrue(game.runUntil(12, 7, 10));
        // Runs all 300 frames, so any effect has time to make a player.
        game.frameUntil(() -> false, 300);
        assertEquals(made, all().size());
    }
}
