/*
 * Runs the game to the title with its music playing, then calls pause, resume, and finally pause,
 * stop and destroy through the host's Instrumentation. After each step it checks the renderer's
 * mode and the music player, and after destroy also the process kill. The players list must be
 * assigned before music() is first called, since every lookup reads it.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

import java.util.List;

// The activity's life: paused, resumed, destroyed (as Android calls it, through the host's Instrumentation).
@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
    private List<ShadowMediaPlayer> players;

    private ShadowMediaPlayer music() {
        // Null while no player of sound 9 is found playing, so the frameUntil waits below poll it
        // once per frame.
        return GameDriver.playing(players, 9);
    }

    @Test
    public void pausesResumesAndEndsTheGameAndItsSound() {
        players = GameDriver.listenToSounds();
        GameDriver game = new GameDriver();
        assertTrue(game.runUntil(10, 1, 300));
        assertTrue(game.frameUntil(() -> music() != null, 3000));
        ShadowMediaPlayer music = music();
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();

        host.callActivityOnPause(game.activity);
        assertEquals(0, game.renderer.mode);
        assertTrue(game.frameUntil(() -> music.getState() == ShadowMediaPlayer.State.END, 3000));

        host.callActivityOnResume(game.activity);
        assertEquals(2, game.renderer.mode);
        assertTrue(game.frameUntil(() -> music() != null, 3000));
        // Resume builds a fresh player rather than restarting the one that ended on pause.
        assertNotSame(music, music());

        // Held so its end can still be checked after destroy, when music() may no longer find it.
        ShadowMediaPlayer again = music();
        host.callActivityOnPause(game.activity);
        host.callActivityOnStop(game.activity);
        host.callActivityOnDestroy(game.activity);
        assertEquals(3, game.renderer.mode);
        // Destroy kills the app's own process; ShadowProcess records the kill instead of ending
        // the test run.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(game.frameUntil(() -> again.getState() == ShadowMediaPlayer.State.END, 3000));
        // Reset to the start-up scene 0, which a running game leaves at once for the title: no frame runs now.
        assertEquals(0, GameRenderer.phase);
        for (int i = 0; i < 5; i++) game.frame();
        assertEquals(0, GameRenderer.phase);
    }
}
