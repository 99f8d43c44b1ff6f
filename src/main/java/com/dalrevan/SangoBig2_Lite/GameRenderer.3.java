package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import engine.Graphics;
import engine.Platform;
import engine.Texture;

import java.lang.reflect.Array;

public final class GameRenderer implements GLSurfaceView.Renderer {
    static int[] cardRank;
    static int[] cardGroup;
    static boolean savedFlag;
    static int roundCounter;
    static int stepCounter;
    static androidx.browser.customtabs.a_2 browserHelper = new androidx.browser.customtabs.a_2();
    static Platform platform = new Platform();
    static Graphics graphics = new Graphics();
    static SpriteRenderer spriteRenderer = new SpriteRenderer();
    static Actor[] actors = new Actor[4];
    static HandAnalyzer handAnalyzer = new HandAnalyzer();
    static int[] actorKinds;
    static int[] savedStats;
    static int savedOption;
    static int[] actorHp;
    static int[][] savedPairs;
    static final int[] handCategoryOrder;
    static final int[] categoryLength;
    static int mainState;
    static int gameState;
    static int phase;
    static int phaseDetail;
    static byte[] saveBuffer;
    static int savedSecondary;
    static int savedPrimary;
    int[][] pairSlots;
    int[] singleSlot;
    boolean continueGame;
    private TextView textView;
    private Paint paint;
    private AssetLoader assetLoader;
    public ProgressDialog progressDialog;
    int frameCounter;
    int waitTicks;
    public int renderState = 1;
    int frameTimer = 0;
    boolean paused = false;
    byte speedLevel = 3;
    int optionIndex = 0;
    boolean soundEnabled = false;
    int savedSetting = 0;
    int volume = 0;
    int volumeBarPos = 0;
    int volumeStep = 0;
    float[] scale = {1.0F, 1.0F};
    int offsetX = 0;
    int offsetY = 0;
    int animTimer = 0;
    int animStep = 0;
    int blinkTimer = 0;
    int idleTicks = 0;
    final int[] buttonOrder = {5, 3, 0, 11, 7, 1, 9};
    int turnIndex = 0;
    int[] slots = new int[5];
    int selectedIndex = 0;
    int hoverIndex = 0;
    int pressedIndex = 0;
    int[] savedStates;
    int[][] grid;
    int listCount;
    int[] listItems;
    boolean soundSetting;
    PlayerProgress progress;
    int dialogStep;
    int selection;
    int waitCounter;
    final int[] actorStartX;
    final int[] actorStartY;
    byte[] byteTable;
    short[] shortTable;
    byte currentByte;
    int currentIndex;

    // Compares two hands; returns 1 when the first one wins, 2 when the second one wins.
    static int compareHands(int[] hand1, int[] hand2, int mode) {
        int secondResult = 2;
        Class intType = int.class;
        int[][] groups1 = (int[][]) Array.newInstance(intType, 9, 30);
        int[] counts1 = new int[9];
        int[][] groups2 = (int[][]) Array.newInstance(intType, 9, 30);
        int[] counts2 = new int[9];
        int[] scratch = new int[13];
        handAnalyzer.analyze(hand1, mode, mode, groups1, counts1, 20, scratch);
        handAnalyzer.analyze(hand2, mode, mode, groups2, counts2, 20, scratch);
        int[] flags = new int[2];
        int index;
        for (index = 3; index < 8; index++) {
            if (mode == 5 && counts1[handCategoryOrder[index]] > 0) {
                flags[0] = 1;
            }
            if (mode == 5 && counts2[handCategoryOrder[index]] > 0) {
                flags[1] = 1;
            }
        }
        int category;
        if (mode == 3 && mode == 3) {
            for (index = 2; index >= 0; index--) {
                int group = handCategoryOrder[index];
                int count1 = counts1[group];
                int count2 = counts2[group];
                if (count1 + count2 > 0) {
                    if (count1 > count2) {
                        return 1;
                    }
                    if (count1 < count2) {
                        return secondResult;
                    }
                    break;
                }
            }
            category = 2;
        } else if (mode != 3 && mode != 2 || mode != 5 && mode != 4 && mode != 2) {
            if (mode == 5 && mode <= 5) {
                int flag1 = flags[0];
                int flag2 = flags[1];
                int flagSum = flag1 + flag2;
                if (flagSum > 0) {
                    if (flag1 > flag2) {
                        return 1;
                    }
                    if (flag1 < flag2) {
                        return secondResult;
                    }
                } else if (flagSum == 0) {
                    for (index = 2; index >= 0; index--) {
                        int group = handCategoryOrder[index];
                        int count1 = counts1[group];
                        int count2 = counts2[group];
                        if (count1 + count2 > 0) {
                            if (count1 > count2) {
                                return 1;
                            }
                            if (count1 < count2) {
                                return secondResult;
                            }
                        }
                    }
                }
                category = 7;
            } else {
                category = 0;
            }
        } else {
            int flag2 = flags[1];
            if (flag2 > 0) {
                return secondResult;
            }
            if (flag2 == 0) {
                for (index = 2; index >= 0; index--) {
                    int group = handCategoryOrder[index];
                    int count1 = counts1[group];
                    int count2 = counts2[group];
                    if (count1 + count2 > 0) {
                        if (count1 > count2) {
                            return 1;
                        }
                        if (count1 < count2) {
                            return secondResult;
                        }
                        break;
                    }
                }
            }
            category = 2;
        }
        while (true) {
            int outcome;
            decided: {
                if (category >= 0) {
                    int group = handCategoryOrder[category];
                    int count1 = counts1[group];
                    int count2 = counts2[group];
                    if (count1 + count2 <= 0) {
                        category--;
                        continue;
                    }
                    secondBetter: {
                        if (count1 >= count2) {
                            firstBetter: {
                                if (count1 <= count2) {
                                    if (count1 != count2) {
                                        category--;
                                        continue;
                                    }
                                    compareTop: {
                                        if (category != 0 && category != 2) {
                                            if (category != 3) {
                                                if (category == 5 || category == 6) {
                                                    break compareTop;
                                                }
                                                if (category != 7) {
                                                    outcome = -3;
                                                    break decided;
                                                }
                                            }
                                            int[] cards1 = groups1[group];
                                            int top1 = hand1[cards1[0]];
                                            int[] cards2 = groups2[group];
                                            int top2 = hand2[cards2[0]];
                                            int[] classes = cardGroup;
                                            int class1 = classes[top1];
                                            if (class1 != 1 && classes[top2] != 1) {
                                                int last1 = hand1[cards1[4]];
                                                int last2 = hand2[cards2[4]];
                                                int lastClass1 = classes[last1];
                                                int lastClass2 = classes[last2];
                                                if (lastClass1 == lastClass2) {
                                                    int[] ranks = cardRank;
                                                    if (ranks[last1] < ranks[last2]) {
                                                        break secondBetter;
                                                    }
                                                    break firstBetter;
                                                }
                                                if (lastClass1 != 0 && lastClass2 != 0) {
                                                    if (lastClass1 < lastClass2) {
                                                        break secondBetter;
                                                    }
                                                    break firstBetter;
                                                }
                                                if (lastClass1 == lastClass2) {
                                                    int[] ranks = cardRank;
                                                    if (ranks[last1] < ranks[last2]) {
                                                        break secondBetter;
                                                    }
                                                    break firstBetter;
                                                }
                                                if (lastClass1 != 0 && lastClass2 == 0) {
                                                    break secondBetter;
                                                }
                                                if (lastClass1 == 0 && lastClass2 != 0) {
                                                    break firstBetter;
                                                }
                                                outcome = -3;
                                                break decided;
                                            }
                                            int class2 = classes[top2];
                                            if (class1 == class2) {
                                                int[] ranks = cardRank;
                                                if (ranks[top1] < ranks[top2]) {
                                                    break secondBetter;
                                                }
                                                break firstBetter;
                                            }
                                            if (class1 != 1 && class2 == 1) {
                                                break secondBetter;
                                            }
                                            if (class1 == 1 && class2 != 1) {
                                                break firstBetter;
                                            }
                                            outcome = -3;
                                            break decided;
                                        }
                                    }
                                    int card1;
                                    int card2;
                                    if (category != 5 && category != 6) {
                                        int[] cards1 = groups1[group];
                                        int length = categoryLength[category];
                                        card1 = hand1[cards1[length - 1]];
                                        card2 = hand2[groups2[group][length - 1]];
                                    } else {
                                        card1 = hand1[groups1[group][0]];
                                        card2 = hand2[groups2[group][0]];
                                    }
                                    int[] classes = cardGroup;
                                    int class1 = classes[card1];
                                    int class2 = classes[card2];
                                    if (class1 == class2) {
                                        int[] ranks = cardRank;
                                        if (ranks[card1] < ranks[card2]) {
                                            break secondBetter;
                                        }
                                    } else if (class1 >= 2 && class2 >= 2) {
                                        if (class1 < class2) {
                                            break secondBetter;
                                        }
                                    } else {
                                        if (class1 == 0 && class2 == 1) {
                                            break secondBetter;
                                        }
                                        if (class1 != 1 || class2 != 0) {
                                            if (class1 >= 2 && class2 < 2) {
                                                break secondBetter;
                                            }
                                            if (class1 >= 2 || class2 < 2) {
                                                outcome = -3;
                                                break decided;
                                            }
                                        }
                                    }
                                }
                            }
                            outcome = -2;
                            break decided;
                        }
                    }
                    outcome = -1;
                } else {
                    outcome = 0;
                }
            }
            if (outcome == 0) {
                int first = hand1[0];
                int second = hand2[0];
                int[] classes = cardGroup;
                int class1 = classes[first];
                int class2 = classes[second];
                if (class1 == class2) {
                    int[] ranks = cardRank;
                    if (ranks[first] >= ranks[second]) {
                        outcome = -2;
                    } else {
                        outcome = -1;
                    }
                } else if (class1 >= 2 && class2 >= 2) {
                    if (class1 >= class2) {
                        outcome = -2;
                    } else {
                        outcome = -1;
                    }
                } else if (class1 == 1 || class2 != 1) {
                    if (class1 == 1 && class2 != 1) {
                        outcome = -2;
                    } else if (class1 < 2 || class2 >= 2) {
                        if (class1 < 2 && class2 >= 2) {
                            outcome = -2;
                        }
                    } else {
                        outcome = -1;
                    }
                } else {
                    outcome = -1;
                }
            }
            if (outcome == -1) {
                return secondResult;
            }
            if (outcome == -2) {
                break;
            }
            return outcome != -3 && outcome != 0 ? index : 0;
        }
        return 1;
    }

    static void layoutButtons(int[] xs, int[] ys, int[] widths, int[] heights) {
        applyButtonOrder();
        xs[0] = 67;
        int height = Graphics.screenHeight;
        ys[0] = androidx.activity.result.a_2.a(height, -100, 15, 18);
        heights[0] = 130;
        widths[0] = 130;
        int width = Graphics.screenWidth;
        xs[1] = width - 51 + 9;
        ys[1] = androidx.activity.result.a_2.a(height, -143, 15, 28);
        widths[1] = 37;
        heights[1] = 47;
        xs[2] = width - 146 + 31;
        int rowY = ys[2] = androidx.activity.result.a_2.a(height, -68, 15, 16);
        widths[2] = 37;
        heights[2] = 43;
        xs[3] = width - 260 + 65;
        ys[3] = rowY;
        widths[3] = 37;
        heights[3] = 43;
        xs[8] = xs[6] = xs[3];
        ys[8] = ys[6] = ys[3];
        widths[8] = widths[6] = widths[3];
        heights[6] = 43;
        heights[8] = 43;
        xs[4] = width - 39;
        ys[4] = 25;
        heights[4] = 60;
        widths[4] = 60;
        xs[5] = xs[4];
        ys[5] = ys[4];
        widths[5] = 60;
        heights[5] = heights[4];
        xs[7] = width / 2;
        ys[7] = height / 2;
        heights[7] = width;
        widths[7] = width;
    }

    static void applyButtonOrder() {
        Platform.setButtonOrder(new int[]{5, 7, 0, 11, 3, 1, 9, 3});
    }

    static void drawFrame(SpriteFrame frame, int x, int y) {
        if (frame == null) {
            return;
        }
        int imageId = frame.imageId;
        // Ids above 1000 refer to animations.
        if (imageId > 1000) {
            imageId -= 1000;
            byte frameIndex = frame.frameIndex;
            int drawX = x + frame.offsetX;
            int drawY = y + frame.offsetY;
            int color = frame.color;
            SpriteRenderer.drawAnimation(imageId, frameIndex, drawX, drawY, color);
        } else {
            byte flags = frame.flags;
            if ((flags & 8) != 0) {
                short srcX = frame.srcX;
                short srcY = frame.srcY;
                short width = frame.width;
                short height = frame.height;
                int drawX = x + frame.offsetX;
                int drawY = frame.offsetY + y;
                int color = frame.color;
                SpriteRenderer.drawRegion(imageId, srcX, srcY, width, height, drawX, drawY, color);
                return;
            }
            if ((flags & 2) == 0) {
                byte frameIndex = frame.frameIndex;
                short width = frame.width;
                short height = frame.height;
                int drawX = x + frame.offsetX;
                int drawY = y + frame.offsetY;
                int color = frame.color;
                Texture texture = SpriteRenderer.getTintedImage(imageId, color);
                SpriteRenderer.graphics.drawFrame(texture, frameIndex, width, height, drawX, drawY);
            } else {
                byte frameIndex = frame.frameIndex;
                short height = frame.height;
                short width = frame.width;
                int drawX = x + frame.offsetX;
                int drawY = frame.offsetY + y;
                int color = frame.color;
                SpriteRenderer.drawRegion(imageId, 0, frameIndex * height, width, height, drawX, drawY, color);
            }
        }
    }

    // Draws a panel of 24x24 tiles: corners, edges, then the inner fill.
    static void drawPanel(int x, int y, int columns, int rows) {
        Texture texture = SpriteRenderer.getImage(18);
        int lastColumn = columns - 1;
        int lastRow = rows - 1;
        int rightX = x + lastColumn * 24;
        int bottomY = y + lastRow * 24;
        graphics.drawFrame(texture, 0, 24, 24, x, y);
        graphics.drawFrame(texture, 2, 24, 24, rightX, y);
        graphics.drawFrame(texture, 6, 24, 24, x, bottomY);
        graphics.drawFrame(texture, 8, 24, 24, rightX, bottomY);
        int tileX;
        int innerStartX = tileX = x + 24;
        int column = 1;
        while (column < lastColumn) {
            graphics.drawFrame(texture, 1, 24, 24, tileX, y);
            graphics.drawFrame(texture, 7, 24, 24, tileX, bottomY);
            column++;
            tileX += 24;
        }
        int innerY = y + 24;
        int tileY = innerY;
        int row = 1;
        while (row < lastRow) {
            graphics.drawFrame(texture, 3, 24, 24, x, tileY);
            graphics.drawFrame(texture, 5, 24, 24, rightX, tileY);
            row++;
            tileY += 24;
        }
        int innerRow = 1;
        while (innerRow < lastRow) {
            int innerX = innerStartX;
            int innerColumn = 1;
            while (innerColumn < lastColumn) {
                graphics.drawFrame(texture, 4, 24, 24, innerX, innerY);
                innerColumn++;
                innerX += 24;
            }
            innerRow++;
            innerY += 24;
        }
    }

    final void enterMenu() {
        int currentPhase = GameRenderer.phase;
        if (currentPhase != 21 && currentPhase != 22) {
            int[] order = new int[9];
            order[0] = 5;
            order[1] = 3;
            order[2] = 0;
            order[3] = 11;
            order[4] = 7;
            order[5] = 1;
            order[6] = 9;
            Platform.setButtonOrder(order);
            int[] xs = new int[10];
            int[] ys = new int[10];
            int[] widths = new int[10];
            int[] heights = new int[10];
            xs[1] = 240;
            ys[1] = 160;
            widths[1] = Graphics.scaledWidth;
            heights[1] = 150;
            xs[2] = 455;
            ys[2] = 45;
            widths[2] = 60;
            heights[2] = 45;
            Graphics.setTouchRegions(xs, ys, widths, heights);
            int[] regionX = Graphics.regionX;
            int[] regionY = Graphics.regionY;
            int[] regionWidth = Graphics.regionWidth;
            int[] regionHeight = Graphics.regionHeight;
            Platform.setTouchRects(regionX, regionY, regionWidth, regionHeight);
            // Remember the current state so it can be restored when the menu closes.
            int[] savedStates = this.savedStates;
            savedStates[0] = gameState;
            savedStates[1] = GameRenderer.phase;
            savedStates[2] = phaseDetail;
            savedStates[3] = GameData.eventId;
            waitCounter = 0;
            gameState = 8;
            dialogStep = 0;
            AssetLoader loader = assetLoader;
            if (loader.enabled) {
                new AssetLoadThread(loader).start();
            }
        }
    }

    final void initSettings() {
        offsetX = 0;
        offsetY = 0;
        float[] scale = this.scale;
        scale[1] = 1.0F;
        scale[0] = 1.0F;
        optionIndex = 0;
        soundEnabled = soundSetting;
        savedSetting = androidx.browser.customtabs.a_2.a;
        this.volume = SangoBig2.audioManager.getStreamVolume(3);
        int streamMaxVolume = SangoBig2.audioManager.getStreamMaxVolume(3);
        int step = volumeStep = 244 / streamMaxVolume;
        int volume = this.volume;
        if (volume >= streamMaxVolume) {
            volumeBarPos = 230;
        } else {
            volumeBarPos = volume * step;
        }
    }

    final void startStage() {
        for (int i = 0; i < 5; i++) {
            slots[i] = 0;
        }
        selection = 0;
        turnIndex = 0;
        setDialogRect(240, 265, 230, 40);
        dialogStep = 0;
        mainState = 11;
        gameState = 10;
        phase = 0;
        phaseDetail = 0;
        roundCounter = 0;
        stepCounter = 0;
        pairSlots = (int[][]) Array.newInstance(int.class, 3, 2);
        singleSlot = new int[1];
        if (continueGame) {
            PlayerProgress progress = this.progress;
            Platform.openRecord("save");
            Platform.readRecord(223, GameRenderer.saveBuffer);
            int loaded;
            // A valid save starts with the marker byte 40.
            if (GameRenderer.saveBuffer[0] != 40) {
                loaded = 0;
            } else {
                int offset = 1;
                for (int i = 0; i < 3; i++) {
                    actorKinds[i] = GameData.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 4; i++) {
                    GameRenderer.actorHp[i] = GameData.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 15; i++) {
                    savedPairs[i][0] = GameData.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 15; i++) {
                    savedPairs[i][1] = GameData.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                progress.primaryStat = GameData.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                progress.secondaryStat = GameData.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                savedPrimary = GameData.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                savedSecondary = GameData.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                byte[] saveBuffer = GameRenderer.saveBuffer;
                savedFlag = saveBuffer[offset] != 0;
                offset += 1;
                GameRenderer.savedOption = saveBuffer[offset];
                offset += 1;
                for (int i = 0; i < 14; i++) {
                    savedStats[i] = GameData.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                loaded = 1;
            }
            if (loaded == 0) {
                phase = 0;
                phaseDetail = 4;
                return;
            }
        }
        Actor leader = actors[3];
        leader.posX = actorStartX[3];
        leader.posY = actorStartY[3];
        leader.setAction(0, -1);
        Actor leaderState = actors[3];
        leaderState.iconId = 46;
        leaderState.hp = GameRenderer.actorHp[0];
        int index = 0;
        int downFlag = -1;
        while (index < 3) {
            Actor member = actors[index];
            member.kind = actorKinds[index] + 1;
            member.posX = actorStartX[index];
            member.posY = actorStartY[index];
            member.setAction(0, -1);
            Actor memberState = actors[index];
            memberState.iconId = 38;
            int[] actorHp = GameRenderer.actorHp;
            index++;
            if ((memberState.hp = actorHp[index]) <= 0) {
                memberState.hp = 0;
                memberState.iconId = 54;
                downFlag = 0;
            }
        }
        if (continueGame) {
            phase = 10;
            return;
        }
        if (downFlag == 0) {
            phase = 1;
        } else {
            GameData.eventId = 91;
            phase = 5;
            dialogStep = 1;
            waitTicks = 10;
        }
    }
}
