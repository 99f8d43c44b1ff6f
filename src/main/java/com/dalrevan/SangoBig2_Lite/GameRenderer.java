package com.dalrevan.SangoBig2_Lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import app.game.FrameCounter;
import app.game.GlCanvas;
import app.game.GlCanvas2;
import game.InputManager;
import game.SoundPlayer;

import java.lang.reflect.Array;
import java.util.Random;

public final class GameRenderer implements GLSurfaceView.Renderer {
    static int[] rankTable;
    static int[] suitTable;
    static boolean ready;
    static int slotA;
    static int slotB;
    public static SangoBig2 gameRef;
    static int pending;
    public static boolean initialized;
    static int frameCounter;
    public static boolean paused;
    public static boolean musicOn = true;
    static androidx.browser.customtabs.a_2 localeHelper = new androidx.browser.customtabs.a_2();
    static SoundPlayer soundPlayer = new SoundPlayer();
    static InputManager input = new InputManager();
    static GlCanvas canvas = new GlCanvas();
    static FrameCounter fpsCounter = new FrameCounter();
    static SpriteCache imageBank = new SpriteCache();
    static MenuState menuState = new MenuState();
    static FrameInfo[] cards = new FrameInfo[20];
    static TextPanel2 board = new TextPanel2();
    static Strings table = new Strings();
    static GlCanvas2 glCanvas = new GlCanvas2(canvas);
    static int pileCount = 0;
    static BattleUnit[] piles = new BattleUnit[104];
    static BattleUnit[] foundations = new BattleUnit[13];
    static StatusPanel[] hands = new StatusPanel[4];
    static SpritePart spritePart = new SpritePart();
    static SpritePart[] players = new SpritePart[5];
    static HandEvaluator handSolver = new HandEvaluator();
    static BoardAnimation transition = new BoardAnimation();
    static MenuState[] animations = new MenuState[3];
    static MessageBox dialogA = new MessageBox();
    static MessageBox dialogB = new MessageBox();
    static ShuffleIterator[][] cells = (ShuffleIterator[][]) Array.newInstance(
            ShuffleIterator.class, 3, 3);
    static ShuffleIterator cellTop = new ShuffleIterator();
    static ShuffleIterator cellBottom = new ShuffleIterator();
    static int[] pendingCounts = new int[]{12, 0, 0, 0};
    static int[][] chanceTable = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
    static int[] handOrder = new int[3];
    static int[] backupSlots = new int[14];
    static int cursorIndex = 0;
    static int[] counters = new int[4];
    static int[][] moveTable = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
    static int[][] bestScores = (int[][]) Array.newInstance(Integer.TYPE, 15, 2);
    final static int[] patternLength = new int[]{3, 5, 5};
    final static int[] groupIndex = new int[]{0, 5, 1, 4, 3, 6, 2, 7, 8};
    final static int[] bidWeights = new int[]{2, 4, 3, 5, 5, 5, 5, 5, 1};
    final static int[] meldSizeTable = new int[]{2, 3, 5, 5, 5, 4, 5, 5, 1};
    static int phase;
    static int phase2;
    static int mode2;
    static int phaseLimit;
    static int[] penaltyBuffer = new int[10];
    static byte[] saveBuffer = new byte[256];
    static int comboCount;
    static int currentStage;
    boolean isGameOver;
    boolean isWaiting;
    boolean isDirty;
    int[][] bonusFlags;
    int[] dealerVisible;
    int[][] layoutC;
    int[] handValues;
    int[] valueSlots;
    boolean busy;
    byte modeFlag;
    byte subMode;
    int tick;
    int loopCount;
    int stepCount;
    public static final byte[][] frameOffsetsA = new byte[][]{{0, 0, 0, 0, 1},
            {0, 0, 0, 0, 1}, {0, 0, 0, 0, 1, 2}, {0, 0, 0, 0, 1, 2},
            {0, 0, 0, 0, 1, 2}, {0, 0, 0, 1, 2}, {1, 1, 1, 1, 1, 1}};
    public static final byte[][] frameOffsetsB = new byte[][]{{0, 1, -3, 3, 0},
            {2, 0, -1, 1, 0}, {-4, 0, 0, -2, 0, -2}, {0, -1, 0, -3, 0, -2},
            {0, -2, 0, -3, 2, 0}, {0, 7, -8, 0, 0}, {-6, 2, -2, -6, 4, -1}};
    public static final byte[][] frameOffsetsC = new byte[][]{
            {91, 83, 77, 72, 68}, {81, 74, 67, 63, 58},
            {72, 64, 54, 49, 44, 39}, {45, 40, 35, 27, 22, 15},
            {41, 34, 26, 21, 15, 8}, {9, 0, 3, 3, 1}, {1, 1, 5, 6, 7, 9}};
    public static final byte[][] bottomMoves = new byte[][]{{0, 0, 1, 2, 0, 0,
            1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2},
            {0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0,
                    1, 2, 0, 0, 1, 2}};
    public static final byte[][] frameOffsetsE = new byte[][]{
            {11, 13, 16, 19, 14, 21, 27, 32, 3, 0, -3, -7, -18, 23, -28, -35,
                    -3, -6, -10, -16, 0, -2, -5, -9, 11, 15, 19, 23},
            {9, 12, 14, 17, -32, -34, -37, -39, -52, -58, -64, -68, -30, -34,
                    -37, -40, -64, -69, -74, -79, 20, 25, 30, 35, 25, 30, 35,
                    42}};
    public static final byte[][] cornerDeltas = new byte[][]{
            {-11, -16, -20, -26, -2, -4, -4, -6, -10, -14, -18, -24, -6, -9,
                    -12, -13, 4, 6, 9, 13, 24, 29, 34, 41, 10, 14, 18, 22},
            {-25, -30, -35, -40, -22, -29, -34, -38, 19, 22, 26, 28, 48, 54,
                    58, 63, 1, -4, -9, -14, 37, 39, 43, 46, 3, 0, -5, -6}};
    public static final byte[] dataBytes = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
    public static final short[] shortOffsets = new short[]{138, 61, 97, 119,
            149, 95, 138, 103};
    public static final byte[] byteScales = new byte[]{61, 37, 13, 19, 10, -20,
            -13, -58};
    int frameCount;
    boolean isPaused;
    byte difficulty;
    int combo2;
    boolean dirty;
    int cardCounter;
    int cursorX;
    int cursorY;
    int coins;
    float[] scaleFactors;
    int selectedIndex;
    int cursor2;
    int dragX;
    int choice;
    int offsetX;
    int offsetY;
    int animFrame4;
    int animDelay;
    int cursorX2;
    int animFrame5;
    int anim;
    final int[][] dirTable;
    final int[] colorOrder;
    int[] buttonLeft;
    int[] animX;
    int[] animY;
    int[] animFrame;
    int cardCount;
    int discardCount;
    int bidCount;
    int highlight;
    int[] counts;
    int errorCode;
    int alpha;
    int bidCount2;
    boolean extended;
    int deckIndex;
    SpriteCell[] sprites;
    int[][] boardTiles;
    int[] cardTotals;
    boolean isSorted;
    boolean[] enabledFlags;
    int[] actionSlots;
    int[] animFrames;
    int[][] cardPairs;
    int[] saved;
    int[][] buttonBounds;
    int autoTimer;
    int[] dealerHand;
    Random rng;
    public static long elapsedNanos = 0;
    StringBuffer textBuffer;
    byte[] messageBytes;
    boolean dirty2;
    public int scale = 1;
    boolean finished;
    Level saveData;
    TextPanel leftAnim;
    TextPanel rightAnim;
    int frameDelay;
    Dialog currentDialog;
    int hintIndex;
    short[] xOffsets;
    short[] yOffsets;
    byte[] stepBytes;
    boolean isInitialized;
    int itemCount;
    int nextPhase;
    int dropCount;
    short lastDelta;
    int bidWinner;
    boolean isOver;
    int dealerRank;
    int hintTimer;
    int bonusPoints;
    int penaltyPoints;

    final int[] buttonWidths;
    final int[] buttonHeights;
    int buttonIndex;
    int laneIndex;
    int combo;
    int selectedSlot;
    int[] cellOwners;
    int lastX;
    int blinkFrame;
    byte blinkPhase;
    byte animState;
    byte[] animFlags;
    byte[] animSpeed;
    short[] animX2;
    short[] animY2;
    byte flag;
    byte colorMode;
    int rotation;
    int animFrame3;
    int animOffset;
    int bonusCount2;
    int layoutWidth;
    int lastProgress;
    int frameTimer;
    public Handler uiHandler;
    public ProgressDialog progressDialog;
    private AdManager overlay;
    private Paint paint;
    private TextView statusText;
    SangoBig2 activity;

    public GameRenderer(SangoBig2 activity) {
        this.uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    case 1: // 종료
                        new AlertDialog.Builder(gameRef).setTitle("離開遊戲")
                                .setMessage("是否確定離開遊戲 ?").setPositiveButton("是", new QuitDialogListener(GameRenderer.this))
                                .setNegativeButton("否", new ChoiceDialogListener(GameRenderer.this))
                                .setOnCancelListener(new DialogCancelListener(GameRenderer.this)).show();
                        message.what = 10;
                    default:
                        break;
                    case 6:
                        overlay.showBannerAsync();
                        break;
                    case 7:
                        overlay.hideBannerAsync();
                        break;
                    case 8:
                        showLoading();
                        break;
                    case 11:
                        progressDialog.dismiss();
                }

                super.handleMessage(message);
            }
        };
        this.frameCount = 0;
        this.isPaused = false;
        difficulty = (byte) 3;
        this.combo2 = 0;
        this.dirty = false;
        this.cardCounter = 0;
        this.cursorX = 0;
        this.cursorY = 0;
        this.coins = 0;
        this.scaleFactors = new float[]{1.0F, 1.0F};
        this.selectedIndex = 0;
        this.cursor2 = 0;
        this.dragX = 0;
        this.choice = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.animFrame4 = 0;
        this.animDelay = 0;
        this.cursorX2 = 0;
        this.animFrame5 = 0;
        this.anim = 0;
        this.dirTable = new int[][]{{-10, 0, -10}, {-5, 0, -5}, {-5, 0, -5},
                {-10, 0, -10}, {-10, 0, -10}, {-10, 0, -10}, {-5, 0, -5},
                {-10, 0, -10}, {-10, 0, -10}, {-10, 0, -10}, {-5, 0, -5},
                {-10, 0, -10}, {0, 0, 0}, {-3, 0, -3}};
        this.colorOrder = new int[]{5, 3, 0, 11, 7, 1, 9};
        this.buttonLeft = new int[20];
        this.animX = new int[20];
        this.animY = new int[20];
        this.animFrame = new int[20];
        this.cardCount = 0;
        this.discardCount = 0;
        this.bidCount = 0;
        this.highlight = 0;
        this.counts = new int[5];
        this.errorCode = 0;
        this.alpha = 0;
        this.bidCount2 = 0;
        this.extended = false;
        this.deckIndex = 0;
        this.sprites = new SpriteCell[64];
        this.boardTiles = (int[][]) Array.newInstance(Integer.TYPE, 4, 13);
        this.cardTotals = new int[4];
        this.isSorted = false;
        this.enabledFlags = new boolean[4];
        this.actionSlots = new int[4];
        this.animFrames = new int[4];
        this.cardPairs = (int[][]) Array.newInstance(Integer.TYPE, 20, 2);
        this.saved = new int[10];
        this.buttonBounds = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
        int[][] spareGridA = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
        int[][] spareGridB = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
        int[][] spareGridC = (int[][]) Array.newInstance(Integer.TYPE, 4, 3);
        this.autoTimer = 0;
        this.dealerHand = new int[2];
        this.rng = new Random();
        this.textBuffer = new StringBuffer(32);
        this.messageBytes = new byte[]{1, 0, 3};
        this.dirty2 = false;
        this.finished = true;
        this.saveData = new Level();
        this.leftAnim = new TextPanel();
        this.rightAnim = new TextPanel();
        this.frameDelay = 0;
        this.currentDialog = null;
        this.hintIndex = 0;
        this.xOffsets = new short[]{8, 0, -8, 0};
        this.yOffsets = new short[]{0, 8, 0, -8};
        this.stepBytes = new byte[]{0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42, 45};
        this.isInitialized = true;
        this.itemCount = 5;
        this.nextPhase = 0;
        this.dropCount = 0;
        this.lastDelta = 0;
        this.bidWinner = 0;
        this.isOver = false;
        this.dealerRank = 0;
        this.hintTimer = 0;
        this.bonusPoints = 0;
        this.penaltyPoints = 0;
        this.buttonWidths = new int[]{77, 237, 392, 237};
        this.buttonHeights = new int[]{160, 110, 160, 270};
        this.buttonIndex = 0;
        this.laneIndex = 1;
        this.combo = 0;
        this.selectedSlot = 0;
        this.cellOwners = new int[15];
        this.lastX = 0;
        this.blinkFrame = -1;
        this.blinkPhase = 0;
        this.animState = -1;
        this.animFlags = new byte[]{-1, -1, -1, -1, -1};
        this.animSpeed = new byte[]{0, 0, 0, 0, 0};
        this.animX2 = new short[]{0, 0, 0, 0, 0};
        this.animY2 = new short[]{0, 0, 0, 0, 0};
        this.flag = 0;
        this.colorMode = 0;
        this.rotation = 0;
        this.animFrame3 = 0;
        this.animOffset = 0;
        float[][] spareFloats = (float[][]) Array.newInstance(Float.TYPE, 3, 20);
        this.bonusCount2 = 0;
        this.layoutWidth = 0;
        this.lastProgress = 48;
        this.frameTimer = 0;
        this.activity = activity;
        gameRef = activity;
        initState();
    }

    static void copyPlayerState(SpriteCell dst, SpriteCell src) {
        dst.frame = src.frame;
        dst.time = src.time;
        dst.direction = src.direction;
        dst.x = src.x;
        dst.y = src.y;
        dst.width = src.width;
        dst.height = src.height;
        dst.state = src.state;
        dst.index = src.index;
        dst.type = src.type;

        dst.image.posX = src.image.posX;
        dst.image.posY = src.image.posY;
        dst.image.offsetX = src.image.offsetX;
        dst.image.offsetY = src.image.offsetY;
        dst.image.flags = src.image.flags;
        dst.image.scaleY = src.image.scaleY;
        dst.image.speed = src.image.speed;
        dst.image.angle = src.image.angle;
        dst.image.alpha = src.image.alpha;
        dst.image.flip = src.image.flip;

        dst.image.delay = src.image.delay;
        dst.image.mode = src.image.mode;
        dst.image.steps = src.image.steps;
        dst.image.count = src.image.count;
        dst.image.width = src.image.width;
        dst.image.height = src.image.height;
        dst.image.duration = src.image.duration;
        dst.image.scaleX = src.image.scaleX;
    }

    static void releaseMemory() {
        SpriteCache.clearSprites();
        SpriteCache.clearImages();
        System.gc();
    }

    // Removes and returns the first card in pool matching rank and/or suit; 99 marks a taken slot.
    static int takeMatchingCard(int rank, int suit, int[] pool) {
        int i = 0;
        if (suit < 0 && rank < 0) {
            for (; i < BattleUnit.lastCount && pool[i] == 99; i++) {}
        } else {
            int modulus = 13;
            if (suit < 0) {
                suit = rank;
            } else if (rank >= 0) {
                suit = suit * 13 + rank;
                modulus = 52;
            }
            for (; i < BattleUnit.lastCount; i++) {
                if (rank >= 0) {
                    if (pool[i] != 99 && pool[i] % modulus == suit)
                        break;
                } else {
                    if (pool[i] != 99 && pool[i] / modulus == suit)
                        break;
                }
            }
        }
        int result;
        if (i == 52) {
            result = -1;
        } else {
            result = pool[i];
            pool[i] = 99;
        }
        return result;
    }
}
