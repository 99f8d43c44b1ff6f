package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import engine.FlashTimer;
import app.game.GlCanvas;
import engine.SoundPlayer;
import app.game.TouchInput;

import java.lang.reflect.Array;

// Renderer and per-frame game logic of the card game: title and options screens,
// dealing, the players' turns and the ranking screen.
public final class GameRenderer implements GLSurfaceView.Renderer {
    static int[] suitOf;
    static int[] rankOf;
    static boolean optionsOpen;
    static int menuTimer;
    static int pressTimer;
    public static boolean musicOn;
    static int comboIndex;
    public static boolean vibrationOn;
    public static boolean firstTrick = true;
    static SoundPlayer sound = new SoundPlayer();
    static TouchInput input = new TouchInput();
    static GlCanvas canvas = new GlCanvas();
    static FlashTimer flash = new FlashTimer();
    static SaveFile saveFile = new SaveFile();
    static int tableCardEnd = 0;
    static Card[] cards = new Card[104];
    static Avatar[] avatars = new Avatar[4];
    static Pointer menuCursor = new Pointer();
    static Pointer[] cardPointers = new Pointer[5];
    static ComboMenu comboMenu = new ComboMenu();
    static Transition transition = new Transition();
    static ResultView resultView = new ResultView();
    static RandomSequence[][] voiceTable = (RandomSequence[][]) Array.newInstance(RandomSequence.class, 3, 3);
    static RandomSequence seatPicker = new RandomSequence();
    static RandomSequence leadPicker = new RandomSequence();
    static int[] textMetrics = {12, 0, 0, 0};
    static int[] seatCharacters;
    static int[] money;
    static int[][] moneyDigits;
    static int[][] rankingScores;
    static final int[] comboScores;
    static final int[] comboSizes;
    static int scene;
    static int stage;
    static int step;
    static int subStep;
    static int roundCount;
    static int difficulty;
    int[][] comboCards;
    int[] comboCounts;
    int[] comboValues;
    int[] rankCounts;
    boolean titleShown;
    private TextView textView;
    byte currentSeat;
    private Paint paint;
    byte singlesPlayed;
    private ResourceLoader loader;
    public ProgressDialog progressDialog;
    int lastPlayer;
    public int displayMode = 1;
    int frameCount = 0;
    boolean loaded = false;
    byte speed = 3;
    int loadStep = 0;
    boolean surfaceReady = false;
    int loadProgress = 0;
    int viewWidth = 0;
    int viewHeight = 0;
    int viewOffset = 0;
    float[] scale = {1.0F, 1.0F};
    int touchX = 0;
    int touchY = 0;
    int lastTouchX = 0;
    int lastTouchY = 0;
    int dragDistance = 0;
    int scrollOffset = 0;
    int scrollSpeed = 0;
    int menuX = 0;
    int menuY = 0;
    int menuIndex = 0;
    int menuCount = 0;
    final int[] bgmOrder = {5, 3, 0, 11, 7, 1, 9};
    int[] buttonLeft = new int[20];
    int[] buttonTop = new int[20];
    int[] buttonRight = new int[20];
    int[] buttonBottom = new int[20];
    int chosenCombo = 0;
    int passPressed = 0;
    int passTimer = 0;
    int buttonPressed = 0;
    int[] arrowHighlight = new int[5];
    int emptySelection = 0;
    int passStreak = 0;
    int leadStreak = 0;
    int effectCount = 0;
    Effect[] effects = new Effect[64];
    int[][] hands;
    int[] handSizes;
    boolean reverseOrder;
    boolean[] announced;
    int[] markers;
    int[] dealOrder;
    int[][] handHistory;
    int[] resumeState;
    int[][] seatStats;
    int idleTimer;
    int[] stepVector;
    boolean ready;
    Settings settings;
    TextPanel dialog;
    TextPanel subDialog;
    int passCount;
    boolean exitRequested;
    int dealIndex;
    int fadeLevel;
    int helpClosePressed;
    int helpCloseTimer;
    byte selection;
    byte[] saveBytes;
    byte[] loadBytes;
    short[] charWidths;
    byte effectFrame;
    byte effectType;
    int effectTimer;
    int effectX;
    int effectY;
    int bannerOffset;
    SangoBig2 activity;

    final class HandRecord {
        int count;
        int[] types = new int[3];
        int[] sizes = new int[3];
        int[][] cards = (int[][]) Array.newInstance(int.class, 3, 5);
        int[] owners = new int[3];
        int[] rankCounts = new int[13];
    }

    public final void updateFrame() {
        updateTransition();
        int currentScene = scene;
        if (currentScene != 0) {
            if (currentScene != 52) {
                if (currentScene != 54) {
                    int pointerIndex = 4;
                    int avatarIndex = 0;
                    switch (currentScene) {
                        case 10:
                            updateSplash();
                            break;
                        case 11:
                            {
                                int currentStage = stage;
                                if (currentStage != 0) {
                                    if (currentStage != 1) {
                                        if (currentStage != 5) {
                                            if (currentStage != 6) {
                                                if (currentStage != 14) {
                                                    if (currentStage != 15) {
                                                        switch (currentStage) {
                                                            case 10:
                                                                updateTurn();
                                                                break;
                                                            case 11:
                                                                updateSubMenu();
                                                                break;
                                                            case 12:
                                                                {
                                                                    int currentStep = step;
                                                                    if (currentStep != 0) {
                                                                        if (currentStep != 1) {
                                                                            if (currentStep != 2 || !input.isHeld(5, 2)) {
                                                                                break;
                                                                            }
                                                                            sound.play(15);
                                                                            exitToTitle();
                                                                            break;
                                                                        }
                                                                        if ((fadeLevel += 2) >= 10) {
                                                                            fadeLevel = 10;
                                                                            step = 2;
                                                                        }
                                                                        break;
                                                                    }
                                                                    setupLayout(240, 160, 240, 160);
                                                                    fadeLevel = 0;
                                                                    step = 1;
                                                                    sound.play(3);
                                                                    TextPanel panel = this.dialog;
                                                                    panel.alpha = 128;
                                                                    panel.imageId = 41;
                                                                    panel.color = GlCanvas.rgb(255, 219, 226);
                                                                    break;
                                                                }
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    }
                                                    int helpStep = step;
                                                    if (helpStep != 0) {
                                                        if (helpStep != 1) {
                                                            break;
                                                        }
                                                        if (exitRequested) {
                                                            exitToTitle();
                                                            break;
                                                        }
                                                        dealIndex = -1;
                                                        resultView.page = 0;
                                                        scene = 12;
                                                        int[] saved = this.resumeState;
                                                        stage = saved[0];
                                                        step = saved[1];
                                                        subStep = saved[2];
                                                        GameHelpers.frame = saved[3];
                                                        idleTimer = 0;
                                                        sound.playMusic(10, true, false);
                                                        refreshLayout();
                                                        break;
                                                    }
                                                    if (!isAnimating()) {
                                                        sound.playMusic(10, true, false);
                                                    }
                                                    String text = Strings.helpText;
                                                    int textWidth = GlCanvas.screenWidth - 30;
                                                    int lineCount = GlCanvas.wrapLines(textWidth, text);
                                                    int visibleLines = (GlCanvas.screenHeight - 16) / GlCanvas.lineHeight;
                                                    textMetrics[0] = lineCount;
                                                    if (input.isPressed(5)) {
                                                        buttonLeft[0] = 330;
                                                        buttonTop[0] = 210;
                                                        buttonRight[0] = 475;
                                                        buttonBottom[0] = 315;
                                                        if (TouchInput.isInside(buttonLeft[0], buttonTop[0], buttonRight[0], 315)) {
                                                            helpClosePressed = 1;
                                                        }
                                                    }
                                                    if (helpClosePressed > 0 && ++helpCloseTimer > 3) {
                                                        step = 1;
                                                    }
                                                    break;
                                                }
                                                int rankingStep = step;
                                                results: {
                                                    if (rankingStep != 0) {
                                                        if (rankingStep != 1) {
                                                            if (rankingStep != 2) {
                                                                if (rankingStep != 3) {
                                                                    if (rankingStep != 20) {
                                                                        break results;
                                                                    }
                                                                } else if ((GameHelpers.frame & 1) == 0) {
                                                                    int[] frames = markers;
                                                                    if (++frames[0] == 4) {
                                                                        frames[0] = 0;
                                                                    }
                                                                }
                                                                if (++GameHelpers.frame >= 10 && input.isPressed(5)) {
                                                                    GameHelpers.frame = 0;
                                                                    leaveResults();
                                                                }
                                                            } else if (!isAnimating()) {
                                                                step = 3;
                                                                startDelay(10);
                                                                markers[0] = 0;
                                                            }
                                                        } else {
                                                            this.selection = -1;
                                                            startDelay(10);
                                                            step = 2;
                                                        }
                                                    } else {
                                                        setupLayout(375, 265, 100, 50);
                                                        sound.play(7);
                                                        this.dialog.alpha = 128;
                                                        clearEffects();
                                                        comboCounts = new int[15];
                                                        comboValues = new int[15];
                                                        int entryCount = 0;
                                                        for (int i = 0; i < 15; i++) {
                                                            comboCounts[i] = i;
                                                            comboValues[i] = rankingScores[i][0];
                                                            entryCount++;
                                                        }
                                                        GameHelpers.sortPaired(0, entryCount - 1, comboValues, comboCounts);
                                                        step = 1;
                                                        GameHelpers.frame = 0;
                                                        int[] baseX = {130, 36, 226};
                                                        int[] baseY = {152, 200, 223};
                                                        for (int i = 0; i < 3; i++) {
                                                            Avatar avatar = avatars[i];
                                                            avatar.x = baseX[i] + 45 + 65;
                                                            avatar.y = baseY[i] + 20;
                                                            int entry = comboCounts[14 - i];
                                                            avatar.portrait = entry + 1;
                                                            if (entry == 14) {
                                                                avatar.flags = 8;
                                                            } else {
                                                                avatar.flags = 0;
                                                                if (i == 0) {
                                                                    avatar.setMotion(9, -1);
                                                                } else {
                                                                    avatar.setMotion(0, -1);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                updateEffects();
                                                break;
                                            }
                                            int optionsStep = subStep;
                                            if (optionsStep != 0) {
                                                if (optionsStep != 1) {
                                                    if (optionsStep != 2) {
                                                        if (optionsStep != 3) {
                                                            break;
                                                        }
                                                        subStep = 0;
                                                        break;
                                                    }
                                                    setupLayout(240, 160, 220, 140);
                                                    stage = 1;
                                                    subStep = 0;
                                                    dealIndex = 0;
                                                    optionsOpen = true;
                                                    GameHelpers.loadSettings(saveFile, settings);
                                                    break;
                                                }
                                                if (GameHelpers.frame == 10) {
                                                    subStep = optionsStep + 1;
                                                }
                                                break;
                                            }
                                            prepareOptions();
                                            break;
                                        }
                                        stage = currentStage + 1;
                                        step = 0;
                                        subStep = 0;
                                        comboIndex = 0;
                                        for (int i = 0; i < 3; i++) {
                                            seatCharacters[i] = -1;
                                        }
                                        break;
                                    }
                                    if (step > 0) {
                                        break;
                                    }
                                    if (checkSelection() && subStep == 2) {
                                        sound.play(15);
                                        buttonPressed = 1;
                                    }
                                    if (buttonPressed > 0 && ++pressTimer > 3) {
                                        if (dealIndex == 0) {
                                            for (int i = 0; i < 4; i++) {
                                                money[i] = settings.startingMoney;
                                            }
                                        }
                                        titleShown = false;
                                        startGame();
                                        menuTimer = 0;
                                        break;
                                    }
                                    if (optionsOpen) {
                                        int[] left = buttonLeft;
                                        left[0] = 20;
                                        int[] top = buttonTop;
                                        top[0] = 90;
                                        int[] right = buttonRight;
                                        right[0] = 120;
                                        int[] bottom = buttonBottom;
                                        bottom[0] = 273;
                                        left[1] = 360;
                                        top[1] = 90;
                                        right[1] = 460;
                                        bottom[1] = 273;
                                        left[2] = 130;
                                        top[2] = 150;
                                        right[2] = 350;
                                        bottom[2] = 178;
                                        left[5] = 130;
                                        top[5] = 185;
                                        right[5] = 350;
                                        bottom[5] = 213;
                                        left[6] = 130;
                                        top[6] = 220;
                                        right[6] = 350;
                                        bottom[6] = 283;
                                        int[] highlight = arrowHighlight;
                                        highlight[1] = 0;
                                        highlight[0] = 0;
                                        if (input.isHeld(5, 3)) {
                                            sound.play(15);
                                            if (TouchInput.isInside(buttonLeft[2], buttonTop[2], buttonRight[2], buttonBottom[2])) {
                                                subStep = 0;
                                            }
                                            if (TouchInput.isInside(buttonLeft[5], buttonTop[5], buttonRight[5], buttonBottom[5])) {
                                                subStep = 1;
                                            }
                                            if (TouchInput.isInside(buttonLeft[6], buttonTop[6], buttonRight[6], buttonBottom[6])) {
                                                buttonPressed = 1;
                                            }
                                            if (buttonPressed > 0 && ++pressTimer > 3) {
                                                pressTimer = 0;
                                                if (dealIndex == 0) {
                                                    for (int i = 0; i < 4; i++) {
                                                        money[i] = settings.startingMoney;
                                                    }
                                                }
                                                titleShown = false;
                                                startGame();
                                                menuTimer = 0;
                                                break;
                                            }
                                            if (TouchInput.isInside(buttonLeft[0], buttonTop[0], buttonRight[0], buttonBottom[0])) {
                                                if (subStep == 0) {
                                                    arrowHighlight[0] = 2;
                                                    settings.decreaseMoney();
                                                } else {
                                                    arrowHighlight[0] = 2;
                                                    settings.decreaseLevel();
                                                }
                                            }
                                            if (TouchInput.isInside(buttonLeft[1], buttonTop[1], buttonRight[1], buttonBottom[1])) {
                                                if (subStep == 0) {
                                                    arrowHighlight[1] = 2;
                                                    settings.increaseMoney();
                                                    break;
                                                }
                                                arrowHighlight[1] = 2;
                                                settings.increaseLevel();
                                            }
                                        }
                                    }
                                    break;
                                }
                                updateTitle();
                                break;
                            }
                        case 12:
                            {
                                int currentStage = stage;
                                if (currentStage != 0) {
                                    if (currentStage != 1) {
                                        if (currentStage != 2) {
                                            if (currentStage != 6) {
                                                if (currentStage != 7) {
                                                    if (currentStage != 8) {
                                                        break;
                                                    }
                                                    updateGameOver();
                                                    break;
                                                }
                                                updateCards();
                                                int playerStep = subStep;
                                                if (playerStep != 0) {
                                                    if (playerStep != 1) {
                                                        if (playerStep != 2) {
                                                            if (playerStep != 3) {
                                                                if (playerStep != 4) {
                                                                    switch (playerStep) {
                                                                        case 996:
                                                                            {
                                                                                int[] selected = new int[13];
                                                                                int selectedCount = 0;
                                                                                for (int i = 0; i < handSizes[0]; i++) {
                                                                                    if ((cards[i].flags & 4) != 0) {
                                                                                        selected[selectedCount] = hands[0][i];
                                                                                        selectedCount++;
                                                                                    }
                                                                                }
                                                                                int valid;
                                                                                if (firstTrick) {
                                                                                    ComboMenu menu = comboMenu;
                                                                                    int[][] combos = comboCards;
                                                                                    menu.flags = menu.findCombos(selected, 5, selectedCount, combos, comboCounts,
                                                                                            combos[0].length, rankCounts, 1, 0);
                                                                                    comboMenu.flags |= 0x800;
                                                                                    chooseCombo(comboCards, comboCounts, 0);
                                                                                    if (selectedCount == 1) {
                                                                                        int card = selected[0];
                                                                                        if (rankOf[card] == 2 && suitOf[card] == 0) {
                                                                                            chosenCombo = 8;
                                                                                            valid = 1;
                                                                                        } else {
                                                                                            valid = 0;
                                                                                        }
                                                                                    } else if (selectedCount == 2) {
                                                                                        if (comboCounts[0] > 0) {
                                                                                            chosenCombo = 0;
                                                                                            valid = 1;
                                                                                        } else {
                                                                                            valid = 0;
                                                                                        }
                                                                                    } else if (selectedCount == 5) {
                                                                                        int[] counts = comboCounts;
                                                                                        if (counts[4] > 0) {
                                                                                            chosenCombo = 4;
                                                                                            valid = 1;
                                                                                        } else {
                                                                                            valid = 0;
                                                                                        }
                                                                                        if (counts[6] > 0) {
                                                                                            chosenCombo = 6;
                                                                                            valid = 1;
                                                                                        }
                                                                                        if (counts[2] > 0) {
                                                                                            chosenCombo = 2;
                                                                                            valid = 1;
                                                                                        }
                                                                                        if (counts[7] > 0) {
                                                                                            chosenCombo = 7;
                                                                                            valid = 1;
                                                                                        }
                                                                                    } else {
                                                                                        valid = 0;
                                                                                    }
                                                                                } else if (this.lastPlayer != currentSeat) {
                                                                                    int lastType = Card.trickTypes[Card.trickCount - 1];
                                                                                    int[][] found = (int[][]) Array.newInstance(int.class,
                                                                                            9, 200);
                                                                                    int[] foundCounts = new int[9];
                                                                                    ComboMenu menu = comboMenu;
                                                                                    menu.flags = menu.findCombos(selected, 5, selectedCount, found, foundCounts,
                                                                                            found[0].length, rankCounts, 2, lastType);
                                                                                    int size = comboSizes[lastType];
                                                                                    comboCounts[lastType] = 0;
                                                                                    int attempt = 0;
                                                                                    while (true) {
                                                                                        if (attempt >= foundCounts[lastType]) {
                                                                                            valid = 0;
                                                                                            break;
                                                                                        }
                                                                                        int result = compareHands(selected, Card.trickCards[Card.trickCount - 1], size);
                                                                                        if (selectedCount == size && result == 1) {
                                                                                            chosenCombo = lastType;
                                                                                            valid = 1;
                                                                                            break;
                                                                                        }
                                                                                        attempt++;
                                                                                    }
                                                                                    if (lastType != 2 && lastType != 7) {
                                                                                        if (selectedCount == 5 && foundCounts[2] > 0) {
                                                                                            chosenCombo = 2;
                                                                                            valid = 1;
                                                                                        }
                                                                                        if (selectedCount == 5 && foundCounts[7] > 0) {
                                                                                            chosenCombo = 7;
                                                                                            valid = 1;
                                                                                        }
                                                                                    } else if (lastType == 2 && selectedCount == 5 && foundCounts[7] > 0) {
                                                                                        chosenCombo = 7;
                                                                                        valid = 1;
                                                                                    }
                                                                                } else {
                                                                                    ComboMenu menu = comboMenu;
                                                                                    int[][] combos = comboCards;
                                                                                    menu.flags = menu.findCombos(selected, 5, selectedCount, combos, comboCounts,
                                                                                            combos[0].length, rankCounts, 0, 0);
                                                                                    if (selectedCount == 1) {
                                                                                        if (comboCounts[8] <= 0) {
                                                                                            valid = 0;
                                                                                        } else {
                                                                                            chosenCombo = 8;
                                                                                            valid = 1;
                                                                                        }
                                                                                    } else if (selectedCount == 2) {
                                                                                        if (comboCounts[0] <= 0) {
                                                                                            valid = 0;
                                                                                        } else {
                                                                                            chosenCombo = 0;
                                                                                            valid = 1;
                                                                                        }
                                                                                    } else if (selectedCount != 5) {
                                                                                        valid = 0;
                                                                                    } else {
                                                                                        int[] counts = comboCounts;
                                                                                        if (counts[4] > 0) {
                                                                                            chosenCombo = 4;
                                                                                            valid = 1;
                                                                                        } else {
                                                                                            valid = 0;
                                                                                        }
                                                                                        if (counts[6] > 0) {
                                                                                            chosenCombo = 6;
                                                                                            valid = 1;
                                                                                        }
                                                                                        if (counts[2] > 0) {
                                                                                            chosenCombo = 2;
                                                                                            valid = 1;
                                                                                        }
                                                                                        if (counts[7] > 0) {
                                                                                            chosenCombo = 7;
                                                                                            valid = 1;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (valid != 0) {
                                                                                    subStep = 999;
                                                                                    break;
                                                                                }
                                                                                if (selectedCount <= 0) {
                                                                                    emptySelection = 1;
                                                                                } else {
                                                                                    emptySelection = 0;
                                                                                }
                                                                                sound.play(16);
                                                                                FlashTimer.start();
                                                                                subStep = 1000;
                                                                                break;
                                                                            }
                                                                        case 997:
                                                                            subStep = 0;
                                                                            break;
                                                                        case 998:
                                                                            {
                                                                                for (int type = 0; type < 9; type++) {
                                                                                    int count = comboCounts[type];
                                                                                }
                                                                                int[][] combos = (int[][]) Array.newInstance(int.class,
                                                                                        50, 10);
                                                                                int[] selected = new int[20];
                                                                                for (int i = 0; i < 50; i++) {
                                                                                    for (int k = 0; k < 10; k++) {
                                                                                        combos[i][k] = -1;
                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < 20; i++) {
                                                                                    selected[i] = -1;
                                                                                }
                                                                                int selectedCount = 0;
                                                                                for (int i = 0; i < handSizes[0]; i++) {
                                                                                    if ((cards[i].flags & 4) != 0) {
                                                                                        selected[selectedCount] = hands[0][i];
                                                                                        selectedCount++;
                                                                                    }
                                                                                }
                                                                                for (int type = 0; type < 9; type++) {
                                                                                    int count = comboCounts[type];
                                                                                }
                                                                                chosenCombo = -1;
                                                                                if (selectedCount == 1) {
                                                                                    if (comboCounts[8] > 0) {
                                                                                        for (int i = 0; i < comboCounts[8]; i++) {
                                                                                            for (int k = 0; k < 1; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[8][i * 1 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[8]; i++) {
                                                                                            if (countMatching(selected, combos[i], 1) >= selectedCount) {
                                                                                                chosenCombo = 8;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                if (selectedCount == 2) {
                                                                                    if (comboCounts[0] > 0) {
                                                                                        for (int i = 0; i < comboCounts[0]; i++) {
                                                                                            for (int k = 0; k < 2; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[0][i * 2 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[0]; i++) {
                                                                                            if (countMatching(selected, combos[i], 2) >= selectedCount) {
                                                                                                chosenCombo = 0;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                if (selectedCount == 5) {
                                                                                    if (comboCounts[4] > 0) {
                                                                                        for (int i = 0; i < comboCounts[4]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                System.out.println("String-No." + i + "R,,No."
                                                                                                        + k + "S,Num:"
                                                                                                        + hands[0][comboCards[4][i * 5 + k]]);
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[4]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[4][i * 5 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[4]; i++) {
                                                                                            if (countMatching(selected, combos[i], 5) >= selectedCount) {
                                                                                                chosenCombo = 4;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if (comboCounts[6] > 0) {
                                                                                        for (int i = 0; i < comboCounts[6]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[6][i * 5 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[6]; i++) {
                                                                                            if (countMatching(selected, combos[i], 5) >= selectedCount) {
                                                                                                chosenCombo = 6;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if (comboCounts[2] > 0) {
                                                                                        for (int i = 0; i < comboCounts[2]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[2][i * 5 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[2]; i++) {
                                                                                            if (countMatching(selected, combos[i], 5) >= selectedCount) {
                                                                                                chosenCombo = 2;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    if (comboCounts[7] > 0) {
                                                                                        for (int i = 0; i < comboCounts[7]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                combos[i][k] = hands[0][comboCards[7][i * 5 + k]];
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[7]; i++) {
                                                                                            if (countMatching(selected, combos[i], 5) >= selectedCount) {
                                                                                                chosenCombo = 7;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                    break;
                                                                                }
                                                                                emptySelection = 0;
                                                                                break;
                                                                            }
                                                                        case 999:
                                                                            {
                                                                                int previous = this.lastPlayer;
                                                                                if (previous > 0) {
                                                                                    avatars[previous - 1].setMotion(7, 20);
                                                                                }
                                                                                this.lastPlayer = 0;
                                                                                prepareTrick();
                                                                                int comboType = chosenCombo;
                                                                                int playedCount = 0;
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    Card card = cards[i];
                                                                                    int flags = card.flags;
                                                                                    if ((flags & 4) != 0) {
                                                                                        card.flags = flags & ~4;
                                                                                        int[] trick = Card.trickCards[Card.trickCount];
                                                                                        int[] hand = hands[0];
                                                                                        trick[playedCount] = hand[i];
                                                                                        hand[i] = 99;
                                                                                        playedCount++;
                                                                                    }
                                                                                }
                                                                                if (playedCount == 1) {
                                                                                    Card.trickTypes[Card.trickCount] = 8;
                                                                                } else if (comboType == 4) {
                                                                                    int[] trick = Card.trickCards[Card.trickCount];
                                                                                    if (suitOf[trick[0]] == suitOf[trick[1]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[2]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[3]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[4]]) {
                                                                                        Card.trickTypes[Card.trickCount] = 7;
                                                                                    } else {
                                                                                        Card.trickTypes[Card.trickCount] = 4;
                                                                                    }
                                                                                } else {
                                                                                    Card.trickTypes[Card.trickCount] = comboType;
                                                                                }
                                                                                if (comboType == 8) {
                                                                                    this.singlesPlayed++;
                                                                                }
                                                                                int[] sizes = Card.trickSizes;
                                                                                int trickIndex = Card.trickCount;
                                                                                sizes[trickIndex] = playedCount;
                                                                                Card.trickCount = trickIndex + 1;
                                                                                sortHand(hands, 0);
                                                                                handSizes[0] -= playedCount;
                                                                                arrangeHand();
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].hidden = 1;
                                                                                }
                                                                                stage = 6;
                                                                                subStep = 12;
                                                                                step = 20;
                                                                                firstTrick = false;
                                                                                break;
                                                                            }
                                                                        case 1000:
                                                                            {
                                                                                if (!FlashTimer.isActive()) {
                                                                                    for (int i = 0; i < handSizes[0]; i++) {
                                                                                        Card card = cards[i];
                                                                                        int flags = card.flags;
                                                                                        if ((flags & 4) != 0) {
                                                                                            card.flags = flags & ~4;
                                                                                        }
                                                                                    }
                                                                                    subStep = 0;
                                                                                }
                                                                                break;
                                                                            }
                                                                        default:
                                                                            break;
                                                                    }
                                                                } else {
                                                                    updateHand();
                                                                    ComboMenu menu = comboMenu;
                                                                    int group = menu.group;
                                                                    int passSlot;
                                                                    if (group < 0) {
                                                                        if ((menu.flags & 0x800) != 0) {
                                                                            passSlot = 0;
                                                                        } else {
                                                                            passSlot = 1;
                                                                        }
                                                                    } else {
                                                                        passSlot = -1;
                                                                    }
                                                                    if (passSlot == 1 && menuCursor.index == 0) {
                                                                        stage = 6;
                                                                        step = 12;
                                                                        startDelay(5);
                                                                        firstTrick = false;
                                                                    } else {
                                                                        int menuFlags = menu.flags;
                                                                        if ((menuFlags & 0x600) != 0) {
                                                                            stage = 6;
                                                                            subStep = 12;
                                                                            step = 20;
                                                                            prepareTrick();
                                                                            int[] types = Card.trickTypes;
                                                                            int trickIndex = Card.trickCount;
                                                                            types[trickIndex] = 1536;
                                                                            Card.trickCount = trickIndex + 1;
                                                                        } else {
                                                                            int comboType;
                                                                            int comboSize;
                                                                            int choiceCount;
                                                                            if (group < 0) {
                                                                                int[] layout = Strings.comboLayout;
                                                                                int[] types = menu.comboTypes;
                                                                                int cursorIndex = menuCursor.index;
                                                                                int entry = types[cursorIndex - passSlot];
                                                                                comboType = layout[entry << 1];
                                                                                menu.comboType = entry;
                                                                                comboSize = layout[(entry << 1) + 1];
                                                                                if (cursorIndex == passSlot) {
                                                                                    if (firstTrick) {
                                                                                        choiceCount = 1;
                                                                                    } else if (this.lastPlayer == currentSeat) {
                                                                                        choiceCount = handSizes[0];
                                                                                    } else {
                                                                                        choiceCount = comboCounts[comboType];
                                                                                    }
                                                                                } else {
                                                                                    choiceCount = comboCounts[comboType];
                                                                                }
                                                                            } else {
                                                                                int[] layout = Strings.comboLayout;
                                                                                int entry = menu.comboType << 1;
                                                                                comboType = layout[entry];
                                                                                comboSize = layout[entry + 1];
                                                                                if (comboType != 8 && menuFlags != 1) {
                                                                                    choiceCount = comboCounts[comboType];
                                                                                } else {
                                                                                    choiceCount = handSizes[0];
                                                                                }
                                                                            }
                                                                            if (!input.isHeld(19, 2) && !input.isHeld(2, 2)) {
                                                                                if (choiceCount > 1) {
                                                                                    if (input.isHeld(21, 2) || input.isHeld(4, 2)) {
                                                                                        int index = comboIndex;
                                                                                        if (index == 0) {
                                                                                            comboIndex = choiceCount - 1;
                                                                                        } else {
                                                                                            comboIndex = index - 1;
                                                                                        }
                                                                                    }
                                                                                    if (input.isHeld(22, 2) || input.isHeld(6, 2)) {
                                                                                        int index = comboIndex;
                                                                                        if (index == choiceCount - 1) {
                                                                                            comboIndex = 0;
                                                                                        } else {
                                                                                            comboIndex = index + 1;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    Card card = cards[i];
                                                                                    card.flags &= ~4;
                                                                                    if (i < 5) {
                                                                                        Pointer pointer = cardPointers[i];
                                                                                        pointer.x = -9;
                                                                                        pointer.y = card.y - 15 - 4;
                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < comboSize; i++) {
                                                                                    select: {
                                                                                        if (menuCursor.index != passSlot) {
                                                                                            int[] layout = Strings.comboLayout;
                                                                                            ComboMenu current = comboMenu;
                                                                                            if (layout[current.comboType << 1] != 8 && current.flags != 0) {
                                                                                                int cardIndex = comboCards[comboType][comboIndex * comboSize + i];
                                                                                                cards[cardIndex].flags |= 4;
                                                                                                cardPointers[i].x = (cardIndex << 3) + 52;
                                                                                                break select;
                                                                                            }
                                                                                        }
                                                                                        if (firstTrick) {
                                                                                            cards[i].flags |= 4;
                                                                                            cardPointers[i].x = i + 52;
                                                                                        } else if (this.lastPlayer == currentSeat) {
                                                                                            int start = comboIndex * comboSize;
                                                                                            cards[start + i].flags |= 4;
                                                                                            cardPointers[i].x = (start << 3) + 52 + i;
                                                                                        } else {
                                                                                            int cardIndex = comboCards[comboType][comboIndex * comboSize + i];
                                                                                            cards[cardIndex].flags |= 4;
                                                                                            cardPointers[i].x = (cardIndex << 3) + 52;
                                                                                        }
                                                                                    }
                                                                                    cardPointers[i].hidden = 0;
                                                                                }
                                                                                int previous = this.lastPlayer;
                                                                                if (previous > 0) {
                                                                                    avatars[previous - 1].setMotion(7, 20);
                                                                                }
                                                                                this.lastPlayer = 0;
                                                                                prepareTrick();
                                                                                int playedCount = 0;
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    Card card = cards[i];
                                                                                    int flags = card.flags;
                                                                                    if ((flags & 4) != 0) {
                                                                                        card.flags = flags & ~4;
                                                                                        int[] trick = Card.trickCards[Card.trickCount];
                                                                                        int[] hand = hands[0];
                                                                                        trick[playedCount] = hand[i];
                                                                                        hand[i] = 99;
                                                                                        playedCount++;
                                                                                    }
                                                                                }
                                                                                if (playedCount == 1) {
                                                                                    Card.trickTypes[Card.trickCount] = 8;
                                                                                } else if (comboType == 4) {
                                                                                    int[] trick = Card.trickCards[Card.trickCount];
                                                                                    if (suitOf[trick[0]] == suitOf[trick[1]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[2]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[3]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[4]]) {
                                                                                        Card.trickTypes[Card.trickCount] = 7;
                                                                                    } else {
                                                                                        Card.trickTypes[Card.trickCount] = 4;
                                                                                    }
                                                                                } else {
                                                                                    Card.trickTypes[Card.trickCount] = comboType;
                                                                                }
                                                                                if (comboType == 8) {
                                                                                    this.singlesPlayed++;
                                                                                }
                                                                                int[] sizes = Card.trickSizes;
                                                                                int trickIndex = Card.trickCount;
                                                                                sizes[trickIndex] = playedCount;
                                                                                Card.trickCount = trickIndex + 1;
                                                                                sortHand(hands, 0);
                                                                                handSizes[0] -= playedCount;
                                                                                arrangeHand();
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].hidden = 1;
                                                                                }
                                                                                // debug shortcut: empty the player's hand
                                                                                if ((Config.debugFlags & 2) != 0 && input.isDown(9)) {
                                                                                    int[] sizesLeft = handSizes;
                                                                                    sizesLeft[0] = 0;
                                                                                    sizesLeft[2] = 1;
                                                                                    sizesLeft[3] = 1;
                                                                                }
                                                                                stage = 6;
                                                                                subStep = 12;
                                                                                step = 20;
                                                                                firstTrick = false;
                                                                            } else {
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].hidden = 1;
                                                                                }
                                                                                for (int i = handSizes[0] - 1; i >= 0; i--) {
                                                                                    cards[i].flags &= ~4;
                                                                                }
                                                                                subStep = 0;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                ComboMenu menu = comboMenu;
                                                                int menuY = menu.y;
                                                                if (menuY < GlCanvas.screenHeight + 20) {
                                                                    menu.x += 45;
                                                                    menu.y = menuY + 30;
                                                                } else {
                                                                    subStep = 4;
                                                                    menu.mode = 1;
                                                                    menu.group = -1;
                                                                    menu.comboType = -1;
                                                                    comboIndex = 0;
                                                                }
                                                            }
                                                        } else {
                                                            updateHand();
                                                            if (input.isPressed(5)) {
                                                                for (int i = handSizes[0] - 1; i >= 0; i--) {
                                                                    Card card = cards[i];
                                                                    int cardX = card.x;
                                                                    int cardY = card.y;
                                                                    if (TouchInput.isInside(cardX, cardY - 20, cardX + 66, cardY + 110)) {
                                                                        sound.play(21);
                                                                        Card touched = cards[i];
                                                                        int selectedState = touched.selected;
                                                                        if (selectedState == 0) {
                                                                            selectedState++;
                                                                            touched.selected = selectedState;
                                                                            touched.flags |= 4;
                                                                        } else {
                                                                            selectedState--;
                                                                            touched.selected = selectedState;
                                                                            touched.flags &= ~4;
                                                                        }
                                                                        i--;
                                                                    }
                                                                }
                                                            }
                                                            if (input.isPressed(3)) {
                                                                sound.play(14);
                                                                subStep = 996;
                                                            }
                                                            if ((comboMenu.flags & 0x800) == 0) {
                                                                if (input.isPressed(0)) {
                                                                    sound.play(11);
                                                                    passPressed = 1;
                                                                    passTimer = 0;
                                                                }
                                                                if (passPressed > 0 && ++passTimer > 5) {
                                                                    passTimer = 5;
                                                                    passPressed = 0;
                                                                    for (int i = 0; i < handSizes[0]; i++) {
                                                                        Card card = cards[i];
                                                                        int flags = card.flags;
                                                                        if ((flags & 4) != 0) {
                                                                            card.flags = flags & ~4;
                                                                        }
                                                                    }
                                                                    stage = 6;
                                                                    step = 12;
                                                                    startDelay(5);
                                                                    firstTrick = false;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        int width = GlCanvas.screenWidth;
                                                        int innerWidth = width - 298;
                                                        int startX = innerWidth - 5;
                                                        ComboMenu menu = comboMenu;
                                                        int count = menu.count;
                                                        int limit;
                                                        int distance;
                                                        if (count > 4) {
                                                            menu.scroll = count - 5;
                                                            limit = menu.x - 30;
                                                            distance = 5;
                                                        } else {
                                                            menu.scroll = 0;
                                                            distance = width - (menu.x + menu.width) + 30;
                                                            limit = 5;
                                                        }
                                                        if (distance <= limit) {
                                                            menu.x -= 30;
                                                        } else {
                                                            if ((menu.flags & 0x600) == 0) {
                                                                if (count >= 5) {
                                                                    menu.x = innerWidth >> 1;
                                                                } else {
                                                                    menu.x = menu.scroll * 58 + ((5 - count) * 58 + startX);
                                                                }
                                                            } else {
                                                                startX += 232;
                                                                menu.x = startX - 29;
                                                            }
                                                            subStep = playerStep + 1;
                                                            idleTimer = 0;
                                                        }
                                                        Pointer cursor = menuCursor;
                                                        cursor.hidden = 0;
                                                        cursor.index = count - 1;
                                                        comboValues[0] = count - 1;
                                                        refreshLayout();
                                                    }
                                                } else {
                                                    buttonPressed = 0;
                                                    pressTimer = 0;
                                                    comboCards = null;
                                                    comboCounts = null;
                                                    comboValues = null;
                                                    rankCounts = null;
                                                    Class<?> intClass = int.class;
                                                    comboCards = (int[][]) Array.newInstance(intClass, 9, 200);
                                                    comboCounts = new int[9];
                                                    comboValues = new int[1];
                                                    rankCounts = new int[13];
                                                    comboMenu.reset();
                                                    if (firstTrick) {
                                                        ComboMenu menu = comboMenu;
                                                        int[] hand = hands[0];
                                                        int handSize = handSizes[0];
                                                        int[][] combos = comboCards;
                                                        menu.flags = menu.findCombos(hand, 5, handSize, combos, comboCounts, combos[0].length, rankCounts, 1, 0);
                                                        comboMenu.flags |= 0x800;
                                                        chooseCombo(comboCards, comboCounts, 0);
                                                        for (int i = 0; i < 13; i++) {
                                                            int card = hands[0][i];
                                                            // the card that opens the first trick
                                                            if (rankOf[card] == 2 && suitOf[card] == 0) {
                                                                comboCounts[8] = 1;
                                                                comboCards[8][0] = i;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (this.lastPlayer != currentSeat) {
                                                            int lastType = Card.trickTypes[Card.trickCount - 1];
                                                            int[][] found = (int[][]) Array.newInstance(intClass, 9, 200);
                                                            int[] foundCounts = new int[9];
                                                            ComboMenu menu = comboMenu;
                                                            menu.flags = menu.findCombos(hands[0], 5, handSizes[0], found, foundCounts, found[0].length, rankCounts, 2, lastType);
                                                            int size = comboSizes[lastType];
                                                            int[] candidate = new int[5];
                                                            comboCounts[lastType] = 0;
                                                            int stored = 0;
                                                            for (int combo = 0; combo < foundCounts[lastType]; combo++) {
                                                                for (int k = 0; k < size; k++) {
                                                                    candidate[k] = hands[0][found[lastType][combo * size + k]];
                                                                }
                                                                if (compareHands(candidate, Card.trickCards[Card.trickCount - 1], size) == 1) {
                                                                    for (int k = 0; k < size; k++) {
                                                                        comboCards[lastType][stored] = found[lastType][combo * size + k];
                                                                        stored++;
                                                                    }
                                                                    comboCounts[lastType]++;
                                                                }
                                                            }
                                                            int combo = 0;
                                                            int beatingCount;
                                                            while (true) {
                                                                beatingCount = comboCounts[lastType];
                                                                if (combo >= beatingCount) {
                                                                    break;
                                                                }
                                                                for (int k = 0; k < size; k++) {}
                                                                combo++;
                                                            }
                                                            if (beatingCount == 0) {
                                                                comboMenu.flags = 0;
                                                            }
                                                            if (lastType != 2 && lastType != 7) {
                                                                int count2 = foundCounts[2];
                                                                if (count2 > 0) {
                                                                    System.arraycopy(found[2], 0, comboCards[2], 0, count2 * 5);
                                                                    comboCounts[2] = foundCounts[2];
                                                                    comboMenu.flags |= 0x80;
                                                                }
                                                                int count7 = foundCounts[7];
                                                                if (count7 > 0) {
                                                                    System.arraycopy(found[7], 0, comboCards[7], 0, count7 * 5);
                                                                    comboCounts[7] = foundCounts[7];
                                                                    comboMenu.flags |= 0x100;
                                                                }
                                                            } else if (lastType == 2) {
                                                                int count7 = foundCounts[7];
                                                                if (count7 > 0) {
                                                                    System.arraycopy(found[7], 0, comboCards[7], 0, count7 * 5);
                                                                    comboCounts[7] = foundCounts[7];
                                                                    comboMenu.flags |= 0x100;
                                                                }
                                                            }
                                                        } else {
                                                            ComboMenu menu = comboMenu;
                                                            int[] hand = hands[0];
                                                            int handSize = handSizes[0];
                                                            int[][] combos = comboCards;
                                                            menu.flags = menu.findCombos(hand, 5, handSize, combos, comboCounts, combos[0].length, rankCounts, 0, 0);
                                                            comboCounts[8] = handSizes[0];
                                                            for (int i = 0; i < comboCounts[8]; i++) {
                                                                comboCards[8][i] = i;
                                                            }
                                                        }
                                                        if (this.lastPlayer == currentSeat) {
                                                            comboMenu.flags |= 0x800;
                                                        } else {
                                                            comboMenu.flags &= ~0x800;
                                                        }
                                                    }
                                                    ComboMenu menu = comboMenu;
                                                    if ((menu.flags & 0x600) != 0) {
                                                        stage = 6;
                                                        subStep = 12;
                                                        step = 20;
                                                        prepareTrick();
                                                        int[] types = Card.trickTypes;
                                                        int trickIndex = Card.trickCount;
                                                        types[trickIndex] = 1536;
                                                        Card.trickCount = trickIndex + 1;
                                                    } else {
                                                        menu.counts = comboCounts;
                                                        menu.mode = 0;
                                                        menu.layout();
                                                        ComboMenu current = comboMenu;
                                                        int startX = current.x = GlCanvas.screenWidth;
                                                        current.y = 200;
                                                        Pointer cursor = menuCursor;
                                                        cursor.x = 9;
                                                        cursor.y = 15;
                                                        cursor.hidden = 1;
                                                        cursor.hidden = current.mode;
                                                        cursor.x = startX;
                                                        cursor.y = 200 - 10;
                                                        refreshLayout();
                                                        passTimer = 0;
                                                        passPressed = 0;
                                                        for (int i = 0; i < handSizes[0]; i++) {
                                                            Card card = cards[i];
                                                            int flags = card.flags;
                                                            if ((flags & 4) != 0) {
                                                                card.flags = flags & ~4;
                                                            }
                                                            card.selected = 0;
                                                        }
                                                        subStep = 2;
                                                    }
                                                }
                                                Pointer cursor = menuCursor;
                                                if (cursor.hidden == 0) {
                                                    ComboMenu menu = comboMenu;
                                                    int left = menu.x + 6;
                                                    cursor.x = (menu.count - 1 - cursor.index) * 58 + left;
                                                    cursor.y = menu.y - 10;
                                                }
                                                if (input.isPressed(11)) {
                                                    buttonPressed = 1;
                                                    sound.play(12);
                                                }
                                                if (buttonPressed > 0 && ++pressTimer > 6) {
                                                    buttonPressed = 0;
                                                    pressTimer = 0;
                                                    openPauseMenu();
                                                }
                                                break;
                                            }
                                            updateCards();
                                            int turnStep = step;
                                            if (turnStep != 0) {
                                                if (turnStep != 1) {
                                                    if (turnStep != 2) {
                                                        if (turnStep != 15) {
                                                            if (turnStep != 20) {
                                                                if (turnStep != 30) {
                                                                    if (turnStep != 40) {
                                                                        if (turnStep != 41) {
                                                                            switch (turnStep) {
                                                                                case 10:
                                                                                    {
                                                                                        int move = chooseMove(currentSeat);
                                                                                        if ((Config.debugFlags & 2) != 0 && input.isDown(9)) {
                                                                                            handSizes[currentSeat] = 0;
                                                                                        }
                                                                                        boolean[] said = this.announced;
                                                                                        byte seat = currentSeat;
                                                                                        int announce;
                                                                                        if (!said[seat - 1]) {
                                                                                            int remaining = handSizes[seat];
                                                                                            if (remaining <= 5) {
                                                                                                if (remaining != 1) {
                                                                                                    int[][] found = (int[][]) Array.newInstance(int.class,
                                                                                                            9, 200);
                                                                                                    int[] foundCounts = new int[9];
                                                                                                    ComboMenu menu = comboMenu;
                                                                                                    int[][] allHands = hands;
                                                                                                    byte owner = currentSeat;
                                                                                                    menu.countCombos(allHands[owner], 5, handSizes[owner], found, foundCounts, found[0].length,
                                                                                                            rankCounts);
                                                                                                    int left = handSizes[currentSeat];
                                                                                                    if (left == 5
                                                                                                            ? foundCounts[4] + foundCounts[3] + foundCounts[6] + foundCounts[2]
                                                                                                            + foundCounts[7] <= 0
                                                                                                            : left == 3 ? foundCounts[1] <= 0
                                                                                                            : left != 2 || foundCounts[0] <= 0) {
                                                                                                        announce = 0;
                                                                                                    } else {
                                                                                                        announce = 1;
                                                                                                    }
                                                                                                } else {
                                                                                                    announce = 1;
                                                                                                }
                                                                                            } else {
                                                                                                announce = 0;
                                                                                            }
                                                                                        } else {
                                                                                            announce = 0;
                                                                                        }
                                                                                        if (announce != 0) {
                                                                                            this.announced[currentSeat - 1] = true;
                                                                                            int voice = voiceTable[Strings.voiceSet[seatCharacters[seatPicker.next()]]][0].next();
                                                                                            Avatar[] speakers = avatars;
                                                                                            byte speakerSeat = currentSeat;
                                                                                            int speaker = speakerSeat - 1;
                                                                                            speakers[speaker].speak(speaker, 14, 6, this.dialog, seatCharacters[speakerSeat - 1],
                                                                                                    voice, 20);
                                                                                            startDelay(20);
                                                                                        } else {
                                                                                            if ((move & 0x1000) != 0) {
                                                                                                int voice = voiceTable[Strings.voiceSet[seatCharacters[seatPicker.next()]]][0].next();
                                                                                                Avatar[] speakers = avatars;
                                                                                                byte speakerSeat = currentSeat;
                                                                                                int speaker = speakerSeat - 1;
                                                                                                speakers[speaker].speak(speaker, 11, 5, this.dialog, seatCharacters[speakerSeat - 1],
                                                                                                        voice, 10);
                                                                                                step = 12;
                                                                                                startDelay(10);
                                                                                                sound.play(11);
                                                                                                break;
                                                                                            }
                                                                                            int voice = voiceTable[Strings.voiceSet[seatCharacters[seatPicker.next()]]][0].next();
                                                                                            if (GameHelpers.reactionFor(move) > 0) {
                                                                                                Avatar[] speakers = avatars;
                                                                                                int speaker = currentSeat - 1;
                                                                                                speakers[speaker].speak(speaker, GameHelpers.reactionFor(move), 5, this.dialog,
                                                                                                        seatCharacters[currentSeat - 1], voice, 10);
                                                                                            } else if (GameHelpers.reactionFor(move) == 0) {
                                                                                                byte singles = this.singlesPlayed;
                                                                                                if (singles > 0 && singles % 5 == 0) {
                                                                                                    Avatar[] speakers = avatars;
                                                                                                    byte speakerSeat = currentSeat;
                                                                                                    int speaker = speakerSeat - 1;
                                                                                                    speakers[speaker].speak(speaker, 12, 5, this.dialog, seatCharacters[speakerSeat - 1],
                                                                                                            voice, 10);
                                                                                                }
                                                                                            }
                                                                                            startDelay(10);
                                                                                        }
                                                                                        subStep = 12;
                                                                                        step = 20;
                                                                                        break;
                                                                                    }
                                                                                case 11:
                                                                                    {
                                                                                        if ((Card.trickTypes[Card.trickCount - 1] & 0x600) == 0) {
                                                                                            for (int i = 52; i < tableCardEnd; i++) {
                                                                                                Card card = cards[i];
                                                                                                if ((card.flags & 0x100) == 0) {
                                                                                                    card.move();
                                                                                                    cards[i].snap();
                                                                                                    Card moved = cards[i];
                                                                                                    if (moved.x == moved.targetX && moved.y == moved.targetY) {
                                                                                                        sound.play(18);
                                                                                                        cards[i].flags = 256;
                                                                                                        Card.arrivedCount++;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        if (Card.arrivedCount < Card.trickSizes[Card.trickCount - 1]
                                                                                                && (Card.trickTypes[Card.trickCount - 1] & 0x600) == 0) {
                                                                                            break;
                                                                                        }
                                                                                        int[] sizes = handSizes;
                                                                                        byte seat = currentSeat;
                                                                                        if (sizes[seat] <= 0) {
                                                                                            if (seat == 0) {
                                                                                                sound.play(7);
                                                                                            } else {
                                                                                                int voice = voiceTable[Strings.voiceSet[seatCharacters[seatPicker.next()]]][0].next();
                                                                                                Avatar[] speakers = avatars;
                                                                                                byte speakerSeat = currentSeat;
                                                                                                int speaker = speakerSeat - 1;
                                                                                                speakers[speaker].speak(speaker, 15, 9, this.dialog, seatCharacters[speakerSeat - 1],
                                                                                                        voice, 100);
                                                                                                sound.play(8);
                                                                                            }
                                                                                            int nextSeat;
                                                                                            for (; avatarIndex < 3; avatarIndex = nextSeat) {
                                                                                                int[] remaining = handSizes;
                                                                                                nextSeat = avatarIndex + 1;
                                                                                                if (remaining[nextSeat] > 0) {
                                                                                                    avatars[avatarIndex].setMotion(8, 100);
                                                                                                }
                                                                                            }
                                                                                            startDelay(45);
                                                                                            step = 20;
                                                                                            subStep = 15;
                                                                                            break;
                                                                                        }
                                                                                        step = subStep;
                                                                                        break;
                                                                                    }
                                                                                case 12:
                                                                                    if (!isAnimating()) {
                                                                                        step = 2;
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    break;
                                                                            }
                                                                        } else if (transition.update()) {
                                                                            for (int i = 51; i >= 0; i--) {
                                                                                cards[i].flags = 8;
                                                                            }
                                                                            if (++roundCount > 98) {
                                                                                roundCount = 98;
                                                                            }
                                                                            prepareNextRound();
                                                                            startRound();
                                                                        }
                                                                    } else {
                                                                        transition.start(6);
                                                                        step = 41;
                                                                    }
                                                                } else {
                                                                    stage = 7;
                                                                    subStep = 0;
                                                                    firstTrick = true;
                                                                }
                                                            } else if (subStep == 15) {
                                                                step = 15;
                                                            } else {
                                                                int[] types = Card.trickTypes;
                                                                int trickIndex = Card.trickCount;
                                                                int lastType = types[trickIndex - 1];
                                                                if (lastType != 2 && lastType != 7) {
                                                                    if ((types[trickIndex - 1] & 0x600) != 0) {
                                                                        sound.play(25);
                                                                        layoutCards(currentSeat, 0, false);
                                                                        handSizes[currentSeat] = 0;
                                                                        effectType = 1;
                                                                        effectTimer = 200;
                                                                        this.effectFrame = 0;
                                                                        effectY = 0;
                                                                        this.effectX = 0;
                                                                        step = 22;
                                                                    } else {
                                                                        step = 11;
                                                                        Card.arrivedCount = 0;
                                                                    }
                                                                } else {
                                                                    int centerY = GlCanvas.screenHeight / 2;
                                                                    if (types[trickIndex - 1] == 2) {
                                                                        sound.play(26);
                                                                    } else {
                                                                        sound.play(27);
                                                                    }
                                                                    effectType = (byte) types[Card.trickCount - 1];
                                                                    effectTimer = 200;
                                                                    this.effectFrame = 0;
                                                                    effectY = 0;
                                                                    this.effectX = 0;
                                                                    step = 22;
                                                                }
                                                            }
                                                        } else if (!isAnimating()) {
                                                            step = 40;
                                                        }
                                                    } else {
                                                        byte nextSeat = (byte) ((currentSeat + 1) % 4);
                                                        currentSeat = nextSeat;
                                                        if (nextSeat == 0) {
                                                            for (; pointerIndex >= 0; pointerIndex--) {
                                                                cardPointers[pointerIndex].hidden = 1;
                                                            }
                                                            stage = 7;
                                                            subStep = 0;
                                                            firstTrick = false;
                                                        } else {
                                                            step = 10;
                                                            avatars[nextSeat - 1].setMotion(4, 60);
                                                        }
                                                        if (this.lastPlayer == currentSeat) {
                                                            passCount = 0;
                                                            this.singlesPlayed = 0;
                                                            clearTrick();
                                                        }
                                                    }
                                                } else {
                                                    for (int seat = 1; seat < 4; seat++) {
                                                        layoutCards(seat, -26, false);
                                                        avatars[seat - 1].setMotion(4, 30);
                                                    }
                                                    for (int seat = 0; seat < 4; seat++) {
                                                        int position = 0;
                                                        while (position < handSizes[seat]) {
                                                            int[] ranks = rankOf;
                                                            int card = hands[seat][position];
                                                            if (ranks[card] != 2 || suitOf[card] != 0) {
                                                                position++;
                                                                continue;
                                                            }
                                                            if (seat > 0) {
                                                                comboCards = null;
                                                                comboCounts = null;
                                                                comboValues = null;
                                                                rankCounts = null;
                                                                int[][] combos = (int[][]) Array.newInstance(int.class, 9,
                                                                        200);
                                                                comboCards = combos;
                                                                int[] counts = comboCounts = new int[9];
                                                                comboValues = new int[1];
                                                                int[] ranksLeft = rankCounts = new int[13];
                                                                ComboMenu menu = comboMenu;
                                                                menu.flags = menu.findCombos(hands[seat], 5, handSizes[seat], combos, counts, combos[0].length,
                                                                        ranksLeft, 1, 0);
                                                                if ((comboMenu.flags & 0x600) != 0) {
                                                                    subStep = 12;
                                                                    step = 20;
                                                                    prepareTrick();
                                                                    int[] types = Card.trickTypes;
                                                                    int trickIndex = Card.trickCount;
                                                                    types[trickIndex] = 1536;
                                                                    Card.trickCount = trickIndex + 1;
                                                                    currentSeat = (byte) seat;
                                                                    firstTrick = false;
                                                                } else {
                                                                    chooseCombo(comboCards, comboCounts, seat);
                                                                    subStep = 2;
                                                                    step = 20;
                                                                    startDelay(20);
                                                                    currentSeat = (byte) seat;
                                                                    firstTrick = false;
                                                                }
                                                            } else {
                                                                step = 30;
                                                                currentSeat = 0;
                                                            }
                                                            seat = 4;
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int seat = 0; seat < 4; seat++) {
                                                    int amount = money[seat];
                                                    int digit = 2;
                                                    do {
                                                        amount /= 10;
                                                        int value = amount % 10;
                                                        moneyDigits[seat][digit] = value;
                                                        digit--;
                                                    } while (amount != 0 && digit >= 0);
                                                }
                                                for (int seat = 0; seat < 4; seat++) {
                                                    this.announced[seat] = false;
                                                }
                                                this.announced[3] = true;
                                                Card.cardCount = 52;
                                                dealIndex = -1;
                                                firstTrick = true;
                                                for (int seat = 0; seat < 4; seat++) {
                                                    // debug hands
                                                    if ((Config.debugFlags & 2) != 0) {
                                                        if (input.isDown(19) || input.isDown(2)) {
                                                            if (seat == 0) {
                                                                for (int i = 0; i < 13; i++) {
                                                                    hands[seat][i] = i + 0;
                                                                }
                                                            }
                                                            if (seat == 1) {
                                                                for (int i = 0; i < 13; i++) {
                                                                    hands[seat][i] = i + 26;
                                                                }
                                                            }
                                                            if (seat == 2) {
                                                                for (int i = 0; i < 13; i++) {
                                                                    hands[seat][i] = i + 39;
                                                                }
                                                            }
                                                            if (seat == 3) {
                                                                for (int i = 0; i < 13; i++) {
                                                                    hands[seat][i] = i + 0;
                                                                }
                                                            }
                                                        }
                                                        if ((input.isDown(20) || input.isDown(8)) && seat == 0) {
                                                            int[] hand = hands[seat];
                                                            hand[0] = 13;
                                                            hand[1] = 14;
                                                            hand[2] = 2;
                                                            hand[3] = 16;
                                                            hand[4] = 17;
                                                            hand[5] = 18;
                                                            hand[6] = 19;
                                                            hand[7] = 20;
                                                            hand[8] = 21;
                                                            hand[9] = 22;
                                                            hand[10] = 23;
                                                            hand[11] = 24;
                                                            hand[12] = 25;
                                                        }
                                                        if (input.isDown(22) || input.isDown(6)) {
                                                            if (seat == 0) {
                                                                int[] hand = hands[seat];
                                                                hand[0] = 13;
                                                                hand[1] = 2;
                                                                hand[2] = 28;
                                                                hand[3] = 16;
                                                                hand[4] = 17;
                                                                hand[5] = 18;
                                                                hand[6] = 19;
                                                                hand[7] = 20;
                                                                hand[8] = 21;
                                                                hand[9] = 22;
                                                                hand[10] = 23;
                                                                hand[11] = 24;
                                                                hand[12] = 25;
                                                            }
                                                            if (seat == 1) {
                                                                int[] hand = hands[seat];
                                                                hand[0] = 13;
                                                                hand[1] = 14;
                                                                hand[2] = 28;
                                                                hand[3] = 16;
                                                                hand[4] = 17;
                                                                hand[5] = 18;
                                                                hand[6] = 19;
                                                                hand[7] = 20;
                                                                hand[8] = 21;
                                                                hand[9] = 22;
                                                                hand[10] = 23;
                                                                hand[11] = 24;
                                                                hand[12] = 25;
                                                            }
                                                        }
                                                    }
                                                    handSizes[seat] = 13;
                                                    if (seat > 0) {
                                                        int[] hand = hands[seat];
                                                        GameHelpers.sort(0, hand.length - 1, hand);
                                                        for (int i = 0; i < 52; i++) {
                                                            if (suitOf[i] == 0) {
                                                                cards[i].flags = 1;
                                                            } else {
                                                                cards[i].flags = 2;
                                                            }
                                                            cards[i].stepX = 0;
                                                        }
                                                        layoutCards(seat, 0, false);
                                                    } else {
                                                        sortHand(hands, seat);
                                                    }
                                                }
                                                sound.playMusic(10, true, false);
                                                step = 1;
                                                int[] effectImages = {21, 20, 20, 20, 21, 21, 20, 21, 21, 21, 20, 20, 20, 20};
                                                spawnEffect(effectImages[avatars[0].portrait - 1], 7, 75, 165, (byte) 20);
                                                effects[effectCount - 1].owner = 1;
                                                spawnEffect(effectImages[avatars[1].portrait - 1], 7, 232, 145, (byte) 20);
                                                effects[effectCount - 1].owner = 2;
                                                spawnEffect(effectImages[avatars[2].portrait - 1], 7, 398, 165, (byte) 20);
                                                effects[effectCount - 1].owner = 3;
                                                Card.trickCount = 0;
                                                for (int trick = 0; trick < 4; trick++) {
                                                    Card.trickSizes[trick] = 0;
                                                    for (int i = 0; i < 5; i++) {
                                                        Card.trickCards[trick][i] = 99;
                                                    }
                                                }
                                                int[] frames = markers;
                                                frames[0] = 0;
                                                frames[1] = 0;
                                            }
                                            updateEffects();
                                            break;
                                        }
                                        if (checkSelection()) {
                                            stage = 6;
                                            step = 0;
                                            break;
                                        }
                                        int dealt = dealIndex;
                                        Card card = cards[dealt];
                                        card.depth = 52;
                                        card.move();
                                        cards[dealt].snap();
                                        Card moved = cards[dealt];
                                        if (moved.x == moved.targetX && moved.y == moved.targetY) {
                                            sound.play(17);
                                            int remaining = dealIndex;
                                            if (remaining >= 0) {
                                                if (remaining == 0) {
                                                    stage = 6;
                                                    step = 0;
                                                    break;
                                                }
                                                dealIndex = remaining - 1;
                                                Card landed = cards[dealt];
                                                landed.depth = 12 - (dealt >> 2);
                                                int flags = landed.flags |= 1;
                                                if (landed.y == GlCanvas.screenHeight - 95) {
                                                    landed.flags = flags & ~2;
                                                }
                                            }
                                        }
                                        if ((GameHelpers.frame & 0x3f) == 0) {
                                            int seat = randomBelow(3);
                                            avatars[seat].setMotion(3, 30);
                                        }
                                        break;
                                    }
                                    int dealStep = step;
                                    if (dealStep != 0) {
                                        if (dealStep != 1) {
                                            if (dealStep != 2) {
                                                break;
                                            }
                                            int[] spacing = {34, 5, 5, 5};
                                            int[] baseX = {0, 35, 192, 362};
                                            int[] targetY = {GlCanvas.screenHeight - 95, 150, 130, 150};
                                            int[] deck = new int[52];
                                            int[] dealt = new int[52];
                                            for (int seat = 0; seat < 4; seat++) {
                                                for (int k = 0; k < 3; k++) {
                                                    seatStats[seat][k] = 0;
                                                }
                                            }
                                            Card.cardCount = 52;
                                            GameHelpers.shuffle(deck, 52);
                                            Avatar.assignCharacters(avatars, seatCharacters);
                                            int rigged = (roundCount + 1) % Strings.stageIntervals[difficulty] == 0 || randomBelow(100) < Strings.bonusChance ? 1 : 0;
                                            if ((Config.debugFlags & 2) != 0 && input.isDown(9)) {
                                                Card.leadSeat = 0;
                                                rigged = 1;
                                            }
                                            int position = Card.leadSeat;
                                            int slot = 3;
                                            int owner;
                                            while (true) {
                                                owner = Card.leadSeat;
                                                if (position >= owner + 4) {
                                                    break;
                                                }
                                                int seatOffset = position % 4;
                                                int character;
                                                if (seatOffset > 0) {
                                                    int[] characters = seatCharacters;
                                                    seatOffset--;
                                                    character = characters[seatOffset];
                                                } else {
                                                    character = 14;
                                                }
                                                int startIndex;
                                                int bonusLimit;
                                                if (rigged == 1 && character == 14) {
                                                    if (randomBelow(100) < 30) {
                                                        startIndex = stackDeck(5, slot, 7, deck, dealt);
                                                        if (startIndex == 0) {
                                                            startIndex = stackDeck(4, slot, 6, deck, dealt);
                                                        }
                                                    } else if (randomBelow(100) < 60) {
                                                        startIndex = stackDeck(4, slot, 6, deck, dealt);
                                                        if (startIndex == 0) {
                                                            startIndex = stackDeck(5, slot, 7, deck, dealt);
                                                        }
                                                    } else {
                                                        startIndex = 0;
                                                    }
                                                    bonusLimit = startIndex == 0 ? 4 : randomBelow(3) + 2;
                                                } else {
                                                    bonusLimit = 0;
                                                    startIndex = 0;
                                                }
                                                int bonusDrawn = 0;
                                                for (int index = startIndex << 2; index < 52; index += 4) {
                                                    int drawn;
                                                    if (rigged == 1 && character == 14) {
                                                        drawn = drawCard(1, bonusDrawn, deck);
                                                        if (drawn >= 0) {
                                                            bonusDrawn++;
                                                        } else {
                                                            drawn = drawCard(-1, -1, deck);
                                                            rigged = 0;
                                                        }
                                                        if (bonusDrawn > bonusLimit) {
                                                            rigged = 0;
                                                        }
                                                    } else {
                                                        drawn = drawCard(-1, -1, deck);
                                                    }
                                                    if (drawn >= 0) {
                                                        dealt[index + slot] = drawn;
                                                    }
                                                }
                                                if (slot == 0) {
                                                    slot = 3;
                                                } else {
                                                    slot--;
                                                }
                                                position++;
                                            }
                                            for (int i = Card.cardCount - 1; i >= 0; i--) {
                                                Card card = cards[i];
                                                int[] ranks = rankOf;
                                                int drawn = dealt[i];
                                                card.rank = ranks[drawn];
                                                card.suit = suitOf[drawn];
                                                int side = owner % 4;
                                                card.flags = 2;
                                                int startX = card.x = (i << 2) + 125;
                                                card.y = 180;
                                                card.owner = side;
                                                int sideX = baseX[side];
                                                GameHelpers.direction(startX, 180, card.targetX = (12 - (i >> 2)) * spacing[side] + sideX, card.targetY = targetY[side],
                                                        this.stepVector);
                                                Card placed = cards[i];
                                                int speed = Math.abs(placed.x - placed.targetX) / 44 * 2 + 20;
                                                Card moving = cards[i];
                                                int[] vector = this.stepVector;
                                                moving.stepX = vector[0] * speed;
                                                moving.stepY = vector[1] * speed;
                                                moving.fixedX = moving.x * 1000;
                                                moving.fixedY = moving.y * 1000;
                                                moving.depth = i;
                                                owner++;
                                            }
                                            for (int i = 0; i < 52; i++) {
                                                int[][] allHands = hands;
                                                Card card = cards[i];
                                                int[] hand = allHands[card.owner];
                                                int slotIndex = rankOf[i];
                                                int rank = card.rank;
                                                hand[slotIndex] = card.suit * 13 + rank;
                                            }
                                            setupLayout(240, 160, 240, 160);
                                            fadeLevel = 0;
                                            step = 1;
                                            dealIndex = 51;
                                            stage++;
                                            idleTimer = 0;
                                            break;
                                        }
                                        if (!isAnimating()) {
                                            step++;
                                        }
                                        break;
                                    }
                                    if ((fadeLevel += 3) >= 6) {
                                        fadeLevel = 6;
                                        step = dealStep + 1;
                                        startDelay(20);
                                        this.lastPlayer = 0;
                                        passStreak = 0;
                                        leadStreak = 0;
                                    }
                                    break;
                                }
                                int startStep = step;
                                if (startStep != 0) {
                                    if (startStep != 1) {
                                        if (startStep != 2 || !transition.update()) {
                                            break;
                                        }
                                        stage++;
                                        step = 0;
                                        break;
                                    }
                                    transition.start(5);
                                    step = 2;
                                    break;
                                }
                                sound.playMusic(10, true, false);
                                for (int seat = 0; seat < 4; seat++) {
                                    for (int digit = 0; digit < 3; digit++) {
                                        moneyDigits[seat][digit] = 0;
                                    }
                                }
                                avatars[3].flags = 64;
                                clearEffects();
                                startRound();
                                this.dialog.reset();
                                subDialog.reset();
                                reverseOrder = randomBelow(2) != 0;
                                for (int i = 0; i < 104; i++) {
                                    Card card = cards[i];
                                    card.flags = 8;
                                    card.depth = 999;
                                }
                                tableCardEnd = 52;
                                passCount = 0;
                                for (int i = 0; i < 5; i++) {
                                    Pointer pointer = cardPointers[i];
                                    pointer.x = 9;
                                    pointer.y = 15;
                                    pointer.hidden = 1;
                                }
                                int lead = leadPicker.next();
                                Card.leadSeat = lead;
                                markers[2] = 0;
                                int seat = 0;
                                while (seat < 4) {
                                    if (lead % 4 == 0) {
                                        markers[2] = seat % 4 + 1;
                                    }
                                    seat++;
                                    lead++;
                                }
                                Avatar.assignCharacters(avatars, seatCharacters);
                                ComboMenu menu = comboMenu;
                                menu.mode = 1;
                                int startX = menu.x = GlCanvas.screenWidth;
                                menu.y = 200;
                                Pointer cursor = menuCursor;
                                cursor.hidden = 1;
                                cursor.x = startX;
                                cursor.y = 190;
                                menu.flags = 0;
                                step = 1;
                                break;
                            }
                        case 13:
                            updateEnding();
                            break;
                        default:
                            break;
                    }
                } else {
                    updateExit();
                }
            } else {
                updateLoading();
            }
        } else if (ready) {
            scene = 10;
        }
    }
}
