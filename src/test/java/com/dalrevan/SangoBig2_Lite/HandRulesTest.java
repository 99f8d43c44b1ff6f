/*
 * Tests the card rules through GameRenderer's hand evaluator and comparison. It covers which
 * groups count as combinations and how they rank, that a seat holding the 3 of diamonds opens with
 * it, and that the computer's answers to random tables are legal and beat the table. A final test
 * checks that the deck shuffle can leave a card in place. Tests that use GameRenderer's statics
 * first build a GameDriver or a live round; hands and trick state are then written straight into
 * the renderer and BattleUnit fields.
 */
package com.dalrevan.SangoBig2_Lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

// Hands, their comparison, the 3 of diamonds opening and the computer's plays. The game is started by taps;
// hands and tables are then set directly.
@RunWith(RobolectricTestRunner.class)
public class HandRulesTest {
    // face 3..13 (K), 14 (A), 15 (2); suit 0..3 (diamonds lowest). Card ids are suit * 13 + index, A = 0, 2 = 1.
    static int c(int face, int suit) {
        // The A and the 2 take indices 0 and 1, and the other faces sit one below their value. So
        // c(3, 0) = 2, c(14, 2) = 26, and c(15, 3) = 3 * 13 + 1 = 40.
        return suit * 13 + (face == 14 ? 0 : face == 15 ? 1 : face - 1);
    }

    static int[] groups(int... cards) {
        int[] counts = new int[9];
        // evaluate writes into combos[type] the positions within cards of each combination found,
        // size cards per combination, and into counts[type] how many there are; only counts is
        // returned.
        GameRenderer.handEvaluator.evaluate(cards, 5, cards.length, new int[9][200], counts, 200, new int[13]);
        return counts;
    }

    static int beats(int[] a, int[] b) {
        // Returns 1 when a wins and 2 when b wins, comparing the first a.length cards of each.
        return GameRenderer.compareHands(a, b, a.length);
    }

    @Test
    public void handTypesAreFoundAndCompared() {
        new GameDriver();
        // Face 15, the 2, is the highest rank, so it wins over an ace of a higher suit.
        assertEquals("2 over A", 1, beats(new int[]{c(15, 0)}, new int[]{c(14, 3)}));
        assertEquals("A over K", 2, beats(new int[]{c(13, 3)}, new int[]{c(14, 0)}));
        // At equal rank the higher suit number wins.
        assertEquals("same rank: suit", 1, beats(new int[]{c(5, 3)}, new int[]{c(5, 2)}));
        assertEquals(1, groups(c(5, 0), c(5, 2))[0]);
        assertEquals("pair of 6 over pair of 5", 1, beats(new int[]{c(6, 0), c(6, 1)}, new int[]{c(5, 2), c(5, 3)}));
        // The second pair holds the 9 of suit 3, the highest card of the four, so it wins.
        assertEquals("same pair: the higher suit", 2, beats(new int[]{c(9, 0), c(9, 2)}, new int[]{c(9, 1), c(9, 3)}));
        // Index 1 stays 0 for three sevens.
        assertEquals("three of a kind is no hand here", 0, groups(c(7, 0), c(7, 1), c(7, 2), c(9, 0), c(11, 1))[1]);
        assertEquals(1, groups(c(3, 0), c(4, 1), c(5, 2), c(6, 3), c(7, 0))[4]);
        assertEquals("straight to 8 over straight to 7", 1,
                beats(new int[]{c(4, 0), c(5, 1), c(6, 2), c(7, 3), c(8, 0)}, new int[]{c(3, 0), c(4, 1), c(5, 2), c(6, 3), c(7, 3)}));
        int[] flush = groups(c(3, 3), c(6, 3), c(9, 3), c(11, 3), c(13, 3));
        // Five cards of one suit add nothing to any of the five-card types.
        assertEquals("a flush is no hand here", 0, flush[2] + flush[3] + flush[4] + flush[6] + flush[7]);
        assertTrue(groups(c(8, 0), c(8, 1), c(8, 2), c(4, 3), c(4, 0))[6] > 0);
        assertEquals("full house: the three decide", 1,
                beats(new int[]{c(9, 0), c(9, 1), c(9, 2), c(3, 0), c(3, 1)}, new int[]{c(8, 0), c(8, 1), c(8, 2), c(13, 0), c(13, 1)}));
        // Four tens with a fifth card count under type 2, which also ranks higher with the higher
        // four.
        assertTrue(groups(c(10, 0), c(10, 1), c(10, 2), c(10, 3), c(3, 0))[2] > 0);
        assertEquals("four of a kind", 1,
                beats(new int[]{c(11, 0), c(11, 1), c(11, 2), c(11, 3), c(3, 0)}, new int[]{c(9, 0), c(9, 1), c(9, 2), c(9, 3), c(4, 0)}));
        assertEquals(1, groups(c(5, 2), c(6, 2), c(7, 2), c(8, 2), c(9, 2))[7]);
        assertEquals("straight flush", 1,
                beats(new int[]{c(6, 0), c(7, 0), c(8, 0), c(9, 0), c(10, 0)}, new int[]{c(5, 3), c(6, 3), c(7, 3), c(8, 3), c(9, 3)}));
        int[] dragon = new int[13];
        for (int i = 0; i < 13; i++) dragon[i] = (i % 4) * 13 + i;
        // (i % 4) * 13 + i gives each of the 13 ranks once across mixed suits, and evaluate
        // returns 512. Thirteen cards of suit 2, ids 26 to 38, return 1024.
        assertEquals("thirteen ranks: the dragon", 512, GameRenderer.handEvaluator.evaluate(dragon, 5, 13, new int[9][200], new int[9], 200, new int[13]));
        for (int i = 0; i < 13; i++) dragon[i] = 26 + i;
        assertEquals("thirteen of a suit", 1024, GameRenderer.handEvaluator.evaluate(dragon, 5, 13, new int[9][200], new int[9], 200, new int[13]));
    }

    static int[] deal(Random random, List<Integer> deck, int from, int n) {
        int[] hand = new int[13];
        // 99 is above every card id from 0 to 51, so the unused places sort behind the dealt
        // cards.
        Arrays.fill(hand, 99);
        for (int i = 0; i < n; i++) hand[i] = deck.get(from + i);
        Arrays.sort(hand, 0, n);
        return hand;
    }

    @Test
    public void theThreeOfDiamondsOpensAndAiPlaysAreLegalAgainstTheTable() {
        GameRenderer r = RoundPlayer.liveRound().r;
        Random random = new Random(5);
        List<Integer> deck = new ArrayList<>();
        for (int i = 0; i < 52; i++) deck.add(i);
        for (int round = 0; round < 100; round++) {
            Collections.shuffle(deck, random);
            // Card 2, the 3 of diamonds, is moved to the front, so the dealt hand always holds it.
            Collections.swap(deck, 0, deck.indexOf(2));
            int seat = 1 + round % 3;
            r.hands[seat] = deal(random, deck, 0, 13);
            r.cardTotals[seat] = 13;
            // With no trick on the table, chooseCombo plays the round's first trick for this seat.
            BattleUnit.trickCount = 0;
            GameRenderer.drawIndex = 52;
            int[][] combos = new int[9][200];
            int[] counts = new int[9];
            // Hands for which evaluateHand sets 512 or 1024 (mask 0x600) are left out; every other
            // hand must open with a play that holds card 2.
            if ((GameRenderer.handEvaluator.evaluateHand(r.hands[seat], 5, 13, combos, counts, 200, new int[13], 1, 0) & 0x600) != 0) continue;
            r.chooseCombo(combos, counts, seat);
            int size = BattleUnit.trickSizes[0];
            assertEquals(seat, r.lastPlayer);
            assertEquals(13 - size, r.cardTotals[seat]);
            // The opening trick has to contain card 2.
            assertTrue(Arrays.stream(BattleUnit.trickCards[0], 0, size).anyMatch(card -> card == 2));
        }
        // The table types tried: singles, pairs, straights, full houses, four of a kind and
        // straight flushes.
        int[] types = {8, 0, 4, 6, 2, 7};
        for (int round = 0; round < 600; round++) {
            Collections.shuffle(deck, random);
            int n = 1 + random.nextInt(13);
            int[] hand = deal(random, deck, 0, n);
            // The second hand is dealt from positions 20 to 32, while the first takes at most
            // positions 0 to 12, so no card is in both hands.
            int[] other = deal(random, deck, 20, 13);
            int[][] combos = new int[9][200];
            int[] counts = new int[9];
            GameRenderer.handEvaluator.evaluate(other, 5, 13, combos, counts, 200, new int[13]);
            int type = types[random.nextInt(types.length)];
            // If the other hand has no combination of the chosen type, the table stays all 99 and
            // seat 1 leads. Otherwise a random combination of that type goes on the table and seat
            // 2 becomes the last player.
            boolean lead = counts[type] == 0;
            int size = GameRenderer.comboSizes[type];
            int[] table = new int[5];
            Arrays.fill(table, 99);
            int pick = lead ? 0 : random.nextInt(counts[type]);
            for (int k = 0; !lead && k < size; k++) table[k] = other[combos[type][pick * size + k]];
            // The stage number cycles through 0 to 11, so moves are chosen under each stage's
            // setting.
            GameRenderer.currentStage = round % 12;
            BattleUnit.trickCount = 1;
            BattleUnit.trickCards[0] = table.clone();
            BattleUnit.trickTypes[0] = type;
            BattleUnit.trickSizes[0] = size;
            GameRenderer.drawIndex = 52;
            r.hands[1] = hand.clone();
            r.cardTotals[1] = n;
            r.currentSeat = 1;
            r.lastPlayer = lead ? 1 : 2;
            r.chooseMove(1);
            // If trickCount is still 1, the computer passed and there is nothing to check.
            if (BattleUnit.trickCount == 1) continue;
            int played = BattleUnit.trickTypes[1];
            int m = BattleUnit.trickSizes[1];
            int[] cards = Arrays.copyOf(BattleUnit.trickCards[1], 5);
            assertEquals(n - m, r.cardTotals[1]);
            for (int k = 0; k < m; k++) {
                int card = cards[k];
                assertTrue(Arrays.stream(hand, 0, n).anyMatch(x -> x == card));
            }
            int[] found = groups(Arrays.copyOf(cards, m));
            // A straight flush passes as a straight: type 4 is accepted when the cards form a type
            // 7.
            assertTrue("a combination of its type", found[played] > 0 || played == 4 && found[7] > 0);
            if (!lead) {
                // Four of a kind beats anything except four of a kind and a straight flush, and a
                // straight flush beats anything except another straight flush. Such a play is
                // accepted without comparison. Any other play must match the table's type and win
                // compareHands.
                boolean bomb = played == 2 && type != 2 && type != 7 || played == 7 && type != 7;
                assertTrue(Arrays.toString(cards) + " over " + Arrays.toString(table),
                        bomb || played == type && GameRenderer.compareHands(cards, table, size) == 1);
            }
        }
    }

    @Test
    public void everyMixOfSuitsIsAStraightOnceAndTheRequiredThreeIsTheOnlySingle() {
        HandEvaluator evaluator = new HandEvaluator();
        int[] hand = {c(3, 0), c(4, 0), c(5, 0), c(6, 0), c(7, 0), c(3, 1), c(4, 1)};
        int[][] combos = new int[9][200];
        int[] counts = new int[9];
        evaluator.evaluate(hand, 5, hand.length, combos, counts, 200, new int[13]);
        // Five diamonds from 3 to 7 plus a 3 and a 4 of suit 1 give 2 x 2 = 4 straights, one for
        // each choice of 3 and 4. All four differ once sorted.
        assertEquals(4, counts[4]);
        List<String> straights = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            int[] straight = Arrays.copyOfRange(combos[4], k * 5, k * 5 + 5);
            Arrays.sort(straight);
            straights.add(Arrays.toString(straight));
        }
        assertEquals(straights.toString(), 4, straights.stream().distinct().count());

        // after a play of type 8 (singles), with the 3 of diamonds required: the one single is that card
        int[] opening = {c(14, 0), c(3, 0), c(3, 1)};
        evaluator.evaluateHand(opening, 5, 3, combos, counts, 200, new int[13], 1, 8);
        assertEquals(1, counts[8]);
        // Position 1 of opening is c(3, 0), the 3 of diamonds; the ace and the other 3 are not
        // offered as singles.
        assertEquals(1, combos[8][0]);
    }

    @Test
    public void theDeckShuffleCanLeaveACardWhereItWas() {
        int[] deck = new int[52];
        boolean stayed = false;
        for (int t = 0; t < 50 && !stayed; t++) {
            // Up to 50 shuffles must, at some point, leave a deck position holding its own index.
            // An order in which every card moves, such as a single cycle, would never pass.
            GameHelpers.shuffle(deck, 52);
            for (int i = 0; i < 52; i++) stayed |= deck[i] == i;
        }
        assertTrue("only cyclic orders", stayed);
    }
}
