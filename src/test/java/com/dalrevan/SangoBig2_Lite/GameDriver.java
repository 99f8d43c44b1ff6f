package com.dalrevan.SangoBig2_Lite;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;

import app.game.TouchInput;
import app.stubs.GL10Stub;

import javax.microedition.khronos.opengles.GL10;

// Runs the program as its host would: SangoBig2 under Robolectric, and the GL thread's part
// (surface created and changed, then a frame after another) with the GL10 stand-in.
final class GameDriver {
    static final int WIDTH = 960, HEIGHT = 640;
    final SangoBig2 activity;
    final GameRenderer renderer;
    final GL10 gl = GL10Stub.create();
    int frames;
    long lastTap;

    GameDriver() {
        TouchInput.fileFlags = 0; // a start is a new process on a device: no save file checked yet
        activity = Robolectric.buildActivity(SangoBig2.class).setup().get();
        renderer = activity.adManager.gameView;
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, WIDTH, HEIGHT);
    }

    void frame() {
        renderer.onDrawFrame(gl);
        shadowOf(Looper.getMainLooper()).idle();
        frames++;
    }

    // Runs frames until the screen is scene/stage (stage < 0: any), at most max frames.
    boolean runUntil(int scene, int stage, int max) {
        for (int i = 0; i < max; i++) {
            if (GameRenderer.phase == scene && (stage < 0 || GameRenderer.phase2 == stage)) return true;
            frame();
        }
        return GameRenderer.phase == scene && (stage < 0 || GameRenderer.phase2 == stage);
    }

    // A tap at design coordinates (480x320): down, a frame, up, a frame. TouchInput (on FrameCounter's
    // wall clock) takes a press within 150 ms of the last one as a double click, so taps are kept apart.
    void tap(int x, int y) {
        long wait = lastTap + 160 - System.currentTimeMillis();
        if (wait > 0) {
            try {
                Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            frame();
        }
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
        lastTap = System.currentTimeMillis();
    }

    // A tap after a frame and the double-click gap.
    void tapApart(int x, int y) {
        frame();
        tap(x, y);
    }

    void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, x * WIDTH / 480f, y * HEIGHT / 320f, 0);
        activity.onTouchEvent(e);
        e.recycle();
    }
}
