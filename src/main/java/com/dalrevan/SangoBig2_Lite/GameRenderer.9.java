package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.TextView;

import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import game.SoundPlayer;
import app.game.TouchInput;

public final class GameRenderer implements GLSurfaceView.Renderer {
	static boolean isPaused;
	static int roundIndex;
	// index of the last pressed bottom button (0 left, 1 right)
	static int animTimer;

	// 遊戲共用物件
	static SoundPlayer soundPlayer = new SoundPlayer();
	static TouchInput input = new TouchInput();
	static GlCanvas canvas = new GlCanvas();
	static FrameCounter dragState = new FrameCounter();
	static SpriteCache imageBank = new SpriteCache();
	static GameHelpers animator = new GameHelpers();
	static StatusPanel[] actors = new StatusPanel[4];
	static BoardAnimation transition = new BoardAnimation();
	static MessageBox effectLayer = new MessageBox();
	static ShuffleIterator[][] cellGrid = new ShuffleIterator[3][3];
	static ShuffleIterator cellTop = new ShuffleIterator();
	static int[] handOrder;
	static int[] backupSlots;
	static int cursorIndex;
	static int[] counters;
	static int[][] bestScores;
	static final int[] presetValues;
	static int phase;
	static int phase2;
	static int delayFrames;
	static int mode2;
	static byte[] saveBuffer;
	static int comboCount;
	static int currentStage;
	public static final byte[][] cornerDeltas;
	int[][] bonusFlags;
	boolean needsRedraw;
	private TextView statusText;
	byte balance;
	private Paint paint;
	private AdManager overlay;
	public ProgressDialog progressDialog;
	int biddingPhase;
	public int mode = 1;
	int frameCount = 0;
	boolean paused = false;
	byte difficulty = 3;
	boolean dirty = false;
	int selectedIndex = 0;
	int cursor2 = 0;
	int choice = 0;
	int offsetX = 0;
	int offsetY = 0;
	int cursorX2 = 0;
	int cursorX = 0;
	int coins = 0;
	int animFrame5 = 0;
	int[] buttonLeft = new int[20];
	int[] animX = new int[20];
	int[] animY = new int[20];
	int[] animFrame = new int[20];
	int cardCount = 0;
	int highlight = 0;
	int[] counts = new int[5];
	int errorCode = 0;
	int alpha = 0;
	int bidCount2 = 0;
	boolean isSorted;
	boolean[] enabledFlags;
	int[] actionSlots;
	int[] animFrames;
	int[][] cellValues;
	int autoTimer;
	StringBuffer textBuffer;
	ResourceGauge saveData;
	TextPanel battleState;
	TextPanel gameConfig;
	int nextPhase;
	int dealerRank;
	final int[] targetX;
	final int[] targetY;
	byte targetId;
	byte[] animSpeed;
	short[] cardBuffer;
	short[] backupCards;

	final void update() {
		switch (mode2) {
		case 0: {
			switch (delayFrames) {
			case 1: {
				bonusFlags = new int[4][2];
				for (int i = 0; i < 3; i++) {
					if (counters[i + 1] <= 0) {
						bonusFlags[i][0] = 0;
					} else {
						bonusFlags[i][0] = 1;
					}
				}
				GameHelpers.index = 20;
				delayFrames = 5;
				nextPhase = 2;
				break;
			}
			case 2: {
				// move the empty seats out of the screen
				int bonusIndex = 0;
				for (int i = 0; i < 3; i++) {
					if (bonusFlags[i][0] > 0) {
						switch (i) {
						case 0:
							bonusIndex |= 1;
							break;

						case 1:
							bonusIndex |= 2;
							break;

						case 2:
							bonusIndex |= 4;
							break;
						}
					} else {
						StatusPanel actor = actors[i];
						switch (i) {
						case 0:
							if (actor.centerX > -60) {
								actor.centerX -= 16;
							} else {
								bonusIndex |= 1;
							}
							break;

						case 1:
							if (actor.centerY > -60) {
								actor.centerY -= 16;
							} else {
								bonusIndex |= 2;
							}
							break;

						case 2:
							if (actor.centerX < GlCanvas.viewportWidth + 60) {
								actor.centerX += 16;
							} else {
								bonusIndex |= 4;
							}
							break;
						}
					}
				}
				if (bonusIndex == 7) {
					for (int i = 0; i < 4; i++) {
						counters[i] = LevelData.tileIndex[currentStage];
					}
					actors[3].value = counters[0];
					for (int i = 0; i < 3; i++) {
						StatusPanel actor = actors[i];
						actor.value = counters[i + 1];
						actor.flags &= ~0x10;
						if (bonusFlags[i][0] > 0)
							continue;
						actor.tileId = (handOrder[i] = backupSlots[cursorIndex]) + 1;
						actor.status = 9;
						actor.setFrame(0, -1);
						backupSlots[cursorIndex] = 99;
						cursorIndex += 1;
						if (i == 0) {
							actors[i].centerX = -60;
						} else if (i == 2) {
							actors[i].centerX = GlCanvas.viewportWidth + 60;
						}
						if (i == 1) {
							actors[i].centerY = -60;
						}
					}
					delayFrames = 5;
					nextPhase = 3;
					GameHelpers.index = 20;
					soundPlayer.playEffect(2);
				}
				break;
			}
			case 3: {
				// move the new seats into place
				int bonusIndex = 0;
				for (int i = 0; i < 3; i++) {
					if (bonusFlags[i][0] > 0) {
						switch (i) {
						case 0:
							bonusIndex |= 1;
							break;

						case 1:
							bonusIndex |= 2;
							break;

						case 2:
							bonusIndex |= 4;
							break;
						}
					} else {
						StatusPanel actor = actors[i];
						switch (i) {
						case 0:
							actor.centerX += 16;
							if (actor.centerX + 16 >= targetX[i]) {
								actor.centerX = targetX[i];
								bonusIndex |= 1;
							}
							break;

						case 1:
							actor.centerY += 16;
							if (actor.centerY + 16 >= targetY[i]) {
								actor.centerY = targetY[i];
								bonusIndex |= 2;
							}
							break;

						case 2:
							actor.centerX -= 16;
							if (actor.centerX - 16 <= targetX[i]) {
								actor.centerX = targetX[i];
								bonusIndex |= 4;
							}
							break;
						}
					}
				}
				if (bonusIndex == 7) {
					delayFrames = 4;
				}
				break;
			}
			case 4:
				GameHelpers.index = 85;
				delayFrames = 5;
				nextPhase = 1;
				break;
			case 5: {
				int tick = ++GameHelpers.index;
				if (tick >= 30 && tick <= 60) {
					delayFrames = nextPhase;
				}
				if (tick >= 90) {
					mode2 = nextPhase;
				}
				break;
			}
			case 8:
				initLayout2();
				break;
			case 10:
				delayFrames += 1;
				transition.setMode(3);
				break;
			case 11:
				if (transition.update()) {
					GameHelpers.index = 89;
					delayFrames = 5;
					nextPhase = 1;
				}
				break;
			}
			break;
		}
		case 1: { // 關卡狀態
			if (!consumeWait())
				soundPlayer.play(9, true, false);
			if ((GameHelpers.index & 63) == 0) {
				int target = cellTop.next();
				if (counters[target + 1] > 0) {
					actors[target].setFrame(3, 30);
				}
			}
			buttonLeft[0] = 10;
			animX[0] = 200;
			animY[0] = 150;
			animFrame[0] = 310;

			buttonLeft[1] = 330;
			animX[1] = 200;
			animY[1] = 470;
			animFrame[1] = 310;
			if (input.isJustPressed(5)) {
				if (TouchInput.contains(buttonLeft[0], animX[0],
						animY[0], animFrame[0])) {
					animTimer = 0;
					this.highlight = 1;
					soundPlayer.playEffect(15);
				}

				if (TouchInput.contains(buttonLeft[1], animX[1],
						animY[1], animFrame[1])) {
					animTimer = 1;
					this.highlight = 1;
					soundPlayer.playEffect(15);
				}
			}
			if (this.highlight > 0) {
				this.overlay.showInterstitial();
				int pressed = animTimer;
				if (++this.counts[pressed] > 3) {
					this.highlight = 0;
					this.counts[pressed] = 0;

					if (pressed == 1) {
						if (needsRedraw) {
							initLayout2();
						} else {
							// 儲存
							ResourceGauge saveData1 = this.saveData;
							saveBuffer[0] = 40;
							int index = 1;
							for (int i = 0; i < 3; i++) {
								GameHelpers.writeInt(handOrder[i], saveBuffer, index);
								index += 4;
							}
							for (int i = 0; i < 4; i++) {
								GameHelpers.writeInt(counters[i], saveBuffer, index);
								index += 4;
							}
							for (int i = 0; i < 15; i++) {
								GameHelpers.writeInt(bestScores[i][0], saveBuffer, index);
								index += 4;
							}
							for (int i = 0; i < 15; i++) {
								GameHelpers.writeInt(bestScores[i][1], saveBuffer, index);
								index += 4;
							}
							GameHelpers.writeInt(saveData1.points, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(saveData1.energy, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(currentStage, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(comboCount, saveBuffer, index);
							index += 4;
							if (isPaused) {
								saveBuffer[index] = 1;
							} else {
								saveBuffer[index] = 0;
							}
							index++;
							saveBuffer[index] = (byte) cursorIndex;
							index++;
							for (int i = 0; i < 14; i++) {
								GameHelpers.writeInt(backupSlots[i], saveBuffer, index);
								index += 4;
							}
							TouchInput.checkSaveFile("save");
							TouchInput.writeSave(223, saveBuffer);
							mode2 = 2;
						}
					} else {
						mode2 = 2;
					}
				}
			}
			break;
		}
		case 2:
			transition.setMode(6);
			mode2 = 3;
			break;
		case 3:
			if (transition.update()) {
				this.nextPhase = -1;
				phase = 12;
				phase2 = 0;
				delayFrames = 0;
				mode2 = 0;
				isSorted = getOption(2) != 0;
				roundIndex = 0;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						ShuffleIterator cell = cellGrid[i][j];
						int size = cell.size = LevelData.patterns[i][j + 10].length;
						cell.cursor = 0;
						cell.order = new int[size];
					}
				}
			}
			break;
		case 4: {
			switch (delayFrames) {
			case 0:
				this.transition.setMode(3);
				delayFrames = 1;
				break;
			case 1:
				if (this.transition.update()) {
					this.battleState.flags = 8;
					delayFrames = 2;
					this.dealerRank = 0;
				}
				break;
			case 2: {
				this.dealerRank += 2;
				int max = (GlCanvas.viewportWidth - 96) / 24;
				if (this.dealerRank >= max) {
					this.dealerRank = max;
					delayFrames = 3;
					this.biddingPhase = 30;
				}
				break;
			}
			case 3:
				if (!consumeWait()) {
					initLayout2();
				}
				break;
			}
			break;
		}
		}
	}

	final void draw() {
		if (mode2 == 4) {
			if (delayFrames >= 2) {
				int columns = this.dealerRank;
				this.battleState.drawFrame(
						(GlCanvas.viewportWidth - columns * 24) / 2,
						(GlCanvas.viewportHeight - 120) / 2,
						columns, 5);
				if (this.dealerRank > 6) {
					int drawX = (GlCanvas.viewportWidth - GlCanvas
							.measureText("沒有存檔資料...")) / 2;
					int block = GlCanvas.viewportHeight;
					int base = GlCanvas.textSize;
					int textY = (block - base) / 2 + base;
					canvas.drawTextOutline("沒有存檔資料...", drawX, textY,
							GlCanvas.makeColor(255, 255, 255),
							GlCanvas.makeColor(0, 0, 0));
				}
			}
			return;
		}
		if (this.nextPhase == 8) {
			effectLayer.draw(canvas, imageBank);
			return;
		}
		int drawing = androidx.activity.result.a_2.a(GlCanvas.viewportWidth, -52, -30, -10);
		float textSize = 1.0F + 0.2F * this.counts[1];
		if (needsRedraw) {
			BitmapHolder image = SpriteCache.getImage(167);
			canvas.drawImagePivoted(image,
					drawing - 30, GlCanvas.viewportHeight - 40
							- 10, textSize, textSize);
		} else {
			BitmapHolder image = SpriteCache.getImage(168);
			canvas.drawImagePivoted(image,
					drawing - 30, GlCanvas.viewportHeight - 40
							- 10, textSize, textSize);
		}

		this.textBuffer.delete(0, this.textBuffer.length());
		textSize = 1.0F + 0.2F * this.counts[0];
		if (needsRedraw) {
			BitmapHolder image = SpriteCache.getImage(165);
			canvas.drawImagePivoted(image,
					10, GlCanvas.viewportHeight - 40 - 10, textSize,
					textSize);
		} else {
			BitmapHolder image = SpriteCache.getImage(166);
			canvas.drawImagePivoted(image,
					10, GlCanvas.viewportHeight - 40 - 10, textSize,
					textSize);
		}

		for (int i = 0; i < 4; i++) {
			if (!actors[i].updateIcons())
				continue;
			GameHelpers.decompress(actors[i].effectState);
			StatusPanel actor = actors[i];
			EffectState effectState = actor.effectState;
			effectState.speed = 0;
			drawCommand(effectState, actor.centerX, actor.centerY);
		}

		// Numbers
		BitmapHolder image = SpriteCache.getImage(14);

		if (!isPaused) {
			canvas.drawSubImage(image, 120, 0, 24, 24,
					GlCanvas.viewportWidth - 92, 2);
			canvas.drawSubImage(image, 168, 0, 24, 24,
					GlCanvas.viewportWidth - 28, 2);

			if (GameHelpers.countDigits(currentStage + 1) == 1) {
				GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36 - 9,
						6, 3, currentStage + 1, 2,
						canvas, imageBank);
			} else {
				GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36,
						6, 3, currentStage + 1, 2,
						canvas, imageBank);
			}
		}

		canvas.drawSubImage(image, 120, 0, 24, 24,
				GlCanvas.viewportWidth - 92,
				(isPaused ? 0 : 36) + 4);
		canvas.drawSubImage(image, 144, 0, 24, 24,
				GlCanvas.viewportWidth - 28,
				(isPaused ? 0 : 36) + 4);

		if (GameHelpers.countDigits(comboCount + 1) == 1) {
			GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36 - 9,
					(isPaused ? 0 : 36) + 6, 3, comboCount + 1, 2,
					canvas, imageBank);
		} else {
			GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36,
					(isPaused ? 0 : 36) + 6, 3, comboCount + 1, 2,
					canvas, imageBank);
		}
	}

	public final void setRunState(int mode) {
		int oldMode = this.mode;
		this.mode = mode;
		if (this.mode == 3) {
			System.out.println("stop");
		} else if (((oldMode != 2 ? false : true) ^ true)
				& (mode == 2)) {
			System.out.println("running all");
			if (oldMode == 0) {
				soundPlayer.resume();
			}
			this.statusText.setVisibility(View.INVISIBLE);
			input.clearAll();
		} else if (mode == 0) {
			soundPlayer.pause();
		}
	}

	final void setDelayFrames(int cursorX2) {
		this.biddingPhase = cursorX2;
	}

	final void initLayout() {
		int[] keyMap = new int[9];
		keyMap[0] = 5;
		keyMap[1] = 3;
		keyMap[2] = 0;
		keyMap[3] = 11;
		keyMap[4] = 7;
		keyMap[5] = 1;
		keyMap[6] = 9;
		TouchInput.setKeyMap(keyMap);
		int[] clipLeft = new int[10];
		int[] clipTop = new int[10];
		int[] clipWidth = new int[10];
		int[] clipHeight = new int[10];
		clipLeft[1] = 240;
		clipTop[1] = 270;
		clipWidth[1] = 240;
		clipHeight[1] = 63;
		clipLeft[2] = 180;
		clipTop[2] = 155;
		clipWidth[2] = 180;
		clipHeight[2] = 50;
		clipLeft[3] = 420;
		clipTop[3] = 155;
		clipWidth[3] = 55;
		clipHeight[3] = 50;
		clipLeft[4] = 455;
		clipTop[4] = 45;
		clipWidth[4] = 60;
		clipHeight[4] = 45;
		GlCanvas.setClipArrays(clipLeft, clipTop, clipWidth, clipHeight);
		TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW,
				GlCanvas.clipH);
	}

}
