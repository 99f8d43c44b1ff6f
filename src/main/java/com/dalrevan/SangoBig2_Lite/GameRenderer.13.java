package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import app.game.GlCanvas2;
import app.game.Graphics;
import app.game.Image;
import app.game.InputManager;

import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
    byte currentPlayer;
    static InputManager input = new InputManager();
	static Graphics canvas = new Graphics();
    static SpriteCache imageBank = new SpriteCache();
    static GlCanvas2 glCanvas = new GlCanvas2(canvas);
	static int[] rankTable;
	static int[] suitTable;
    static int drawIndex = 0;
    static BattleUnit[] cards2 = new BattleUnit[104];
    static HandEvaluator handSolver = new HandEvaluator();
	static final int[] patternLength;
	static final int[] groupIndex;
	static final int[] bidWeights;

    static int mode2;
    static int frameLimit;
    public int mode = 1;
    int frameCount = 0;
    boolean paused = false;
    byte difficulty = 3;
    int combo2 = 0;
    boolean dirty = false;
    int cardCounter = 0;
    int cursorX=0;
    int cursorY=0;
    int coins=0;
    float[] scaleFactors={1,1};
    int selectedIndex=0;
    int cursor2 = 0;
    int choice=0;
    int offsetX = 0;
    int offsetY = 0;
    int animFrame4 = 0;
    int cursorX2 = 0;
    int animFrame5 = 0;
    int anim=0;
    final int[] colorOrder={5,3,0,11,7,1,9};
    int[] animY = new int[20];
    int[] animFrame = new int[20];
    private TextView statusText;
    private GameView overlay;
    public ProgressDialog progressDialog;
    int[][] boardTiles;
    int[] cardTotals;
    int[] actionSlots;
    int[] dealerHand;
    StringBuffer textBuffer;
    byte[] messageBytes;
    int hintIndex;
    int blinkFrame;
    private Paint paint;
    byte[] animFlags;
    short[] animX2;
    byte flag;
    byte colorMode;
    int rotation;
    int animFrame3;
    int animOffset;
	int bonusCount2;
	int lastProgress;
    SangoBig2 gameRef;

    @Override
    public final void onSurfaceChanged(GL10 gl10, int i, int i2) {
        this.gameRef.screenWidth = i;
        this.gameRef.screenHeight = i2;
        canvas.getClass();
        Graphics.realWidth = i;
		Graphics.realHeight = i2;
		Graphics.rawHeight = i2;
        canvas.getClass();
        canvas.setupViewport(gl10, this.gameRef.screenWidth, this.gameRef.screenHeight, 480, 320);
        canvas.getClass();
        Graphics.offsetX = 0;
        canvas.getClass();
        Graphics.offsetY = 0;
        canvas.getClass();
        Graphics.viewportWidth = 480;
        canvas.getClass();
        Graphics.viewportHeight = 320;
        canvas.getClass();
        float f = (float)480;
        canvas.getClass();
        Graphics.ratioX = f / Graphics.realWidth;
        canvas.getClass();
        float f2 = (float)320;
        canvas.getClass();
        Graphics.ratioY = f2 / Graphics.realHeight;

        try {
            if (this.overlay != null) {
                canvas.setViewHeight(0);
                GameView gameView = this.overlay;
                boolean bl = gameView.initialized && gameView.adsEnabled && gameView.bannerLoadState != 0 && gameView.bannerVisible;
                if (bl) {
                    if (gameView.bannerLoadState >= 3) {
						gameView.hideBannerAsync();
                        canvas.setViewHeight(0);
                        return;
                    }
                    canvas.setViewHeight(this.lastProgress);
                } else {
                    canvas.setViewHeight(0);
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl10, EGLConfig eGLConfig) {
        canvas.init(gl10, glCanvas, this.gameRef.screenWidth, this.gameRef.screenHeight);
        canvas.getClass();
        Graphics.offsetX = 0;
        canvas.getClass();
        Graphics.offsetY = 0;
        canvas.getClass();
        Graphics.viewportWidth = 480;
        canvas.getClass();
        Graphics.viewportHeight = 320;
        canvas.getClass();
        float f = (float)480;
        canvas.getClass();
        Graphics.ratioX = f / Graphics.realWidth;
        canvas.getClass();
        float f2 = (float)320;
        canvas.getClass();
        Graphics.ratioY = f2 / Graphics.realHeight;
        if (mode == 1) {
            setRunState(2);
            if (paused) {
                return;
            }
            paused = true;
            // frame timer, started only once
            new Timer().schedule(new RenderTask(this), 0, 34);

			return;
        }
    }

	final void sortHand(int[][] data2, int width) {
		int[] hand = new int[13];
		for (int x = 0; x < data2[width].length; ++x) {
			if (data2[width][x] == 99) {
				hand[x] = data2[width][x];
				continue;
			}
			hand[x] = suitTable[data2[width][x]];
		}
		GameHelpers.quickSort(0, data2[width].length - 1, hand, data2[width]);
		for (int x = 0; x < cardTotals[width] - 1; ++x) {
			hand[x] = rankTable[data2[width][x]];
			for (int y = 1; y < 5; ++y) {
				if (suitTable[data2[width][x]] != suitTable[data2[width][x + y]] || x + y == cardTotals[width] - 1) {
					if (y > 1) {
						GameHelpers.quickSort(x, x + y - 1, hand, data2[width]);
						x += y - 1;
					}
					break;
				}
				hand[x + y] = rankTable[data2[width][x + y]];
			}
		}
		if (data2[width].length >= 13) {
			int suit = suitTable[data2[width][data2[width].length - 1]];
			int rank = 0;
			for (int x = data2[width].length - 2; x > 8; --x) {
				if (suitTable[data2[width][x]] == suit) ++rank;
			}
			if (rank > 0) {
				GameHelpers.sortAscending(data2[width].length - 1 - rank, data2[width].length - 1, data2[width]);
			}
		}
		layoutCards(width, 0, false);
	}

    final void drawCursor() {
        if (frameLimit != 1000) {
            blinkFrame++;
        }
        if (blinkFrame > 5) {
            blinkFrame = 0;
        }
        canvas.setAlpha(150);
        imageBank.getClass();
        Image image = imageBank.getImage(275);
        Graphics graphics = canvas;
        int n = blinkFrame;
        graphics.drawTile(image, n, 30, 38, 225, 161);
        canvas.setAlpha(255);
    }

    final void layoutCards(int seat, int yOff, boolean noAnim) {
        int[] deltaX = {34, 5, 5, 5};
        int[] baseX = {0, 30, 192, 357};
		int[] baseY = {Graphics.viewportHeight - 95, 150, 130, 150};
        int avail = 33 - (cardTotals[seat] * 2);
        int xOff = seat > 0 ? (avail / 2) : 0;
        int playerIdx;
        for (playerIdx = seat * 13; playerIdx < cardTotals[seat] + (seat * 13); ++playerIdx) {
            cards2[playerIdx].seat = seat;
            int slot = suitTable[playerIdx];
            int tile = boardTiles[seat][slot];
            cards2[playerIdx].frame = suitTable[tile];
            cards2[playerIdx].kind = rankTable[tile];
            if (!noAnim) {
                cards2[playerIdx].posX = baseX[seat] + (deltaX[seat] * slot) + xOff;
                cards2[playerIdx].posY = baseY[seat] + yOff;
            }
            cards2[playerIdx].sortKey = slot;
        }
    }

    final void drawResultBanner() {
        int[] banner_colY = {4,8,10,14,16,18,21,26,32,42,44,45,48,50,54,55,59,63};
        int[] banner_colX = {82,0,106,113,0,124,7,0,29,0,92,127,32,80,0,120,30,0};
        int[] banner_colWidth = {50,30,50,50,20,50,80,50,80,40,20,50,30,50,20,50,60,80};
        imageBank.getClass();
        Image image = imageBank.getImage(72);
        // strip height and source offset grow with the animation frame
        int off;
        int h2;
        if (this.flag < 4) {
            h2 = 16;
            off = 0;
        } else if (this.flag < 8) {
            h2 = 72;
            off = 16;
        } else {
            h2 = 142;
            off = 88;
        }
        if (this.flag >= 1) {
            int n7 = Graphics.viewportHeight - h2 >> 1;
            int n8 = 0;
            int n9 = Graphics.viewportWidth / image.getHeight() + 1;
            int n10 = 0;
            while (n10 < n9) {
                canvas.drawSubImage(image, 0, off, image.getHeight(), h2, n8, n7);
                n8 += image.getHeight();
                ++n10;
            }
        }
        if (this.flag >= 12) {
            int n7 = this.flag % 3;
            int[] n14 = {0, -100, 100};
            {
                int n15;
                for (n15 = 17; n15 >= 0; --n15) {
                    int lineX = banner_colX[n15] * 2 + n14[n7] * 2;
                    int lineY = banner_colY[n15] * 2 + 90;
                    canvas.drawRectOutline(lineX, lineY, lineX + (banner_colWidth[n15] * 2 << 1), lineY, Graphics.makeColor(255, 255, 255));
                }
            }
        }
        Image imageL;
        Image imageM;
        Image imageR;
        byte b = this.colorMode;
        if (b == 2) {
            imageBank.getClass();
            imageL = imageBank.getImage(69);
            imageBank.getClass();
            imageM = imageBank.getImage(31);
            SpriteCache.redAdjust = 255;
            SpriteCache.blueAdjust = 255;
            SpriteCache.greenAdjust = 255;
            imageBank.getClass();
            imageR = imageBank.getTintedImage(31, 4);
        } else if (b == 7) {
            imageBank.getClass();
            imageL = imageBank.getImage(70);
            imageBank.getClass();
            imageM = imageBank.getImage(32);
            SpriteCache.redAdjust = 255;
            SpriteCache.blueAdjust = 255;
            SpriteCache.greenAdjust = 255;
            imageBank.getClass();
            imageR = imageBank.getTintedImage(32, 4);
        } else {
            imageBank.getClass();
            imageL = imageBank.getImage(71);
            imageBank.getClass();
            imageM = imageBank.getImage(33);
            SpriteCache.redAdjust = 255;
            SpriteCache.blueAdjust = 255;
            SpriteCache.greenAdjust = 255;
            imageBank.getClass();
            imageR = imageBank.getTintedImage(33, 4);
        }
        if (this.flag >= 12) {
            canvas.drawImage(imageL, (((Graphics.viewportWidth - imageL.getHeight()) >> 1) - 100) + this.rotation + this.animFrame3, (Graphics.viewportHeight - imageL.getWidth()) >> 1);
            this.rotation -= 20;
            if (this.rotation <= 0) {
                this.rotation = 0;
                ++this.animOffset;
                if (this.animOffset >= 10) {
                    this.animOffset = 10;
                    this.animFrame3 -= 50;
                    if (this.animFrame3 <= -500) {
                        mode2 = 11;
                        BattleUnit.lastIndex = 0;
                    }
                }
                if (this.animOffset == 2) {
                    canvas.drawImage(imageR, 130 + ((Graphics.viewportWidth - imageM.getHeight()) >> 1) + this.animFrame3, (Graphics.viewportHeight - imageM.getWidth()) >> 1);
                } else {
                    canvas.drawImage(imageM, 130 + ((Graphics.viewportWidth - imageM.getHeight()) >> 1) + this.animFrame3, (Graphics.viewportHeight - imageM.getWidth()) >> 1);
                }
            }
        }
        ++this.flag;
    }

    final void applyMove() {
        int d2;
        int n3;
        int[] rowStartX = new int[]{202, 185, 174, 111};
        int[] n4 = new int[]{-3, -2, -1, 0, 1, 2, 3};
		int[] n5 = new int[]{3, 12, 6, -6};
		int[] n6 = new int[]{134, 143, 152, 143};
		int[] n7 = new int[]{265, 70, 235, 400};
		int[] n8 = new int[]{Graphics.viewportHeight - 54, 160, 140, 160};

        if (this.hintIndex > 0) {
            d2 = n4[this.randomBelow(7)] + n5[this.hintIndex % 4];
            n3 = n4[this.randomBelow(7)];
        } else {
            n3 = 0;
            d2 = 0;
        }
        int n9;
        int n10;
        int n11;
        BattleUnit.lastIndex = 0;
        if (BattleUnit.frameTick > 0) {
            n10 = BattleUnit.frameTick - 1;
            n9 = BattleUnit.colWidths[BattleUnit.frameTick - 1];
            int[] n12 = new int[5];
			int[] n13 = new int[5];
			int[][] n4_1 = new int[9][20];
			int[] n14 = new int[9];
			int[] n15 = new int[13];
			if (GameHelpers.sortKeys == null) {
				GameHelpers.sortKeys = new int[100];
				GameHelpers.sortOrder = new int[100];
				for (int i = 0; i < 100; i++) {
                    GameHelpers.sortKeys[i] = i / 13;
					GameHelpers.sortOrder[i] = i % 13;
				}
			}
            if (n9 <= 0) {
                n9 = patternLength[n10];
            }
            n11 = n9 - 1;
            for (int i = n11; i >= 0; --i) {
                n12[i] = BattleUnit.unitFrames[n10][i];
            }
            handSolver.evaluate(n12, n9, n9, n4_1, n14, 20, n15);
			int ns20 = n14[8];
            if (ns20 > 0) {
                while (--ns20 >= 0) {
					n13[ns20] = GameHelpers.sortOrder[n12[n4_1[8][ns20]]];
                }
                GameHelpers.quickSort(0, n14[8] - 1, n13, n4_1[8]);
			}
            int[] n = groupIndex;
            if (n14[8] == n9 && n14[n[4]] + n14[n[7]] + n14[n[3]] == 0) {
                for (int i = n11; i >= 0; --i) {
                    BattleUnit.unitFrames[n10][i] = n12[n4_1[8][i]];
                }
            } else {
				for (int i = 7; i >= 0; --i) {
					int ns = groupIndex[i];
                    if (n14[ns] <= 0) continue;
                    switch (i) {
                        case 0: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            for (int j = n9 - bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][bidWeights[i] + j] = n12[n4_1[8][j]];
                            }
                            break;
                        }
                        case 1: {
							int[] sod = GameHelpers.sortOrder;
							int[] cur = n4_1[ns];
                            int n17 = sod[n12[cur[0]]];
                            if (n17 == 0 || n17 > n12[cur[2]]) {
                                for (int j = 0; j < 2; ++j) {
                                    cur[j + 2] = cur[j + 2] + cur[j];
                                    cur[j] = cur[j + 2] - cur[j];
                                    cur[j + 2] = cur[j + 2] - cur[j];
                                }
                            }
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            for (int j = n9 - bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][bidWeights[i] + j] = n12[n4_1[8][j]];
                            }
                            break;
                        }
                        case 2: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            for (int j = n9 - bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][bidWeights[i] + j] = n12[n4_1[8][j]];
                            }
                            break;
                        }
                        case 3: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            break;
                        }
                        case 4: {
							int[] sod1 = GameHelpers.sortOrder;
							int n43 = sod1[n12[n4_1[8][0]]] == 0 ? 1 : 0;
                            for (int j = bidWeights[i] - n43 - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[8][j + n43]];
                            }
                            if (n43 <= 0) break;
                            BattleUnit.unitFrames[n10][bidWeights[i] - n43] = n12[n4_1[8][0]];
                            break;
                        }
                        case 5: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            break;
                        }
                        case 6: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            for (int j = n9 - bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][bidWeights[i] + j] = n12[n4_1[8][j]];
                            }
                            break;
                        }
                        case 7: {
                            for (int j = bidWeights[i] - 1; j >= 0; --j) {
                                BattleUnit.unitFrames[n10][j] = n12[n4_1[groupIndex[i]][j]];
                            }
                            GameHelpers.sortAscending(0, bidWeights[i] - 1, BattleUnit.unitFrames[n10]);

                            break;
                        }
                    }
                    break;
                }
            }
        }
        int n18 = drawIndex;
        n10 = BattleUnit.frameTick - 1;
        n9 = BattleUnit.colWidths[n10];
        n11 = n9 != 1 ? (n9 != 2 ? (n9 != 3 ? (n9 != 5 ? 0 : 3) : 2) : 1) : 0;
        for (int i = 0; i < BattleUnit.colWidths[n10]; ++i) {
            int n40 = n11;
            cards2[n18].flags = 2;
            cards2[n18].sortKey = n18;
            cards2[n18].frame = suitTable[BattleUnit.unitFrames[n10][i]];
            cards2[n18].kind = rankTable[BattleUnit.unitFrames[n10][i]];
            cards2[n18].posX = n7[this.currentPlayer];
            cards2[n18].posY = n8[this.currentPlayer];
            cards2[n18].maxX = i * 45 + rowStartX[n40] + d2;
            cards2[n18].maxY = n6[this.hintIndex % 4] + n3;
            GameHelpers.computeStep(cards2[n18].posX, cards2[n18].posY, cards2[n18].maxX, cards2[n18].maxY, this.dealerHand);
            int n46 = Math.abs(cards2[n18].posX - cards2[n18].maxX) / 44 * 2 + 20;
            cards2[n18].speedX = this.dealerHand[0] * n46;
            cards2[n18].speedY = this.dealerHand[1] * n46;
            cards2[n18].accumX = cards2[n18].posX * 1000;
            cards2[n18].accumY = cards2[n18].posY * 1000;
            ++n18;
        }
        drawIndex = n18;
        ++this.hintIndex;
    }

}
