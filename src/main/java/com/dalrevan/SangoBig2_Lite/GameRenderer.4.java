package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import java.lang.reflect.Array;

import game.Graphics;
import game.InputManager;
import game.SoundPlayer;

public final class GameRenderer implements GLSurfaceView.Renderer
{
    static int[] suitTable;
    static boolean isPaused;
    static int frameCounter;
    static SoundPlayer viewController = new SoundPlayer();
    static InputManager fileUtil = new InputManager();
    static ImageBank imageBank = new ImageBank();
    static HandEvaluator handSolver = new HandEvaluator();
    static Cursor transition = new Cursor();
    static int[] handOrder;
    static int cursorIndex;
    static int[] counters;
    static int[][] bestScores;
    static final int[] bidWeights;
    static int phase;
    static int phase2;
    static int delayFrames;
    static int mode2;
    static int comboCount;
    static int currentStage;

    int[][] bonusFlags;
    int[][] layoutC;
    int[] handCounts;
    boolean needsRedraw;
    private TextView label;
    byte currentPlayer;
    private GameView overlay;
    public ProgressDialog progressDialog;
    public int mode = 1;
    int frameCount = 0;
    boolean dirty = false;
    int levelCounter = 0;
    int cursorX = 0;
    int cursor2 = 0;
    int cursorX2 = 0;
    final int[] colorOrder = new int[]{5, 3, 0, 11, 7, 1, 9};
    int[] buttonLeft = new int[20];
    int highlight = 0;
    boolean extended = false;
    int[][] boardTiles;
    int[] cardTotals;
    boolean isSorted;
    int[] actionSlots;
    int[] animFrames;
    int[][] buttonBounds;
    SaveData saveData;
    int nextPhase;
    int dealerRank;

    final void updateState()
    {
        int i, j;

        switch(mode2)
        {
            case 0:

                switch(delayFrames)
                {
                    case 0:

                        if(isRoundOver(1) == 1 || fileUtil.isJustPressed(5))
                        {
                            resetAnimFrames();
                            delayFrames++;
                        }

                        break;

                    case 1:
                    {
                        if(fileUtil.isJustPressed(3))
                        {
                            viewController.playEffect(15);
                            mode2 = 20;
                        }
                        if(fileUtil.isJustPressed(5))
                        {
                            viewController.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            bonusFlags = (int[][])Array.newInstance(Integer.TYPE, new int[]{4, 3});
                            for(i = 0; i < 4; i++)
                                if(cardTotals[i] == 13)
                                    bonusFlags[i][0] = 2;

                            int ai[][] = (int[][])Array.newInstance(Integer.TYPE, new int[] { 9, 200 });
                            int ai1[] = new int[9];
                            handCounts = new int[13];
                            for(i = 0; i < 4; i++)
                            {
                                handSolver.flags = handSolver.evaluateHand(boardTiles[i], 5, cardTotals[i], ai, ai1, ai[0].length, handCounts, 0, 0);
                                if(ai1[2] > 0 || ai1[7] > 0)
                                    bonusFlags[i][1] = 2;
                            }

                            handCounts = null;
                            int k = -1;
                            int l1 = 0;
                            for(i = 0; i < 4; i++)
                            {
                                int count = cardTotals[i];
                                if(count == 0)
                                    k = i;
                                else
                                if(count == 13)
                                    l1++;
                            }

                            if(l1 == 3)
                                for(i = 0; i < 4; i++)
                                    if(i != k)
                                        bonusFlags[i][2] = 2;
                            delayFrames = 0;
                            mode2 = 1;
                        }

                        break;
                    }
                }

                break;

            case 1:
            case 3:

                switch(delayFrames)
                {
                    case 0:
                    case 3:
                    {
                        // Slide the panels out to the left; the next one starts once the previous is halfway out.
                        for(i = 0; i < animFrames[2]; i++)
                        {
                            int offscreen = -Graphics.viewportWidth;
                            if(actionSlots[i] > offscreen)
                            {
                                actionSlots[i] -= 30;
                                if(actionSlots[i] + 30 < offscreen >> 1 && animFrames[2] == i + 1 && animFrames[2] < 4)
                                    animFrames[2]++;
                            }
                            else
                                actionSlots[i] = offscreen;
                        }

                        if(animFrames[1] - 10 > -96)
                            animFrames[1] -= 10;
                        else
                            animFrames[1] = -116;
                        if(actionSlots[3] == -Graphics.viewportWidth && animFrames[1] == -116)
                            delayFrames++;

                        break;
                    }

                    case 1:
                    case 4:
                        delayFrames++;
                        break;

                    case 2:
                        GameHelpers.sortRowsByTotal(bonusFlags);
                        delayFrames = 0;
                        mode2 = 2;
                        resetTimers(0);
                        break;

                    case 5:
                        GameHelpers.sortRowsByTotal(layoutC);
                        bonusFlags = null;
                        layoutC = null;
                        delayFrames = 0;
                        mode2 = 4;
                        resetTimers(0);
                        break;

                    default:
                        break;
                }

                break;

            case 2:

                switch(delayFrames)
                {
                    case 0:

                        if(isRoundOver(0) == 1 || fileUtil.isJustPressed(5))
                        {
                            resetAnimFrames();
                            delayFrames++;
                        }

                        break;

                    case 1:
                    {
                        layoutC = (int[][])Array.newInstance(Integer.TYPE, new int[]{4, 3});
                        delayFrames = 1;
                        if(fileUtil.isJustPressed(3))
                        {
                            viewController.playEffect(15);
                            mode2 = 21;
                        }
                        if(fileUtil.isJustPressed(5))
                        {
                            viewController.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            resetAnimFrames();
                            int k = 0;
                            for(i = 0; i < 4; i++)
                            {
                                int j1 = buttonBounds[i][1] + bonusFlags[i][0] + bonusFlags[i][1] + bonusFlags[i][2];
                                if(j1 > 0)
                                    j1 *= buttonBounds[i][0];
                                else
                                    j1 = buttonBounds[i][0];
                                layoutC[i][0] = j1;
                                layoutC[i][1] = counters[i] += j1;
                                if(j1 == 0)
                                    k = i;
                            }

                            int before = counters[k];
                            for(int k1 = 0; k1 < 4; k1++)
                                if(k != k1)
                                    counters[k] += Math.abs(layoutC[k1][0]);

                            layoutC[k][0] = counters[k] - before;
                            layoutC[k][1] = counters[k];
                            delayFrames = 3;
                            mode2 = 3;
                        }

                        break;
                    }

                    default:
                        break;
                }

                break;

            case 4:

                switch(delayFrames)
                {
                    case 0:

                        if(isRoundOver(0) == 1 || fileUtil.isJustPressed(5))
                        {
                            resetAnimFrames();
                            delayFrames++;
                        }

                        break;

                    case 1:
                    {
                        if(fileUtil.isJustPressed(5))
                        {
                            viewController.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            resetAnimFrames();
                            System.gc();
                            if(counters[0] <= 0)
                            {
                                phase2 = 12;
                                delayFrames = 0;
                                GameHelpers.index = 0;
                                break;
                            }
                            int k = 0;
                            for(i = 0; i < 4; i++)
                                if(counters[i] <= 0 && i > 0)
                                    k++;

                            if(k > 0)
                            {
                                if(isPaused)
                                {
                                    delayFrames = 2;
                                    dealerRank = 0;
                                    viewController.playEffect(3);
                                    break;
                                }
                                bestScores[14][0] += counters[0];
                                bestScores[14][1] = 1;
                                for(i = 0; i < 3; i++)
                                {
                                    bestScores[handOrder[i]][0] += counters[i + 1];
                                    bestScores[handOrder[i]][1] = 1;
                                }

                                if(cursorIndex + k > 14)
                                {
                                    phase = 11;
                                    phase2 = 14;
                                    delayFrames = 0;
                                    GameHelpers.index = 0;
                                    break;
                                }
                            }

                            if(!extended && comboCount >= 4)
                            {
                                phase = 50;
                                break;
                            }

                            phase = 11;
                            nextPhase = 1;
                            if(counters[1] > 0 && counters[2] > 0 && counters[3] > 0)
                            {
                                needsRedraw = false;
                                loadGame();
                            } else
                            {
                                setupLayout(240, 265, 150, 40);
                                phase2 = 1;
                                delayFrames = 0;
                                mode2 = 2;
                                currentStage++;
                                comboCount = 0;
                                isSorted = randomBelow(2) != 0 ? true : false;
                                GameHelpers.loadPosition(imageBank, saveData);
                            }
                        }

                        break;
                    }

                    case 2:
                    {
                        dealerRank += 2;
                        int limit = (Graphics.viewportWidth - 96) / 24;
                        if(dealerRank >= limit)
                        {
                            dealerRank = limit;
                            delayFrames = 3;
                        }
                        break;
                    }

                    case 3:
                        if(fileUtil.isRepeating(5, 2))
                        {
                            viewController.playEffect(15);
                            initLayout2();
                        }
                        break;

                    default:
                        break;
                }

                break;

            case 8:

                resetTimers(1);
                mode2 = 0;
                delayFrames = 0;
                for(i = 0; i < 4; i++)
                    if(cardTotals[i] > 0)
                        buttonBounds[i][0] = -saveData.energy * cardTotals[i];

                for(i = 0; i < 4; i++)
                    if(cardTotals[i] > 0)
                        for(j = 0; j < cardTotals[i]; j++)
                            if(suitTable[boardTiles[i][j]] == 1)
                            {
                                buttonBounds[i][1] = 2;
                                break;
                            }

                GameHelpers.sortRowsByTotal(buttonBounds);

                break;

            case 10:
                transition.setMode(5);
                overlay.showInterstitial();
                mode2 = 11;
                break;

            case 11:
                if(transition.update())
                    mode2 = 8;
                break;

            case 20:
            {
                bonusFlags = (int[][])Array.newInstance(Integer.TYPE, new int[]{4, 3});
                for(i = 0; i < 4; i++)
                    if(cardTotals[i] == 13)
                        bonusFlags[i][0] = 2;

                int ai2[][] = (int[][])Array.newInstance(Integer.TYPE, new int[] { 9, 200 });
                int ai3[] = new int[9];
                handCounts = new int[13];
                for(i = 0; i < 4; i++)
                {
                    handSolver.flags = handSolver.evaluateHand(boardTiles[i], 5, cardTotals[i], ai2, ai3, ai2[0].length, handCounts, 0, 0);
                    if(ai3[2] > 0 || ai3[7] > 0)
                        bonusFlags[i][1] = 2;
                }

                handCounts = null;
                int k = -1;
                int i2 = 0;
                for(i = 0; i < 4; i++)
                {
                    int count = cardTotals[i];
                    if(count == 0)
                        k = i;
                    else
                    if(count == 13)
                        i2++;
                }

                if(i2 == 3)
                    for(i = 0; i < 4; i++)
                        if(i != k)
                            bonusFlags[i][2] = 2;
                mode2 = 21;
                break;
            }

            case 21:
            {
                layoutC = (int[][])Array.newInstance(Integer.TYPE, new int[]{4, 3});
                resetAnimFrames();

                int k = 0;
                for(i = 0; i < 4; i++)
                {
                    int I = buttonBounds[i][1] + bonusFlags[i][0] + bonusFlags[i][1] + bonusFlags[i][2];
                    if(I > 0)
                        I *= buttonBounds[i][0];
                    else
                        I = buttonBounds[i][0];
                    layoutC[i][0] = I;
                    layoutC[i][1] = counters[i] += I;
                    if(I == 0)
                        k = i;
                }

                i = counters[k];
                for(int j2 = 0; j2 < 4; j2++)
                    if(k != j2)
                        counters[k] += Math.abs(layoutC[j2][0]);

                layoutC[k][0] = counters[k] - i;
                layoutC[k][1] = counters[k];

                frameCounter = 0;
                mode2 = 22;

                break;
            }

            case 22:
            {
                resetAnimFrames();
                System.gc();
                if(counters[0] <= 0)
                {
                    phase2 = 12;
                    delayFrames = 0;
                    GameHelpers.index = 0;
                    break;
                }

                int k = 0;
                for(i = 0; i < 4; i++)
                    if(counters[i] <= 0 && i > 0)
                        k++;

                if(k > 0)
                {
                    if(isPaused)
                    {
                        setupLayout(240, 160, 240, 160);
                        mode2 = 4;
                        delayFrames = 2;
                        dealerRank = 0;
                        viewController.playEffect(3);
                        break;
                    }

                    bestScores[14][0] += counters[0];
                    bestScores[14][1] = 1;
                    for(i = 0; i < 3; i++)
                    {
                        bestScores[handOrder[i]][0] += counters[i + 1];
                        bestScores[handOrder[i]][1] = 1;
                    }

                    if(cursorIndex + k > 14)
                    {
                        phase = 11;
                        phase2 = 14;
                        delayFrames = 0;
                        GameHelpers.index = 0;
                        break;
                    }
                }

                if(!extended && comboCount >= 4)
                {
                    phase = 50;
                    break;
                }

                phase = 11;
                nextPhase = 1;
                if(counters[1] > 0 && counters[2] > 0 && counters[3] > 0)
                {
                    needsRedraw = false;
                    loadGame();
                } else
                {
                    setupLayout(240, 265, 150, 40);
                    phase2 = 1;
                    delayFrames = 0;
                    mode2 = 2;
                    currentStage++;
                    comboCount = 0;
                    isSorted = randomBelow(2) != 0 ? true : false;
                    GameHelpers.loadPosition(imageBank, saveData);
                }

                break;
            }

            default:
                break;
        }
    }
}
