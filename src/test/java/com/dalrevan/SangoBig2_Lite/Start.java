/*
 * Plays the game headless for a set number of frames, feeding in taps scheduled by frame number
 * from system properties. Each loop pass either applies the next due tap or advances one frame,
 * and it prints the frame number whenever the phase/stage pair changes.
 */
package com.dalrevan.SangoBig2_Lite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The program's start: mvn -B test -Dtest=Start [-Dframes=N] [-Dtaps="frame:x,y;frame:x,y"]
// Taps are at design coordinates (480x320). Prints each change of the screen (scene/stage).
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() {
        GameDriver.listenToSounds();
        GameDriver game = new GameDriver();
        int frames = Integer.getInteger("frames", 300);
        // With no taps property the split gives one empty string; it has no ':' so the tap branch
        // is never taken.
        String[] taps = System.getProperty("taps", "").split(";");
        int next = 0;
        String last = "";
        while (game.frames < frames) {
            String screen = "scene " + GameRenderer.phase + " stage " + GameRenderer.stageId;
            // The assignment inside the print updates last, so each screen is printed once, when
            // it first appears.
            if (!screen.equals(last)) System.out.println("frame " + game.frames + ": " + (last = screen));
            // Taps are used in the order given; one is applied once its frame number is at or
            // below the current frame count, and it takes the place of that pass's game.frame()
            // call.
            if (next < taps.length && taps[next].contains(":")
                    && Integer.parseInt(taps[next].split(":")[0]) <= game.frames) {
                String[] xy = taps[next++].split(":")[1].split(",");
                System.out.println("frame " + game.frames + ": tap " + xy[0] + "," + xy[1]);
                game.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            } else {
                game.frame();
            }
        }
    }
}
