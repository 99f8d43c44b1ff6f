package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.TouchInput;

// The in-game menu (key 11, top right): resume, help, settings, quit.
@RunWith(RobolectricTestRunner.class)
public class PauseMenuTest {
    private GameDriver game;

    /**
     * The turn's scene, stage, step and substep, which leaving the menu must bring back unchanged.
     */
    private static int[] turn() {
        return new int[] {GameRenderer.phase, GameRenderer.stageId, GameRenderer.stepId, GameRenderer.subStepId};
    }

    /**
     * Touch areas 1 to 4 as x, y, half width and key, four ints each from index 4. Slots 0 to 3
     * stay 0. The menu sets its own areas, and a return to the turn must restore these.
     */
    private static int[] touchAreas() {
        int[] areas = new int[20];
        for (int i = 1; i <= 4; i++) {
            areas[i * 4] = TouchInput.centersX[i];
            areas[i * 4 + 1] = TouchInput.centersY[i];
            areas[i * 4 + 2] = TouchInput.halfWidths[i];
            areas[i * 4 + 3] = TouchInput.keyMap[20 + i];
        }
        return areas;
    }

    private void openMenu() {
        // The menu key at the top right opens scene 12, stage 8.
        game.tapApart(455, 45);
        assertTrue(game.runUntil(12, 8, 20));
        // Six frames more pass before any item is tapped, as in every test that opens this menu.
        for (int i = 0; i < 6; i++) game.frame();
    }

    // Menu items are 50 apart from y 69; the first tap selects an item, a second one confirms it.
    private void choose(int item) {
        game.tapApart(100, 69 + item * 50);
        game.tapApart(100, 69 + item * 50);
    }

    @Test
    public void resumesShowsHelpOpensSettingsAndQuitsToTheTitle() {
        game = new GameDriver();
        assertTrue(game.playToFirstTurn());
        int[] turn = turn();
        int[] areas = touchAreas();

        openMenu();
        // Item 0 is selected when the menu opens, so one tap on it confirms and resumes.
        game.tapApart(100, 69);
        assertTrue(game.runUntil(12, 7, 10));
        assertArrayEquals(turn, turn());
        assertArrayEquals(areas, touchAreas());

        openMenu();
        choose(1);
        assertTrue(game.runUntil(11, 15, 10));
        // A tap on the help screen closes it and goes back to the turn.
        game.tapApart(400, 260);
        assertTrue(game.runUntil(12, 7, 10));
        assertArrayEquals(turn, turn());
        assertArrayEquals(areas, touchAreas());

        // Opened again, the menu starts afresh: one tap on the item chosen last time only selects it.
        openMenu();
        // Item 1 (y 119) was chosen last time, yet this tap only selects it, so the stage stays 8.
        game.tapApart(100, 119);
        for (int i = 0; i < 10; i++) game.frame();
        assertEquals(8, GameRenderer.stageId);

        choose(2);
        assertTrue(game.runUntil(52, -1, 10));
        // The settings' button at the bottom right leaves them for the turn.
        game.tapApart(380, 285);
        assertTrue(game.runUntil(12, 7, 20));
        assertArrayEquals(turn, turn());
        assertArrayEquals(areas, touchAreas());

        // The settings opened again wait for a button as the first time.
        openMenu();
        choose(2);
        // Without a tap the settings stay open for 20 frames.
        for (int i = 0; i < 20; i++) game.frame();
        assertEquals(52, GameRenderer.phase);
        game.tapApart(380, 285);
        assertTrue(game.runUntil(12, 7, 20));

        openMenu();
        // Quitting goes to the title, scene 10.
        choose(3);
        assertTrue(game.runUntil(10, -1, 10));
    }
}
