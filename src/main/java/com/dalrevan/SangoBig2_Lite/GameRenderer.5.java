package com.dalrevan.SangoBig2_Lite;
import android.app.ProgressDialog;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import game.SoundPlayer;
import app.game.TouchInput;

public final class GameRenderer implements GLSurfaceView.Renderer {

	static int animTimer;
	public ProgressDialog progressDialog;
	private TextView statusText;
	private GameView gameView;
	public int mode = 1;
	int frameCount = 0;
	boolean paused = false;
	public static boolean paused2 = false;
	static int[][] chanceTable;
	int combo2 = 0;
	public static boolean soundEnabled = false;
	boolean dirty = false;
	static int frameCounter = 0;
	int cursorX = 0;
	int cursorY = 0;
	float[] scaleFactors = new float[] { 1.0F, 1.0F };
	static SoundPlayer soundPlayer = new SoundPlayer();
	int cursor2 = 0;
	int dragX = 0;
	int cursorX2 = 0;
	int animFrame5 = 0;
	static TouchInput input = new TouchInput();
	static GlCanvas canvas = new GlCanvas();
	static FrameCounter dragState = new FrameCounter();
	static SpriteCache imageBank = new SpriteCache();
	static GameHelpers animator = new GameHelpers();
	static FrameInfo[] cards = new FrameInfo[20];
	int[] animX = new int[20];
	int[] animY = new int[20];
	int[] animFrame = new int[20];
	int cardCount = 0;
	int discardCount = 0;
	int highlight = 0;
	static int[] pendingCounts = new int[] { 12, 0, 0, 0 };
	int[] counts = new int[5];
	static int phase = 0;
	static int phase2 = 0;
	int spriteCount = 0;
	SpriteCell[] sprites = new SpriteCell[64];
	static int[][] bestScores;
	static final int[] bidWeights;
	static int delayFrames = 0;
	static int mode2 = 0;
	int[] actionSlots;
	int[] animFrames;
	int autoTimer;
	public static final byte[][] cornerDeltas;
	int[] dealerHand;
	short[] xOffsets;
	short[] yOffsets;
	byte[] stepBytes;
	int dealerRank;
	byte animState;
	byte[] animFlags;
	byte flag;
	int animFrame3;

	final void drawScreen() {
		if (mode2 >= 20) {
			;
		} else if (mode2 == 4 && delayFrames >= 2) {
			int frameX = (GlCanvas.viewportWidth - dealerRank * 24) / 2;
			int frameY = (GlCanvas.viewportHeight - 120) / 2;
			drawFrame(frameX, frameY, dealerRank, 5);
			if (dealerRank > 6) {
				String message = "自由模式結束";
				frameY = (GlCanvas.viewportHeight - 120) / 2;
				int textX = (GlCanvas.viewportWidth - GlCanvas.measureText(message)) / 2;
				int textOffsetY = (120 - GlCanvas.textSize) / 2;
				canvas.drawTextOutline(message, textX, frameY + textOffsetY, GlCanvas.makeColor(250, 250, 250), GlCanvas.makeColor(0, 0, 255));
			}
		} else if (mode2 == 8 || mode2 == 10 || mode2 == 11) {
			if (mode2 == 10) {
				canvas.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
			}
		} else {
			// Extra horizontal offset of each score column, indexed by mode2 >> 1
			int[][] columnOffsets = { { 137, 182 }, { 28, 53, 90 }, { 115, 119 } };
			GlCanvas gc = canvas;
			int left = (GlCanvas.viewportWidth - 432) >> 1;
			int top = animFrames[0];
			drawFrame(left, top, 18, 11);
			int headerX = left + 14;
			int headerY = top + 36;
			gc.fillRect(headerX, headerY, androidx.activity.result.a_2.a(headerX, 310, 75, 20), headerY + 24, GlCanvas.makeColor(108, 200, 238));
			int row = 0;
			while (row < 4) {
				int rowY = row * 40 + 66 + top;
				gc.fillRect(38, rowY, 134, rowY + 24, GlCanvas.makeColor(115, 236, 91));
				gc.fillRect(134, rowY, 442, rowY + 24, GlCanvas.makeColor(250, 250, 250));
				++row;
			}

			BitmapHolder labels = SpriteCache.getImage(14);
			gc.drawSubImage(labels, 0, 0, 48, 24, 52, animFrames[1] + 39);
			switch (mode2) {
				case 0:
				case 1: {
					gc.drawSubImage(labels, 264, 0, 48, 24, 264, animFrames[1] + 39);
					gc.drawSubImage(labels, 312, 0, 48, 24, 389, animFrames[1] + 39);
					break;
				}
				case 2:
				case 3: {
					gc.drawSubImage(labels, 360, 0, 72, 24, 132, animFrames[1] + 39);
					gc.drawSubImage(labels, 432, 0, 48, 24, 258, animFrames[1] + 39);
					gc.drawSubImage(labels, 48, 0, 72, 24, 360, animFrames[1] + 39);
					break;
				}
				case 4: {
					gc.drawSubImage(labels, 480, 0, 72, 24, 214, animFrames[1] + 39);
					gc.drawSubImage(labels, 552, 0, 96, 24, 342, animFrames[1] + 39);
					break;
				}
			}

			if (mode2 == 4) {
				int buttonX = GlCanvas.viewportWidth - 120 - 2 + actionSlots[3];
				BitmapHolder button = SpriteCache.getImage(169);
				float scale = frameCounter * 0.2f + 1.0f;
				gc.drawImagePivoted(button, buttonX, 281, scale, scale);
			} else {
				int buttonX = actionSlots[3] + 13;
				BitmapHolder button = SpriteCache.getImage(169);
				gc.drawImagePivoted(button, buttonX, 281, 0.0f * 0.2f + 1.0f, 0.0f * 0.1f + 1.0f);
				buttonX = GlCanvas.viewportWidth - 120 - 2 + actionSlots[3];
				BitmapHolder otherButton = SpriteCache.getImage(164);
				float scale = frameCounter * 0.2f + 1.0f;
				gc.drawImagePivoted(otherButton, buttonX, 281, scale, scale);
			}
			
			for (int i = 0; i < 4; i++) {
				int icon = pendingCounts[i];
				if (icon == 15) {
					BitmapHolder icons = SpriteCache.getImage(6);
					int iconX = androidx.activity.result.a_2.a(actionSlots[i], 14, 8, 15);
					int iconY = 69 + i * 40;
					gc.drawSubImage(icons, 506, 0, 24, 24, iconX, iconY);
					gc.drawSubImage(icons, 530, 0, 24, 24, actionSlots[i] + 14 + 8 + 15 + 48, iconY);
				} else {
					int iconX = androidx.activity.result.a_2.a(actionSlots[i], 14, 16, 9);
					SpriteCache.drawSprite(icon, 15, iconX, 69 + i * 40, 0);
				}
				
				int columns;
				if (mode2 == 4) {
					columns = 2;
				} else if (mode2 < 2) {
					columns = 2;
				} else {
					columns = 3;
				}
				
				int col = 0;
				while (col < columns) {
					int columnWidth;
					int style;
					if (mode2 < 4) {
						if (mode2 >= 2 || col != 0) {
							columnWidth = 0;
							style = 5;
						} else {
							columnWidth = 0;
							style = 1;
						}
					} else if (mode2 == 4) {
						if (col == 1 && chanceTable[i][col] >= 0) {
							columnWidth = 20;
							style = 0;
						} else {
							columnWidth = 20;
							style = 1;
						}
					} else {
						columnWidth = 0;
						style = 1;
					}
					
					int[] scores = chanceTable[i];
					if (scores[col] >= 0) {
						if (scores[col] > 99999) {
							scores[col] = 99999;
						}
						
						columnWidth += 84;
						// Right-align the number within an 8-digit field
						int numberX = columnWidth * col + 96 + ((8 - GameHelpers.countDigits(scores[col])) << 3) + columnOffsets[mode2 >> 1][col];
						GameHelpers.drawNumber(actionSlots[i] + numberX, 72 + i * 40, Math.abs(chanceTable[i][col]), 3, style, canvas, imageBank);
					} else {
						if (scores[col] < -99999) {
							scores[col] = -99999;
						}
						
						columnWidth += 84;
						int numberX = columnWidth * col + 96 + ((8 - GameHelpers.countDigits(scores[col])) << 3) + columnOffsets[mode2 >> 1][col] + actionSlots[i];
						GameHelpers.drawNumber(numberX, 76 + i * 40, Math.abs(chanceTable[i][col]), 0, style + 2, canvas, imageBank);
					}
					
					++col;
				}
			}
		}
	}

	public final void reset() {
		phase = 0;
		setRunState(3);
		soundEnabled = true;
		initScene();
		soundPlayer.stopAll();
		paused2 = false;
	}

	// Draws a frame of colored segments around a rectangle and rotates the segment shades by one step
	final void drawWaves(int x, int y) {
		this.xOffsets[0] = 0;
		this.yOffsets[0] = (short) -4;
		this.xOffsets[1] = 0x90;
		this.yOffsets[1] = 0;
		this.xOffsets[2] = 0x6b;
		this.yOffsets[2] = 0x1c;
		this.xOffsets[3] = (short) -4;
		this.yOffsets[3] = 0x14;
		int step = 15;
		while (step >= 0) {
			int color = GlCanvas.makeColor((this.stepBytes[step] << 2) + 75, 25, 25);
			if (step >= 16 || step < 12) {
			} else {
				GlCanvas gc = canvas;
				int dx = (15 - step) * 37 + this.xOffsets[0];
				int dy = this.yOffsets[0];
				gc.fillRect(x + dx, y + dy, x + dx + 37, y + dy + 4, color);
			}

			if (step >= 12 || step < 8) {
			} else {
				GlCanvas gc = canvas;
				int dx = this.xOffsets[1];
				int dy = (11 - step) * 8 + this.yOffsets[1];
				gc.fillRect(x + dx, y + dy, x + dx + 4, y + dy + 8, color);
			}

			if (step >= 8 || step < 4) {
			} else {
				GlCanvas gc = canvas;
				int dx = this.xOffsets[2] - (7 - step) * 37;
				int dy = this.yOffsets[2];
				gc.fillRect(x + dx, y + dy, x + dx + 37, y + dy + 4, color);
			}

			if (step >= 4) {
			} else {
				GlCanvas gc = canvas;
				int dx = this.xOffsets[3];
				int dy = this.yOffsets[3] - (3 - step) * 8;
				gc.fillRect(x + dx, y + dy, x + dx + 4, y + dy + 8, color);
			}

			--step;
		}

		int last = this.stepBytes[15];
		step = 14;
		while (step >= 0) {
			this.stepBytes[step + 1] = (byte) this.stepBytes[step];
			--step;
		}

		this.stepBytes[0] = ((byte) last);
	}

	final void updatePhase() {
		switch (phase2) {
			case 0: {
				if (this.actionSlots[0] == 0) {
					++this.actionSlots[1];
				}

				if (this.actionSlots[1] <= 8) {
					return;
				}

				phase2 = 1;
				return;
			}
			case 1: {
				if (!isIntroDone()) {
					return;
				}
				
				soundPlayer.playEffect(15);
				phase2 = 2;
				return;
			}
			case 2: {
				this.finishEnding();
				return;
			}
		}
		
		return;
	}

	final void drawEnding() {
		GlCanvas gc = canvas;
		gc.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
		BitmapHolder background = SpriteCache.getImage(184);
		canvas.drawImage(background, 0, (GlCanvas.viewportHeight - background.getWidth()) >> 1);
		switch (phase2) {
			case 0: {
				int textWidth = GlCanvas.viewportWidth - 20;
				String text = Strings.label;
				int textHeight = GlCanvas.wrappedTextHeight(textWidth, text);
				// Scroll the text upwards; faster while key 5 is held
				this.actionSlots[0] = canvas.drawWrappedText(Strings.label, GlCanvas.textSize, textWidth, 0, textHeight, (GlCanvas.viewportWidth - textWidth) / 2, animTimer + GlCanvas.viewportHeight, 15790320, 1);
				if (input.isDown(5)) {
					animTimer -= 20;
					break;
				}
				else
					animTimer -= 5;
				break;
			}
			case 1: {
				String title = "THE END";
				canvas.drawTextOutline(title, GlCanvas.viewportWidth - GlCanvas.measureText(title) >> 1, GlCanvas.viewportHeight - GlCanvas.textSize >> 1, 15790320, 1310920);
				FrameInfo frame = cards[0];
				frame.posX = 1;
				frame.posY = 0;
				GameHelpers.decompress(frame);
				this.drawCommand(cards[0], GlCanvas.viewportWidth - 65, GlCanvas.viewportHeight - 60);
			}
		}
	}

	final void updateTransition() {
		switch (this.frameCount) {
			case 0: {
				return;
			}
			case 10: {
				this.gameView.showInterstitial();
				this.frameCount = 20;
				return;
			}
			case 20: {
				this.setRunState(0);
				this.uiHandler.sendEmptyMessage(1);
				this.frameCount = 0;
				return;
			}
		}
		
		return;
	}

	final void clearSprites() {
		int index = 63;
		while (index >= 0) {
			if (this.sprites[index] != null) {
				this.sprites[index].image = null;
			}

			this.sprites[index] = null;
			--index;
		}

		this.spriteCount = 0;
	}
}
