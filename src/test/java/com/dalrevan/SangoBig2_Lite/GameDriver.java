package com.dalrevan.SangoBig2_Lite;

import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.game.TouchInput;
import app.stubs.GL10Stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

// Runs the program as its host would: SangoBig2 under Robolectric, and the GL thread's part
// (surface created and changed, then a frame after another) with the GL10 stand-in.
final class GameDriver {
    /**
     * Screen size in pixels. touch() scales the 480x320 design coordinates to it, doubling both.
     */
    static final int WIDTH = 960, HEIGHT = 640;
    final SangoBig2 activity;
    final GameRenderer renderer;
    final GL10 gl = GL10Stub.create();
    int frames;
    long lastTap;

    GameDriver() {
        // The statics are reset before the activity starts, since its start reads them.
        newProcess();
        activity = Robolectric.buildActivity(SangoBig2.class).setup().get();
        // The renderer the activity's ad manager holds, so frames drive the same game the activity
        // shows.
        renderer = activity.adManager.renderer;
        // Surface creation, then its size, the order a GL thread calls them in before the first
        // frame.
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    void frame() {
        renderer.onDrawFrame(gl);
        // Idling the main looper runs what the frame posted to the UI thread.
        shadowOf(Looper.getMainLooper()).idle();
        frames++;
    }

    // Runs frames until the screen is scene/stage (stage < 0: any), at most max frames.
    boolean runUntil(int scene, int stage, int max) {
        for (int i = 0; i < max; i++) {
            // Checked before each frame, so no frame runs when the screen is reached already.
            if (GameRenderer.phase == scene && (stage < 0 || GameRenderer.stageId == stage)) return true;
            frame();
        }
        return GameRenderer.phase == scene && (stage < 0 || GameRenderer.stageId == stage);
    }

    // A tap at design coordinates (480x320): down, a frame, up, a frame.
    void tap(int x, int y) {
        pauseTouch();
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
        // Wall clock time, the clock TouchInput's double-click gap is measured on.
        lastTap = System.currentTimeMillis();
    }

    // A tap after a frame and the double-click gap.
    void tapApart(int x, int y) {
        frame();
        tap(x, y);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Design x 100 becomes 200 pixels, and y 30 becomes 60.
        MotionEvent e = MotionEvent.obtain(now, now, action, x * WIDTH / 480f, y * HEIGHT / 320f, 0);
        activity.onTouchEvent(e);
        e.recycle();
    }

    // Lets TouchInput's double-click time pass (it takes a press within 150 ms of the wall clock after the
    // last one on the same key as a double click), with a frame drawn after it.
    void pauseTouch() {
        // 160 ms leaves 10 ms above the 150 ms gap.
        long wait = lastTap + 160 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            // A frame is drawn only when a wait was needed.
            frame();
        }
    }

    // From the start to the stage intro's two buttons (scene 11 stage 10, sub-step 1) through the title's
    // story mode: the intro's button, then the money/level screen's start button.
    boolean playToStageIntro() {
        if (!runUntil(10, 1, 300)) return false;
        tapApart(85, 30);
        tapApart(85, 30);
        // frames counts all frames since construction, so 2000 bounds these loops together.
        while (frames < 2000 && !(GameRenderer.phase == 11 && GameRenderer.stageId == 1)) {
            for (int i = 0; i < 30; i++) frame();
            // Taps the intro's button every 30 frames until scene 11 stage 1 is reached.
            tapApart(75, 275);
        }
        while (frames < 2000 && GameRenderer.stageId == 1) {
            for (int i = 0; i < 10; i++) frame();
            // The start button is tapped only at step 0.
            if (GameRenderer.stepId == 0) tapApart(240, 265);
        }
        while (frames < 3000 && GameRenderer.subStepId != 1) frame();
        return GameRenderer.phase == 11 && GameRenderer.stageId == 10 && GameRenderer.subStepId == 1;
    }

    // On to the player's first turn (scene 12 stage 7, choosing cards: sub-step 2) by the continue button.
    boolean playToFirstTurn() {
        if (!playToStageIntro()) return false;
        tapApart(80, 255);
        // At most 3000 further frames.
        for (int i = 0; i < 3000 && !(GameRenderer.stageId == 7 && GameRenderer.subStepId == 2); i++) frame();
        return GameRenderer.phase == 12 && GameRenderer.stageId == 7 && GameRenderer.subStepId == 2;
    }

    // Frames, each after a short pause for the program's threads (sound, ads), until done holds; at most millis.
    boolean frameUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        // Bounded by time, not by frames, since the sound and ad threads need real time.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            frame();
        }
        // Checked once more, so a success right at the deadline still counts.
        return done.getAsBoolean();
    }

    // Lets Robolectric's MediaPlayer take the raw sounds and names each data source "raw n" (resource
    // 0x7f0c0000 + n, see sound()); returns the players the program creates from now on, in order.
    static List<ShadowMediaPlayer> listenToSounds() {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        Map<Long, Integer> byOffset = new HashMap<>();
        for (int n = 0; n < 30; n++) {
            // Ids with no raw resource throw and are skipped.
            try (AssetFileDescriptor raw = resources.openRawResourceFd(0x7f0c0000 + n)) {
                // Keyed by start offset, since the transform below gets only the descriptor and
                // the offset.
                byOffset.put(raw.getStartOffset(), n);
            } catch (Exception missing) {
            }
        }
        // An offset with no entry names the source "raw null".
        DataSource.setFileDescriptorTransform((fd, offset) -> "raw " + byOffset.get(offset));
        // Every source is accepted as playable, with default media info.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // A synchronized list, locked again in playing() while iterating, as players may be added
        // from other threads.
        List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<>());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    static DataSource sound(int n) {
        return DataSource.toDataSource("raw " + n);
    }

    // The player among those that plays sound n now, or null.
    static ShadowMediaPlayer playing(List<ShadowMediaPlayer> players, int n) {
        synchronized (players) {
            for (ShadowMediaPlayer player : players) {
                // Matched by data source, named as listenToSounds names them.
                if (player.isReallyPlaying() && sound(n).equals(player.getDataSource())) return player;
            }
        }
        return null;
    }

    // What a new process starts with, where Robolectric keeps the statics of the test before: TouchInput's
    // file flags (bit 1, "a file existed", once set makes the start take its new, empty cfg for a saved
    // "sound off") and the ad loads and shows in flight. Each GameDriver starts as one.
    private static void newProcess() {
        TouchInput.fileFlags = 0;
        AdManager.interstitialLoading = false;
        AdManager.interstitialShowing = false;
        AdManager.bannerLoading = false;
        AdManager.rectLoading = false;
    }
}
