/*
 * Classifies a hand of card indices into playable combinations. evaluateHand maps each card id
 * through the suit and rank tables built in the constructor and tallies cards per rank and suit.
 * It then fills caller-supplied rows of groups with index lists for pairs, triples, quads with a
 * kicker, straights, full houses, straight flushes and singles, and returns a bitmask of the kinds
 * found. groups, groupCounts and rankCounts are output arrays cleared and rewritten on each call.
 * recalculate separately derives bitCount and position from the flags field through the shared
 * widthTable.
 */
package com.dalrevan.SangoBig2_Lite;

/* Hand analysis module that classifies card combinations. */
final class HandEvaluator {
    int runLength;
    int bitCount;
    int flags;
    int position;
    int[] buffer;
    /**
     * Shared by all instances and built once, on the first constructor call, as multiples of 58
     * (entry 3 is 174); recalculate indexes it by bitCount, which stays at most 11.
     */
    static int[] widthTable;
    int pairs;
    int groupCount;
    int handSize;
    int straights;
    int[] suits;
    int[] ranks;
    int cursor;
    int[] slots;

    HandEvaluator() {
        this.buffer = new int[10];
        if (widthTable == null) {
            widthTable = new int[17];
            for (int i = 0; i < 17; i++) {
                widthTable[i] = i * 58;
            }
        }
        // Card id i maps to suit i / 13 and rank i % 13, so id 27 is suit 2, rank 1; ids 0 to 51
        // cover four suits of thirteen ranks, and the straight search also reads ranks[13] as 0 to
        // wrap from rank 12 back to rank 0.
        if (this.suits == null) {
            this.suits = new int[100];
            this.ranks = new int[100];
            for (int i = 0; i < 100; i++) {
                this.suits[i] = i / 13;
                this.ranks[i] = i % 13;
            }
        }
    }

    /**
     * Runs evaluateHand with no rule flags and previous type 0, so neither the rule-bit-0
     * filtering nor the lastType mask is applied.
     */
    final int evaluate(int[] cardIds, int opts, int n,
                       int[][] groups, int[] groupCounts, int maxGroupSize, int[] rankCounts) {
        return this.evaluateHand(cardIds, opts, n, groups, groupCounts,
                                 maxGroupSize, rankCounts, 0, 0);
    }

    /* Full hand evaluator: identifies hand types (pairs, triples, four of a kind,
       straights, straight flushes, full houses) and sets a bitmask for all valid
       hand options. */
    final int evaluateHand(int[] cardIds, int opts, int n,
                           int[][] groups, int[] groupCounts, int maxGroupSize,
                           int[] rankCounts, int ruleFlags, int lastType) {
        int flushCount;
        int[] picks = new int[5];
        int[][] rankSuitCards = new int[13][4];
        int[] suitCounts = new int[4];
        int[][] suitCards = new int[4][13];
        int[] handCounts = new int[3];
        // opts keeps the hand mode in its low four bits; 0x10 skips the 512 and 1024 early
        // returns, and 0x20 turns off quad-plus-kicker building.
        int skipSpecialHands = (opts & 0x10) != 0 ? 1 : 0;
        int strictMode = (opts & 0x20) != 0 ? 0 : 1;
        int handMode = opts & 0xF;
        int nonPairCount = 0;
        int numRanks = 0;
        // groups needs nine rows, each at least maxGroupSize long; each row holds flat runs of
        // indices into cardIds, with rows 0, 1, 2, 4, 6, 7 and 8 used for pairs, triples, quads,
        // straights, full houses, straight flushes and singles.
        for (int i = 0; i < 9; i++) {
            groupCounts[i] = 0;
            for (int grp = 0; grp < maxGroupSize; grp++) {
                groups[i][grp] = -1;
            }
        }
        groupCounts[8] = 0;
        // In low hand modes or after a type-8 play every card is a candidate single; under rule
        // bit 0 only the card with rank 2 and suit 0 qualifies.
        if (handMode < 2 || lastType == 8) {
            int singleCount = 0;
            for (int i = 0; i < n; i++) {
                if ((ruleFlags & 1) != 0) {
                    if (this.ranks[cardIds[i]] == 2 && this.suits[cardIds[i]] == 0) {
                        groups[8][singleCount] = i;
                        singleCount++;
                    }
                } else {
                    groups[8][i] = i;
                    singleCount++;
                }
            }
            groupCounts[8] = singleCount;
        }
        // rankCounts is zeroed here and handed back holding the number of cards of each rank.
        for (int i = 0; i < 13; i++) {
            rankCounts[i] = 0;
            if (i < 5) {
                picks[i] = 0;
            }
            if (i < 4) {
                suitCounts[i] = 0;
            }
            if (i < 3) {
                handCounts[i] = 0;
            }
            for (int j = 0; j < 4; j++) {
                rankSuitCards[i][j] = 0;
            }
        }
        // rankSuitCards holds at most four indices per rank, which ids 0 to 51 guarantee since
        // each rank appears once per suit.
        for (int i = 0; i < n; i++) {
            int rank = this.ranks[cardIds[i]];
            int suit = this.suits[cardIds[i]];
            rankSuitCards[rank][rankCounts[rank]] = i;
            rankCounts[rank]++;
            suitCards[suit][suitCounts[suit]] = i;
            suitCounts[suit]++;
        }
        nonPairCount = 0;
        // A suit holding 13 cards returns 1024, otherwise 13 ranks each held once returns 512; the
        // suit check wins because it sets the count to -1 before the 13-singles test, which a
        // one-suit 13-card hand would also pass.
        if (skipSpecialHands == 0) {
            for (int i = 0; i < 13; i++) {
                if (rankCounts[i] == 1) {
                    nonPairCount++;
                }
            }
            for (int i = 0; i < 4; i++) {
                if (suitCounts[i] == 13) {
                    nonPairCount = -1;
                    break;
                }
            }
            if (nonPairCount == 13) {
                return 512;
            }
            if (nonPairCount < 0) {
                return 1024;
            }
        }
        nonPairCount = 0;
        numRanks = 0;
        // Rebuilds the singles list from ranks held exactly once, in rank order, overwriting the
        // first pass unless lastType is 8, so cards in a pair or larger are left out; handCounts
        // counts ranks with at least two, three and four cards.
        for (int i = 0; i < 13; i++) {
            if (i < 4) {
                int suitCount = suitCounts[i];
            }
            if (rankCounts[i] == 1 && lastType != 8) {
                if ((ruleFlags & 1) != 0) {
                    if (i == 2) {
                        for (int j = 0; j < rankCounts[i]; j++) {
                            if (this.ranks[cardIds[rankSuitCards[i][j]]] == 2
                                && this.suits[cardIds[rankSuitCards[i][j]]] == 0) {
                                groups[8][nonPairCount] = rankSuitCards[i][0];
                                nonPairCount++;
                            }
                        }
                    }
                } else {
                    groups[8][nonPairCount] = rankSuitCards[i][0];
                    nonPairCount++;
                }
            }
            if (rankCounts[i] > 0) {
                numRanks++;
            }
            if (rankCounts[i] >= 2) {
                handCounts[0]++;
            }
            if (rankCounts[i] >= 3) {
                handCounts[1]++;
            }
            if (rankCounts[i] >= 4) {
                handCounts[2]++;
            }
        }
        if (lastType != 8) {
            groupCounts[8] = nonPairCount;
        }
        // Hand mode 2 searches pairs only, 3 adds triples, and 4 or above adds quads; modes below
        // 2 search none, and g = 3 passes through the loop without effect.
        int maxType = handMode < 5 ? handMode - 1 : 4;
        int groupSize = 0;
        for (int g = 0; g < maxType; g++) {
            // Later cards of c1's rank are appended until groupSize is reached, then fill restarts
            // at 1 so c1 begins another group; pairs come out complete, e.g. indices 1, 4, 7 give
            // (1,4), (1,7), (4,7), but four cards a<b<c<d give only triples (a,b,c) and (b,c,d).
            for (int c1 = 0; c1 < n; c1++) {
                int fill = 1;
                for (int c2 = c1 + 1; c2 < n; c2++) {
                    if ((g == 0 || g == 1 || g == 2) && handCounts[g] != 0) {
                        groupSize = g + 2;
                        if (this.ranks[cardIds[c1]] == this.ranks[cardIds[c2]]) {
                            if (fill == 1) {
                                groups[g][groupCounts[g] * groupSize] = c1;
                            }
                            groups[g][groupCounts[g] * groupSize + fill] = c2;
                            fill++;
                            if (fill == groupSize) {
                                groupCounts[g]++;
                                // Once the row has room for no further group of this size, setting
                                // both indices to n ends the c2 and c1 loops.
                                if (groupCounts[g] == maxGroupSize / groupSize) {
                                    c2 = c1 = n;
                                    continue;
                                }
                                fill = 1;
                            }
                        }
                    }
                }
                // A partly filled group is marked unused by -1 in its first slot; its later slots
                // may still hold indices.
                if (fill < groupSize) {
                    groups[g][groupCounts[g] * groupSize] = -1;
                }
            }
        }
        /* Detect straights: scan for 5 consecutive ranks present in hand.
           When bit 0 of ruleFlags is set, a straight must contain the
           card of rank 2 and suit 0. */
        if (numRanks >= 5 && handMode > 4) {
            int straightIndex = 0;
            // Start ranks 0 to 9 are tried; since ranks[r] reduces r modulo 13, start 9 covers
            // ranks 9, 10, 11, 12 and 0.
            for (int startRank = 0; startRank < 10; startRank++) {
                if (rankCounts[startRank] > 0) {
                    int consecutive = 1;
                    for (int r = startRank + 1; r < startRank + 5; r++) {
                        if (rankCounts[this.ranks[r]] == 0) {
                            break;
                        }
                        consecutive++;
                    }
                    if (consecutive == 5) {
                        // The cap is checked before any writes so a full row is never extended.
                        if (groupCounts[4] >= maxGroupSize / 5) {
                            break;
                        }
                        int availability;
                        // Under rule bit 0 a straight counts only if it can use the rank-2 suit-0
                        // card, which needs start rank 0 to 2; when more rank-2 cards are held
                        // that card is moved to the front and rankCounts[2] becomes 1, which
                        // narrows every later straight and the caller's rankCounts.
                        if ((ruleFlags & 1) != 0) {
                            availability = 0;
                            if (startRank <= 2 && startRank + 5 >= 2) {
                                for (int s = 0; s < rankCounts[2]; s++) {
                                    if (this.suits[cardIds[rankSuitCards[2][s]]] == 0) {
                                        if (rankCounts[2] > 1) {
                                            rankSuitCards[2][0] = rankSuitCards[2][s];
                                            rankCounts[2] = 1;
                                        }
                                        availability = 1;
                                        break;
                                    }
                                }
                            }
                        } else {
                            availability = 1;
                        }
                        // The product of the five per-rank counts is the number of distinct card
                        // choices: counts 2, 1, 1, 3, 1 give 6 straights, capped at maxGroupSize /
                        // 5.
                        for (int s = startRank; s < startRank + 5; s++) {
                            availability *= rankCounts[this.ranks[s]];
                        }
                        if (availability >= maxGroupSize / 5) {
                            availability = maxGroupSize / 5;
                        }
                        if (groupCounts[4] >= maxGroupSize / 5) {
                            groupCounts[4] = maxGroupSize / 5;
                            break;
                        }
                        for (int s = 0; s < 5; s++) {
                            picks[s] = 0;
                        }
                        for (int combo = 0; combo < availability; combo++) {
                            // the next combination: the first rank's card advances, carrying into the next rank when it wraps
                            int carry = 1;
                            for (int s = startRank; s < startRank + 5; s++) {
                                groups[4][straightIndex] = rankSuitCards[this.ranks[s]][picks[s - startRank]];
                                picks[s - startRank] += carry;
                                if (picks[s - startRank] == rankCounts[this.ranks[s]]) {
                                    picks[s - startRank] = 0;
                                } else {
                                    carry = 0;
                                }
                                straightIndex++;
                                // When the row is full, combo and startRank are pushed past their
                                // limits so both loops end once groupCounts[4] is updated.
                                if (straightIndex >= maxGroupSize) {
                                    combo = availability;
                                    startRank = 10;
                                    break;
                                }
                            }
                        }
                        // Recomputed from the running index, so it counts the straights of every
                        // start rank so far.
                        groupCounts[4] = straightIndex / 5;
                    }
                }
            }
            if (groupCounts[4] >= maxGroupSize / 5) {
                groupCounts[4] = maxGroupSize / 5;
            }
            /* Detect flush-straight: check if all 5 cards in a straight group
               are the same suit. */
            groupCounts[7] = 0;
            // A straight is copied to row 7 when its four later cards share the first card's suit;
            // flushCount only flags a mismatch here.
            int fsIndex = 0;
            for (int s = 0; s < groupCounts[4]; s++) {
                flushCount = 0;
                for (int c = 1; c < 5; c++) {
                    if (this.suits[cardIds[groups[4][s * 5]]]
                        != this.suits[cardIds[groups[4][s * 5 + c]]]) {
                        flushCount++;
                        break;
                    }
                }
                if (flushCount == 0) {
                    for (int c = 0; c < 5; c++) {
                        groups[7][fsIndex] = groups[4][s * 5 + c];
                        fsIndex++;
                    }
                    groupCounts[7]++;
                }
            }
        }
        if (handMode > 3) {
            // Each triple is joined with each pair sharing no card id with it, storing three
            // triple indices then two pair indices; under rule bit 0 the entry is kept only if one
            // of the five is the rank-2 suit-0 card, otherwise the next candidate overwrites it.
            if (handMode > 4 && groupCounts[1] > 0 && groupCounts[0] > 0) {
                for (int trip = 0; trip < groupCounts[1]; trip++) {
                    for (int pair = 0; pair < groupCounts[0]; pair++) {
                        flushCount = 0;
                        for (int c = 0; c < 3; c++) {
                            for (int p = 0; p < 2; p++) {
                                if (cardIds[groups[1][trip * 3 + c]] == cardIds[groups[0][pair * 2 + p]]) {
                                    flushCount = -1;
                                    break;
                                }
                            }
                            if (flushCount < 0) {
                                break;
                            }
                        }
                        if (flushCount == 0) {
                            for (int c = 0; c < 3; c++) {
                                groups[6][groupCounts[6] * 5 + c] = groups[1][trip * 3 + c];
                                if (c < 2) {
                                    groups[6][groupCounts[6] * 5 + 3 + c] = groups[0][pair * 2 + c];
                                }
                            }
                            if ((ruleFlags & 1) != 0) {
                                flushCount = groupCounts[6] * 5;
                                for (int t = flushCount; t < flushCount + 5; t++) {
                                    if (this.ranks[cardIds[groups[6][t]]] == 2
                                        && this.suits[cardIds[groups[6][t]]] == 0) {
                                        groupCounts[6]++;
                                        break;
                                    }
                                }
                            } else {
                                groupCounts[6]++;
                            }
                            // Reaching row capacity sets trip to its bound so both loops stop.
                            if (groupCounts[6] >= maxGroupSize / 5) {
                                trip = groupCounts[1];
                                break;
                            }
                        }
                    }
                }
            }
            // The triple count is cleared whenever hand mode is above 3, after serving as input to
            // full houses.
            groupCounts[1] = 0;
        }
        int available;
        int quadCount = groupCounts[2];
        // Quad-plus-kicker building runs only when quads exist, opts lacks 0x20 and hand mode is
        // above 3; otherwise the raw quads stay in row 2 and bit 128 is not set.
        if (quadCount <= 0 || strictMode == 0 || handMode <= 3) {
            available = 1;
        } else {
            int[] displaced = new int[13];
            int[] saved = new int[150];
            // Quads are copied aside because row 2 is rewritten in place with five-card entries,
            // each quad followed by one card of another rank; one quad in a 13-card hand yields
            // nine entries.
            System.arraycopy(groups[2], 0, saved, 0, quadCount * 4);
            groupCounts[2] = 0;
            int outIdx = 0;
            for (int s = 0; s < quadCount; s++) {
                flushCount = 0;
                for (int c = 0; c < n; c++) {
                    if (this.ranks[cardIds[saved[s * 4]]] != this.ranks[cardIds[c]]) {
                        displaced[flushCount] = c;
                        flushCount++;
                    }
                }
                for (int d = 0; d < flushCount; d++) {
                    for (int c = 0; c < 4; c++) {
                        groups[2][outIdx] = saved[s * 4 + c];
                        outIdx++;
                    }
                    groups[2][outIdx] = displaced[d];
                    outIdx++;
                    // Under rule bit 0 the entry is written then withdrawn by stepping outIdx
                    // back, unless the kicker or the quad's first card has card id 2, which the
                    // tables map to rank 2, suit 0.
                    if ((ruleFlags & 1) != 0) {
                        outIdx -= 5;
                        if (cardIds[displaced[d]] == 2 || cardIds[saved[s * 4]] == 2) {
                            groupCounts[2]++;
                            outIdx += 5;
                        }
                    } else {
                        groupCounts[2]++;
                    }
                }
            }
            // 129 sets bit 128 for quads together with bit 1, which both branches start with.
            available = groupCounts[2] > 0 ? 129 : 1;
        }
        if (groupCounts[6] > 0) {
            available |= 64;
        }
        if (groupCounts[0] > 0) {
            // Under rule bit 0 only pairs holding the rank-2 suit-0 card survive, compacted to the
            // front of row 0.
            if ((ruleFlags & 1) != 0) {
                int[] savedPairs = new int[groupCounts[0] * 2];
                System.arraycopy(groups[0], 0, savedPairs, 0, savedPairs.length);
                int pairsKept = 0;
                int outIdx = 0;
                for (int p = 0; p < groupCounts[0]; p++) {
                    for (int pr = 0; pr < 2; pr++) {
                        if (this.ranks[cardIds[savedPairs[p * 2 + pr]]] == 2
                            && this.suits[cardIds[savedPairs[p * 2 + pr]]] == 0) {
                            for (int c = 0; c < 2; c++) {
                                groups[0][outIdx] = savedPairs[p * 2 + c];
                                outIdx++;
                            }
                            pairsKept++;
                            break;
                        }
                    }
                }
                groupCounts[0] = pairsKept;
            }
            if (groupCounts[0] > 0) {
                available |= 2;
            }
        }
        if (handMode > 4) {
            if (groupCounts[7] > 0) {
                available |= 256;
            }
            // Bit 16 needs a written first straight and at least one straight when none are
            // flushes, or at least two when any are; otherwise the straight count is cleared
            // below.
            if (groups[4][0] >= 0
                && (groupCounts[7] == 0
                    ? groupCounts[4] > 0
                    : groupCounts[4] > 1)) {
                available |= 16;
            }
        }
        if ((available & 16) == 0) {
            groupCounts[4] = 0;
        }
        // Rule bit 1 removes kinds by the previous play's type: ~82 clears bits 64, 16 and 2, ~19
        // clears 16, 2 and 1, ~211 clears 128, 64, 16, 2 and 1; lastType values other than 8, 6,
        // 2, 4, 0 and 7 leave the mask unchanged.
        if ((ruleFlags & 2) != 0) {
            switch (lastType) {
                case 8:
                    available &= ~82;
                    break;
                case 6:
                    available &= ~19;
                    break;
                case 2:
                    available &= ~83;
                    break;
                case 4:
                    available &= ~67;
                    break;
                case 0:
                    available &= ~81;
                    break;
                case 7:
                    available &= ~211;
                    break;
            }
        }
        return available;
    }

    final void reset() {
        this.runLength = 0;
        this.bitCount = 0;
        this.flags = 0;
    }

    final void recalculate() {
        for (int i = 7; i >= 0; i--) {
            int value = this.slots[i];
        }
        // bitCount starts at 1, or 0 with flag 2048, then for positive flags is forced to 1 by bit
        // 512 or 1024 or else increased by the set bits among the low ten; position adds 8, plus
        // 12 for bits 512/1024, so flags 5 gives bitCount 3 and position 182.
        this.bitCount = (this.flags & 2048) != 0 ? 0 : 1;
        if (this.flags > 0) {
            if ((this.flags & 1536) != 0) {
                this.bitCount = 1;
            } else {
                for (int bit = 0; bit < 10; bit++) {
                    if (((this.flags >> bit) & 1) != 0) {
                        this.bitCount++;
                    }
                }
            }
        }
        this.position = widthTable[this.bitCount] + 8
                + ((this.flags & 1536) != 0 ? 12 : 0);
    }
}
