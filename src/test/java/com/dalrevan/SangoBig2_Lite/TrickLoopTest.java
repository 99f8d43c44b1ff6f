/*
 * Starts a live round through RoundPlayer, then overwrites the hands and the table so a chosen
 * trick is in play. It steps frames with p.until while watching the step and stage ids, the trick
 * count and lastPlayer. hand() builds a sorted 13-slot hand padded with 99, which marks an empty
 * slot. setTrick() relies on that padding when it counts each seat's cards.
 */
package com.dalrevan.SangoBig2_Lite;

import static com.dalrevan.SangoBig2_Lite.HandRulesTest.c;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

// The trick loop from a live round, with the hands and the table set directly.
@RunWith(RobolectricTestRunner.class)
public class TrickLoopTest {
    @Test
    public void aBombShowsItsBannerAPassLeavesTheTableAndThreePassesGiveANewLead() {
        RoundPlayer p = RoundPlayer.liveRound();
        GameRenderer r = p.r;
        // the player must lead: passing is refused
        setTrick(r, 3, 0, new int[]{c(9, 0)});
        assertTrue(p.until(p::humanTurn, 100));
        assertEquals(0, BattleUnit.trickCount);
        // A press at (420, 155) is a pass; while the player leads it is refused, so the turn stays
        // with the player.
        p.press(420, 155);
        p.until(() -> !p.humanTurn(), 20);
        assertTrue(p.humanTurn());
        // seat 1 answers the 2 of spades with four eights; 2 and 3 cannot follow; the player passes
        r.hands[1] = hand(c(8, 0), c(8, 1), c(8, 2), c(8, 3), c(3, 1), c(4, 2), c(6, 3));
        r.hands[2] = hand(c(3, 2), c(4, 3), c(6, 0));
        r.hands[3] = hand(c(3, 3), c(4, 0), c(6, 1));
        setTrick(r, 0, 3, new int[]{c(15, 3)});
        assertTrue(p.until(() -> GameRenderer.stepId == 22, 100));
        // The four eights are stored as the second trick entry with type 2.
        assertEquals(2, BattleUnit.trickTypes[1]);
        assertTrue("the banner plays, then the cards move", p.until(() -> GameRenderer.stepId == 11, 200));
        assertTrue(p.until(p::humanTurn, 300));
        assertEquals(1, r.lastPlayer);
        p.press(420, 155);
        // The pass takes the game back to stage 6, the trick loop, with the table still holding
        // two plays.
        assertTrue(p.until(() -> GameRenderer.stageId == 6, 20));
        assertEquals("a pass leaves the table", 2, BattleUnit.trickCount);
        // After three passes the turn returns to seat 1, the last player, and the table is cleared
        // for its new lead.
        assertTrue(p.until(() -> r.currentSeat == 1, 100));
        assertEquals("back to seat 1: the table is cleared", 0, BattleUnit.trickCount);
        assertTrue(p.until(() -> BattleUnit.trickCount == 1, 10));
        assertEquals(1, r.lastPlayer);
        assertEquals(1, r.cardTotals[1]);
    }

    static int[] hand(int... cards) {
        // Sorting first keeps the cards ascending ahead of the 99 padding; hand(c(3, 2), c(4, 3),
        // c(6, 0)) gives three cards followed by ten 99s.
        int[] hand = new int[13];
        Arrays.fill(hand, 99);
        Arrays.sort(cards);
        System.arraycopy(cards, 0, hand, 0, cards.length);
        return hand;
    }

    // Puts the trick loop at "next seat" after seat `seat`, with `cards` on the table played by `last`.
    static void setTrick(GameRenderer r, int seat, int last, int[] cards) {
        // Seats 1 to 3 get their card counts from the leading non-99 entries of their hands; seat
        // 0's count is left as the live round set it.
        for (int i = 1; i < 4; i++) {
            int n = 0;
            while (n < 13 && r.hands[i][n] != 99) n++;
            r.cardTotals[i] = n;
        }
        GameRenderer.stageId = 6;
        GameRenderer.stepId = 2;
        GameRenderer.subStepId = 12;
        GameRenderer.firstTrick = false;
        GameRenderer.drawIndex = 52;
        r.currentSeat = (byte) seat;
        r.lastPlayer = last;
        BattleUnit.trickCount = 1;
        // The row is filled with 99 first, so any slots after the given cards read as empty.
        Arrays.fill(BattleUnit.trickCards[0], 99);
        System.arraycopy(cards, 0, BattleUnit.trickCards[0], 0, cards.length);
        BattleUnit.trickTypes[0] = cards.length == 1 ? 8 : 0;
        BattleUnit.trickSizes[0] = cards.length;
    }
}
