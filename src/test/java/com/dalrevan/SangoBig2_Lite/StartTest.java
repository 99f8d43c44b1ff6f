/*
 * Checks what a fresh GameDriver sets up. It must hand its renderer to the activity's
 * GLSurfaceView, which is read through the private mRenderer field by reflection. It must also
 * write the cfg file and load the tile index, then reach phase 10 within 200 frames. After that
 * the touch areas of title items 1 to 5 have widths, and item 5 lies below item 1.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import app.game.TouchInput;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startsThroughTheLogoToTheTitleMenu() throws Exception {
        GameDriver game = new GameDriver();
        // GLSurfaceView keeps its renderer in a private field with no getter, so reflection is the
        // only way to compare it.
        Field renderer = GLSurfaceView.class.getDeclaredField("mRenderer");
        renderer.setAccessible(true);
        assertSame(game.renderer, renderer.get(game.activity.glSurfaceView));
        assertTrue(new File(game.activity.getFilesDir(), "cfg").exists());
        assertNotNull("misc.dat read", Strings.tileIndex);
        assertTrue(game.runUntil(10, -1, 200));
        for (int i = 1; i <= 5; i++) assertTrue(TouchInput.halfWidths[i] > 0);
        assertTrue(TouchInput.centersY[5] > TouchInput.centersY[1]);
    }
}
