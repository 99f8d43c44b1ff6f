package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

// Plays the game by taps for the tests of rounds, the score table and stages.
final class RoundPlayer {
    final GameDriver game;
    final GameRenderer r;
    int plays, passes;
    int[] lastPlay;

    RoundPlayer(GameDriver game) {
        this.game = game;
        r = game.renderer;
    }

    void press(int x, int y) {
        game.tapApart(x, y);
    }

    /**
     * The condition is checked before every frame, so no frame runs if it already holds. The
     * result after at most max frames is returned.
     */
    boolean until(BooleanSupplier done, int max) {
        for (int i = 0; i < max && !done.getAsBoolean(); i++) game.frame();
        return done.getAsBoolean();
    }

    /**
     * Scene is the phase and stage is the stageId.
     */
    static boolean at(int scene, int stage) {
        return GameRenderer.phase == scene && GameRenderer.stageId == stage;
    }

    // Title -> story -> intro -> game settings -> the stage intro, waiting at its continue / save buttons.
    void storyToStageIntro() {
        assertTrue(game.playToStageIntro());
    }

    void stageIntroButtons() {
        assertTrue(until(() -> at(11, 10) && GameRenderer.subStepId == 1, 300));
    }

    // From the stage intro's buttons: continue, then the deal, skipped by a tap.
    void continueToRound() {
        press(80, 255);
        assertTrue(game.runUntil(12, 2, 300));
        // A tap during the deal skips it.
        press(240, 160);
    }

    // A live round after the deal: the characters, speech lines and table are set up by the program.
    static RoundPlayer liveRound() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        p.storyToStageIntro();
        p.continueToRound();
        return p;
    }

    boolean humanTurn() {
        return at(12, 7) && GameRenderer.subStepId == 2;
    }

    // The player's move: the 3 of diamonds on the first trick, the first card when leading, the first single
    // or pair that beats the table, otherwise a pass.
    void move() {
        int[] hand = r.hands[0];
        int n = r.cardTotals[0];
        int[] pick = null;
        // With no trick on the table, Math.max keeps the index at 0 instead of -1.
        int[] table = BattleUnit.trickCards[Math.max(0, BattleUnit.trickCount - 1)];
        // A trick of type 8 is answered by a single and one of type 0 by a pair. compareHands
        // returning 1 means the cards beat the table. Other types are always passed.
        int type = BattleUnit.trickTypes[Math.max(0, BattleUnit.trickCount - 1)];
        for (int i = 0; i < n && pick == null; i++) {
            if (GameRenderer.firstTrick) {
                if (hand[i] == 2) pick = new int[]{i};
            } else if (r.lastPlayer == 0) {
                pick = new int[]{i};
            } else if (type == 8 && GameRenderer.compareHands(new int[]{hand[i]}, table, 1) == 1) {
                pick = new int[]{i};
            } else if (type == 0) {
                for (int j = i + 1; j < n && pick == null; j++) {
                    if (hand[i] % 13 == hand[j] % 13 && GameRenderer.compareHands(new int[]{hand[i], hand[j]}, table, 2) == 1) {
                        pick = new int[]{i, j};
                    }
                }
            }
        }
        if (pick == null) {
            passes++;
            press(420, 155);
        } else {
            plays++;
            lastPlay = new int[pick.length];
            for (int k = 0; k < pick.length; k++) {
                // Card values are kept before the play, as the hand changes once it is played.
                lastPlay[k] = hand[pick[k]];
                select(pick[k]);
            }
            press(180, 155);
        }
        // Waits at most 30 frames for the turn to leave stage 7 or for the refused-play flash
        // (1000).
        until(() -> GameRenderer.stageId != 7 || GameRenderer.subStepId == 1000, 30);
    }

    void select(int index) {
        BattleUnit card = r.cardUnits[index];
        // Taps 10 right of and 20 below the card's position.
        press(card.posX + 10, card.posY + 20);
    }

    // Plays until the round's score table shows.
    void playRound() {
        for (int i = 0; i < 4000 && !at(11, 11); i++) {
            if (humanTurn()) move();
            else game.frame();
        }
        assertTrue(at(11, 11));
    }

    // Taps through the score table's animated path (each panel, then the next button) until it leaves.
    void leaveScoreTable() {
        for (int i = 0; i < 2000 && at(11, 11); i++) {
            // Taps only on step 1's even substeps 0, 2 and 4. All other substeps run as frames.
            if (GameRenderer.stepId == 1 && GameRenderer.subStepId % 2 == 0 && GameRenderer.subStepId <= 4) press(380, 265);
            else game.frame();
        }
    }
}
