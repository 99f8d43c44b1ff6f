package com.dalrevan.SangoBig2_Lite;

import static com.dalrevan.SangoBig2_Lite.HandRulesTest.c;
import static com.dalrevan.SangoBig2_Lite.TrickLoopTest.hand;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

// The score table's rules and exits, and the save record. A story is started by taps; the hands left at the
// round's end and the money are then set directly and the table is entered as the round's end enters it.
@RunWith(RobolectricTestRunner.class)
public class ScoreTableRulesTest {

    // The table at the end of a round with these hands left; seat 0's money and the others' start at 1000.
    static RoundPlayer scoreTable(int[]... left) {
        // Seat i's cards left are left[i], and the stake is 10.
        RoundPlayer p = new RoundPlayer(new GameDriver());
        p.storyToStageIntro();
        GameRenderer r = p.r;
        Arrays.fill(GameRenderer.seatMoney, 1000);
        r.saveData.energy = 10;
        for (int seat = 0; seat < 4; seat++) {
            r.hands[seat] = hand(left[seat]);
            r.cardTotals[seat] = left[seat].length;
        }
        // Enters the table as the round's end does, from the hands and totals set above.
        r.resetGame();
        return p;
    }

    static void skipScoreTable(RoundPlayer p) {
        assertTrue(p.until(() -> GameRenderer.subStepId == 0 && GameRenderer.stepId == 1, 200));
        // Taps the table's skip button once it is at step 1, substep 0.
        p.press(100, 265);
        p.until(() -> !RoundPlayer.at(11, 11), 20);
    }

    // Thirteen cards, no 2 and no bomb: each face 3..A once in suit (face + h) % 4, and one more 3 + h.
    static int[] spread(int h) {
        int[] cards = new int[13];
        for (int face = 3; face <= 14; face++) cards[face - 3] = c(face, (face + h) % 4);
        cards[12] = c(3 + h, (h + 6) % 4);
        return cards;
    }

    @Test
    public void penaltiesAreCardsLeftTimesTheStakeWithTheTwoFoldBonusesAdded() {
        // seat 1: thirteen cards, a 2 and four kings (2 + 2 + 2); seat 2: three cards (x1); seat 3: thirteen cards (x2)
        int[] one = {c(13, 0), c(13, 1), c(13, 2), c(13, 3), c(15, 0), c(3, 0), c(4, 1), c(5, 2), c(6, 3), c(7, 0), c(9, 1), c(10, 2), c(11, 3)};
        // At stake 10: seat 1 pays 13 * 10 * 6 = 780, seat 2 pays 3 * 10 = 30 and seat 3 pays 13 *
        // 10 * 2 = 260. Seat 0 gains all three.
        RoundPlayer p = scoreTable(new int[0], one, new int[]{c(3, 1), c(5, 3), c(7, 1)}, spread(0));
        skipScoreTable(p);
        assertArrayEquals(new int[]{1000 + 780 + 30 + 260, 1000 - 780, 1000 - 30, 1000 - 260}, GameRenderer.seatMoney);
        // three players who never played: each pays twice for it and twice again
        p = scoreTable(spread(0), new int[0], spread(1), spread(2));
        skipScoreTable(p);
        assertArrayEquals(new int[]{1000 - 520, 1000 + 1560, 1000 - 520, 1000 - 520}, GameRenderer.seatMoney);
        assertTrue("the next stage intro", RoundPlayer.at(11, 10));
    }

    @Test
    public void theSaveRecordIsReadBackAsWritten() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        GameRenderer r = p.r;
        assertTrue(p.game.runUntil(10, 1, 200));
        int[] opponents = {4, 9, 13}, money = {4321, 765, 98, 1}, backups = new int[14];
        // Each value differs from its neighbours, and the best scores run from -7000 to 7000, so
        // order and sign errors show.
        for (int i = 0; i < 14; i++) backups[i] = i < 6 ? 99 : 13 - i;
        int[][] best = new int[15][2];
        for (int i = 0; i < 15; i++) best[i] = new int[]{i * 1000 - 7000, i % 2};
        System.arraycopy(opponents, 0, GameRenderer.opponentIds, 0, 3);
        System.arraycopy(money, 0, GameRenderer.seatMoney, 0, 4);
        System.arraycopy(backups, 0, GameRenderer.characterPool, 0, 14);
        for (int i = 0; i < 15; i++) GameRenderer.bestScores[i] = best[i].clone();
        r.saveData.points = 2300;
        r.saveData.energy = 40;
        GameRenderer.currentStage = 7;
        GameRenderer.stageRound = 2;
        GameRenderer.freeMode = true;
        GameRenderer.poolIndex = 6;
        // With fromSave false, the stage intro starts from the fields set above, and its save
        // button writes them.
        r.fromSave = false;
        r.loadGame();
        p.stageIntroButtons();
        p.press(400, 255);
        // The substep leaves 1 once the save button is taken.
        assertTrue(p.until(() -> GameRenderer.subStepId != 1, 20));
        assertEquals(223, new File(p.game.activity.getFilesDir(), "save").length());
        Arrays.fill(GameRenderer.opponentIds, 0);
        Arrays.fill(GameRenderer.seatMoney, 0);
        Arrays.fill(GameRenderer.characterPool, 0);
        for (int i = 0; i < 15; i++) GameRenderer.bestScores[i] = new int[2];
        // Everything is cleared, so each value below must come from the file.
        r.saveData.points = r.saveData.energy = GameRenderer.currentStage = GameRenderer.stageRound = GameRenderer.poolIndex = 0;
        GameRenderer.freeMode = false;
        r.fromSave = true;
        r.loadGame();
        assertArrayEquals(opponents, GameRenderer.opponentIds);
        assertArrayEquals(money, GameRenderer.seatMoney);
        assertArrayEquals(backups, GameRenderer.characterPool);
        assertArrayEquals(best, GameRenderer.bestScores);
        assertEquals(2300, r.saveData.points);
        assertEquals(40, r.saveData.energy);
        assertEquals(7, GameRenderer.currentStage);
        assertEquals(2, GameRenderer.stageRound);
        assertTrue(GameRenderer.freeMode);
        assertEquals(6, GameRenderer.poolIndex);
    }

    @Test
    public void theScoreTableLeadsToGameOverTheNextStageTheRankingAndEndingOrTheFreeModePanel() {
        int[] few = {c(3, 1), c(5, 3)};
        // the player broke: "玩家慘敗", a tap returns to the title
        RoundPlayer p = scoreTable(few, new int[0], few, few);
        // Two cards at stake 10 cost 20, more than the 5 the player has.
        GameRenderer.seatMoney[0] = 5;
        skipScoreTable(p);
        assertEquals(12, GameRenderer.stageId);
        assertTrue(p.until(() -> GameRenderer.stepId == 2, 50));
        p.press(240, 160);
        assertTrue(RoundPlayer.at(10, 0));
        // an opponent broke in the story: the next stage, its intro replaces him with the next character
        p = scoreTable(new int[0], few, few, few);
        GameRenderer.seatMoney[2] = 5;
        int next = GameRenderer.characterPool[3], who = GameRenderer.opponentIds[1], best = GameRenderer.bestScores[who][0];
        skipScoreTable(p);
        assertTrue(RoundPlayer.at(11, 1));
        assertEquals(1, GameRenderer.currentStage);
        // He had 5 and paid 20, so -15 goes to his best score.
        assertEquals("his best score takes what he has left", best - 15, GameRenderer.bestScores[who][0]);
        p.press(240, 265);
        p.stageIntroButtons();
        assertEquals(next, GameRenderer.opponentIds[1]);
        assertEquals(4, GameRenderer.poolIndex);
        assertEquals(Strings.tileIndex[1], GameRenderer.seatMoney[0]);
        // every character beaten: the ranking with fireworks, then the ending, then the title
        p = scoreTable(new int[0], few, few, few);
        GameRenderer.seatMoney[3] = 5;
        // The pool holds 14 characters, so index 14 means none is left to replace the beaten one.
        GameRenderer.poolIndex = 14;
        skipScoreTable(p);
        assertTrue(RoundPlayer.at(11, 14));
        assertTrue(p.until(() -> GameRenderer.stepId == 3 && GameHelpers.index >= 10, 100));
        p.press(375, 265);
        assertEquals(13, GameRenderer.phase);
        assertTrue("THE END", p.until(() -> GameRenderer.stageId == 1, 3000));
        p.press(240, 160);
        assertTrue(RoundPlayer.at(10, 0));
        // free mode: its end panel, closed by a tap on the screen
        p = scoreTable(new int[0], few, few, few);
        GameRenderer.seatMoney[1] = 5;
        GameRenderer.freeMode = true;
        // Taps through the table instead of skipping it.
        p.leaveScoreTable();
        assertTrue(p.until(() -> GameRenderer.subStepId == 4 && GameRenderer.stepId == 3, 100));
        p.press(240, 160);
        assertTrue(RoundPlayer.at(10, 0));
    }

    @Test
    public void aBuildWithoutExtendedStopsAfterFourRounds() {
        int[] few = {c(3, 1), c(5, 3)};
        RoundPlayer p = scoreTable(new int[0], few, few, few);
        p.r.extended = false;
        GameRenderer.stageRound = 4;
        skipScoreTable(p);
        // Without extended, the fourth round ends in scene 50 instead of the next stage intro.
        assertEquals(50, GameRenderer.phase);
    }
}
