/*
 * Each test builds a new GameDriver, waits for phase 10, stage 1, and then works the menu with
 * taps, drags and frame steps. It checks the static GameRenderer state (phase, stage and step ids,
 * opponentIds, seatMoney) and the cfg and save files in the activity's files directory. Because
 * that state is static, every test starts from title() rather than from where another test left
 * off.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// The title menu's five items, each played from the program's start. Title item i is the touch area
// centred at (85, 30 + 65 i); a first tap selects an item, a tap on the selected one starts it.
@RunWith(RobolectricTestRunner.class)
public class TitleMenuTest {

    /**
     * The game must reach phase 10, stage 1 within 200 frames, or the test fails here.
     */
    private static GameDriver title() {
        GameDriver game = new GameDriver();
        assertTrue(game.runUntil(10, 1, 200));
        return game;
    }

    /**
     * Two taps at the item's centre select it and then start it; for example, item 2 is tapped
     * twice at (85, 160).
     */
    private static void choose(GameDriver game, int item) {
        game.tap(85, 30 + 65 * item);
        game.tapApart(85, 30 + 65 * item);
    }

    private static void runWhile(GameDriver game, BooleanSupplier busy) {
        // The loop steps frames until busy turns false, for at most 10000 frames; a longer wait
        // fails the assertion.
        assertTrue(game.frameUntil(() -> !busy.getAsBoolean(), 10000)); // some waits run on the wall clock
    }

    private static int[] opponents() {
        // A copy is returned, so later writes to the static array do not change what a test has
        // saved for comparison.
        return GameRenderer.opponentIds.clone();
    }

    // The stage intro (11/10) shows its two buttons, then its left one ("continue") starts the round.
    private static void playStageIntro(GameDriver game) {
        // The intro's buttons are ready once subStepId reaches 1; a tap before that could miss
        // them.
        runWhile(game, () -> GameRenderer.subStepId != 1);
        game.tapApart(80, 265);
        assertTrue(game.runUntil(12, 0, 300));
    }

    @Test
    public void storyModeRunsFromTheIntroToTheFirstRound() {
        GameDriver game = title();
        game.tap(85, 30);                              // item 0 is the selected one at first
        assertTrue(game.runUntil(11, 0, 50));
        runWhile(game, () -> game.renderer.introState != 6); // the narrator has slid in, the text runs
        game.tap(75, 275);
        assertTrue(game.runUntil(11, 1, 200));
        int[] picked = opponents();
        // Three distinct ids, all within 0..13, must be picked for the first three opponents.
        assertEquals(3, Arrays.stream(picked, 0, 3).distinct().filter(c -> c >= 0 && c < 14).count());
        runWhile(game, () -> GameRenderer.stepId > 0);   // the settings screen fades in
        game.tapApart(240, 250);
        assertTrue(game.runUntil(11, 10, 10));
        playStageIntro(game);
        // The opponents picked before the settings screen must survive the stage intro unchanged.
        assertArrayEquals(picked, opponents());
        assertEquals(game.renderer.saveData.points, GameRenderer.seatMoney[0]);
    }

    private static void swipe(GameDriver game) {
        // The drag runs from x 200 through 240, 280 and 320, a 120-pixel move to the right, with
        // one frame after each event so the game sees each position.
        game.touch(MotionEvent.ACTION_DOWN, 200, 230);
        game.frame();
        for (int x = 240; x <= 320; x += 40) {
            game.touch(MotionEvent.ACTION_MOVE, x, 230);
            game.frame();
        }
        game.touch(MotionEvent.ACTION_UP, 320, 230);
        game.frame();
        // Waiting for buttonIndex 2 lets the swipe's change finish before the next tap.
        runWhile(game, () -> game.renderer.buttonIndex != 2);
    }

    @Test
    public void freeModePicksThreeOpponentsButNotOneTwice() {
        GameDriver game = title();
        choose(game, 1);
        assertTrue(game.runUntil(11, 6, 100));
        runWhile(game, () -> game.renderer.buttonIndex != 2);
        assertEquals(0, game.renderer.shownCharacter);
        swipe(game);                                   // a swipe to the right shows the next character
        assertEquals(1, game.renderer.shownCharacter);
        game.tapApart(85, 90);                         // first card: character 1
        game.tapApart(235, 90);                        // second card: character 1 again
        assertEquals(7, game.renderer.buttonIndex);    // "此人物已選擇!"
        // The repeated pick is refused, so the second opponent slot stays empty (-1).
        assertEquals(-1, GameRenderer.opponentIds[1]);
        runWhile(game, () -> game.renderer.buttonIndex == 7);
        swipe(game);
        game.tapApart(235, 90);
        swipe(game);
        game.tapApart(385, 90);
        // After the refusal, characters 2 and 3 are shown by swipes and put on the second and
        // third cards, giving 1, 2, 3.
        assertArrayEquals(new int[] {1, 2, 3}, Arrays.copyOf(opponents(), 3));
        game.tapApart(80, 265);                        // yes
        assertTrue(game.runUntil(11, 1, 50));
        runWhile(game, () -> GameRenderer.stepId > 0);
        // The level is read before the arrow tap, so the check below can expect exactly 10 more.
        int level = game.renderer.saveData.energy;
        // the level row (y 185..213) takes the pointer; 196 hits it with or without the ad banner's shift
        game.tapApart(240, 196);
        game.tapApart(400, 160);                       // and the right arrow raises it
        assertEquals(1, GameRenderer.subStepId);
        assertEquals(level + 10, game.renderer.saveData.energy);
        game.tapApart(240, 250);
        assertTrue(game.runUntil(11, 10, 10));
        assertEquals(game.renderer.saveData.points, GameRenderer.seatMoney[1]);
        playStageIntro(game);
        assertArrayEquals(new int[] {1, 2, 3}, Arrays.copyOf(opponents(), 3));
    }

    @Test
    public void continueWithoutASaveShowsThePanelAndWithOneResumesTheStage() throws Exception {
        GameDriver game = title();
        choose(game, 2);
        assertTrue(game.runUntil(11, 10, 100));
        // With no save file the game shows a panel (subStepId 4) and then goes back to the title
        // on its own.
        assertEquals(4, GameRenderer.subStepId);           // "沒有存檔資料..."
        assertTrue(game.runUntil(10, 1, 300));

        // the 223-byte record the stage intro's save button writes (big-endian ints)
        ByteBuffer save = ByteBuffer.allocate(223);
        // The leading byte (40) and the three ints that follow at offset 149 other than the stage
        // (1000, 20, 5) are not checked below. The three ints after the leading byte come back as
        // the opponents, and the next four as seatMoney. All bytes left unwritten stay zero.
        save.put((byte) 40).putInt(4).putInt(7).putInt(9);
        save.putInt(2300).putInt(900).putInt(400).putInt(1500);
        save.position(149);
        // Among the values from offset 149, the third int (2) is read back as currentStage and the
        // final byte (6) as poolIndex.
        save.putInt(1000).putInt(20).putInt(2).putInt(5).put((byte) 0).put((byte) 6);
        try (FileOutputStream out = new FileOutputStream(new File(game.activity.getFilesDir(), "save"))) {
            out.write(save.array());
        }
        choose(game, 2);
        assertTrue(game.runUntil(11, 10, 100));
        playStageIntro(game);
        assertArrayEquals(new int[] {4, 7, 9}, Arrays.copyOf(opponents(), 3));
        assertArrayEquals(new int[] {2300, 900, 400, 1500}, GameRenderer.seatMoney);
        assertEquals(2, GameRenderer.currentStage);
        assertEquals(6, GameRenderer.poolIndex);
    }

    private static boolean soundOn() throws Exception {
        // The sound player keeps its on/off flag in a private field, so it is read by reflection.
        Field enabled = app.game.SoundPlayer.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        return enabled.getBoolean(GameRenderer.soundPlayer);
    }

    private static void dragVolumeTo(GameDriver game, int x) {
        // The drag starts on the volume row at x 200 and ends at the given x, with one frame after
        // each event.
        game.touch(MotionEvent.ACTION_DOWN, 200, 180);
        game.frame();
        game.touch(MotionEvent.ACTION_MOVE, x, 180);
        game.frame();
        game.touch(MotionEvent.ACTION_UP, x, 180);
        game.frame();
    }

    @Test
    public void settingsCancelRestoresAndOkWritesTheCfgThatTheNextStartReads() throws Exception {
        GameDriver game = title();
        File cfg = new File(game.activity.getFilesDir(), "cfg");
        byte[] before = Files.readAllBytes(cfg.toPath());
        boolean sound = game.renderer.soundSetting;    // as the start read it from cfg
        // Stream 3 is Android's music stream, whose volume the settings screen changes.
        int volume = SangoBig2.audioManager.getStreamVolume(3);
        choose(game, 4);
        assertTrue(game.runUntil(52, -1, 10));
        game.tapApart(sound ? 380 : 160, 70);          // the other sound setting (off / on)
        dragVolumeTo(game, 300);
        assertEquals(!sound, soundOn());
        assertNotEquals(volume, SangoBig2.audioManager.getStreamVolume(3));
        game.tapApart(380, 285);                       // Cancel
        assertTrue(game.runUntil(10, 1, 20));
        assertEquals(sound, game.renderer.soundSetting);
        assertEquals(sound, soundOn());
        assertEquals(volume, SangoBig2.audioManager.getStreamVolume(3));
        // Cancel must leave the cfg file byte for byte as it was before the visit.
        assertArrayEquals(before, Files.readAllBytes(cfg.toPath()));

        choose(game, 4);                               // a second visit waits for OK or Cancel again
        for (int i = 0; i < 10; i++) game.frame();
        assertEquals(52, GameRenderer.phase);
        game.tapApart(sound ? 380 : 160, 70);
        dragVolumeTo(game, 300);
        game.tapApart(100, 285);                       // OK
        assertTrue(game.runUntil(10, 1, 20));
        byte[] written = Files.readAllBytes(cfg.toPath());
        // Byte 0 of cfg is 1 when sound is on, and byte 2 holds the music stream volume.
        assertEquals(sound ? 0 : 1, written[0]);
        assertEquals(SangoBig2.audioManager.getStreamVolume(3), written[2]);

        // A new GameDriver uses the same files directory, so its start reads the cfg that OK just
        // wrote.
        GameDriver again = title();                    // the next start reads it
        assertEquals(!sound, again.renderer.soundSetting);
        assertEquals(!sound, soundOn());
        assertEquals(written[2], again.renderer.volumeSetting);
    }

    @Test
    public void extraScreenShowsAndItsBackButtonReturnsToTheTitle() {
        GameDriver game = title();
        choose(game, 3);
        assertTrue(game.runUntil(54, -1, 10));
        // Ten frames later the game is still in phase 54, so the extra screen waits for its back
        // button.
        for (int i = 0; i < 10; i++) game.frame();
        assertEquals(54, GameRenderer.phase);
        game.tapApart(405, 230);
        assertTrue(game.runUntil(10, 1, 20));
    }
}
