package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.game.TouchInput;

import java.lang.reflect.Array;
import java.util.Random;

public final class GameRenderer implements GLSurfaceView.Renderer {

    static int[] suitTable;
    static int frameCounter;
    public static boolean soundEnabled;
    static TouchInput input = new TouchInput();
    static StatusPanel[] actors = new StatusPanel[4];
    static HandEvaluator handSolver = new HandEvaluator();
    static ShuffleIterator[][] cellGrid = (ShuffleIterator[][]) Array.newInstance(ShuffleIterator.class, 3, 3);
    static ShuffleIterator cellTop = new ShuffleIterator();
    static int[] handOrder;
    static final int[] groupIndex;
    static final int[] meldSizeTable;
    static final int[] groupCardCounts;
    static int phase2;
    static int currentStage;
    int[][] bonusFlags;
    int[] candidateScores;
    boolean paused;
    private TextView statusText;
    byte currentPlayer;
    private Paint paint;
    byte bonusCount;
    private AdManager overlay;
    public ProgressDialog progressDialog;
    int dealerIndex;
    int activeSeat;
    public int mode = 1;
    boolean needsRedraw = false;
    int selectedIndex = 0;
    int cardCounter = 0;
    int cursor2 = 0;
    int offsetY = 0;
    int[][] handTiles;
    int[] cardTotals;
    int[] actionSlots;
    int[][] tableState;
    Random rng;
    TextPanel battleState;
    byte animState;
    byte[] animSpeed;
    int bonusCount2;

    // A candidate way of splitting the remaining hand into combinations
    final class AnimTrack {
        int count;
        int[] xs = new int[3];
        int[] ys = new int[3];
        int[][] cells = (int[][]) Array.newInstance(int.class, 3, 5);
        int[] counts = new int[3];
        int[] buffer = new int[13];
    }

    protected final void resizeView(int width, int height) {
        input.releaseAll();
        input.clearTransient();
        input.updateTouch(width, height);
        input.clearTransient();
    }

    final void playOpeningCombination(int[][] combos, int[] comboCounts, int player) {
        int[] order = {7, 6, 5, 4, 3, 2, 1, 0, 8};
        currentPlayer = (byte) player;
        int pos = 0;
        while (pos < 9) {
            int rank = order[pos];
            int group = groupIndex[rank];
            int size = groupCardCounts[group];
            int available = comboCounts[group];
            if (available <= 0 || available * size <= 0) {
                pos++;
                continue;
            }
            int firstCard = handTiles[player][combos[group][0]];
            if (player == 0) {
                drawCardThumbnails(player, -26, true);
                return;
            }
            for (int k = 0; k < size; k++) {
                int[] hand = handTiles[player];
                int[] combo = combos[group];
                int slot = 0 / size + k;
                int card = hand[combo[slot]];
                TrickHistory.cards[TrickHistory.count][k] = card;
                // 99 marks a card slot as played
                hand[combo[slot]] = 99;
            }
            activeSeat = player;
            TrickHistory.types[TrickHistory.count] = group;
            TrickHistory.cardCounts[TrickHistory.count] = size;
            int frame = cellGrid[GameData.characterRows[handOrder[cellTop.next()]]][0].next();
            if (pos != 8) {
                StatusPanel[] panels = actors;
                int seat = player - 1;
                panels[seat].startAnimation(seat, 8 - pos, 5, battleState, handOrder[seat], frame, 20);
            }
            TrickHistory.count++;
            int[] hand = handTiles[player];
            GameHelpers.sortCards(0, hand.length - 1, hand);
            drawCardThumbnails(player, -26, false);
            refreshZoomSlot();
            cardTotals[player] -= size;
            drawCardThumbnails(player, -26, false);
            return;
        }
    }

    public final int randomInt(int bound) {
        return (rng.nextInt() & 0x7fffffff) % bound;
    }

    final int chooseMove(int player) {
        if (actionSlots[1] > 0) {
            return 0;
        }
        int result;
        if (randomInt(100) >= GameData.mapAttrs[handOrder[player - 1]][currentStage] && player != activeSeat) {
            result = 4096;
        } else {
            int[] depth = new int[1];
            int[] groupIds = new int[3];
            int[] comboIds = new int[3];
            int[][] groupCells = (int[][]) Array.newInstance(int.class, 3, 5);
            int[] groupSizes = new int[3];
            int[] sortVals = new int[30];
            int[] sortIdx = new int[30];
            int[] scratch = new int[13];
            AnimTrack[] tracks = new AnimTrack[20];
            for (int t = 19; t >= 0; t--) {
                tracks[t] = new AnimTrack();
            }
            int[] hand = handTiles[player];
            GameHelpers.sortCards(0, cardTotals[player] - 1, hand);
            Class intType = int.class;
            bonusFlags = (int[][]) Array.newInstance(intType, 9, 120);
            candidateScores = new int[9];
            int[][] combos = (int[][]) Array.newInstance(intType, 9, 120);
            int[] comboCounts = new int[9];
            if ((handSolver.find5Cards(handTiles[player], 5, cardTotals[player], combos, comboCounts, combos[0].length, scratch) & 0x600) == 0) {
                int previousPlay = TrickHistory.count - 1;
                int roll = randomInt(100);
                int leader = activeSeat;
                byte current = currentPlayer;
                if (leader == current) {
                    int ascending = roll < GameData.matrix[handOrder[current - 1]][currentStage] ? 1 : 0;
                    int step = 8;
                    while (true) {
                        if (step < 0) {
                            result = 0;
                            break;
                        }
                        int offset = ascending != 0 ? step << 1 : 8 - step << 1;
                        result = GameData.offsets[offset];
                        if (comboCounts[result] > 0) {
                            break;
                        }
                        step--;
                    }
                } else {
                    result = TrickHistory.types[previousPlay];
                }
                int[] fiveCards = new int[5];
                int[] remaining = new int[13];
                int useAllCards;
                if (randomInt(100) < GameData.hits[handOrder[currentPlayer - 1]]) {
                    useAllCards = 1;
                } else {
                    useAllCards = 0;
                }
                int rank = 0;
                while (rank < 9) {
                    int[] offsets = GameData.offsets;
                    int index = rank << 1;
                    int group = offsets[index];
                    if (result != group) {
                        rank++;
                        continue;
                    }
                    index++;
                    int size = offsets[index];
                    int comboCount;
                    if (useAllCards != 0 && group == 8) {
                        int k = 0;
                        while (true) {
                            comboCount = cardTotals[player];
                            if (k >= comboCount) {
                                break;
                            }
                            combos[8][k] = k;
                            k++;
                        }
                        comboCounts[8] = comboCount;
                    } else {
                        comboCount = comboCounts[group];
                    }
                    int[] validIdx = new int[comboCount];
                    int[] scores = new int[100];
                    int validCount = 0;
                    for (int combo = 0; combo < comboCount; combo++) {
                        int beats;
                        if (activeSeat == currentPlayer) {
                            beats = 1;
                        } else {
                            for (int k = 0; k < size; k++) {
                                fiveCards[k] = handTiles[player][combos[group][combo * size + k]];
                            }
                            if (group == 2) {
                                size = 4;
                            }
                            beats = compareHands(fiveCards, TrickHistory.cards[previousPlay], size);
                            if (group == 2) {
                                size = 5;
                            }
                        }
                        if (beats == 1) {
                            validIdx[validCount] = combo;
                            if (useAllCards == 0) {
                                for (int k = 0; k < 13; k++) {
                                    remaining[k] = handTiles[player][k];
                                }
                                int left = cardTotals[player];
                                int start = combo * size;
                                for (int k = start; k < start + size; k++) {
                                    remaining[combos[group][k]] = 99;
                                    left--;
                                }
                                GameHelpers.quickSort(0, 12, remaining, new int[13]);
                                HandEvaluator evaluator = handSolver;
                                int[][] flags = bonusFlags;
                                evaluator.find5Cards(remaining, 5, left, flags, candidateScores, flags[0].length, scratch);
                                this.dealerIndex = 0;
                                depth[0] = 0;
                                int retry = 0;
                                for (int r = 7; r >= 0; r--) {
                                    if (candidateScores[groupIndex[r]] > 0) {
                                        depth[0] = 1;
                                        collectCombinations(remaining, r, depth, left, bonusFlags, 0, tracks, groupIds, comboIds, groupCells, groupSizes, retry);
                                        if (r == 0 && this.dealerIndex == 0 && retry == 0) {
                                            r = 7;
                                            retry = 1;
                                        }
                                        if (depth[0] > 1) {
                                            break;
                                        }
                                    }
                                }
                                int found = this.dealerIndex;
                                if (found == 0) {
                                    scores[validCount] = sortVals[0];
                                    validCount++;
                                    continue;
                                }
                                while (--found >= 0) {
                                    sortVals[found] = tracks[found].count;
                                    sortIdx[found] = found;
                                }
                                GameHelpers.quickSort(0, this.dealerIndex - 1, sortVals, sortIdx);
                                int best = sortIdx[0];
                                for (int k = 0; k < this.dealerIndex && sortVals[k] == sortVals[best]; k++) {}
                                scores[validCount] = sortVals[0];
                                validCount++;
                                continue;
                            }
                            scores[validCount] = 0;
                            validCount++;
                        }
                    }
                    if (validCount > 0 && (group == 8 && comboCounts[8] > 1 && randomInt(100) > GameData.scores[handOrder[currentPlayer - 1]])) {
                        int dropped = 0;
                        for (int k = 0; k < validCount; k++) {
                            if (suitTable[handTiles[player][combos[group][validIdx[k]]]] == 2) {
                                validIdx[k] = 0;
                                scores[k] = 60;
                                dropped++;
                            }
                        }
                        GameHelpers.quickSort(0, validCount - 1, scores, validIdx);
                        validCount -= dropped;
                    }
                    if (validCount > 0) {
                        int last = validCount - 1;
                        GameHelpers.quickSort(0, last, scores, validIdx);
                        int chosen = randomInt(100) < GameData.ranks[handOrder[currentPlayer - 1]] ? validIdx[0] : validIdx[last];
                        int previous = activeSeat;
                        if (previous > 0 && previous != player) {
                            actors[previous - 1].setAnimation(7, 20);
                        }
                        activeSeat = player;
                        setupPlayerDisplay();
                        for (int k = 0; k < size; k++) {
                            int[] played = TrickHistory.cards[TrickHistory.count];
                            int[] cards = handTiles[player];
                            int[] combo = combos[group];
                            int slot = chosen * size + k;
                            played[k] = cards[combo[slot]];
                            cards[combo[slot]] = 99;
                        }
                        TrickHistory.cardCounts[TrickHistory.count] = size;
                        if (group == 8) {
                            bonusCount++;
                        }
                        int[] types = TrickHistory.types;
                        int playIndex = TrickHistory.count;
                        types[playIndex] = group;
                        TrickHistory.count = playIndex + 1;
                        int[] cards = handTiles[player];
                        GameHelpers.quickSort(0, cards.length - 1, cards, new int[cards.length]);
                        drawCardThumbnails(player, -26, false);
                        refreshZoomSlot();
                        cardTotals[player] -= size;
                        drawCardThumbnails(player, -26, false);
                        if (rank == 0) {
                            result = 1;
                        } else {
                            result = 2;
                            for (int k = 0; k < rank - 1; k++) {
                                result *= 2;
                            }
                        }
                    }
                    if (validCount == 0) {
                        int fallback;
                        if (group == 2) {
                            if (comboCounts[7] <= 0) {
                                fallback = 0;
                            } else {
                                fallback = 7;
                            }
                        } else if (group == 7) {
                            result = 4096;
                            fallback = 0;
                        } else if (comboCounts[2] > 0) {
                            fallback = 2;
                        } else if (comboCounts[7] <= 0) {
                            fallback = 0;
                        } else {
                            fallback = 7;
                        }
                        if (fallback > 0) {
                            int previous = activeSeat;
                            if (previous > 0 && previous != player) {
                                actors[previous - 1].setAnimation(7, 20);
                            }
                            activeSeat = player;
                            setupPlayerDisplay();
                            int fallbackCount = comboCounts[fallback];
                            int[] topCards = new int[fallbackCount];
                            int[] order = new int[fallbackCount];
                            int k = 0;
                            int total;
                            while (true) {
                                total = comboCounts[fallback];
                                if (k >= total) {
                                    break;
                                }
                                topCards[k] = suitTable[handTiles[player][combos[fallback][k * 5 + 4]]];
                                order[k] = k;
                                k++;
                            }
                            GameHelpers.quickSort(0, total - 1, topCards, order);
                            // take the median combination by its top card
                            int start = order[comboCounts[fallback] / 2] * 5;
                            for (int j = 0; j < 5; j++) {
                                int[] played = TrickHistory.cards[TrickHistory.count];
                                int[] cards = handTiles[player];
                                int[] combo = combos[fallback];
                                int slot = start + j;
                                played[j] = cards[combo[slot]];
                                cards[combo[slot]] = 99;
                            }
                            TrickHistory.cardCounts[TrickHistory.count] = 5;
                            int[] types = TrickHistory.types;
                            int playIndex = TrickHistory.count;
                            types[playIndex] = fallback;
                            TrickHistory.count = playIndex + 1;
                            int[] cards = handTiles[player];
                            GameHelpers.quickSort(0, cards.length - 1, cards, new int[cards.length]);
                            drawCardThumbnails(player, -26, false);
                            refreshZoomSlot();
                            cardTotals[player] -= 5;
                            drawCardThumbnails(player, -26, false);
                            if (fallback == 2) {
                                result = 128;
                                break;
                            }
                            if (fallback == 7) {
                                result = 256;
                            }
                            break;
                        }
                        result = 4096;
                    }
                    break;
                }
                if ((result & 0x1600) != 0) {
                    bonusFlags = null;
                    candidateScores = null;
                } else {
                    bonusFlags = null;
                    candidateScores = null;
                }
            } else {
                setupPlayerDisplay();
                int[] types = TrickHistory.types;
                int playIndex = TrickHistory.count;
                types[playIndex] = 512;
                TrickHistory.count = playIndex + 1;
                bonusFlags = null;
                candidateScores = null;
                result = 512;
            }
        }
        if (result == 4096) {
            int[] slots = actionSlots;
            slots[0] = 0;
            slots[1] = 0;
        }
        if ((result & 0x200) != 0) {
            tableState[0][0] = -1;
            int[] slots = actionSlots;
            slots[0] = player;
            slots[1] = 1;
        }
        return result;
    }

    final void collectCombinations(int[] hand, int rank, int[] depth, int cardCount, int[][] combos, int comboIndex, AnimTrack[] tracks,
            int[] groupIds, int[] comboIds, int[][] groupCells, int[] groupSizes, int allowPartial) {
        int[][] subCombos = (int[][]) Array.newInstance(int.class, 9, 60);
        int[] subCounts = new int[9];
        int[] rest = new int[13];
        int[] scratch = new int[13];
        System.arraycopy(hand, 0, rest, 0, 13);
        groupIds[depth[0] - 1] = rank;
        comboIds[depth[0] - 1] = comboIndex;
        int level = depth[0] - 1;
        int[] sizes = meldSizeTable;
        groupSizes[level] = sizes[rank];
        int size = sizes[rank];
        int start = comboIndex * size;
        for (int k = 0; k < size; k++) {
            int[] cells = groupCells[depth[0] - 1];
            int[] groups = groupIndex;
            int[] combo = combos[groups[rank]];
            int slot = start + k;
            cells[k] = rest[combo[slot]];
            rest[combos[groups[rank]][slot]] = 99;
        }
        int left = cardCount - meldSizeTable[rank];
        GameHelpers.quickSort(0, 12, rest, new int[13]);
        int found = handSolver.find5Cards(rest, 5, left, subCombos, subCounts, 60, scratch);
        if (found == 1) {
            if (dealerIndex < 20) {
                for (int k = 0; k < left; k++) {
                    tracks[dealerIndex].buffer[k] = rest[k];
                }
                AnimTrack track = tracks[dealerIndex];
                track.count = left;
                System.arraycopy(groupIds, 0, track.xs, 0, depth[0]);
                System.arraycopy(comboIds, 0, tracks[dealerIndex].ys, 0, depth[0]);
                System.arraycopy(groupSizes, 0, tracks[dealerIndex].counts, 0, depth[0]);
                for (int k = 0; k < depth[0]; k++) {
                    int[] cells = groupCells[k];
                    AnimTrack target = tracks[dealerIndex];
                    System.arraycopy(cells, 0, target.cells[k], 0, target.counts[k]);
                }
                dealerIndex++;
            }
            return;
        }
        if (found > 1 && depth[0] == 3) {
            if (allowPartial == 1 && dealerIndex < 20) {
                for (int k = 0; k < left; k++) {
                    tracks[dealerIndex].buffer[k] = rest[k];
                }
                AnimTrack track = tracks[dealerIndex];
                track.count = left;
                System.arraycopy(groupIds, 0, track.xs, 0, depth[0]);
                System.arraycopy(comboIds, 0, tracks[dealerIndex].ys, 0, depth[0]);
                System.arraycopy(groupSizes, 0, tracks[dealerIndex].counts, 0, depth[0]);
                for (int k = 0; k < depth[0]; k++) {
                    int[] cells = groupCells[k];
                    AnimTrack target = tracks[dealerIndex];
                    System.arraycopy(cells, 0, target.cells[k], 0, target.counts[k]);
                }
                dealerIndex++;
            }
            return;
        }
        for (; rank > 0 && subCounts[groupIndex[rank]] <= 0; rank--) {}
        int[] values = new int[30];
        int[] order = new int[30];
        int[] tied = new int[30];
        for (; rank >= 0; rank--) {
            int available = subCounts[groupIndex[rank]];
            if (available > 0) {
                int pick;
                if (available == 1) {
                    pick = 0;
                } else {
                    int n = 0;
                    int low = 0;
                    for (; n < available; n++) {
                        if (rank == 4) {
                            int[] ranks = suitTable;
                            int[] combo = subCombos[groupIndex[rank]];
                            int comboSize = meldSizeTable[rank];
                            values[n] = ranks[hand[combo[comboSize - 1 + comboSize * n]]];
                        } else if (rank == 1) {
                            int[] ranks = suitTable;
                            int[] combo = subCombos[groupIndex[rank]];
                            int base = meldSizeTable[rank] * n;
                            low = ranks[hand[combo[base]]];
                            int high = ranks[hand[combo[base + 2]]];
                            if (low != 0 && high != 0) {
                                if (low > high) {
                                    values[n] = low;
                                } else {
                                    values[n] = high;
                                }
                            } else {
                                values[n] = 0;
                            }
                        } else {
                            values[n] = suitTable[hand[subCombos[groupIndex[rank]][meldSizeTable[rank] * n]]];
                        }
                        order[n] = n;
                    }
                    n--;
                    GameHelpers.quickSort(0, n, values, order);
                    int last = available - 1;
                    pick = order[last];
                    tieBreakByKicker: {
                        if (rank == 5) {
                            int top = values[last];
                            int ties = 0;
                            for (int m = last; m >= 0; m--) {
                                if (values[m] == top) {
                                    ties++;
                                }
                            }
                            System.arraycopy(order, available - ties, tied, 0, ties);
                            int m;
                            int lastTie = m = ties - 1;
                            int kickers = 0;
                            for (; m >= 0; m--) {
                                int[] ranks = suitTable;
                                kickers += ranks[values[m] = ranks[hand[subCombos[groupIndex[rank]][meldSizeTable[rank] * tied[m] + 3]]]];
                            }
                            GameHelpers.quickSort(0, lastTie, values, tied);
                            if (kickers > 0) {
                                for (int p = 0; p < ties; p++) {
                                    if (values[p] > 0) {
                                        pick = tied[p];
                                        break tieBreakByKicker;
                                    }
                                }
                                pick = m;
                            } else {
                                pick = tied[0];
                            }
                        }
                    }
                    tieBreakByRank: {
                        if (rank == 1) {
                            int top = values[last];
                            int ties = 0;
                            for (; last >= 0; last--) {
                                if (values[last] == top) {
                                    ties++;
                                }
                            }
                            int filled = 0;
                            for (int m = available - ties; m < available; m++) {
                                tied[filled] = order[m];
                                filled++;
                            }
                            int m;
                            int lastTie = m = ties - 1;
                            for (; m >= 0; m--) {
                                int[] combo = subCombos[groupIndex[rank]];
                                int base = meldSizeTable[rank] * tied[m];
                                low = hand[combo[base]] % 13;
                                int other = hand[combo[base + 2]] % 13;
                                if (low == top) {
                                    values[m] = other;
                                } else {
                                    values[m] = low;
                                }
                            }
                            GameHelpers.quickSort(0, lastTie, values, tied);
                            if (low > 0) {
                                for (int p = 0; p < ties; p++) {
                                    if (values[p] > 0) {
                                        pick = tied[p];
                                        break tieBreakByRank;
                                    }
                                }
                                pick = m;
                            } else {
                                pick = tied[0];
                            }
                        }
                    }
                }
                int nextDepth = depth[0];
                if (nextDepth < 3) {
                    nextDepth++;
                    depth[0] = nextDepth;
                    collectCombinations(rest, rank, depth, left, subCombos, pick, tracks, groupIds, comboIds, groupCells, groupSizes, allowPartial);
                    depth[0]--;
                }
            }
        }
    }
}
