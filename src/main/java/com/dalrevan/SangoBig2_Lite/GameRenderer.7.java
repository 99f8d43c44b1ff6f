package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import app.game.GlCanvas2;
import engine.SoundPlayer;
import app.game.TouchInput;
import java.util.Random;

public final class GameRenderer implements GLSurfaceView.Renderer {
	// -- Static instances --
	static int frameCounter;
	static int animTimer;
	public static boolean soundEnabled;
	public static boolean aiEnabled = true;
	static SoundPlayer soundPlayer = new SoundPlayer();
	static TouchInput input = new TouchInput();
	static GlCanvas canvas = new GlCanvas();
	static FrameCounter dragState = new FrameCounter();
	static ImageBank imageBank = new ImageBank();
	static GameHelpers animator = new GameHelpers();
	static GlCanvas2 glCanvas = new GlCanvas2(GameRenderer.canvas);
	static BattleUnit[] cards2 = new BattleUnit[104];
	static StatusPanel[] actors = new StatusPanel[4];
	static MessageBox gameState2 = new MessageBox();
	static int cursorIndex;
	static int[] counters;
	static int[][] bestScores;
	static final int[] bidWeights;
	static int phase;
	static int phase2;
	static int delayFrames;
	static int mode2;

	// -- Fields --
	int[][] bonusFlags;
	int[] candidateScores;
	int[][] layoutC;
	int[] handValues;
	int[] handCounts;
	private TextView statusText;
	private Paint paint;
	private AdManager overlay;
	public ProgressDialog progressDialog;
	int level;
	public int mode = 1;
	int frameCount = 0;
	byte volume = 3;
	int combo2 = 0;
	boolean dirty = false;
	int cardCounter = 0;
	int cursorX = 0;
	int hintCount = 0;
	int volumeStep = 0;
	float[] scaleFactors = {1.0F, 1.0F};
	int choice = 0;
	int cursor2 = 0;
	int menuTimer = 0;
	int offsetX = 0;
	int animFrame4 = 0;
	int animDelay = 0;
	int touchDown = 0;
	int touchLock = 0;
	int[] buttonLeft = new int[20];
	int[] buttonTop = new int[20];
	int[] buttonRight = new int[20];
	int[] buttonBottom = new int[20];
	int cardCount = 0;
	int highlight = 0;
	int[] counts = new int[5];
	int errorCode = 0;
	int alpha = 0;
	int bidCount2 = 0;
	boolean extended = false;
	int[][] boardTiles;
	int[] cardTotals;
	boolean altBackground;
	int[] actionSlots;
	int[] animFrames;
	int[][] cardPairs;
	int[] saved;
	int[][] buttonBounds;
	int autoTimer;
	int[] dealerHand;
	Random rng;
	boolean musicOn;
	FrameInfo battleState;
	boolean initialized;
	int itemCount;
	int selectedItem;
	int lastItem;
	short scrollTick;
	int menuState;
	boolean menuOpen;
	int menuRows;
	int hintTimer;
	int bonusPoints;
	int buttonIndex;
	int characterIndex;
	int markerIndex;
	int blinkFrame;
	byte[] animFlags;
	byte flag;
	int animFrame3;
	SangoBig2 activity;

	/** Draws the character selection screen. */
	final void drawCharacterSelect() {
		final int[] charCols = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		BitmapHolder cardBack = ImageBank.getImage(140);
		for (int i = 0; i < 3; i++) {
			canvas.drawImage(cardBack, i * 150 + 25, 20);
		}

		drawSprites();

		// Title bar image (centered)
		BitmapHolder titleBar = ImageBank.getImage(145);
		canvas.drawImage(titleBar, (GlCanvas.viewportWidth - 174) >> 1, 0);

		BitmapHolder arrow = ImageBank.getImage(10);
		canvas.drawTile(arrow, 0, 14, 24, 170, 280);
		canvas.drawTile(arrow, 1, 14, 24, 290, 280);

		ImageBank.drawSprite(characterIndex + 1, 15, charCols[characterIndex] + 200, 280, 0);

		if (++blinkFrame > 1)
			blinkFrame = 0;

		// Selection marker X positions
		final int[] selX = {70, 220, 370};
		if (markerIndex < 3) {
			BitmapHolder selMarker = ImageBank.getImage(275);
			canvas.drawTile(selMarker, blinkFrame, 30, 38, selX[markerIndex], 75);
		}

		if (buttonIndex == 7) {
			// "此人物已選擇!" notice, framed and centered
			final int lines = (GlCanvas.measureText("此人物已選擇!") / 24) + 2;
			drawPanel(480 - lines * 24 >> 1, 112, lines, 4);
			canvas.drawTextOutline("此人物已選擇!", 480 - GlCanvas.measureText("此人物已選擇!") >> 1,
					320 - GlCanvas.textSize >> 1, GlCanvas.makeColor(250, 250, 250),
					GlCanvas.makeColor(250, 0, 0));
		}

		if (buttonIndex == 4) {
			BitmapHolder charImg1 = ImageBank.getImage(159);
			float scale1 = counts[0] * 0.2F + 1.0F;
			canvas.drawImagePivoted(charImg1, 10, 275, scale1, scale1);

			BitmapHolder charImg2 = ImageBank.getImage(161);
			float scale2 = counts[1] * 0.2F + 1.0F;
			canvas.drawImagePivoted(charImg2, 360, 275, scale2, scale2);
		}
	}

	/** Updates the four-item menu: a second tap on the same item confirms it. */
	final void updateSelectScreen() {
		switch (menuState) {
			case 0 :
				selectedItem = 0;
				itemCount = 4;
				menuState = 10;
				menuRows = 0;
				menuOpen = false;
				highlight = 0;
				animTimer = 0;
				hintTimer = 0;
				bonusPoints = 0;
				for (int i = 0; i < 5; i++) {
					counts[i] = 0;
				}
				lastItem = 0;
				highlight = 0;
				break;

			case 10 :
				// Touch rectangles of the menu items
				for (int i = 0; i < 4; i++) {
					buttonLeft[i] = 10;
					buttonTop[i] = i * 50 + 65 - 16;
					buttonRight[i] = 200;
					buttonBottom[i] = i * 50 + 105 - 16;
				}

				if (input.isJustPressed(5)) {
					soundPlayer.playEffect(15);
					for (int i = 0; i < 4; i++) {
						if (TouchInput.contains(buttonLeft[i],
								buttonTop[i], buttonRight[i], buttonBottom[i])) {
							selectedItem = i;
							if (lastItem == i) {
								highlight = 1;
							} else {
								lastItem = i;
							}
						}
					}
				}

				if (highlight > 0 && ++animTimer > 3) {
					highlight = 0;
					animTimer = 0;

					switch (selectedItem) {
						case 0 :
							overlay.refreshRectBanner();
							selectedItem = -1;
							gameState2.state = 0;
							phase2 = saved[0];
							delayFrames = saved[1];
							mode2 = saved[2];
							GameHelpers.index = saved[3];
							autoTimer = 0;
							initLayout();
							break;

						case 1 :
							overlay.refreshRectBanner();
							initialized = false;
							setupLayout(240, 160, 240, 160);
							for (int i = 0; i < 5; i++) {
								counts[i] = 0;
							}
							level = 10;
							hintTimer = 0;
							bonusPoints = 0;
							phase = 11;
							phase2 = 15;
							delayFrames = 0;
							mode2 = 0;
							frameCounter = 0;
							break;

						case 2 :
							overlay.refreshRectBanner();
							initialized = false;
							resetVolume();
							phase = 52;
							break;

						case 3 :
							overlay.refreshRectBanner();
							leaveGame();
							break;

					}

				}
				break;

		}
	}

	/** Draws the four-item menu over a dimmed screen. */
	final void drawMenuItems() {
		canvas.setAlpha(200);
		canvas.fillRectSized(0, 0, GlCanvas.designWidth, GlCanvas.designHeight, 0xC8000000);
		canvas.setAlpha(255);

		if (menuState == 10) {
			int vpWidth = GlCanvas.viewportWidth;
			int vpHeight = GlCanvas.viewportHeight;
			final int[] imgNormal = {13, 14, 15, 16};
			final int[] imgSelected = {17, 18, 20, 21};

			// The panel grows by two rows per frame up to eleven rows
			int rows = menuRows + 2;
			if (rows >= 11) {
				menuRows = 11;
				menuOpen = true;
			} else if (rows < 11) {
				menuRows = rows;
			}
			final int ySpacing = 24;
			final int count = vpWidth / ySpacing + 4;
			final int baseY = (vpHeight - menuRows * ySpacing) >> 1;
			vpWidth -= 264;
			final int searchX = vpWidth / ySpacing;
			vpHeight -= 264;
			final int searchY = vpHeight / ySpacing;
			int btnX = baseY + 32;
			final int leftX = 20;

			drawPanel(0 - ySpacing, baseY, count, menuRows);

			if (menuOpen) {
				for (int i = 0; i < itemCount; i++) {
					if (selectedItem == i) {
						final BitmapHolder btnPressed = ImageBank.getImage(imgSelected[i] + 256);
						canvas.setAlpha(255 - animTimer * 80);
						final float scale = animTimer * 0.2F + 1.2F;
						canvas.drawImagePivoted(btnPressed, leftX, btnX, scale, scale);
						canvas.setAlpha(255);
					} else {
						final BitmapHolder btnNormal = ImageBank.getImage(imgNormal[i] + 256);
						canvas.drawImage(btnNormal, leftX, btnX);
					}
					btnX += 48;
				}
			}
		}
	}

	/** Sets the frame counter to 20 unless an interstitial is showing. */
	public final void updateDialogDelay() {
		if (overlay != null) {
			if (AdManager.isInterstitialShowing()) {
				return;
			} else {
				frameCount = 20;
			}
		} else {
			frameCount = 20;
		}
	}

	/** Pauses the game and the GL view, then releases the loaded images. */
	public final void pauseGame() {
		if (mode == 2) {
			setRunState(0);

			if (activity != null) {
				GLSurfaceView glSurfaceView = activity.glSurfaceView;
				if (glSurfaceView != null) {
					glSurfaceView.onPause();
				}
			}

			ImageBank.clearSprites();
			ImageBank.clearImages();
			glCanvas.reset();

		}
	}

	/** Resumes the game and the GL view and requests a redraw. */
	public final void resumeGame() {
		if (mode == 0) {
			setRunState(2);

			if (activity != null) {
				final GLSurfaceView glSurfaceView = activity.glSurfaceView;
				if (glSurfaceView != null) {
					glSurfaceView.onResume();
					activity.glSurfaceView.requestRender();
				}
			}
		}
	}

	/** Updates the settings screen: sound toggle, volume slider and the two buttons. */
	final void updateMenuState() {
		switch (combo2) {
			case 0 :
				combo2 = 10;
				TouchInput.setKeyMap(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 });

				final int[] supX = new int[10];
				final int[] supY = new int[10];
				final int[] supW = new int[10];
				final int[] supH = new int[10];

				supX[0] = 0 - GlCanvas.designWidth;
				supY[0] = GlCanvas.designHeight;
				supH[0] = 0;
				supW[0] = 0;

				supX[3] = GlCanvas.offsetX + 160;
				supY[3] = GlCanvas.offsetY + 70;
				supW[3] = 100;
				supH[3] = 70;

				supX[4] = supX[3] + 200 + 20;
				supY[4] = supY[3];
				supW[4] = 100;
				supH[4] = 70;

				supX[5] = GlCanvas.offsetX + 100;
				supY[5] = GlCanvas.offsetY + 285;
				supW[5] = 100;
				supH[5] = 40;

				supX[6] = GlCanvas.offsetX + 380;
				supY[6] = supY[5];
				supW[6] = 100;
				supH[6] = 40;

				GlCanvas.setClipArrays(supX, supY, supW, supH);

				TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY,
						GlCanvas.clipW, GlCanvas.clipH);

				break;

			case 10 :
				if (input.isJustPressed(4)) {
					cursor2 = 0;
					choice = 1;
				}

				if (input.isJustPressed(5)) {
					cursor2 = 1;
					choice = 1;
				}

				if (choice > 0 && ++choice > 3) {
					if (cursor2 == 0) {
						confirmChoice();
						combo2 = 90;
						soundPlayer.playEffect(15);
					} else {
						combo2 = 80;
						soundPlayer.playEffect(15);
					}
				} else {
					if (input.isJustPressed(2) || input.isJustPressed(3)) {
						if (input.isJustPressed(2)) {
							musicOn = true;
						}
						if (input.isJustPressed(3)) {
							musicOn = false;
						}

						if (!musicOn) {
							soundPlayer.stopAll();
							soundPlayer.setEnabled(false);
						} else {
							soundPlayer.setEnabled(true);
							if (initialized) {
								soundPlayer.play(9, true, false);
							} else {
								soundPlayer.play(10, true, false);
							}
						}
					}

					if (touchDown > 0 && touchLock == 0 && TouchInput.contains(0, 150, 480, 220)) {
						int volTouch = TouchInput.touchX;
						if (volTouch < 131) {
							volTouch = 131;
						}

						volume = (byte) ((hintCount = androidx.activity.result.a_2.a(volTouch > 359 ? 359 : volTouch,
								-72, -39, -30)) / volumeStep);
						SangoBig2.audioManager.setStreamVolume(3, volume, 0);

					}
				}
				break;

			case 80 :
				combo2 = 95;

				if (!(musicOn = dirty)) {
					soundPlayer.stopAll();
					soundPlayer.setEnabled(false);
				} else {
					soundPlayer.setEnabled(true);
					if (initialized) {
						soundPlayer.play(9, true, false);
					} else {
						soundPlayer.play(10, true, false);
					}
				}

				androidx.browser.customtabs.a_2.a = cardCounter;
				volume = (byte) cursorX;
				SangoBig2.audioManager.setStreamVolume(3, volume, 0);
				break;

			case 90 :
				scaleFactors[0] += 0.2F;
				if (scaleFactors[0] > 1.5F)
					combo2 = 99;
				break;

			case 95 :
				scaleFactors[1] += 0.2F;
				if (scaleFactors[1] > 1.5F)
					combo2 = 99;
				break;

			case 99 :
				if (initialized) {
					leaveGame();
				} else {
					selectedItem = -1;
					gameState2.state = 0;
					phase = 12;
					phase2 = saved[0];
					delayFrames = saved[1];
					mode2 = saved[2];
					GameHelpers.index = saved[3];
					autoTimer = 0;
					initLayout();
				}
				combo2 = 100;
				break;
		}
	}

	/** Draws the game scene, then the settings overlay on top of it. */
	final void drawScene() {
		if (initialized) {
			drawMenu();
		} else {
			final int[] seatX = {10, 163, 320};
			final int[] seatY = {30, 30, 30};

			if (!altBackground) {
				BitmapHolder menuBg = ImageBank.getImage(11);
				canvas.drawImage(menuBg, 0, 0);

				// Horizontally wrapping scroller
				BitmapHolder scroller = ImageBank.getImage(86);
				int scrollX = scrollTick >> 2;
				if (scrollX > scroller.getWidth()) {
					scrollX = scroller.getWidth();
				}
				if (scrollX < scroller.getWidth()) {
					canvas.drawSubImage(scroller, scrollX, 0, scroller.getWidth() - scrollX,
							scroller.getHeight(), 0, 0);
				}

				if (scrollX > 0) {
					canvas.drawSubImage(scroller, 0, 0, scrollX, scroller.getHeight(),
							GlCanvas.viewportWidth - (scrollTick >> 2), 0);
				}

				if (++scrollTick > GlCanvas.viewportWidth << 2)
					scrollTick = 0;

				BitmapHolder border = ImageBank.getImage(73);
				canvas.drawImage(border, 8, 0);
			} else {
				BitmapHolder menuBg = ImageBank.getImage(13);
				canvas.drawImage(menuBg, 0, 0);

				BitmapHolder scroller = ImageBank.getImage(88);
				canvas.drawTile(scroller, (GameHelpers.index & 4) >> 2,
						scroller.getWidth() >> 1, scroller.getHeight(),
						GlCanvas.viewportWidth - (scroller.getWidth() >> 1), 0);

				BitmapHolder border = ImageBank.getImage(89);

				if (scrollTick >= 12) {
					scrollTick = 0;
				}

				canvas.drawTile(border, scrollTick >> 2, border.getWidth() / 3, border.getHeight(), 220, 24);
				scrollTick++;
				GameHelpers.index++;

			}

			for (int i = 0; i < 4; i++) {
				if (actors[i].updateIcons()) {
					GameHelpers.decompress(actors[i].effectState);
					if (i == 0) {
						actors[i].effectState.speedY = 1;
					}

					StatusPanel actor = actors[i];
					drawCommand(actor.effectState, actor.centerX,
							actor.centerY + dirTable[actor.direction - 1][i]);
				}
			}

			BitmapHolder menuBoard = ImageBank.getImage(63);
			canvas.drawImage(menuBoard, 0, 120);

			BitmapHolder menuBtn = ImageBank.getImage(44);
			canvas.drawImage(menuBtn, 2, 198);
			GameHelpers.drawPaddedNumber(30, 202, 2, counters[0], 5, canvas, imageBank);

			BitmapHolder btnSprite = ImageBank.getImage(19);
			canvas.drawTile(btnSprite, actionSlots[2] - 1, 28, 28, 2, 168);

			for (int i = 0; i < 3; i++) {
				BitmapHolder btnBg = ImageBank.getImage(44);
				canvas.drawImage(btnBg, seatX[i] + 22, seatY[i] - 30 + 2);
				int numX = seatX[i] + 60 - 11;
				int numY = seatY[i] - 30 + 6;
				GameHelpers.drawPaddedNumber(numX, numY, 2, counters[i + 1], 5, canvas, imageBank);

				BitmapHolder seatSprite = ImageBank.getImage(19);
				canvas.drawTile(seatSprite, actors[i].slot - 1, 28, 28, seatX[i] - 8, seatY[i] - 30);
			}

			BattleUnit.drawUnits(canvas, imageBank, cards2, 104);
		}

		// Semi-transparent dark overlay
		canvas.setAlpha(200);
		canvas.fillRectSized(0, 0, GlCanvas.designWidth, GlCanvas.designHeight, 0xC8000000);
		canvas.setAlpha(255);

		BitmapHolder gfx258 = ImageBank.getImage(258);
		canvas.drawImage(gfx258, 41, 27);

		BitmapHolder gfx257 = ImageBank.getImage(257);
		canvas.drawImage(gfx257, 158, 47);

		BitmapHolder gfx259 = ImageBank.getImage(259);
		canvas.drawImage(gfx259, 71, 102);

		BitmapHolder gfx260 = ImageBank.getImage(260);
		canvas.drawImage(gfx260, 211, 102);

		BitmapHolder gfx262 = ImageBank.getImage(262);
		canvas.drawImage(gfx262, 171, 102);

		BitmapHolder gfx261 = ImageBank.getImage(261);
		canvas.drawImage(gfx261, 391, 102);

		BitmapHolder gfx262b = ImageBank.getImage(262);
		canvas.drawImage(gfx262b, 351, 102);

		// Sound on/off toggle marker
		final int[] toggleX = {178, 358};
		int toggleIdx = musicOn ? 0 : 1;
		BitmapHolder gfx263 = ImageBank.getImage(263);
		canvas.drawImage(gfx263, toggleX[toggleIdx], 109);

		BitmapHolder gfx264 = ImageBank.getImage(264);
		canvas.drawImage(gfx264, 80, 177);

		// Volume slider knob
		BitmapHolder gfx265 = ImageBank.getImage(265);
		canvas.drawImage(gfx265, hintCount + 111, 176);

		final int[] touchBtnX = {85, 345};
		BitmapHolder gfx268 = ImageBank.getImage(268);
		canvas.drawImagePivoted(gfx268, touchBtnX[cursor2], 227, scaleFactors[cursor2], scaleFactors[cursor2]);

		BitmapHolder gfx266 = ImageBank.getImage(266);
		canvas.drawImagePivoted(gfx266, 85, 252, scaleFactors[0], scaleFactors[0]);

		BitmapHolder gfx267 = ImageBank.getImage(267);
		canvas.drawImagePivoted(gfx267, 345, 252, scaleFactors[1], scaleFactors[1]);
	}

	/** Reset action slot counters and animation state. */
	final void resetAnimFrames() {
		animFrames[0] = 3;
		animFrames[1] = 0;
		for (int i = 0; i < 4; i++) {
			actionSlots[i] = 0;
		}

		animFrames[2] = 1;
	}
}
