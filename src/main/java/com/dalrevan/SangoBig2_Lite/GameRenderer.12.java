package com.dalrevan.SangoBig2_Lite;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.widget.TextView;

import engine.FrameTimer;
import engine.Graphics;
import engine.Image;
import engine.SoundPlayer;
import engine.ValueGuard;
import java.lang.reflect.Array;
import java.util.Random;
import javax.microedition.khronos.opengles.GL10;

public final class GameRenderer implements GLSurfaceView.Renderer {
    static boolean showSideButtons;
    static int helpScroll;
    static int badgeScale;
    public static boolean rendererSuspended;
    static int savedScene;
    public static boolean rendererStopped;
    static SoundPlayer soundPlayer = new SoundPlayer();
    static ValueGuard valueGuard = new ValueGuard();
    static Graphics graphics = new Graphics();
    static FrameTimer frameTimer = new FrameTimer();
    static ImageBank imageBank = new ImageBank();
    static SceneHelper sceneHelper = new SceneHelper();
    static Sprite[] sprites = new Sprite[20];
    static Card[] cards = new Card[104];
    static Card[] handCards = new Card[13];
    static Player[] players = new Player[4];
    static Effect effect = new Effect();
    static Effect[] effects = new Effect[5];
    static InputState inputState = new InputState();
    static ScreenFader fader = new ScreenFader();
    static MessageBox messageBox = new MessageBox();
    static int[] scoreValues;
    static int[] playerMoney;
    static int[][] roundScores;
    static int[][] handTables;
    static final int[] cardOrder;
    static int scene;
    static int subScene;
    static int step;
    static int mode;
    static int roundIndex;
    public static final byte[][] resourceData;
    public static final byte[] resourceKey;
    public static long lastAdRefresh;
    int[] extraValues;
    private TextView statusView;
    byte currentSeat;
    private Paint paint;
    private AdManager adManager;
    public ProgressDialog progressDialog;
    int selectedIndex;
    public int runState = 1;
    int tick = 0;
    boolean busy = false;
    byte speedLevel = 3;
    int delayCount = 0;
    boolean waiting = false;
    int offsetX = 0;
    int offsetY = 0;
    int cursorX = 0;
    int cursorY = 0;
    float[] zoom = {1.0F, 1.0F};
    int pressX = 0;
    int pressY = 0;
    int dragX = 0;
    int dragY = 0;
    int touchState = 0;
    int backButtonPulse = 0;
    int waitFrames = 0;
    int animFrame = 0;
    int hintFrame = 0;
    int idleFrame = 0;
    int[] cardXs = new int[20];
    int[] cardYs = new int[20];
    int pointerIndex = 0;
    int pointerIcon = 0;
    int pointerPulse = 0;
    int[] buttonPulses = new int[5];
    int promptType = 0;
    int statusSlide = 0;
    int topSlide = 0;
    boolean ready = false;
    int[] handCounts;
    boolean altBackground;
    boolean[] seatActive;
    int[] profile;
    int lastCard;
    int[] cardBuffer;
    Random random;
    StringBuffer textBuffer;
    byte[] saveBuffer;
    boolean logoDone;
    boolean loaded;
    Board board;
    ParticleEmitter particles;
    ParticleEmitter sparkles;
    int logoStep;
    LogoScreen logoScreen;
    short scrollFrame;
    int panelGrow;
    int helpPulse;
    byte arrowFrame;
    byte countdownState;
    short[] scoreHistory;
    short[] bonusHistory;
    byte effectVolume;
    byte musicVolume;
    int frameCount;
    int firstFrameState;
    int adsEnabled;
    int adHeight;
    int adRetryCounter;

    final class SeatRecord {
        int total;
        int[] suits = new int[3];
        int[] ranks = new int[3];
        int[][] groups = (int[][]) Array.newInstance(int.class, 3, 5);
        int[] counts = new int[3];
        int[] cards = new int[13];
    }

    @Override
    public final void onDrawFrame(GL10 gl) {
        if (!rendererStopped) {
            frameTimer.tick();
            if (!Graphics.drawing && runState == 2) {
                // Re-store every guarded value under the current session key
                ValueGuard guard = GameRenderer.valueGuard;
                long key = FrameTimer.sessionKey;
                int[] values = ValueGuard.values;
                guard.store(key, 0, guard.encode(values[0]));
                guard.store(key, 1, guard.encode(values[1]));
                guard.store(key, 2, guard.encode(values[2]));
                guard.store(key, 3, guard.encode(values[3]));
                guard.store(key, 4, guard.encode(values[4]));
                guard.store(key, 5, guard.encode(values[5]));
                guard.store(key, 6, guard.encode(values[6]));
                guard.store(key, 7, guard.encode(values[7]));
                guard.store(key, 8, guard.encode(values[8]));
                guard.store(key, 9, guard.encode(values[9]));
                guard.store(key, 10, guard.encode(values[10]));
                guard.store(key, 11, guard.encode(values[11]));
                guard.store(key, 12, guard.encode(values[12]));
                guard.store(key, 13, guard.encode(values[13]));
                guard.store(key, 14, guard.encode(values[14]));
                guard.store(key, 15, guard.encode(values[15]));
                guard.store(key, 16, guard.encode(values[16]));
                updateFrame();
                if (!rendererStopped) {
                    Graphics frameGraphics = GameRenderer.graphics;
                    frameGraphics.gl = gl;
                    Graphics.drawing = true;
                    frameGraphics.drawCount = 0;
                    gl.glLoadIdentity();
                    gl.glClear(16384);
                    gl.glEnableClientState(32884);
                    gl.glEnableClientState(32888);
                    gl.glEnable(3042);
                    int currentScene = GameRenderer.scene;
                    if (currentScene != 0) {
                        if (currentScene != 52) {
                            if (currentScene != 54) {
                                switch (currentScene) {
                                    case 10:
                                        drawTitleBackground();
                                        break;
                                    case 11:
                                        {
                                            if (GameRenderer.subScene != 0) {
                                                SceneHelper.drawTableBackground(GameRenderer.graphics, GameRenderer.imageBank);
                                            }
                                            int currentSubScene = GameRenderer.subScene;
                                            if (currentSubScene != 0) {
                                                if (currentSubScene != 1) {
                                                    if (currentSubScene != 6) {
                                                        if (currentSubScene != 14) {
                                                            if (currentSubScene != 15) {
                                                                switch (currentSubScene) {
                                                                    case 10:
                                                                        drawRecordScreen();
                                                                        break;
                                                                    case 11:
                                                                        drawOptionsScreen();
                                                                        break;
                                                                    case 12:
                                                                        {
                                                                            int screenWidth = Graphics.screenWidth;
                                                                            int width = panelGrow;
                                                                            drawPanel((screenWidth - width * 24) / 2, (Graphics.screenHeight - 120) / 2, width,
                                                                                    5);
                                                                            if (panelGrow > 6) {
                                                                                StringBuffer buffer = this.textBuffer;
                                                                                buffer.delete(0, buffer.length());
                                                                                this.textBuffer.append("\u73a9\u5bb6\u6158\u6557");
                                                                                Graphics textGraphics = GameRenderer.graphics;
                                                                                String text = this.textBuffer.toString();
                                                                                int textScreenWidth = Graphics.screenWidth;
                                                                                String measured = this.textBuffer.toString();
                                                                                int textX = textScreenWidth - Graphics.stringWidth(measured) >> 1;
                                                                                int screenHeight = Graphics.screenHeight;
                                                                                int fontHeight = Graphics.fontHeight;
                                                                                textGraphics.drawOutlinedString(text, textX, (screenHeight - fontHeight * 2 >> 1) + fontHeight,
                                                                                        Graphics.rgb(250, 250, 250),
                                                                                        Graphics.rgb(20, 0, 200));
                                                                                StringBuffer hintBuffer = this.textBuffer;
                                                                                hintBuffer.delete(0, hintBuffer.length());
                                                                                this.textBuffer.append("\u9ede\u64ca\u756b\u9762\u8fd4\u56de\u6a19\u984c");
                                                                                Graphics hintGraphics = GameRenderer.graphics;
                                                                                String hint = this.textBuffer.toString();
                                                                                int hintScreenWidth = Graphics.screenWidth;
                                                                                String hintMeasured = this.textBuffer.toString();
                                                                                int hintX = hintScreenWidth - Graphics.stringWidth(hintMeasured) >> 1;
                                                                                int hintScreenHeight = Graphics.screenHeight;
                                                                                int lineHeight = Graphics.fontHeight * 2;
                                                                                hintGraphics.drawOutlinedString(hint, hintX, lineHeight + (hintScreenHeight - lineHeight >> 1),
                                                                                        Graphics.rgb(250, 250, 250),
                                                                                        Graphics.rgb(20, 0, 200));
                                                                            }
                                                                            break;
                                                                        }
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            }
                                                            // Scrolling help text with up and down arrows
                                                            int textAreaHeight = Graphics.screenHeight - 16;
                                                            int fontHeight = Graphics.fontHeight;
                                                            int lineCount = textAreaHeight / fontHeight;
                                                            GameRenderer.graphics.drawTextBlock(HelpText.lines, fontHeight, Graphics.screenWidth - 30, helpScroll, lineCount, 23, 23,
                                                                    Graphics.rgb(255, 255, 255), 0);
                                                            Image upArrow = ImageBank.get(268);
                                                            Graphics upGraphics = GameRenderer.graphics;
                                                            float upScaleX;
                                                            float upScaleY = upScaleX = helpPulse * 0.1F + 1.5F;
                                                            upGraphics.drawScaledImage(upArrow, 380, 245, upScaleX, upScaleY);
                                                            Image downArrow = ImageBank.get(267);
                                                            Graphics downGraphics = GameRenderer.graphics;
                                                            float downScaleX;
                                                            float downScaleY = downScaleX = helpPulse * 0.1F + 1.5F;
                                                            downGraphics.drawScaledImage(downArrow, 380, 270, downScaleX, downScaleY);
                                                            break;
                                                        }
                                                        if (GameRenderer.step == 0) {
                                                            break;
                                                        }
                                                        ParticleEmitter green = this.particles;
                                                        green.imageId = 35;
                                                        green.color = Graphics.rgb(79, 237, 60);
                                                        this.particles.emit(101, 220, 4, 4);
                                                        ParticleEmitter red = this.particles;
                                                        red.alpha = 128;
                                                        red.imageId = 34;
                                                        red.color = Graphics.rgb(255, 0, 0);
                                                        this.particles.emit(195, 172, 4, 6);
                                                        ParticleEmitter blue = this.particles;
                                                        blue.imageId = 36;
                                                        blue.color = Graphics.rgb(71, 71, 255);
                                                        this.particles.emit(291, 243, 4, 3);
                                                        Image firstImage = ImageBank.get(156);
                                                        GameRenderer.graphics.drawImage(firstImage, 210, 208);
                                                        Image secondImage = ImageBank.get(157);
                                                        GameRenderer.graphics.drawImage(secondImage, 110, 252);
                                                        Image thirdImage = ImageBank.get(158);
                                                        GameRenderer.graphics.drawImage(thirdImage, 306, 264);
                                                        Image leftFrame = ImageBank.get(54);
                                                        GameRenderer.graphics.drawImage(leftFrame, 0, 30);
                                                        Image rightFrame = ImageBank.get(54);
                                                        GameRenderer.graphics.drawImage(rightFrame, 352, 30);
                                                        for (int seat = 0; seat < 3; seat++) {
                                                            if (players[seat].isVisible()) {
                                                                Sprite sprite = players[seat].sprite;
                                                                SceneHelper.prepareSprite(sprite);
                                                                Player player = players[seat];
                                                                drawSprite(player.sprite, player.x + 5, player.y);
                                                            }
                                                        }
                                                        if (GameRenderer.step >= 3) {
                                                            if (this.countdownState == -1) {
                                                                this.countdownState = 0;
                                                            }
                                                            int centerX = Graphics.screenWidth >> 1;
                                                            if (arrowFrame >= 16) {
                                                                arrowFrame = 0;
                                                            }
                                                            // Left and right arrows blink on alternating frame groups
                                                            if ((arrowFrame & 4) == 0) {
                                                                Image arrow = ImageBank.get(47);
                                                                GameRenderer.graphics.drawImage(arrow, centerX - arrow.getWidth() - 10 - 50, 20);
                                                            } else {
                                                                Image arrow = ImageBank.get(64);
                                                                GameRenderer.graphics.drawImage(arrow, centerX - arrow.getWidth() - 10 - 6 - 50, 12);
                                                            }
                                                            if ((arrowFrame & 4) != 0) {
                                                                Image arrow = ImageBank.get(49);
                                                                Graphics arrowGraphics = GameRenderer.graphics;
                                                                centerX += 10;
                                                                arrowGraphics.drawImage(arrow, centerX + 50, 20);
                                                            } else {
                                                                Image arrow = ImageBank.get(65);
                                                                Graphics arrowGraphics = GameRenderer.graphics;
                                                                centerX += 10;
                                                                arrowGraphics.drawImage(arrow, centerX - 6 + 50, 12);
                                                            }
                                                            arrowFrame++;
                                                        }
                                                        if (this.countdownState >= 0) {
                                                            drawCountdown();
                                                        }
                                                        if (GameRenderer.step < 3) {
                                                            break;
                                                        }
                                                        Sprite firstSprite = sprites[0];
                                                        firstSprite.action = 1;
                                                        firstSprite.frame = 0;
                                                        SceneHelper.prepareSprite(firstSprite);
                                                        drawSprite(sprites[0], Graphics.screenWidth - 65, Graphics.screenHeight - 60);
                                                        break;
                                                    }
                                                    drawTutorialScreen();
                                                    break;
                                                }
                                                int currentStep = GameRenderer.step;
                                                if (currentStep != 2) {
                                                    if (currentStep == 3 && fader.isDone()) {
                                                        GameRenderer.step = 0;
                                                    }
                                                } else {
                                                    fader.start(3);
                                                    GameRenderer.step = 3;
                                                }
                                                SceneHelper.drawMenu(GameRenderer.graphics, GameRenderer.imageBank, board, this.textBuffer);
                                                if (showSideButtons) {
                                                    Image leftButton = ImageBank.get(170);
                                                    Graphics leftGraphics = GameRenderer.graphics;
                                                    float leftScaleX;
                                                    float leftScaleY = leftScaleX = buttonPulses[0] * 0.1F + 1.0F;
                                                    leftGraphics.drawScaledImage(leftButton, 20, 153, leftScaleX, leftScaleY);
                                                    Image rightButton = ImageBank.get(171);
                                                    Graphics rightGraphics = GameRenderer.graphics;
                                                    float rightScaleX;
                                                    float rightScaleY = rightScaleX = buttonPulses[1] * 0.1F + 1.0F;
                                                    rightGraphics.drawScaledImage(rightButton, 400, 153, rightScaleX, rightScaleY);
                                                    int currentMode = GameRenderer.mode;
                                                    drawPointer((new int[]{133, 155})[currentMode], (new int[]{148, 182})[currentMode]);
                                                }
                                                break;
                                            }
                                            drawStartScreen();
                                            break;
                                        }
                                    case 12:
                                        if (GameRenderer.subScene != 0 || GameRenderer.step >= 2) {
                                            int[] seatXs = {10, 163, 320};
                                            int[] seatYs = {30, 30, 30};
                                            if (!altBackground) {
                                                Image background = ImageBank.get(11);
                                                GameRenderer.graphics.drawImage(background, 0, 0);
                                                // Horizontally wrapping cloud strip
                                                Image clouds = ImageBank.get(86);
                                                int offset = scrollFrame >> 2;
                                                if (offset > clouds.getWidth()) {
                                                    offset = clouds.getWidth();
                                                }
                                                if (offset < clouds.getWidth()) {
                                                    GameRenderer.graphics.drawRegion(clouds, offset, 0, clouds.getWidth() - offset, clouds.getHeight(), 0, 0);
                                                }
                                                if (offset > 0) {
                                                    GameRenderer.graphics.drawRegion(clouds, 0, 0, offset, clouds.getHeight(), Graphics.screenWidth - (scrollFrame >> 2), 0);
                                                }
                                                if (++scrollFrame > Graphics.screenWidth << 2) {
                                                    scrollFrame = 0;
                                                }
                                                Image foreground = ImageBank.get(73);
                                                GameRenderer.graphics.drawImage(foreground, 8, 0);
                                            } else {
                                                Image background = ImageBank.get(13);
                                                GameRenderer.graphics.drawImage(background, 0, 0);
                                                Image twoFrames = ImageBank.get(88);
                                                GameRenderer.graphics.drawFrame(twoFrames, (SceneHelper.animFrame & 4) >> 2, twoFrames.getWidth() >> 1, twoFrames.getHeight(),
                                                        Graphics.screenWidth - (twoFrames.getWidth() >> 1), 0);
                                                Image threeFrames = ImageBank.get(89);
                                                if (scrollFrame >= 12) {
                                                    scrollFrame = 0;
                                                }
                                                GameRenderer.graphics.drawFrame(threeFrames, scrollFrame >> 2, threeFrames.getWidth() / 3, threeFrames.getHeight(), 220, 24);
                                                scrollFrame++;
                                                SceneHelper.animFrame++;
                                            }
                                            for (int seat = 0; seat < 4; seat++) {
                                                if (players[seat].isVisible()) {
                                                    Sprite sprite = players[seat].sprite;
                                                    SceneHelper.prepareSprite(sprite);
                                                    if (seat == 0) {
                                                        players[seat].sprite.facing = 1;
                                                    }
                                                    Player player = players[seat];
                                                    drawSprite(player.sprite, player.x, player.y + playerOffsets[player.pose - 1][seat]);
                                                }
                                            }
                                            Image statusBar = ImageBank.get(63);
                                            GameRenderer.graphics.drawImage(statusBar, 0, 120);
                                            Image moneyBox = ImageBank.get(44);
                                            GameRenderer.graphics.drawImage(moneyBox, 2 - statusSlide, 198);
                                            SceneHelper.drawNumber(30 - statusSlide, 202, 2, GameRenderer.playerMoney[0], 5, GameRenderer.graphics, GameRenderer.imageBank);
                                            Image avatars = ImageBank.get(19);
                                            GameRenderer.graphics.drawFrame(avatars, profile[2] - 1, 28, 28, 2 - statusSlide, 168);
                                            int nextSeat;
                                            for (int seat = 0; seat < 3; seat = nextSeat) {
                                                Image seatMoneyBox = ImageBank.get(44);
                                                GameRenderer.graphics.drawImage(seatMoneyBox, seatXs[seat] + 22, seatYs[seat] - 30 + 2 - topSlide);
                                                int numberX = seatXs[seat] + 60 - 11;
                                                int numberY = seatYs[seat] - 30 + 6 - topSlide;
                                                int[] money = GameRenderer.playerMoney;
                                                nextSeat = seat + 1;
                                                SceneHelper.drawNumber(numberX, numberY, 2, money[nextSeat], 5, GameRenderer.graphics, GameRenderer.imageBank);
                                                Image seatAvatars = ImageBank.get(19);
                                                GameRenderer.graphics.drawFrame(seatAvatars, players[seat].avatar - 1, 28, 28, seatXs[seat] - 8, seatYs[seat] - 30 - topSlide);
                                            }
                                            if (GameRenderer.subScene == 1) {
                                                int currentStep = GameRenderer.step;
                                                if (currentStep == 0 || currentStep == 1) {
                                                    drawPanel((Graphics.screenWidth - 144) / 2, (Graphics.screenHeight - 96) / 2, 6, 4);
                                                    int panelY = (Graphics.screenHeight - 96) / 2;
                                                    String text = androidx.activity.result.a_2.h("\u7b2c ").append(roundIndex + 1)
                                                            .append(" \u5c40").toString();
                                                    Graphics textGraphics = GameRenderer.graphics;
                                                    int screenWidth = Graphics.screenWidth;
                                                    textGraphics.drawOutlinedString(text, (screenWidth - Graphics.stringWidth(text)) / 2, (96 - Graphics.fontHeight) / 2 + panelY,
                                                            Graphics.rgb(255, 255, 255), Graphics.rgb(255, 0, 0));
                                                }
                                            }
                                            int currentSubScene = GameRenderer.subScene;
                                            if (currentSubScene == 6) {
                                                if ((statusSlide += 40) > 200) {
                                                    statusSlide = 200;
                                                }
                                                if ((topSlide += 10) > 50) {
                                                    topSlide = 50;
                                                }
                                            }
                                            int[] demoCardIds = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
                                                    112, 113};
                                            if (GameRenderer.scene == 12 && currentSubScene == 7 && GameRenderer.step == 2 && GameRenderer.mode == 2) {
                                                for (int index = 0; index < handCounts[0]; index++) {
                                                    cards[index].id = demoCardIds[index];
                                                }
                                            }
                                            Card.drawAll(GameRenderer.graphics, GameRenderer.imageBank, cards, 104);
                                            drawActionButtons();
                                            if (GameRenderer.subScene == 7 && GameRenderer.mode > 0) {
                                                float scale = badgeScale * 0.1F + 0.7F;
                                                if (scale >= 1.0F) {
                                                    scale = 1.0F;
                                                }
                                                Image badge = ImageBank.get(95);
                                                int bob = (FrameTimer.frame & 3) >> 1;
                                                GameRenderer.graphics.drawScaledImage(badge, 410, bob * 2, scale, scale);
                                                drawBadgeEffects();
                                            }
                                            Card.drawAll(GameRenderer.graphics, GameRenderer.imageBank, handCards, 13);
                                            if (GameRenderer.step == 22) {
                                                drawSpecialHand();
                                            }
                                            if (GameRenderer.step == 15
                                                    && (Card.playTimer >= Card.stepDurations[Card.stepCount - 1] || (Card.stepFlags[Card.stepCount - 1] & 0x600) != 0)) {
                                                int[] counts = handCounts;
                                                byte seat = currentSeat;
                                                if (counts[seat] <= 0) {
                                                    if (seat == 0) {
                                                        Image banner = ImageBank.get(148);
                                                        GameRenderer.graphics.drawFrame(banner, (FrameTimer.frame & 2) >> 1, 172, 76, 154, 122);
                                                    } else {
                                                        Image banner = ImageBank.get(149);
                                                        GameRenderer.graphics.drawFrame(banner, (FrameTimer.frame & 2) >> 1, 168, 72, 154, 122);
                                                    }
                                                }
                                            }
                                            messageBox.draw(GameRenderer.graphics, GameRenderer.imageBank);
                                            this.particles.draw();
                                            sparkles.draw();
                                            int latestSubScene = GameRenderer.subScene;
                                            if (latestSubScene == 7 && GameRenderer.mode > 0) {
                                                effect.draw(GameRenderer.graphics, GameRenderer.imageBank);
                                            }
                                            if (GameRenderer.subScene == 7) {
                                                Effect.drawAll(GameRenderer.graphics, GameRenderer.imageBank, effects);
                                            }
                                            int currentMode = GameRenderer.mode;
                                            if (currentMode != 2) {
                                                if (currentMode != 1000) {
                                                    break;
                                                }
                                                String message = promptType == 0
                                                        ? "\u724c\u4e0d\u7b26\u5408\u898f\u5247 \u7121\u6cd5\u51fa\u724c"
                                                        : "\u8acb\u9078\u64c7\u724c \u518d\u51fa\u724c";
                                                int panelWidth = Graphics.stringWidth(message) / 24 + 2;
                                                drawPanel(480 - panelWidth * 24 >> 1, 112, panelWidth, 4);
                                                Graphics messageGraphics = GameRenderer.graphics;
                                                messageGraphics.drawOutlinedString(message, 480 - Graphics.stringWidth(message) >> 1, 320 - Graphics.fontHeight >> 1,
                                                        Graphics.rgb(250, 250, 250), Graphics.rgb(250, 0, 0));
                                                break;
                                            }
                                            if ((inputState.flags & 0x800) == 0 && currentSeat == 0) {
                                                int imageId = pointerIcon + 96;
                                                Image pointer = ImageBank.get(imageId);
                                                int pulse = pointerPulse;
                                                float scale = pulse * 0.2F + 1.0F;
                                                GameRenderer.graphics.setAlpha(255 - pulse * 80);
                                                GameRenderer.graphics.drawScaledImage(pointer, 372, 170, scale, scale);
                                                GameRenderer.graphics.setAlpha(255);
                                            }
                                            if (GameRenderer.subScene == 8) {
                                                drawRoundSummary();
                                            }
                                        }
                                        break;
                                    case 13:
                                        drawEndScene();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                drawTitleBackground();
                                Image title = ImageBank.get(185);
                                GameRenderer.graphics.drawImage(title, 480 - title.getWidth() >> 1, 320 - title.getHeight());
                                Image backButton = ImageBank.get(160);
                                Graphics backGraphics = GameRenderer.graphics;
                                float backScaleX;
                                float backScaleY = backScaleX = backButtonPulse * 0.1F + 1.0F;
                                backGraphics.drawScaledImage(backButton, 350, 265, backScaleX, backScaleY);
                            }
                        } else {
                            drawRankingScene();
                        }
                    } else {
                        // Startup logo sequence
                        int currentLogoStep = this.logoStep;
                        if (currentLogoStep != 0) {
                            if (currentLogoStep != 1) {
                                if (currentLogoStep != 2) {
                                    if (currentLogoStep == 3) {
                                        logoScreen = null;
                                        logoDone = true;
                                        startTitle();
                                    }
                                } else if ((LogoScreen.flags & 1) != 0) {
                                    AdManager ads = adManager;
                                    if (ads.available && !AdManager.bannerStarted) {
                                        AdManager.bannerStarted = true;
                                        new BannerThread(ads).start();
                                    }
                                    adManager.prepare();
                                    this.logoStep++;
                                }
                            } else {
                                soundPlayer.play(28, false, false);
                                AdManager ads = adManager;
                                if (ads.available && ads.ready && !AdManager.interstitialStarted) {
                                    AdManager.interstitialStarted = true;
                                    new InterstitialThread(ads).start();
                                }
                                this.logoStep = 2;
                            }
                        } else {
                            Log.d("AcmeLogo", "from acme logo:");
                            logoScreen = new LogoScreen();
                            LogoScreen.timer = 0;
                            LogoScreen.phase = 0;
                            LogoScreen.flags = 0;
                            LogoScreen.alpha = 255;
                            AdManager ads = adManager;
                            if (!ads.initStarted) {
                                ads.initStarted = true;
                                ads.initState = 1;
                                new InitThread(ads).start();
                            }
                            this.logoStep = 1;
                        }
                        if (logoScreen != null) {
                            Graphics logoGraphics = GameRenderer.graphics;
                            logoGraphics.fillRect(0, 0, Graphics.viewWidth, Graphics.viewHeight, 16777215);
                            // Fade out, hold, fade back in, then hold before finishing
                            int logoPhase = LogoScreen.phase;
                            if (logoPhase != 0) {
                                if (logoPhase != 10) {
                                    if (logoPhase != 20) {
                                        if (logoPhase != 30) {
                                            if (logoPhase == 35 && --LogoScreen.timer <= 0) {
                                                LogoScreen.phase = 100;
                                            }
                                        } else if ((LogoScreen.alpha += 30) >= 255) {
                                            LogoScreen.alpha = 255;
                                            LogoScreen.phase = 35;
                                            LogoScreen.timer = 30;
                                            LogoScreen.flags |= 1;
                                        }
                                    } else if (--LogoScreen.timer <= 0) {
                                        LogoScreen.phase = 30;
                                    }
                                } else if ((LogoScreen.alpha -= 30) <= 0) {
                                    LogoScreen.alpha = 0;
                                    LogoScreen.phase = 20;
                                    LogoScreen.timer = 30;
                                }
                            } else {
                                LogoScreen.phase = 10;
                                LogoScreen.alpha = 255;
                            }
                            Image logo = ImageBank.get(129);
                            logoGraphics.drawImage(logo, (Graphics.viewWidth - logo.getWidth()) / 2, (Graphics.viewHeight - logo.getHeight()) / 2);
                            logoGraphics.setAlpha(LogoScreen.alpha);
                            logoGraphics.drawImage(ImageBank.get(211), 0, 0);
                            logoGraphics.setAlpha(255);
                            int logoFlags = LogoScreen.flags;
                            if ((logoFlags & 2) == 0) {
                                int[] sequence = LogoScreen.tapSequence;
                                int index = LogoScreen.tapIndex;
                                if (sequence[index] == 0) {
                                    int nextIndex = LogoScreen.tapIndex = index + 1;
                                    LogoScreen.idleTimer = 30;
                                    if (nextIndex == 8) {
                                        LogoScreen.flags = logoFlags | 2;
                                        LogoScreen.tapIndex = 0;
                                    }
                                } else {
                                    int idle = LogoScreen.idleTimer;
                                    if (idle > 0) {
                                        LogoScreen.idleTimer = idle - 1;
                                    }
                                    if (LogoScreen.idleTimer == 0) {
                                        LogoScreen.tapIndex = 0;
                                    }
                                }
                            }
                        }
                    }
                    fader.draw();
                    if (firstFrameState == 1) {
                        firstFrameState = 2;
                    }
                    Graphics endGraphics = GameRenderer.graphics;
                    GL10 activeGl = endGraphics.gl;
                    if (activeGl != null) {
                        activeGl.glDisableClientState(32884);
                        endGraphics.gl.glDisableClientState(32888);
                        endGraphics.gl.glDisable(3042);
                        Graphics.drawing = false;
                    }
                    if (adsEnabled != 0) {
                        adHeight = adManager.bannerHeight;
                        if ((System.currentTimeMillis() - lastAdRefresh) / 1000L % 60L > 10L) {
                            AdManager ads = adManager;
                            if (!ads.available || !ads.bannerShown) {
                                if (ads.failCount < 3) {
                                    ads.reload();
                                    GameRenderer.graphics.setAdHeight(adHeight);
                                } else {
                                    ads.hide();
                                    GameRenderer.graphics.setAdHeight(0);
                                }
                                lastAdRefresh = System.currentTimeMillis();
                            }
                        }
                        AdManager ads = adManager;
                        if (ads.available && ads.ready && ads.failCount != 0 && ads.loaded) {
                            if (GameRenderer.frameTimer.fps() < 8) {
                                adRetryCounter++;
                            }
                            if (adRetryCounter > 30) {
                                adRetryCounter = 0;
                            }
                            AdManager currentAds = adManager;
                            if (currentAds.failCount < 3) {
                                GameRenderer.graphics.setAdHeight(adHeight);
                            } else {
                                currentAds.hide();
                                GameRenderer.graphics.setAdHeight(0);
                            }
                        } else {
                            GameRenderer.graphics.setAdHeight(0);
                        }
                    }
                }
                GameRenderer.valueGuard.check();
            }
        }
    }
}
