/*
 * Plays story rounds from the program's start by real taps through RoundPlayer. The tests check
 * the deal, the first trick, a refused play, the trick loop, the score table's payments, the save
 * record read back after a restart, and that the extended build goes past a stage's fourth round.
 * The tests share the renderer's static state, so each one builds a fresh GameDriver and sets or
 * clears the statics it depends on.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

// The playing jobs, each from the program's start through taps (story mode).
@RunWith(RobolectricTestRunner.class)
public class PlayingTest {
    @Test
    public void aRoundIsPlayedByTapsFromTheDealToItsEnd() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        GameRenderer r = p.r;
        p.storyToStageIntro();
        p.press(80, 255);
        assertTrue(p.game.runUntil(12, 2, 300));
        // Card 2 is the 3 of diamonds that RoundPlayer.move opens the first trick with; holder
        // stays -1 only if no hand has it.
        int holder = -1;
        for (int seat = 0; seat < 4; seat++) {
            for (int card : r.hands[seat]) if (card == 2) holder = seat;
        }
        assertTrue("cards still being dealt", r.nextPhase > 40);
        p.press(240, 160);
        assertEquals("a tap skips the deal", 6, GameRenderer.stageId);
        assertTrue(p.until(() -> BattleUnit.trickCount > 0 || p.humanTurn(), 100));
        // If seat 0 holds the card, the first trick is still open for the player; otherwise its
        // holder has already played it.
        if (holder == 0) {
            assertTrue(GameRenderer.firstTrick);
        } else {
            assertEquals(holder, r.lastPlayer);
            assertTrue(Arrays.stream(BattleUnit.trickCards[0]).anyMatch(c -> c == 2));
        }
        assertTrue(p.until(p::humanTurn, 500));
        int[] hand = r.hands[0];
        // hand[other] has a different rank from hand[0], so selecting both makes a pair that
        // breaks the rules and the play is refused.
        int other = 1;
        while (hand[other] % 13 == hand[0] % 13) other++;
        p.select(0);
        p.select(other);
        p.press(180, 155);
        assertEquals("牌不符合規則 flashes", 1000, GameRenderer.subStepId);
        assertEquals(0, r.errorCode);
        assertTrue("then the player chooses again", p.until(p::humanTurn, 2000));
        // After the refusal, no card of the player's hand keeps bit 4 of its flags.
        for (int i = 0; i < 13; i++) assertEquals(0, r.cardUnits[i].flags & 4);
        int aiPlays = 0, newLeads = 0, tricks = BattleUnit.trickCount;
        while (!RoundPlayer.at(11, 11) && p.game.frames < 6000) {
            // When the last player gets the turn again, the others have passed, and away from the
            // first trick that is a new lead on an empty table.
            boolean lead = r.lastPlayer == r.currentSeat && !GameRenderer.firstTrick;
            if (lead && (p.humanTurn() || GameRenderer.stageId == 6 && GameRenderer.stepId == 10)) {
                assertEquals("three passes clear the table", 0, BattleUnit.trickCount);
                newLeads++;
            }
            if (p.humanTurn()) {
                int before = r.cardTotals[0], plays = p.plays, tick = BattleUnit.trickCount, last = r.lastPlayer;
                p.move();
                if (p.plays > plays) {
                    assertEquals(before - p.lastPlay.length, r.cardTotals[0]);
                    assertEquals(0, r.lastPlayer);
                    // The newest trick entry holds the play; only its first lastPlay.length cards
                    // are compared, both sides sorted so that selection order does not matter.
                    int[] played = Arrays.copyOf(BattleUnit.trickCards[BattleUnit.trickCount - 1], p.lastPlay.length);
                    Arrays.sort(played);
                    Arrays.sort(p.lastPlay);
                    assertArrayEquals("the play goes to the table", p.lastPlay, played);
                } else {
                    assertEquals("a pass leaves the table", tick, BattleUnit.trickCount);
                    assertEquals(last, r.lastPlayer);
                }
            } else {
                p.game.frame();
                // A trick added by a seat other than 0 counts as an AI play.
                if (BattleUnit.trickCount > tricks && r.lastPlayer > 0) aiPlays++;
            }
            tricks = BattleUnit.trickCount;
        }
        assertTrue(RoundPlayer.at(11, 11));
        assertTrue(p.plays > 0 && aiPlays > 0 && newLeads > 0);
        assertTrue("a hand is empty", Arrays.stream(r.cardTotals).anyMatch(n -> n == 0));
    }

    @Test
    public void theScoreTableChargesTheLosersPaysTheWinnerAndTheNextRoundStarts() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        GameRenderer r = p.r;
        p.storyToStageIntro();
        p.continueToRound();
        p.playRound();
        int energy = r.saveData.energy;
        int[] money = GameRenderer.seatMoney.clone();
        int[] left = r.cardTotals.clone();
        int winner = 0, untouched = 0, won = 0;
        for (int seat = 0; seat < 4; seat++) {
            if (left[seat] == 0) winner = seat;
            if (left[seat] == 13) untouched++;
        }
        for (int seat = 0; seat < 4; seat++) {
            if (seat == winner) continue;
            int[] hand = Arrays.copyOf(r.hands[seat], left[seat]);
            // Each condition adds 2 to the multiplier: a card with c % 13 of 1, an untouched hand
            // of 13, a bomb, and all three losers untouched; with none the multiplier is 1. With
            // energy 10, 13 cards left and three untouched hands, times is 4 and the loss is 520;
            // 3 cards with no condition lose 30.
            int times = (Arrays.stream(hand).anyMatch(c -> c % 13 == 1) ? 2 : 0) + (left[seat] == 13 ? 2 : 0)
                    + (hasBomb(hand) ? 2 : 0) + (untouched == 3 ? 2 : 0);
            int loss = energy * left[seat] * Math.max(times, 1);
            money[seat] -= loss;
            won += loss;
        }
        money[winner] += won;
        p.leaveScoreTable();
        assertArrayEquals(money, GameRenderer.seatMoney);
        assertEquals(1, GameRenderer.stageRound);
        p.stageIntroButtons();
        p.continueToRound();
        assertEquals(12, GameRenderer.phase);
    }

    // Four of a kind with a fifth card, or five running cards of one suit (the evaluator's runs, A high or low).
    static boolean hasBomb(int[] hand) {
        // ranks counts the cards per c % 13 and has marks each card index; a quad counts only in a
        // hand of five or more.
        int[] ranks = new int[13];
        boolean[] has = new boolean[52];
        for (int c : hand) {
            ranks[c % 13]++;
            has[c] = true;
        }
        boolean quad = hand.length >= 5 && Arrays.stream(ranks).anyMatch(n -> n == 4);
        for (int suit = 0; suit < 4; suit++) {
            for (int start = 0; start < 10; start++) {
                int run = 0;
                while (run < 5 && has[suit * 13 + (start + run) % 13]) run++;
                if (run == 5) return true;
            }
        }
        return quad;
    }

    @Test
    public void theStageIntroSavesTheRecordThatContinueReadsAfterARestart() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        p.storyToStageIntro();
        int[] opponents = GameRenderer.opponentIds.clone();
        int[] money = GameRenderer.seatMoney.clone();
        int[] backups = GameRenderer.characterPool.clone();
        int used = GameRenderer.poolIndex;
        p.press(400, 255);
        assertTrue("the round starts after saving", p.game.runUntil(12, 0, 200));
        File save = new File(p.game.activity.getFilesDir(), "save");
        // The save written by the stage intro's save button is 223 bytes long.
        assertEquals(223, save.length());
        // Cleared so the values checked below can only come from reading the save.
        Arrays.fill(GameRenderer.opponentIds, -1);
        Arrays.fill(GameRenderer.seatMoney, 0);
        GameRenderer.poolIndex = 0;

        RoundPlayer q = new RoundPlayer(new GameDriver());
        assertTrue(q.game.runUntil(10, 1, 200));
        // Two taps on the title's continue item: the first selects it, the second confirms it.
        q.press(85, 160);
        q.press(85, 160);
        q.stageIntroButtons();
        assertArrayEquals(opponents, GameRenderer.opponentIds);
        assertArrayEquals(money, GameRenderer.seatMoney);
        assertArrayEquals(backups, GameRenderer.characterPool);
        assertEquals(used, GameRenderer.poolIndex);
        // Each opponent's actor carries the opponent id plus one.
        for (int i = 0; i < 3; i++) assertEquals(opponents[i] + 1, q.r.actors[i].characterId);
        q.continueToRound();
        assertEquals(12, GameRenderer.phase);
    }

    @Test
    public void theFullBuildPlaysOnAfterTheFourthRound() {
        RoundPlayer p = new RoundPlayer(new GameDriver());
        assertTrue("start-up sets extended", p.r.extended);
        p.storyToStageIntro();
        GameRenderer.stageRound = 3; // as if three rounds of this stage were played
        p.continueToRound();
        p.playRound();
        assertEquals(4, GameRenderer.stageRound);
        p.leaveScoreTable();
        // A build without extended goes to phase 50 after four rounds; here play continues to the
        // next stage intro.
        assertNotEquals(50, GameRenderer.phase);
        p.stageIntroButtons();
    }
}
