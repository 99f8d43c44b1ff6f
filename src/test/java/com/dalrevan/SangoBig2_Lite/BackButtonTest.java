/*
 * Sends Android's back action through the activity's OnBackPressedDispatcher and reads the quit
 * dialog through Robolectric's shadows. While the dialog is up the renderer is paused, and "no" or
 * cancel resume it. "Yes" finishes the activity and ends the music. A back action while an
 * interstitial is showing opens no dialog.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.List;

// Android's back action: the quit dialog "離開遊戲".
@RunWith(RobolectricTestRunner.class)
public class BackButtonTest {
    private GameDriver game;

    private AlertDialog back() {
        // One frame after the back action lets the game loop act on it before the newest dialog is
        // read.
        game.activity.getOnBackPressedDispatcher().onBackPressed();
        game.frame();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling the main looper runs the click's handlers before the renderer's mode is checked.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void asksBeforeLeavingGoesOnAfterNoOrCancelAndLeavesAfterYes() {
        List<ShadowMediaPlayer> players = GameDriver.listenToSounds();
        game = new GameDriver();
        // Waits up to 300 frames for scene 10 stage 1, where the quit dialog is checked.
        assertTrue(game.runUntil(10, 1, 300));

        AlertDialog dialog = back();
        assertNotNull(dialog);
        assertEquals("離開遊戲", shadowOf(dialog).getTitle());
        assertEquals("是否確定離開遊戲 ?", shadowOf(dialog).getMessage());
        // While the dialog is up, mode is 0; the negative button sets it back to 2, and cancelling
        // the dialog does the same.
        assertEquals(0, game.renderer.mode);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, game.renderer.mode);

        dialog = back();
        assertEquals(0, game.renderer.mode);
        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, game.renderer.mode);
        // Sound 9 must be playing before "yes" is pressed, so the END state afterwards shows that
        // quitting released that player.
        assertTrue(game.frameUntil(() -> GameDriver.playing(players, 9) != null, 3000));

        ShadowMediaPlayer music = GameDriver.playing(players, 9);
        click(back(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(game.activity.isFinishing());
        assertEquals(ShadowMediaPlayer.State.END, music.getState());
    }

    // The back action while an interstitial shows (the stage intro shows one when a button is tapped) is let go.
    @Test
    public void backWhileAnInterstitialShowsAsksNothing() {
        game = new GameDriver();
        assertTrue(game.playToStageIntro());
        // The wait keeps the press from counting as a double click. One frame between down and up
        // is enough to bring up the interstitial while the finger is still down.
        game.pauseTouch();
        game.touch(MotionEvent.ACTION_DOWN, 80, 255);
        game.renderer.onDrawFrame(game.gl);
        assertTrue(AdManager.isInterstitialShowing());
        game.activity.getOnBackPressedDispatcher().onBackPressed();
        game.touch(MotionEvent.ACTION_UP, 80, 255);
        // After the release the game must reach scene 12 with the interstitial gone. The five
        // further frames give a postponed dialog time to appear.
        assertTrue(game.frameUntil(() -> GameRenderer.phase == 12 && !AdManager.isInterstitialShowing(), 5000));
        for (int i = 0; i < 5; i++) game.frame();
        // No dialog was created, so the back action made during the interstitial left no dialog
        // behind.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, game.renderer.mode);
    }
}
