package com.dalrevan.SangoBig2_Lite;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import androidx.activity.result.Helpers;
import androidx.browser.customtabs.RegionSetting;
import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import app.game.GlCanvas2;
import app.game.SoundPlayer;
import app.game.TouchInput;
import java.util.Random;
import java.util.Timer;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
public final class GameRenderer implements GLSurfaceView.Renderer {
    static int[] suitOf;
    static int[] rankOf;
    static boolean freeMode;
    static int menuTimer;
    static int pressTimer;
    public static SangoBig2 gameActivity;
    static int bgScroll;
    public static boolean dialogVisible;
    static int frameCounter;
    public static boolean renderStopped;
    public static boolean firstTrick = true;
    static RegionSetting localeHelper = new RegionSetting();
    static SoundPlayer soundPlayer = new SoundPlayer();
    static TouchInput input = new TouchInput();
    static GlCanvas canvas = new GlCanvas();
    static FrameCounter fpsCounter = new FrameCounter();
    static SpriteCache imageBank = new SpriteCache();
    static GameHelpers animator = new GameHelpers();
    static FrameInfo[] scriptStates = new FrameInfo[20];
    static TextPanel2 board = new TextPanel2();
    static Strings stringTable = new Strings();
    static GlCanvas2 glCanvas = new GlCanvas2(canvas);
    static int drawIndex = 0;
    static BattleUnit[] cardUnits = new BattleUnit[104];
    static BattleUnit[] bannerSlots = new BattleUnit[13];
    static StatusPanel[] actors = new StatusPanel[4];
    static SpritePart menuCursor = new SpritePart();
    static SpritePart[] cardPointers = new SpritePart[5];
    static HandEvaluator handEvaluator = new HandEvaluator();
    static Cursor transition = new Cursor();
    static GameHelpers[] animTracks = new GameHelpers[3];
    static MessageBox messageBox = new MessageBox();
    static MessageBox dialogB = new MessageBox();
    static ShuffleIterator[][] linePickers = new ShuffleIterator[3][3];
    static ShuffleIterator opponentPicker = new ShuffleIterator();
    static ShuffleIterator leadPicker = new ShuffleIterator();
    static int[] rankedIcons = new int[]{12, 0, 0, 0};
    static int[][] rankedScores = new int[4][3];
    static int[] opponentIds = new int[3];
    static int[] characterPool = new int[14];
    static int poolIndex = 0;
    static int[] seatMoney = new int[4];
    static int[][] moneyDigits = new int[4][3];
    static int[][] bestScores = new int[15][2];
    final static int[] patternLength = new int[]{3, 5, 5};
    final static int[] groupIndex = new int[]{0, 5, 1, 4, 3, 6, 2, 7, 8};
    final static int[] categorySizes = new int[]{2, 4, 3, 5, 5, 5, 5, 5, 1};
    final static int[] comboSizes = new int[]{2, 3, 5, 5, 5, 4, 5, 5, 1};
    static int phase;
    static int stageId;
    static int stepId;
    static int subStepId;
    static int[] penaltyBuffer = new int[10];
    static byte[] saveBuffer = new byte[256];
    static int stageRound;
    static int currentStage;
    boolean isGameOver;
    boolean isWaiting;
    boolean isDirty;
    int[][] bonusFlags;
    int[] comboCounts;
    int[][] layoutC;
    int[] comboValues;
    int[] rankCounts;
    boolean fromSave;
    byte currentSeat;
    byte singlesPlayed;
    int trackCount;
    int lastPlayer;
    int waitFrames;
    public static final byte[][] burstStartTiles = new byte[][]{{0, 0, 0, 0, 1},
            {0, 0, 0, 0, 1}, {0, 0, 0, 0, 1, 2}, {0, 0, 0, 0, 1, 2},
            {0, 0, 0, 0, 1, 2}, {0, 0, 0, 1, 2}, {1, 1, 1, 1, 1, 1}};
    public static final byte[][] burstStartDx = new byte[][]{{0, 1, -3, 3, 0},
            {2, 0, -1, 1, 0}, {-4, 0, 0, -2, 0, -2}, {0, -1, 0, -3, 0, -2},
            {0, -2, 0, -3, 2, 0}, {0, 7, -8, 0, 0}, {-6, 2, -2, -6, 4, -1}};
    public static final byte[][] burstStartDy = new byte[][]{
            {91, 83, 77, 72, 68}, {81, 74, 67, 63, 58},
            {72, 64, 54, 49, 44, 39}, {45, 40, 35, 27, 22, 15},
            {41, 34, 26, 21, 15, 8}, {9, 0, 3, 3, 1}, {1, 1, 5, 6, 7, 9}};
    public static final byte[][] burstMidTiles = new byte[][]{{0, 0, 1, 2, 0, 0,
            1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2},
            {0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0, 1, 2, 0, 0,
                    1, 2, 0, 0, 1, 2}};
    public static final byte[][] burstMidDx = new byte[][]{
            {11, 13, 16, 19, 14, 21, 27, 32, 3, 0, -3, -7, -18, 23, -28, -35,
                    -3, -6, -10, -16, 0, -2, -5, -9, 11, 15, 19, 23},
            {9, 12, 14, 17, -32, -34, -37, -39, -52, -58, -64, -68, -30, -34,
                    -37, -40, -64, -69, -74, -79, 20, 25, 30, 35, 25, 30, 35,
                    42}};
    public static final byte[][] burstMidDy = new byte[][]{
            {-11, -16, -20, -26, -2, -4, -4, -6, -10, -14, -18, -24, -6, -9,
                    -12, -13, 4, 6, 9, 13, 24, 29, 34, 41, 10, 14, 18, 22},
            {-25, -30, -35, -40, -22, -29, -34, -38, 19, 22, 26, 28, 48, 54,
                    58, 63, 1, -4, -9, -14, 37, 39, 43, 46, 3, 0, -5, -6}};
    public static final byte[] burstEndTiles = new byte[]{1, 0, 0, 0, 0, 0, 0, 0};
    public static final short[] burstEndDx = new short[]{138, 61, 97, 119,
            149, 95, 138, 103};
    public static final byte[] burstEndDy = new byte[]{61, 37, 13, 19, 10, -20,
            -13, -58};
    int frameCount;
    boolean paused;
    byte volumeSetting;
    int settingsStep;
    boolean soundBefore;
    int regionBefore;
    int volumeBefore;
    int volumeKnobX;
    int volumeStepWidth;
    float[] scaleFactors;
    int selectedIndex;
    int pressedButton;
    int dialogState;
    int choice;
    int offsetX;
    int offsetY;
    int touchDownX;
    int dragDeltaX;
    int touchMoveX;
    int touchUpX;
    int swipeDistance;
    final int[][] dirTable;
    final int[] colorOrder;
    int[] buttonLeft;
    int[] buttonTop;
    int[] buttonRight;
    int[] buttonBottom;
    int chosenCombo;
    int buttonPressed;
    int pressPulse;
    int highlight;
    int[] counts;
    int errorCode;
    int playerBoxSlide;
    int seatBoxSlide;
    boolean extended;
    int spriteCount;
    Effect[] sprites;
    int[][] hands;
    int[] cardTotals;
    boolean isSorted;
    boolean[] announced;
    int[] actionSlots;
    int[] animFrames;
    int[][] cardPairs;
    int[] saved;
    int[][] buttonBounds;
    int chatTimer;
    int[] stepVector;
    Random rng;
    public static long lastAdRefresh = 0;
    StringBuffer textBuffer;
    byte[] configBytes;
    boolean logoDone;
    public int mode = 1;
    boolean soundSetting;
    Level saveData;
    TextPanel textPanel;
    TextPanel gameConfig;
    int logoStep;
    LogoScreen logoScreen;
    int hintIndex;
    short[] xOffsets;
    short[] yOffsets;
    byte[] stepBytes;
    boolean initialized;
    int itemCount;
    int nextPhase;
    int dropCount;
    short scrollTick;
    int menuState;
    boolean menuOpen;
    int panelColumns;
    int helpClosePressed;
    int helpCloseTimer;
    int poseTimer;

    final int[] targetX;
    final int[] actorStartY;
    int buttonIndex;
    int shownCharacter;
    int pickedCount;
    int selectedSlot;
    int[] cellOwners;
    int introState;
    int blinkFrame;
    byte arrowFrame;
    byte animState;
    byte[] burstFrames;
    byte[] burstImages;
    short[] burstX;
    short[] burstY;
    byte flag;
    byte colorMode;
    int rotation;
    int animFrame3;
    int animOffset;
    int bonusCount2;
    int networkUp;
    int adBannerHeight;
    int adRetryCounter;
    public Handler uiHandler;
    public ProgressDialog progressDialog;
    private AdManager overlay;
    private Paint paint;
    private TextView statusText;
    SangoBig2 activity;
    static int animTimer;
    static int[][] win = new int[13][2];
    static int animFrame2;
    int trackIndex;

    public GameRenderer(SangoBig2 activity) {
        this.uiHandler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                switch (message.what) {
                    case 1: // 종료
                        new AlertDialog.Builder(gameActivity).setTitle("離開遊戲")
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
        this.paused = false;
        volumeSetting = 3;
        this.settingsStep = 0;
        this.soundBefore = false;
        this.regionBefore = 0;
        this.volumeBefore = 0;
        this.volumeKnobX = 0;
        this.volumeStepWidth = 0;
        this.scaleFactors = new float[]{1.0F, 1.0F};
        this.selectedIndex = 0;
        this.pressedButton = 0;
        this.dialogState = 0;
        this.choice = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.touchDownX = 0;
        this.dragDeltaX = 0;
        this.touchMoveX = 0;
        this.touchUpX = 0;
        this.swipeDistance = 0;
        this.dirTable = new int[][]{{-10, 0, -10}, {-5, 0, -5}, {-5, 0, -5},
                {-10, 0, -10}, {-10, 0, -10}, {-10, 0, -10}, {-5, 0, -5},
                {-10, 0, -10}, {-10, 0, -10}, {-10, 0, -10}, {-5, 0, -5},
                {-10, 0, -10}, {0, 0, 0}, {-3, 0, -3}};
        this.colorOrder = new int[]{5, 3, 0, 11, 7, 1, 9};
        this.buttonLeft = new int[20];
        this.buttonTop = new int[20];
        this.buttonRight = new int[20];
        this.buttonBottom = new int[20];
        this.chosenCombo = 0;
        this.buttonPressed = 0;
        this.pressPulse = 0;
        this.highlight = 0;
        this.counts = new int[5];
        this.errorCode = 0;
        this.playerBoxSlide = 0;
        this.seatBoxSlide = 0;
        this.extended = false;
        this.spriteCount = 0;
        this.sprites = new Effect[64];
        this.hands = new int[4][13];
        this.cardTotals = new int[4];
        this.isSorted = false;
        this.announced = new boolean[4];
        this.actionSlots = new int[4];
        this.animFrames = new int[4];
        this.cardPairs = new int[20][2];
        this.saved = new int[10];
        this.buttonBounds = new int[4][3];
        int[][] spareGridA = new int[4][3];
        int[][] spareGridB = new int[4][3];
        int[][] spareGridC = new int[4][3];
        this.chatTimer = 0;
        this.stepVector = new int[2];
        this.rng = new Random();
        this.textBuffer = new StringBuffer(32);
        this.configBytes = new byte[]{1, 0, 3};
        this.logoDone = false;
        this.soundSetting = true;
        this.saveData = new Level();
        this.textPanel = new TextPanel();
        this.gameConfig = new TextPanel();
        this.logoStep = 0;
        this.logoScreen = null;
        this.hintIndex = 0;
        this.xOffsets = new short[]{8, 0, -8, 0};
        this.yOffsets = new short[]{0, 8, 0, -8};
        this.stepBytes = new byte[]{0, 3, 6, 9, 12, 15, 18, 21, 24, 27, 30, 33, 36, 39, 42, 45};
        this.initialized = true;
        this.itemCount = 5;
        this.nextPhase = 0;
        this.dropCount = 0;
        this.scrollTick = 0;
        this.menuState = 0;
        this.menuOpen = false;
        this.panelColumns = 0;
        this.helpClosePressed = 0;
        this.helpCloseTimer = 0;
        this.poseTimer = 0;
        this.targetX = new int[]{77, 237, 392, 237};
        this.actorStartY = new int[]{160, 110, 160, 270};
        this.buttonIndex = 0;
        this.shownCharacter = 1;
        this.pickedCount = 0;
        this.selectedSlot = 0;
        this.cellOwners = new int[15];
        this.introState = 0;
        this.blinkFrame = -1;
        this.arrowFrame = 0;
        this.animState = -1;
        this.burstFrames = new byte[]{-1, -1, -1, -1, -1};
        this.burstImages = new byte[]{0, 0, 0, 0, 0};
        this.burstX = new short[]{0, 0, 0, 0, 0};
        this.burstY = new short[]{0, 0, 0, 0, 0};
        this.flag = 0;
        this.colorMode = 0;
        this.rotation = 0;
        this.animFrame3 = 0;
        this.animOffset = 0;
        float[][] spareFloats = new float[3][20];
        this.bonusCount2 = 0;
        this.networkUp = 0;
        this.adBannerHeight = 48;
        this.adRetryCounter = 0;
        this.activity = activity;
        gameActivity = activity;
        initGame();
    }

    static void copyEffect(Effect dst, Effect src) {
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

        dst.script.posX = src.script.posX;
        dst.script.posY = src.script.posY;
        dst.script.offsetX = src.script.offsetX;
        dst.script.offsetY = src.script.offsetY;
        dst.script.flags = src.script.flags;
        dst.script.prevX = src.script.prevX;
        dst.script.speed = src.script.speed;
        dst.script.prevY = src.script.prevY;
        dst.script.delayLeft = src.script.delayLeft;
        dst.script.delay = src.script.delay;

        dst.script.entryOffset = src.script.entryOffset;
        dst.script.frameIndex = src.script.frameIndex;
        dst.script.srcX = src.script.srcX;
        dst.script.srcY = src.script.srcY;
        dst.script.width = src.script.width;
        dst.script.height = src.script.height;
        dst.script.imageId = src.script.imageId;
        dst.script.ip = src.script.ip;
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


	
	
	private void initGame()
	{
		renderStopped = false;
		
		input.clearAll();
		
		if ( dialogVisible == false )
			dialogVisible = true;
		
		activity = SangoBig2.instance;
		
		try {
			logoStep = 0;
			logoDone = false;
			
			setRunState( 1 );
			
			int[] clipLeft = new int[10];
			int[] clipTop = new int[10];
			int[] clipWidth = new int[10];
			int[] clipHeight = new int[10];
			layoutButtons( clipLeft, clipTop, clipWidth, clipHeight );
			
			canvas.setClipArrays( clipLeft, clipTop, clipWidth, clipHeight );
			input.init( gameActivity );
			input.setBaseWidth( GlCanvas.designHeight );
			input.setBounds( GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH );
			
			applyButtonOrder();
			
			int[] soundFile = {
					0, 1, 2, 3, 4, 5, 6, 7, 8, 9,
					10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
					20, 21, 22, 23, 24, 25, 26, 27, 28, 29
				};
			
			soundPlayer.setup( gameActivity, soundFile );
		}
		catch( Exception x ) {
			x.printStackTrace();
		}
		
		
		int fileSize = configBytes.length;
		boolean newgame = !input.checkSaveFile("cfg");
		
		input.readSave( configBytes.length, this.configBytes );
		
		if ( newgame ) {
			configBytes[0] = 1;		// sound
			configBytes[2] = 3;		// hint
		}
		
		if ( this.configBytes[0] == 1 )
			soundSetting = true;
		else soundSetting = false;
		
		volumeSetting = this.configBytes[2];
		
		soundPlayer.stopAll();
		soundPlayer.setEnabled( soundSetting );
		
		
		if ( RegionSetting.region < 0 ) {
			TelephonyManager manager = (TelephonyManager)gameActivity.getSystemService( Context.TELEPHONY_SERVICE );			
			if ( manager.getSimState() == TelephonyManager.SIM_STATE_READY ) {
			
				String countryCode = manager.getSimCountryIso();
				System.out.println( "Locale code:" + countryCode );
			
				if ( countryCode.equals("tw") )
					RegionSetting.region = 1;
			}
		}
		
		
		SpriteCache.loader = input;
		SpriteCache.painter = canvas;
		SpriteCache.localeHelper = localeHelper;
		for ( int i = 0; i < 2048; i++ ) {
			SpriteCache.imageCache[i] = null;
			SpriteCache.imageCacheEntries[i] = null;
		}
		SpriteCache.clearImages();
		for ( int i = 0; i < 6; i++ )
			SpriteCache.imageFiles[i] = null;
		for ( int i = 0; i < 8; i++ )
			SpriteCache.pakFiles[i] = null;
		
		// luminance weights per colour channel
		SpriteCache.colorTable = null;
		SpriteCache.colorTable = new int[3][256];
		for ( int i = 0; i < 256; i++ ) {
			SpriteCache.colorTable[0][i] = i * 11 / 100;
			SpriteCache.colorTable[1][i] = i * 59 / 100;
			SpriteCache.colorTable[2][i] = i * 30 / 100;
		}
		
		
		try {
			System.gc();
			Thread.sleep( 50 );
		} catch (Exception x) {}
		
		fpsCounter.reset();
		fpsCounter.setFrameThreshold();
		
		TextPanel2.graphics = canvas;
		TextPanel2.imageLoader = imageBank;
		TextPanel2.frameCounter = fpsCounter;
		board.textX = 3;
		board.textY = 3;
		board.stateFlags = 16777216;
		board.text = null;
		board.title = null;
		
		Cursor.renderer = canvas;
		Cursor.sprites = imageBank;
		transition.mode = 10;
		
		animator.byteBuffer = null;
		animator.byteBuffer = input.readAsset("/act.bin");
		
		
		//======================================================================
		// misc.dat starts with a table of section offsets
		stringTable.board = board;
		byte[] data = input.readAsset("misc.dat");
		
		short offset = input.readShort( 0, data );
		Strings.indices = new int[2];
		int pos = 2;
		for ( int i = 0; i < 2; i++ ) {
			Strings.indices[i] = input.readShort( offset + pos, data );
			pos += 2;
		}
		Strings.count = Strings.indices[0];
		
		offset = input.readShort( 2, data );
		Strings.tileIndex = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.tileIndex[i] = input.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = input.readShort( 4, data );
		Strings.tileTypes = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.tileTypes[i] = input.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = input.readShort( 6, data );
		Strings.tileFlags = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.tileFlags[i] = input.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = input.readShort( 8, data );
		int rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.mapCells = new int[rows][12];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			pos += 2;
			for ( int k = 0; k < 12; k++ ) {
				Strings.mapCells[i][k] = input.readShort( offset + pos, data );
				pos += 2;
			}
		}
		
		offset = input.readShort( 10, data );
		rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.mapAttrs = new int[rows][12];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			pos += 2;
			for ( int k = 0; k < 12; k++ ) {
				Strings.mapAttrs[i][k] = input.readShort( offset + pos, data );
				pos += 2;
			}
		}
		
		offset = input.readShort( 12, data );
		rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.matrix = new int[rows][3];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			short marker = input.readShort( offset + pos, data );
			pos += 2;
			if ( marker != 30 )
				break;
			for ( int k = 0; k < 3; k++ ) {
				Strings.matrix[i][k] = data[offset + pos];
				pos++;
			}
		}
		
		offset = input.readShort( 14, data );
		Strings.counts = new int[15];
		pos = 2;
		for ( int i = 0; i < 15; i++ ) {
			Strings.counts[i] = data[offset + pos];
			pos++;
		}
		
		offset = input.readShort( 16, data );
		pos = 2;
		for ( int i = 0; i < 14; i++ ) {
			int at = offset + pos;
			Strings.scores[i] = data[at];
			Strings.hits[i] = data[at + 16];
			Strings.ranks[i] = data[at + 32];
			pos++;
		}
		
		Strings.title = stringTable.board.loadMessage(1);
		Strings.subtitle = stringTable.board.loadMessage(2);
		stringTable.board.loadMessage(3);
		Strings.label = stringTable.board.loadMessage(5);
		
		Strings.messages = new String[3][17][];
		
		new String();
		new String();
		String[] pageLines = new String[20];
		
		// each message holds 16 pages split by %Q, each page holds lines split by %N
		for (  int i = 0; i < 3; i++ ) {
			String txtMsg = stringTable.board.loadMessage(10+i);
			int tmpOffset = 0;
			
			for( int k = 0; k < 16; k++ ) {
				String strMsg = txtMsg.substring(tmpOffset, tmpOffset = txtMsg.indexOf("%Q", tmpOffset)	);
				tmpOffset += 2;
				
				int index = 0;
				int lineCount = 1;
				int start = 0;
				
				while ( ( index = strMsg.indexOf("%N", index) ) > 0 ) {
					pageLines[lineCount-1] = strMsg.substring( start, index ); 
					lineCount++;
					start = index + 2;
					index = start;
				}
				
				pageLines[lineCount-1] = strMsg.substring( start, strMsg.length() ); 
				
				Strings.messages[i][k] = new String[lineCount];
				
				for ( int n = 0; n < lineCount; n++ ) {
					Strings.messages[i][k][n] = pageLines[n];
				}
			}
		}
		
		
		//========================================================================
		
		clearSprites();
		
		
		if ( suitOf == null ) {
			suitOf = new int[ 100 ];
			rankOf = new int[ 100 ];
			
			for ( int k = 0; k < 100; k++ ) {
				suitOf[k] = k / 13;
				rankOf[k] = k % 13;
			}
		}

		for ( int k = 0; k < 4; k++ ) {
			actors[k] = new StatusPanel();
			actors[k].effectState = new FrameInfo();
		}
		
		for ( int i=0; i < 20; i++ ) {
				scriptStates[i] = new FrameInfo();
		}
		
		for ( int i=0; i < 104; i++ ) {
			cardUnits[i] = new BattleUnit();
		}
		
		
		for ( int i = 0; i < 13; i++ ) {
			bannerSlots[i] = new BattleUnit();
			bannerSlots[i].flags = 8;
		}
		
		
		textPanel.graphics = canvas;
		textPanel.resources = imageBank;
		gameConfig.graphics = canvas;
		gameConfig.resources = imageBank;
		
		for( int i = 0; i < 5; i++ )
			cardPointers[i] = new SpritePart();
		
		
		StatusPanel.graphics = canvas;
		StatusPanel.resources = imageBank;
		
		for (  int i = 0; i < 3; i++ ) {
			animTracks[i] = new GameHelpers();
			for (  int j = 0; j < 3; j++ ) {
				linePickers[i][j] = new ShuffleIterator();
			}
		}
		
		extended = true;
		phase = 0;
		
		overlay = SangoBig2.instance.adManager;
		
		statusText = new TextView( gameActivity );
		statusText.setTextColor(0xff8888ff);
		statusText.setTextSize( 24 );
		statusText.setVisibility( View.INVISIBLE );
		
		
		paint = new Paint();
		paint.setTextSize( 14 );
		paint.setAntiAlias( true );
		paint.setDither( true );
	}
	
	
	static boolean checkSelection( )
	{
		if ( input.isJustPressed( 5 ) )  {
			return true;
		}else
			return false;
	}
	
	
	private void saveOption( )
	{
		int pos = 0;
		int fileSize = configBytes.length;
		input.checkSaveFile("cfg");
		
		if ( soundSetting )
			configBytes[pos++] = 1;		// sound
		else
			configBytes[pos++] = 0;		// sound
		
		pos++;		// rule
		configBytes[pos] = volumeSetting;		// hint 
		
		input.writeSave( configBytes.length, this.configBytes );
	}
	
	
	static void prepareTrick( )
	{
		int n;
		if (BattleUnit.trickCount < 4)
			return;
		
		for( n = 0; n < 3; n++ ) {
			BattleUnit.trickSizes[n] = BattleUnit.trickSizes[n + 1];
			BattleUnit.trickTypes[n] = BattleUnit.trickTypes[n + 1];
			
			int count = BattleUnit.trickSizes[n];
			for (int i = 0;  i < count; i++) {
				BattleUnit.trickCards[n][i] = BattleUnit.trickCards[n+1][i];
			}
		}
		
		BattleUnit.trickSizes[n] = 0;
		BattleUnit.trickCount--;
	}
	
	
	static void resetHistory( )
	{
		for (int n = 0;  n < 4; n++)
			BattleUnit.trickSizes[n] = 0;
			
		BattleUnit.trickCount = 0;
		
		for ( int i = 52; i<drawIndex; i++ ) {
			
			cardUnits[ i ].flags = 8;
			cardUnits[ i ].sortKey = 999;
		}
		drawIndex = 52;
	}
	
	
	static int countMatching( int[] items1, int[] items2, int count )
	{
		int score = 0;
		for ( int m = 0; m < count; m++ ) {
		for ( int n = 0; n < count; n++ ) {
			if ( items1[m] == items2[n] )
				score++;
		}
		}
		return score;
	}



    // Compares two hands; returns 1 when the first one wins, 2 when the second one wins.
    static int compareHands(int[] hand1, int[] hand2, int size) {
        int secondResult = 2;
        int[][] groups1 = new int[9][30];
        int[] counts1 = new int[9];
        int[][] groups2 = new int[9][30];
        int[] counts2 = new int[9];
        int[] scratch = new int[13];
        handEvaluator.evaluate(hand1, size, size, groups1, counts1, 20, scratch);
        handEvaluator.evaluate(hand2, size, size, groups2, counts2, 20, scratch);
        int[] flags = new int[2];
        int index;
        for (index = 3; index < 8; index++) {
            if (size == 5 && counts1[groupIndex[index]] > 0) {
                flags[0] = 1;
            }
            if (size == 5 && counts2[groupIndex[index]] > 0) {
                flags[1] = 1;
            }
        }
        int category;
        if (size == 3 && size == 3) {
            for (index = 2; index >= 0; index--) {
                int group = groupIndex[index];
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
        } else if (size != 3 && size != 2 || size != 5 && size != 4 && size != 2) {
            if (size == 5 && size <= 5) {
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
                        int group = groupIndex[index];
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
                    int group = groupIndex[index];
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
                    int group = groupIndex[category];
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
                                            int[] classes = rankOf;
                                            int class1 = classes[top1];
                                            if (class1 != 1 && classes[top2] != 1) {
                                                int last1 = hand1[cards1[4]];
                                                int last2 = hand2[cards2[4]];
                                                int lastClass1 = classes[last1];
                                                int lastClass2 = classes[last2];
                                                if (lastClass1 == lastClass2) {
                                                    int[] suits = suitOf;
                                                    if (suits[last1] < suits[last2]) {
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
                                                    int[] suits = suitOf;
                                                    if (suits[last1] < suits[last2]) {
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
                                                int[] suits = suitOf;
                                                if (suits[top1] < suits[top2]) {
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
                                        int length = categorySizes[category];
                                        card1 = hand1[cards1[length - 1]];
                                        card2 = hand2[groups2[group][length - 1]];
                                    } else {
                                        card1 = hand1[groups1[group][0]];
                                        card2 = hand2[groups2[group][0]];
                                    }
                                    int[] classes = rankOf;
                                    int class1 = classes[card1];
                                    int class2 = classes[card2];
                                    if (class1 == class2) {
                                        int[] suits = suitOf;
                                        if (suits[card1] < suits[card2]) {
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
                int[] classes = rankOf;
                int class1 = classes[first];
                int class2 = classes[second];
                if (class1 == class2) {
                    int[] suits = suitOf;
                    if (suits[first] >= suits[second]) {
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
        int height = GlCanvas.viewportHeight;
        ys[0] = Helpers.sum(height, -100, 15, 18);
        heights[0] = 130;
        widths[0] = 130;
        int width = GlCanvas.viewportWidth;
        xs[1] = width - 51 + 9;
        ys[1] = Helpers.sum(height, -143, 15, 28);
        widths[1] = 37;
        heights[1] = 47;
        xs[2] = width - 146 + 31;
        int rowY = ys[2] = Helpers.sum(height, -68, 15, 16);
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
        TouchInput.setKeyMap(new int[]{5, 7, 0, 11, 3, 1, 9, 3});
    }

    static void drawCommand(FrameInfo frame, int x, int y) {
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
            int color = frame.speed;
            SpriteCache.drawSprite(imageId, frameIndex, drawX, drawY, color);
        } else {
            byte flags = frame.flags;
            if ((flags & 8) != 0) {
                short srcX = frame.srcX;
                short srcY = frame.srcY;
                short width = frame.width;
                short height = frame.height;
                int drawX = x + frame.offsetX;
                int drawY = frame.offsetY + y;
                int color = frame.speed;
                SpriteCache.drawImage(imageId, srcX, srcY, width, height, drawX, drawY, color);
                return;
            }
            if ((flags & 2) == 0) {
                byte frameIndex = frame.frameIndex;
                short width = frame.width;
                short height = frame.height;
                int drawX = x + frame.offsetX;
                int drawY = y + frame.offsetY;
                int color = frame.speed;
                BitmapHolder texture = SpriteCache.getTintedImage(imageId, color);
                SpriteCache.painter.drawTile(texture, frameIndex, width, height, drawX, drawY);
            } else {
                byte frameIndex = frame.frameIndex;
                short height = frame.height;
                short width = frame.width;
                int drawX = x + frame.offsetX;
                int drawY = frame.offsetY + y;
                int color = frame.speed;
                SpriteCache.drawImage(imageId, 0, frameIndex * height, width, height, drawX, drawY, color);
            }
        }
    }

    // Draws a panel of 24x24 tiles: corners, edges, then the inner fill.
    static void drawPanel(int x, int y, int columns, int rows) {
        BitmapHolder texture = SpriteCache.getImage(18);
        int lastColumn = columns - 1;
        int lastRow = rows - 1;
        int rightX = x + lastColumn * 24;
        int bottomY = y + lastRow * 24;
        canvas.drawTile(texture, 0, 24, 24, x, y);
        canvas.drawTile(texture, 2, 24, 24, rightX, y);
        canvas.drawTile(texture, 6, 24, 24, x, bottomY);
        canvas.drawTile(texture, 8, 24, 24, rightX, bottomY);
        int tileX;
        int innerStartX = tileX = x + 24;
        int column = 1;
        while (column < lastColumn) {
            canvas.drawTile(texture, 1, 24, 24, tileX, y);
            canvas.drawTile(texture, 7, 24, 24, tileX, bottomY);
            column++;
            tileX += 24;
        }
        int innerY = y + 24;
        int tileY = innerY;
        int row = 1;
        while (row < lastRow) {
            canvas.drawTile(texture, 3, 24, 24, x, tileY);
            canvas.drawTile(texture, 5, 24, 24, rightX, tileY);
            row++;
            tileY += 24;
        }
        int innerRow = 1;
        while (innerRow < lastRow) {
            int innerX = innerStartX;
            int innerColumn = 1;
            while (innerColumn < lastColumn) {
                canvas.drawTile(texture, 4, 24, 24, innerX, innerY);
                innerColumn++;
                innerX += 24;
            }
            innerRow++;
            innerY += 24;
        }
    }

    final void enterMenu() {
        int currentPhase = GameRenderer.stepId;
        if (currentPhase != 21 && currentPhase != 22) {
            int[] order = new int[9];
            order[0] = 5;
            order[1] = 3;
            order[2] = 0;
            order[3] = 11;
            order[4] = 7;
            order[5] = 1;
            order[6] = 9;
            TouchInput.setKeyMap(order);
            int[] xs = new int[10];
            int[] ys = new int[10];
            int[] widths = new int[10];
            int[] heights = new int[10];
            xs[1] = 240;
            ys[1] = 160;
            widths[1] = GlCanvas.designWidth;
            heights[1] = 150;
            xs[2] = 455;
            ys[2] = 45;
            widths[2] = 60;
            heights[2] = 45;
            GlCanvas.setClipArrays(xs, ys, widths, heights);
            TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
            // Remember the current state so it can be restored when the menu closes.
            int[] savedStates = this.saved;
            savedStates[0] = stageId;
            savedStates[1] = GameRenderer.stepId;
            savedStates[2] = subStepId;
            savedStates[3] = GameHelpers.index;
            menuState = 0;
            stageId = 8;
            nextPhase = 0;
            AdManager adManager = overlay;
            if (adManager.initialized) {
                new BannerShowThread(adManager).start();
            }
        }
    }

    final void prepareExtraMenu() {
        choice = 0;
        pressedButton = 0;
        float[] scale = this.scaleFactors;
        scale[1] = 1.0F;
        scale[0] = 1.0F;
        settingsStep = 0;
        soundBefore = soundSetting;
        regionBefore = RegionSetting.region;
        this.volumeBefore = SangoBig2.audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int streamMaxVolume = SangoBig2.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int step = volumeStepWidth = 244 / streamMaxVolume;
        int volume = this.volumeBefore;
        if (volume >= streamMaxVolume) {
            volumeKnobX = 230;
        } else {
            volumeKnobX = volume * step;
        }
    }

    final void loadGame() {
        for (int i = 0; i < 5; i++) {
            counts[i] = 0;
        }
        dropCount = 0;
        highlight = 0;
        setupLayout(240, 265, 230, 40);
        nextPhase = 0;
        phase = 11;
        stageId = 10;
        stepId = 0;
        subStepId = 0;
        menuTimer = 0;
        pressTimer = 0;
        bonusFlags = new int[3][2];
        comboCounts = new int[1];
        if (fromSave) {
            Level progress = this.saveData;
            TouchInput.checkSaveFile("save");
            TouchInput.readSave(223, GameRenderer.saveBuffer);
            int loaded;
            // A valid save starts with the marker byte 40.
            if (GameRenderer.saveBuffer[0] != 40) {
                loaded = 0;
            } else {
                int offset = 1;
                for (int i = 0; i < 3; i++) {
                    opponentIds[i] = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 4; i++) {
                    GameRenderer.seatMoney[i] = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 15; i++) {
                    bestScores[i][0] = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                for (int i = 0; i < 15; i++) {
                    bestScores[i][1] = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                progress.points = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                progress.energy = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                currentStage = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                stageRound = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                offset += 4;
                byte[] saveBuffer = GameRenderer.saveBuffer;
                freeMode = saveBuffer[offset] != 0;
                offset += 1;
                GameRenderer.poolIndex = saveBuffer[offset];
                offset += 1;
                for (int i = 0; i < 14; i++) {
                    characterPool[i] = GameHelpers.readInt(offset, GameRenderer.saveBuffer);
                    offset += 4;
                }
                loaded = 1;
            }
            if (loaded == 0) {
                stepId = 0;
                subStepId = 4;
                return;
            }
        }
        StatusPanel leader = actors[3];
        leader.centerX = targetX[3];
        leader.centerY = actorStartY[3];
        leader.setFrame(0, -1);
        StatusPanel leaderState = actors[3];
        leaderState.flags = 46;
        leaderState.value = GameRenderer.seatMoney[0];
        int index = 0;
        int downFlag = -1;
        while (index < 3) {
            StatusPanel member = actors[index];
            member.characterId = opponentIds[index] + 1;
            member.centerX = targetX[index];
            member.centerY = actorStartY[index];
            member.setFrame(0, -1);
            StatusPanel memberState = actors[index];
            memberState.flags = 38;
            int[] actorHp = GameRenderer.seatMoney;
            index++;
            if ((memberState.value = actorHp[index]) <= 0) {
                memberState.value = 0;
                memberState.flags = 54;
                downFlag = 0;
            }
        }
        if (fromSave) {
            stepId = 10;
            return;
        }
        if (downFlag == 0) {
            stepId = 1;
        } else {
            GameHelpers.index = 91;
            stepId = 5;
            nextPhase = 1;
            waitFrames = 10;
        }
    }



    final void updateState()
    {
        int i, j;

        switch(subStepId)
        {
            case 0:

                switch(stepId)
                {
                    case 0:

                        if(isRoundOver(1) == 1 || input.isJustPressed(5))
                        {
                            resetAnimFrames();
                            stepId++;
                        }

                        break;

                    case 1:
                    {
                        if(input.isJustPressed(3))
                        {
                            soundPlayer.playEffect(15);
                            subStepId = 20;
                        }
                        if(input.isJustPressed(5))
                        {
                            soundPlayer.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            bonusFlags = new int[4][3];
                            for(i = 0; i < 4; i++)
                                if(cardTotals[i] == 13)
                                    bonusFlags[i][0] = 2;

                            int combos[][] = new int[9][200];
                            int groupCounts[] = new int[9];
                            rankCounts = new int[13];
                            for(i = 0; i < 4; i++)
                            {
                                handEvaluator.flags = handEvaluator.evaluateHand(hands[i], 5, cardTotals[i], combos, groupCounts, combos[0].length, rankCounts, 0, 0);
                                if(groupCounts[2] > 0 || groupCounts[7] > 0)
                                    bonusFlags[i][1] = 2;
                            }

                            rankCounts = null;
                            int winner = -1;
                            int fullHands = 0;
                            for(i = 0; i < 4; i++)
                            {
                                int count = cardTotals[i];
                                if(count == 0)
                                    winner = i;
                                else
                                if(count == 13)
                                    fullHands++;
                            }

                            if(fullHands == 3)
                                for(i = 0; i < 4; i++)
                                    if(i != winner)
                                        bonusFlags[i][2] = 2;
                            stepId = 0;
                            subStepId = 1;
                        }

                        break;
                    }
                }

                break;

            case 1:
            case 3:

                switch(stepId)
                {
                    case 0:
                    case 3:
                    {
                        // Slide the panels out to the left; the next one starts once the previous is halfway out.
                        for(i = 0; i < animFrames[2]; i++)
                        {
                            int offscreen = -GlCanvas.viewportWidth;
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
                        if(actionSlots[3] == -GlCanvas.viewportWidth && animFrames[1] == -116)
                            stepId++;

                        break;
                    }

                    case 1:
                    case 4:
                        stepId++;
                        break;

                    case 2:
                        GameHelpers.rankPlayers(bonusFlags);
                        stepId = 0;
                        subStepId = 2;
                        resetTimers(0);
                        break;

                    case 5:
                        GameHelpers.rankPlayers(layoutC);
                        bonusFlags = null;
                        layoutC = null;
                        stepId = 0;
                        subStepId = 4;
                        resetTimers(0);
                        break;

                    default:
                        break;
                }

                break;

            case 2:

                switch(stepId)
                {
                    case 0:

                        if(isRoundOver(0) == 1 || input.isJustPressed(5))
                        {
                            resetAnimFrames();
                            stepId++;
                        }

                        break;

                    case 1:
                    {
                        layoutC = new int[4][3];
                        stepId = 1;
                        if(input.isJustPressed(3))
                        {
                            soundPlayer.playEffect(15);
                            subStepId = 21;
                        }
                        if(input.isJustPressed(5))
                        {
                            soundPlayer.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            resetAnimFrames();
                            int winner = 0;
                            for(i = 0; i < 4; i++)
                            {
                                int delta = buttonBounds[i][1] + bonusFlags[i][0] + bonusFlags[i][1] + bonusFlags[i][2];
                                if(delta > 0)
                                    delta *= buttonBounds[i][0];
                                else
                                    delta = buttonBounds[i][0];
                                layoutC[i][0] = delta;
                                layoutC[i][1] = seatMoney[i] += delta;
                                if(delta == 0)
                                    winner = i;
                            }

                            int before = seatMoney[winner];
                            for(int other = 0; other < 4; other++)
                                if(winner != other)
                                    seatMoney[winner] += Math.abs(layoutC[other][0]);

                            layoutC[winner][0] = seatMoney[winner] - before;
                            layoutC[winner][1] = seatMoney[winner];
                            stepId = 3;
                            subStepId = 3;
                        }

                        break;
                    }

                    default:
                        break;
                }

                break;

            case 4:

                switch(stepId)
                {
                    case 0:

                        if(isRoundOver(0) == 1 || input.isJustPressed(5))
                        {
                            resetAnimFrames();
                            stepId++;
                        }

                        break;

                    case 1:
                    {
                        if(input.isJustPressed(5))
                        {
                            soundPlayer.playEffect(15);
                            highlight = 1;
                        }
                        if(highlight > 0 && ++frameCounter > 3)
                        {
                            highlight = 0;
                            frameCounter = 0;
                            resetAnimFrames();
                            System.gc();
                            if(seatMoney[0] <= 0)
                            {
                                stageId = 12;
                                stepId = 0;
                                GameHelpers.index = 0;
                                break;
                            }
                            int knockedOut = 0;
                            for(i = 0; i < 4; i++)
                                if(seatMoney[i] <= 0 && i > 0)
                                    knockedOut++;

                            if(knockedOut > 0)
                            {
                                if(freeMode)
                                {
                                    setupLayout(240, 160, 240, 160);
                                    stepId = 2;
                                    panelColumns = 0;
                                    soundPlayer.playEffect(3);
                                    break;
                                }
                                bestScores[14][0] += seatMoney[0];
                                bestScores[14][1] = 1;
                                for(i = 0; i < 3; i++)
                                {
                                    bestScores[opponentIds[i]][0] += seatMoney[i + 1];
                                    bestScores[opponentIds[i]][1] = 1;
                                }

                                if(poolIndex + knockedOut > 14)
                                {
                                    phase = 11;
                                    stageId = 14;
                                    stepId = 0;
                                    GameHelpers.index = 0;
                                    break;
                                }
                            }

                            if(!extended && stageRound >= 4)
                            {
                                phase = 50;
                                break;
                            }

                            phase = 11;
                            nextPhase = 1;
                            if(seatMoney[1] > 0 && seatMoney[2] > 0 && seatMoney[3] > 0)
                            {
                                fromSave = false;
                                loadGame();
                            } else
                            {
                                setupLayout(240, 265, 150, 40);
                                stageId = 1;
                                stepId = 0;
                                subStepId = 2;
                                currentStage++;
                                stageRound = 0;
                                isSorted = randomBelow(2) != 0 ? true : false;
                                GameHelpers.loadStageLevel(imageBank, saveData);
                            }
                        }

                        break;
                    }

                    case 2:
                    {
                        panelColumns += 2;
                        int limit = (GlCanvas.viewportWidth - 96) / 24;
                        if(panelColumns >= limit)
                        {
                            panelColumns = limit;
                            stepId = 3;
                        }
                        break;
                    }

                    case 3:
                        if(input.isRepeating(5, 2))
                        {
                            soundPlayer.playEffect(15);
                            enterTitleMenu();
                        }
                        break;

                    default:
                        break;
                }

                break;

            case 8:

                resetTimers(1);
                subStepId = 0;
                stepId = 0;
                for(i = 0; i < 4; i++)
                    if(cardTotals[i] > 0)
                        buttonBounds[i][0] = -saveData.energy * cardTotals[i];

                for(i = 0; i < 4; i++)
                    if(cardTotals[i] > 0)
                        for(j = 0; j < cardTotals[i]; j++)
                            if(rankOf[hands[i][j]] == 1)
                            {
                                buttonBounds[i][1] = 2;
                                break;
                            }

                GameHelpers.rankPlayers(buttonBounds);

                break;

            case 10:
                transition.setMode(5);
                overlay.showInterstitial();
                subStepId = 11;
                break;

            case 11:
                if(transition.update())
                    subStepId = 8;
                break;

            case 20:
            {
                bonusFlags = new int[4][3];
                for(i = 0; i < 4; i++)
                    if(cardTotals[i] == 13)
                        bonusFlags[i][0] = 2;

                int combos[][] = new int[9][200];
                int groupCounts[] = new int[9];
                rankCounts = new int[13];
                for(i = 0; i < 4; i++)
                {
                    handEvaluator.flags = handEvaluator.evaluateHand(hands[i], 5, cardTotals[i], combos, groupCounts, combos[0].length, rankCounts, 0, 0);
                    if(groupCounts[2] > 0 || groupCounts[7] > 0)
                        bonusFlags[i][1] = 2;
                }

                rankCounts = null;
                int winner = -1;
                int fullHands = 0;
                for(i = 0; i < 4; i++)
                {
                    int count = cardTotals[i];
                    if(count == 0)
                        winner = i;
                    else
                    if(count == 13)
                        fullHands++;
                }

                if(fullHands == 3)
                    for(i = 0; i < 4; i++)
                        if(i != winner)
                            bonusFlags[i][2] = 2;
                subStepId = 21;
                break;
            }

            case 21:
            {
                layoutC = new int[4][3];
                resetAnimFrames();

                int winner = 0;
                for(i = 0; i < 4; i++)
                {
                    int delta = buttonBounds[i][1] + bonusFlags[i][0] + bonusFlags[i][1] + bonusFlags[i][2];
                    if(delta > 0)
                        delta *= buttonBounds[i][0];
                    else
                        delta = buttonBounds[i][0];
                    layoutC[i][0] = delta;
                    layoutC[i][1] = seatMoney[i] += delta;
                    if(delta == 0)
                        winner = i;
                }

                i = seatMoney[winner];
                for(int other = 0; other < 4; other++)
                    if(winner != other)
                        seatMoney[winner] += Math.abs(layoutC[other][0]);

                layoutC[winner][0] = seatMoney[winner] - i;
                layoutC[winner][1] = seatMoney[winner];

                frameCounter = 0;
                subStepId = 22;

                break;
            }

            case 22:
            {
                resetAnimFrames();
                System.gc();
                if(seatMoney[0] <= 0)
                {
                    stageId = 12;
                    stepId = 0;
                    GameHelpers.index = 0;
                    break;
                }

                int knockedOut = 0;
                for(i = 0; i < 4; i++)
                    if(seatMoney[i] <= 0 && i > 0)
                        knockedOut++;

                if(knockedOut > 0)
                {
                    if(freeMode)
                    {
                        setupLayout(240, 160, 240, 160);
                        subStepId = 4;
                        stepId = 2;
                        panelColumns = 0;
                        soundPlayer.playEffect(3);
                        break;
                    }

                    bestScores[14][0] += seatMoney[0];
                    bestScores[14][1] = 1;
                    for(i = 0; i < 3; i++)
                    {
                        bestScores[opponentIds[i]][0] += seatMoney[i + 1];
                        bestScores[opponentIds[i]][1] = 1;
                    }

                    if(poolIndex + knockedOut > 14)
                    {
                        phase = 11;
                        stageId = 14;
                        stepId = 0;
                        GameHelpers.index = 0;
                        break;
                    }
                }

                if(!extended && stageRound >= 4)
                {
                    phase = 50;
                    break;
                }

                phase = 11;
                nextPhase = 1;
                if(seatMoney[1] > 0 && seatMoney[2] > 0 && seatMoney[3] > 0)
                {
                    fromSave = false;
                    loadGame();
                } else
                {
                    setupLayout(240, 265, 150, 40);
                    stageId = 1;
                    stepId = 0;
                    subStepId = 2;
                    currentStage++;
                    stageRound = 0;
                    isSorted = randomBelow(2) != 0 ? true : false;
                    GameHelpers.loadStageLevel(imageBank, saveData);
                }

                break;
            }

            default:
                break;
        }
    }



	final void drawScreen() {
		if (subStepId >= 20) {
			;
		} else if (subStepId == 4 && stepId >= 2) {
			int frameX = (GlCanvas.viewportWidth - panelColumns * 24) / 2;
			int frameY = (GlCanvas.viewportHeight - 120) / 2;
			drawPanel(frameX, frameY, panelColumns, 5);
			if (panelColumns > 6) {
				String message = "自由模式結束";
				frameY = (GlCanvas.viewportHeight - 120) / 2;
				int textX = (GlCanvas.viewportWidth - GlCanvas.measureText(message)) / 2;
				int textOffsetY = (120 - GlCanvas.textSize) / 2;
				canvas.drawTextOutline(message, textX, frameY + textOffsetY, GlCanvas.makeColor(250, 250, 250), GlCanvas.makeColor(0, 0, 255));
			}
		} else if (subStepId == 8 || subStepId == 10 || subStepId == 11) {
			if (subStepId == 10) {
				canvas.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
			}
		} else {
			// Extra horizontal offset of each score column, indexed by subStepId >> 1
			int[][] columnOffsets = { { 137, 182 }, { 28, 53, 90 }, { 115, 119 } };
			GlCanvas gc = canvas;
			int left = (GlCanvas.viewportWidth - 432) >> 1;
			int top = animFrames[0];
			drawPanel(left, top, 18, 11);
			int headerX = left + 14;
			int headerY = top + 36;
			gc.fillRect(headerX, headerY, Helpers.sum(headerX, 310, 75, 20), headerY + 24, GlCanvas.makeColor(108, 200, 238));
			int row = 0;
			while (row < 4) {
				int rowY = row * 40 + 66 + top;
				gc.fillRect(38, rowY, 134, rowY + 24, GlCanvas.makeColor(115, 236, 91));
				gc.fillRect(134, rowY, 442, rowY + 24, GlCanvas.makeColor(250, 250, 250));
				++row;
			}

			BitmapHolder labels = SpriteCache.getImage(14);
			gc.drawSubImage(labels, 0, 0, 48, 24, 52, animFrames[1] + 39);
			switch (subStepId) {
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

			if (subStepId == 4) {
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
				int icon = rankedIcons[i];
				if (icon == 15) {
					BitmapHolder icons = SpriteCache.getImage(6);
					int iconX = Helpers.sum(actionSlots[i], 14, 8, 15);
					int iconY = 69 + i * 40;
					gc.drawSubImage(icons, 506, 0, 24, 24, iconX, iconY);
					gc.drawSubImage(icons, 530, 0, 24, 24, actionSlots[i] + 14 + 8 + 15 + 48, iconY);
				} else {
					int iconX = Helpers.sum(actionSlots[i], 14, 16, 9);
					SpriteCache.drawSprite(icon, 15, iconX, 69 + i * 40, 0);
				}
				
				int columns;
				if (subStepId == 4) {
					columns = 2;
				} else if (subStepId < 2) {
					columns = 2;
				} else {
					columns = 3;
				}
				
				int col = 0;
				while (col < columns) {
					int columnWidth;
					int style;
					if (subStepId < 4) {
						if (subStepId >= 2 || col != 0) {
							columnWidth = 0;
							style = 5;
						} else {
							columnWidth = 0;
							style = 1;
						}
					} else if (subStepId == 4) {
						if (col == 1 && rankedScores[i][col] >= 0) {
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
					
					int[] scores = rankedScores[i];
					if (scores[col] >= 0) {
						if (scores[col] > 99999) {
							scores[col] = 99999;
						}
						
						columnWidth += 84;
						// Right-align the number within an 8-digit field
						int numberX = columnWidth * col + 96 + ((8 - GameHelpers.countDigits(scores[col])) << 3) + columnOffsets[subStepId >> 1][col];
						GameHelpers.drawNumber(actionSlots[i] + numberX, 72 + i * 40, Math.abs(rankedScores[i][col]), 3, style, canvas, imageBank);
					} else {
						if (scores[col] < -99999) {
							scores[col] = -99999;
						}
						
						columnWidth += 84;
						int numberX = columnWidth * col + 96 + ((8 - GameHelpers.countDigits(scores[col])) << 3) + columnOffsets[subStepId >> 1][col] + actionSlots[i];
						GameHelpers.drawNumber(numberX, 76 + i * 40, Math.abs(rankedScores[i][col]), 0, style + 2, canvas, imageBank);
					}
					
					++col;
				}
			}
		}
	}

	public final void reset() {
		phase = 0;
		setRunState(3);
		renderStopped = true;
		initScene();
		soundPlayer.stopAll();
		dialogVisible = false;
	}

	// Draws a frame of colored segments around a rectangle and rotates the segment shades by one step
	final void drawWaves(int x, int y) {
		this.xOffsets[0] = 0;
		this.yOffsets[0] = -4;
		this.xOffsets[1] = 0x90;
		this.yOffsets[1] = 0;
		this.xOffsets[2] = 0x6b;
		this.yOffsets[2] = 0x1c;
		this.xOffsets[3] = -4;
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
			this.stepBytes[step + 1] = this.stepBytes[step];
			--step;
		}

		this.stepBytes[0] = ((byte) last);
	}

	final void updatePhase() {
		switch (stageId) {
			case 0: {
				if (this.actionSlots[0] == 0) {
					++this.actionSlots[1];
				}

				if (this.actionSlots[1] <= 8) {
					return;
				}

				stageId = 1;
				return;
			}
			case 1: {
				if (!checkSelection()) {
					return;
				}
				
				soundPlayer.playEffect(15);
				stageId = 2;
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
		switch (stageId) {
			case 0: {
				int textWidth = GlCanvas.viewportWidth - 20;
				int textHeight = GlCanvas.countLines(textWidth, Strings.label);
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
				FrameInfo frame = scriptStates[0];
				frame.posX = 1;
				frame.posY = 0;
				GameHelpers.stepScript(frame);
				this.drawCommand(scriptStates[0], GlCanvas.viewportWidth - 65, GlCanvas.viewportHeight - 60);
			}
		}
	}

	final void updateTransition() {
		switch (this.frameCount) {
			case 0: {
				return;
			}
			case 10: {
				this.overlay.showInterstitial();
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
				this.sprites[index].script = null;
			}

			this.sprites[index] = null;
			--index;
		}

		this.spriteCount = 0;
	}

	// Shutdown cleanup (reset() from onDestroy): drops the sprite list and every cached image
	final void initScene() {
		clearSprites();
		input.clearAll();
		releaseMemory();
	}

	// Leaves the ending (scene 13) for the title menu
	final void finishEnding() {
		enterTitleMenu();
	}



    final void processSprites() {
        int count = spriteCount;
        if (count <= 0) {
            return;
        }
        Effect[] cells = sprites;
        for (int index = count - 1; index >= 0; index--) {
            Effect pSprite = cells[index];
            int remaining = pSprite.index - 1;
            pSprite.index = remaining;
            short selector = pSprite.type;
            if (remaining > 0) {
                switch (selector & 0xf) {
                case 1: {
                    pSprite.index = remaining + 1;
                    int speed = pSprite.x;
                    int pos = pSprite.frame + speed;
                    pSprite.frame = pos;
                    if (speed == 0) {
                        if (isWaiting) {
                            pSprite.x = -48;
                            if ((selector & 0x20) != 0) {
                                pSprite.script.posY = 16;
                            } else if ((selector & 0x30) == 0) {
                                pSprite.script.posY = 17;
                            }
                        }
                        if (isDirty) {
                            pSprite.x = 48;
                            if ((selector & 0x10) != 0) {
                                pSprite.script.posY = 11;
                            } else if ((selector & 0x30) == 0) {
                                pSprite.script.posY = 12;
                            }
                        }
                    }
                    speed = pSprite.x;
                    if (speed < 0) {
                        if ((selector & 0x10) != 0) {
                            if (pos < -58) {
                                pSprite.frame = 538;
                                break;
                            }
                            if (pos <= 480 && pos > 432) {
                                pSprite.type = (short) ((selector & ~0x10) | 0x20);
                                pSprite.frame = 455;
                                pSprite.x = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if ((selector & 0x20) != 0) {
                            if (pos <= 210) {
                                pSprite.type = (short) ((selector & ~0x30) | 0x40);
                                pSprite.frame = 210;
                                pSprite.x = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if (pos <= 0) {
                            pSprite.type = (short) ((selector & ~0x20) | 0x10);
                            pSprite.frame = -20;
                            pSprite.x = 0;
                            isGameOver = false;
                        }
                        break;
                    }
                    if (speed > 0) {
                        if ((selector & 0x20) != 0) {
                            if (pos > 538) {
                                pSprite.frame = -58;
                                break;
                            }
                            if (pos >= 0 && pos < 48) {
                                pSprite.type = (short) ((selector & ~0x20) | 0x10);
                                pSprite.frame = -20;
                                pSprite.x = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if ((selector & 0x10) != 0) {
                            if (pos >= 210) {
                                pSprite.type = (short) ((selector & ~0x30) | 0x40);
                                pSprite.frame = 210;
                                pSprite.x = 0;
                                isGameOver = false;
                            }
                            break;
                        }
                        if (pos >= 455) {
                            pSprite.type = (short) ((selector & ~0x10) | 0x20);
                            pSprite.frame = 455;
                            pSprite.x = 0;
                            isGameOver = false;
                        }
                    }
                    break;
                }
                case 2: {
                    pSprite.index = remaining + 1;
                    pSprite.frame += pSprite.x;
                    int y = pSprite.time += pSprite.y;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        if ((pSprite.state = (byte) delay) == 0) {
                            pSprite.type = (short) (selector & ~0x100);
                        }
                        break;
                    }
                    short target = pSprite.height;
                    if (target > 0 && y > target) {
                        pSprite.y = 0;
                        pSprite.time = target;
                    }
                    break;
                }
                case 3: {
                    pSprite.index = remaining + 1;
                    byte[] baseIndices = {9, 15, 10, 1, 2, 11};
                    byte[] baseFrames = {15, 15, 15, 18, 18, 15};
                    FrameInfo pImage = pSprite.script;
                    int item = nextPhase;
                    pImage.imageId = (short) (baseFrames[item] + 1000);
                    if (item == 4) {
                        pImage.frameIndex = (byte) (soundSetting ? 2 : 3);
                        break;
                    }
                    pImage.frameIndex = baseIndices[item];
                    break;
                }
                case 4: {
                    pSprite.index = remaining + 1;
                    short slot = pSprite.width;
                    if (slot >= 0) {
                        int owner = opponentIds[slot];
                        if (owner < 0) {
                            pSprite.type = (short) (selector | 0x100);
                            break;
                        }
                        pSprite.type = (short) (selector & ~0x100);
                        owner++;
                        pSprite.script.imageId = (short) (owner + 1000);
                        break;
                    }
                    for (int i = 0; i < spriteCount; i++) {
                        Effect other = sprites[i];
                        if (other.script.posY == 13 && other.x == 0) {
                            pSprite.type &= ~0x100;
                            pSprite.script.imageId = (short) (shownCharacter + 1 + 1000);
                            break;
                        }
                        pSprite.type |= 0x100;
                    }
                    break;
                }
                case 5:
                    pSprite.index = remaining + 1;
                    if (actors[pSprite.x - 1].frame == 9) {
                        pSprite.index = -1;
                    }
                    break;
                case 6: {
                    if (stepId == 11) {
                        pSprite.index = -1;
                        bannerSlots[pSprite.width].flags = 8;
                        break;
                    }
                    pSprite.index = remaining + 1;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        pSprite.state = (byte) delay;
                    } else {
                        pSprite.time += pSprite.y;
                    }
                    short target = pSprite.height;
                    if (target > 0) {
                        int kind = pSprite.x;
                        if (kind < 3 && pSprite.state == 0 && pSprite.time > target) {
                            pSprite.y = 0;
                            pSprite.time = target;
                            if (kind == 0) {
                                pSprite.script.posY = 29;
                            } else if (kind == 1) {
                                pSprite.script.posY = 33;
                            } else {
                                pSprite.script.posY = 33;
                            }
                            pSprite.x = 5;
                            if (pSprite.width == 0) {
                                waitFrames = 30;
                                stepId = 22;
                            }
                        }
                    }
                    int pose = pSprite.script.posY;
                    int offset = 0;
                    if (pose != 29 && pose != 28) {
                        offset = 10;
                    }
                    bannerSlots[pSprite.width].posY = pSprite.time - 54 + offset;
                    break;
                }
                case 8: {
                    pSprite.index = remaining + 1;
                    int delay = pSprite.state;
                    if (delay > 0) {
                        delay--;
                        pSprite.state = (byte) delay;
                        break;
                    }
                    int y = pSprite.time + pSprite.y;
                    pSprite.time = y;
                    int direction = pSprite.x;
                    if (direction == -1) {
                        short turn = pSprite.width;
                        if (y > turn) {
                            pSprite.time = turn;
                            pSprite.x = -2;
                            pSprite.y = -1;
                            pSprite.width = (short) (pSprite.height - 3);
                        }
                    } else if (direction == -2) {
                        short turn = pSprite.width;
                        if (y < turn) {
                            pSprite.time = turn;
                            pSprite.x = -1;
                            pSprite.y = 1;
                            pSprite.width = (short) (pSprite.height + 3);
                        }
                    }
                    int target = pSprite.height;
                    if (target > 0 && pSprite.x == 0 && pSprite.time > target) {
                        pSprite.x = -2;
                        pSprite.y = -1;
                        pSprite.time = target;
                        target -= 3;
                        pSprite.width = (short) target;
                    }
                    break;
                }
                default:
                    break;
                }
            }
        }

        // Drop expired sprites by moving the last one into their slot
        int i = 0;
        while (true) {
            count = spriteCount;
            if (i >= count) {
                break;
            }
            Effect[] temp = sprites;
            Effect pCell = temp[i];
            if (pCell.index <= 0) {
                pCell.script = null;
                temp[i] = null;
                count--;
                temp[i] = temp[count];
                i--;
                spriteCount = count;
            }
            i++;
        }

        // Shell sort by depth
        Effect swap = new Effect();
        swap.script = new FrameInfo();
        for (int gap = count / 2; gap > 0; gap >>= 1) {
            for (int start = 0; start < gap; start++) {
                for (int j = start + gap; j < spriteCount; j += gap) {
                    for (int k = j - gap; k >= start; k -= gap) {
                        Effect[] temp = sprites;
                        Effect cell1 = temp[k];
                        int k2 = k + gap;
                        if (cell1.direction <= temp[k2].direction) {
                            break;
                        }
                        copyEffect(swap, cell1);
                        copyEffect(sprites[k], sprites[k2]);
                        copyEffect(sprites[k2], swap);
                    }
                }
            }
        }
        swap.script = null;
    }

	final void updateStateMachine() {
		switch (buttonIndex) {
		case 0:
			clearSprites();
			spawnEffect(13, 1, 210, 210, (byte) 20);
			spawnEffect(14, 2, -20, 210, (byte) 20);
			spawnEffect(14, 3, 455, 210, (byte) 20);
			spawnEffect(19, 6, 231, 261, (byte) 10);
			sprites[spriteCount - 1].width = -1;
			spawnEffect(19, 6, 83, 130, (byte) 10);
			sprites[spriteCount - 1].width = 0;
			spawnEffect(19, 6, 232, 130, (byte) 10);
			sprites[spriteCount - 1].width = 1;
			spawnEffect(19, 6, 383, 130, (byte) 10);
			sprites[spriteCount - 1].width = 2;
			buttonIndex = 1;
			transition.setMode(3);
			shownCharacter = 0;
			dragDeltaX = touchMoveX = 0;
			touchUpX = 0;
			touchDownX = 0;
			buttonIndex = 1;
			processSprites();
			break;
			
		case 1:
		case 5:
			if (transition.update())
				buttonIndex++;
			break;
			
		case 2:
			if (!consumeWait()) {
				soundPlayer.play(9, true, false);
			}
			isWaiting = false;
			isDirty = false;
			if (!isGameOver) {
				buttonLeft[0] = 0;
				buttonTop[0] = 140;
				buttonRight[0] = 480;
				buttonBottom[0] = 320;
				if (input.contains(buttonLeft[0], buttonTop[0],
						buttonRight[0], buttonBottom[0])) {
					if (touchMoveX > 0 && touchUpX == 0) {
						swipeDistance = touchDownX - touchMoveX;
						touchDownX = touchMoveX;
					}
					if (touchDownX > 0 && touchUpX > 0) {
						int scrollOffsetX = swipeDistance % GlCanvas.viewportWidth;
						int direction = (dragDeltaX != 0) ? ((dragDeltaX > 0) ? ((Math
								.abs(dragDeltaX) < 1 || dragDeltaX == touchMoveX) ? 0
								: -1)
								: ((Math.abs(dragDeltaX) < 1 || dragDeltaX == touchMoveX) ? 0
										: 1))
								: 0;
						if (direction == 1) {
							isWaiting = true;
							if (shownCharacter > 0)
								shownCharacter--;
							else
								shownCharacter = 13;
							isGameOver = true;
							buttonIndex = 3;
						} else if (direction == -1) {
							isDirty = true;
							shownCharacter++;
							if (shownCharacter > 13)
								shownCharacter = 0;
							isGameOver = true;
							buttonIndex = 3;
						}
					}
				}
			}
			if (input.isJustPressed(5)) {
				soundPlayer.playEffect(15);
				
				buttonLeft[1] = 35;
				buttonTop[1] = 40;
				buttonRight[1] = 137;
				buttonBottom[1] = 142;
				if (pickedCount == 0 && input.contains(buttonLeft[1], buttonTop[1], buttonRight[1], buttonBottom[1])) {
					if (cellOwners[shownCharacter] < 0) {
						cellOwners[shownCharacter] = shownCharacter;
						opponentIds[pickedCount] = shownCharacter;
						pickedCount = 1;
					} else {
						opponentIds[pickedCount] = -1;
						fpsCounter.start();
						buttonIndex = 7;
					}
				}
				buttonLeft[2] = 185;
				buttonTop[2] = 40;
				buttonRight[2] = 287;
				buttonBottom[2] = 142;
				if (pickedCount == 1 && input.contains(buttonLeft[2], buttonTop[2], buttonRight[2], buttonBottom[2])) {
					if (cellOwners[shownCharacter] < 0) {
						cellOwners[shownCharacter] = shownCharacter;
						opponentIds[pickedCount] = shownCharacter;
						pickedCount = 2;
					} else {
						opponentIds[pickedCount] = -1;
						fpsCounter.start();
						buttonIndex = 7;
					}
				}
				buttonLeft[3] = 335;
				buttonTop[3] = 40;
				buttonRight[3] = 437;
				buttonBottom[3] = 142;
				if (pickedCount == 2 && input.contains(buttonLeft[3], buttonTop[3], buttonRight[3], buttonBottom[3])) {
					if (cellOwners[shownCharacter] < 0) {
						cellOwners[shownCharacter] = shownCharacter;
						opponentIds[pickedCount] = shownCharacter;
						pickedCount = 3;
					} else {
						opponentIds[pickedCount] = -1;
						fpsCounter.start();
						buttonIndex = 7;
					}
				}
			}
			if (pickedCount == 3) {
				setupLayout(240, 265, 230, 40);
				highlight = 0;
				counts[0] = counts[1] = counts[2] = counts[3] = counts[4] = 0;
				dropCount = 0;
				buttonIndex = 4;
			}
			processSprites();
			break;
			
		case 3:
			isWaiting = false;
			isDirty = false;
			int settled = 0;
			for (int i = 0; i < spriteCount; i++) {
				Effect pCell = sprites[i];
				if ((pCell.type & 0x70) != 0 && pCell.x == 0)
					settled++;
			}
			if (settled == 3) {
				dragDeltaX = 0;
				touchUpX = 0;
				touchMoveX = touchUpX;
				touchDownX = 0;
				buttonIndex = 2;
			}
			processSprites();
			break;
			
		case 4:
			buttonLeft[0] = 10;
			buttonTop[0] = 220;
			buttonRight[0] = 150;
			buttonBottom[0] = 310;
			buttonLeft[1] = 330;
			buttonTop[1] = 220;
			buttonRight[1] = 470;
			buttonBottom[1] = 310;
			if (input.isJustPressed(5)) {
				soundPlayer.playEffect(15);
				if (input.contains(buttonLeft[0], buttonTop[0], buttonRight[0],
						buttonBottom[0])) {
					selectedSlot = 0;
					highlight = 1;
				}
				if (input.contains(buttonLeft[1], buttonTop[1], buttonRight[1],
						buttonBottom[1])) {
					selectedSlot = 1;
					highlight = 1;
				}
			}
			if (highlight > 0 && ++counts[selectedSlot] > 3) {
				highlight = 0;
				counts[selectedSlot] = 0;
				if (selectedSlot == 0) {
					buttonIndex = 6;
				} else {
					setupLayout(0, 0, 480, 130);
					dragDeltaX = 0;
					touchUpX = 0;
					touchMoveX = 0;
					touchDownX = 0;
					for (int i = 0; i < 3; i++)
						opponentIds[i] = -1;
					for (int i = 0; i < 15; i++)
						cellOwners[i] = -1;
					pickedCount = 0;
					buttonIndex = 2;
				}
			}
			break;
		case 6:
			subStepId = 2;
			releaseMemory();
			break;

		case 7:
			if (!fpsCounter.isActive()) {
				buttonIndex = 2;
			}
			break;
		default:
			break;
		}
	}



	/** Draws the character selection screen. */
	final void drawCharacterSelect() {
		final int[] charCols = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		BitmapHolder cardBack = SpriteCache.getImage(140);
		for (int i = 0; i < 3; i++) {
			canvas.drawImage(cardBack, i * 150 + 25, 20);
		}

		drawSprites();

		// Title bar image (centered)
		BitmapHolder titleBar = SpriteCache.getImage(145);
		canvas.drawImage(titleBar, (GlCanvas.viewportWidth - 174) >> 1, 0);

		BitmapHolder arrow = SpriteCache.getImage(10);
		canvas.drawTile(arrow, 0, 14, 24, 170, 280);
		canvas.drawTile(arrow, 1, 14, 24, 290, 280);

		SpriteCache.drawSprite(shownCharacter + 1, 15, charCols[shownCharacter] + 200, 280, 0);

		if (++blinkFrame > 1)
			blinkFrame = 0;

		// Selection marker X positions
		final int[] selX = {70, 220, 370};
		if (pickedCount < 3) {
			BitmapHolder selMarker = SpriteCache.getImage(275);
			canvas.drawTile(selMarker, blinkFrame, 30, 38, selX[pickedCount], 75);
		}

		if (buttonIndex == 7) {
			// "此人物已選擇!" notice, framed and centered
			final int columns = (GlCanvas.measureText("此人物已選擇!") / 24) + 2;
			drawPanel(480 - columns * 24 >> 1, 112, columns, 4);
			canvas.drawTextOutline("此人物已選擇!", 480 - GlCanvas.measureText("此人物已選擇!") >> 1,
					320 - GlCanvas.textSize >> 1, GlCanvas.makeColor(250, 250, 250),
					GlCanvas.makeColor(250, 0, 0));
		}

		if (buttonIndex == 4) {
			BitmapHolder leftButton = SpriteCache.getImage(159);
			float leftScale = counts[0] * 0.2F + 1.0F;
			canvas.drawImagePivoted(leftButton, 10, 275, leftScale, leftScale);

			BitmapHolder rightButton = SpriteCache.getImage(161);
			float rightScale = counts[1] * 0.2F + 1.0F;
			canvas.drawImagePivoted(rightButton, 360, 275, rightScale, rightScale);
		}
	}

	/** Updates the four-item menu: a second tap on the same item confirms it. */
	final void updateSelectScreen() {
		switch (menuState) {
			case 0 :
				nextPhase = 0;
				itemCount = 4;
				menuState = 10;
				panelColumns = 0;
				menuOpen = false;
				highlight = 0;
				animTimer = 0;
				helpClosePressed = 0;
				helpCloseTimer = 0;
				for (int i = 0; i < 5; i++) {
					counts[i] = 0;
				}
				dropCount = 0;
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
							nextPhase = i;
							if (dropCount == i) {
								highlight = 1;
							} else {
								dropCount = i;
							}
						}
					}
				}

				if (highlight > 0 && ++animTimer > 3) {
					highlight = 0;
					animTimer = 0;

					switch (nextPhase) {
						case 0 :
							overlay.refreshRectBanner();
							nextPhase = -1;
							messageBox.state = 0;
							stageId = saved[0];
							stepId = saved[1];
							subStepId = saved[2];
							GameHelpers.index = saved[3];
							chatTimer = 0;
							initLayout();
							break;

						case 1 :
							overlay.refreshRectBanner();
							initialized = false;
							setupLayout(240, 160, 240, 160);
							for (int i = 0; i < 5; i++) {
								counts[i] = 0;
							}
							waitFrames = 10;
							helpClosePressed = 0;
							helpCloseTimer = 0;
							phase = 11;
							stageId = 15;
							stepId = 0;
							subStepId = 0;
							frameCounter = 0;
							break;

						case 2 :
							overlay.refreshRectBanner();
							initialized = false;
							prepareExtraMenu();
							phase = 52;
							break;

						case 3 :
							overlay.refreshRectBanner();
							enterTitleMenu();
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
			int rows = panelColumns + 2;
			if (rows >= 11) {
				panelColumns = 11;
				menuOpen = true;
			} else if (rows < 11) {
				panelColumns = rows;
			}
			final int tileSize = 24;
			final int columns = vpWidth / tileSize + 4;
			final int baseY = (vpHeight - panelColumns * tileSize) >> 1;
			vpWidth -= 264;
			final int searchX = vpWidth / tileSize;
			vpHeight -= 264;
			final int searchY = vpHeight / tileSize;
			int btnY = baseY + 32;
			final int leftX = 20;

			drawPanel(0 - tileSize, baseY, columns, panelColumns);

			if (menuOpen) {
				for (int i = 0; i < itemCount; i++) {
					if (nextPhase == i) {
						final BitmapHolder btnPressed = SpriteCache.getImage(imgSelected[i] + 256);
						canvas.setAlpha(255 - animTimer * 80);
						final float scale = animTimer * 0.2F + 1.2F;
						canvas.drawImagePivoted(btnPressed, leftX, btnY, scale, scale);
						canvas.setAlpha(255);
					} else {
						final BitmapHolder btnNormal = SpriteCache.getImage(imgNormal[i] + 256);
						canvas.drawImage(btnNormal, leftX, btnY);
					}
					btnY += 48;
				}
			}
		}
	}

	/** Sets the frame counter to 20 unless an interstitial is showing. */
	public final void handleBackPressed() {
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

			SpriteCache.clearSprites();
			SpriteCache.clearImages();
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
		switch (settingsStep) {
			case 0 :
				settingsStep = 10;
				TouchInput.setKeyMap(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8 });

				final int[] clipLeft = new int[10];
				final int[] clipTop = new int[10];
				final int[] clipWidth = new int[10];
				final int[] clipHeight = new int[10];

				clipLeft[0] = 0 - GlCanvas.designWidth;
				clipTop[0] = GlCanvas.designHeight;
				clipHeight[0] = 0;
				clipWidth[0] = 0;

				clipLeft[3] = GlCanvas.offsetX + 160;
				clipTop[3] = GlCanvas.offsetY + 70;
				clipWidth[3] = 100;
				clipHeight[3] = 70;

				clipLeft[4] = clipLeft[3] + 200 + 20;
				clipTop[4] = clipTop[3];
				clipWidth[4] = 100;
				clipHeight[4] = 70;

				clipLeft[5] = GlCanvas.offsetX + 100;
				clipTop[5] = GlCanvas.offsetY + 285;
				clipWidth[5] = 100;
				clipHeight[5] = 40;

				clipLeft[6] = GlCanvas.offsetX + 380;
				clipTop[6] = clipTop[5];
				clipWidth[6] = 100;
				clipHeight[6] = 40;

				GlCanvas.setClipArrays(clipLeft, clipTop, clipWidth, clipHeight);

				TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY,
						GlCanvas.clipW, GlCanvas.clipH);

				break;

			case 10 :
				if (input.isJustPressed(4)) {
					pressedButton = 0;
					choice = 1;
				}

				if (input.isJustPressed(5)) {
					pressedButton = 1;
					choice = 1;
				}

				if (choice > 0 && ++choice > 3) {
					if (pressedButton == 0) {
						saveOption();
						settingsStep = 90;
						soundPlayer.playEffect(15);
					} else {
						settingsStep = 80;
						soundPlayer.playEffect(15);
					}
				} else {
					if (input.isJustPressed(2) || input.isJustPressed(3)) {
						if (input.isJustPressed(2)) {
							soundSetting = true;
						}
						if (input.isJustPressed(3)) {
							soundSetting = false;
						}

						if (!soundSetting) {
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

					if (touchMoveX > 0 && touchUpX == 0 && TouchInput.contains(0, 150, 480, 220)) {
						int volTouch = TouchInput.touchX;
						if (volTouch < 131) {
							volTouch = 131;
						}

						volumeSetting = (byte) ((volumeKnobX = Helpers.sum(volTouch > 359 ? 359 : volTouch,
								-72, -39, -30)) / volumeStepWidth);
						SangoBig2.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSetting, 0);

					}
				}
				break;

			case 80 :
				settingsStep = 95;

				if (!(soundSetting = soundBefore)) {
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

				RegionSetting.region = regionBefore;
				volumeSetting = (byte) volumeBefore;
				SangoBig2.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volumeSetting, 0);
				break;

			case 90 :
				scaleFactors[0] += 0.2F;
				if (scaleFactors[0] > 1.5F)
					settingsStep = 99;
				break;

			case 95 :
				scaleFactors[1] += 0.2F;
				if (scaleFactors[1] > 1.5F)
					settingsStep = 99;
				break;

			case 99 :
				if (initialized) {
					enterTitleMenu();
				} else {
					nextPhase = -1;
					messageBox.state = 0;
					phase = 12;
					stageId = saved[0];
					stepId = saved[1];
					subStepId = saved[2];
					GameHelpers.index = saved[3];
					chatTimer = 0;
					initLayout();
				}
				settingsStep = 100;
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

			if (!isSorted) {
				BitmapHolder menuBg = SpriteCache.getImage(11);
				canvas.drawImage(menuBg, 0, 0);

				// Horizontally wrapping scroller
				BitmapHolder scroller = SpriteCache.getImage(86);
				int scrollX = scrollTick >> 2;
				if (scrollX > scroller.getHeight()) {
					scrollX = scroller.getHeight();
				}
				if (scrollX < scroller.getHeight()) {
					canvas.drawSubImage(scroller, scrollX, 0, scroller.getHeight() - scrollX,
							scroller.getWidth(), 0, 0);
				}

				if (scrollX > 0) {
					canvas.drawSubImage(scroller, 0, 0, scrollX, scroller.getWidth(),
							GlCanvas.viewportWidth - (scrollTick >> 2), 0);
				}

				if (++scrollTick > GlCanvas.viewportWidth << 2)
					scrollTick = 0;

				BitmapHolder border = SpriteCache.getImage(73);
				canvas.drawImage(border, 8, 0);
			} else {
				BitmapHolder menuBg = SpriteCache.getImage(13);
				canvas.drawImage(menuBg, 0, 0);

				BitmapHolder scroller = SpriteCache.getImage(88);
				canvas.drawTile(scroller, (GameHelpers.index & 4) >> 2,
						scroller.getHeight() >> 1, scroller.getWidth(),
						GlCanvas.viewportWidth - (scroller.getHeight() >> 1), 0);

				BitmapHolder border = SpriteCache.getImage(89);

				if (scrollTick >= 12) {
					scrollTick = 0;
				}

				canvas.drawTile(border, scrollTick >> 2, border.getHeight() / 3, border.getWidth(), 220, 24);
				scrollTick++;
				GameHelpers.index++;

			}

			for (int i = 0; i < 4; i++) {
				if (actors[i].updateIcons()) {
					GameHelpers.stepScript(actors[i].effectState);
					if (i == 0) {
						actors[i].effectState.speed = 1;
					}

					StatusPanel actor = actors[i];
					drawCommand(actor.effectState, actor.centerX,
							actor.centerY + dirTable[actor.characterId - 1][i]);
				}
			}

			BitmapHolder menuBoard = SpriteCache.getImage(63);
			canvas.drawImage(menuBoard, 0, 120);

			BitmapHolder menuBtn = SpriteCache.getImage(44);
			canvas.drawImage(menuBtn, 2, 198);
			GameHelpers.drawPaddedNumber(30, 202, 2, seatMoney[0], 5, canvas, imageBank);

			BitmapHolder btnSprite = SpriteCache.getImage(19);
			canvas.drawTile(btnSprite, actionSlots[2] - 1, 28, 28, 2, 168);

			for (int i = 0; i < 3; i++) {
				BitmapHolder btnBg = SpriteCache.getImage(44);
				canvas.drawImage(btnBg, seatX[i] + 22, seatY[i] - 30 + 2);
				int numX = seatX[i] + 60 - 11;
				int numY = seatY[i] - 30 + 6;
				GameHelpers.drawPaddedNumber(numX, numY, 2, seatMoney[i + 1], 5, canvas, imageBank);

				BitmapHolder seatSprite = SpriteCache.getImage(19);
				canvas.drawTile(seatSprite, actors[i].slot - 1, 28, 28, seatX[i] - 8, seatY[i] - 30);
			}

			BattleUnit.drawUnits(canvas, imageBank, cardUnits, 104);
		}

		// Semi-transparent dark overlay
		canvas.setAlpha(200);
		canvas.fillRectSized(0, 0, GlCanvas.designWidth, GlCanvas.designHeight, 0xC8000000);
		canvas.setAlpha(255);

		BitmapHolder gfx258 = SpriteCache.getImage(258);
		canvas.drawImage(gfx258, 41, 27);

		BitmapHolder gfx257 = SpriteCache.getImage(257);
		canvas.drawImage(gfx257, 158, 47);

		BitmapHolder gfx259 = SpriteCache.getImage(259);
		canvas.drawImage(gfx259, 71, 102);

		BitmapHolder gfx260 = SpriteCache.getImage(260);
		canvas.drawImage(gfx260, 211, 102);

		BitmapHolder gfx262 = SpriteCache.getImage(262);
		canvas.drawImage(gfx262, 171, 102);

		BitmapHolder gfx261 = SpriteCache.getImage(261);
		canvas.drawImage(gfx261, 391, 102);

		BitmapHolder gfx262b = SpriteCache.getImage(262);
		canvas.drawImage(gfx262b, 351, 102);

		// Sound on/off toggle marker
		final int[] toggleX = {178, 358};
		int toggleIdx = soundSetting ? 0 : 1;
		BitmapHolder gfx263 = SpriteCache.getImage(263);
		canvas.drawImage(gfx263, toggleX[toggleIdx], 109);

		BitmapHolder gfx264 = SpriteCache.getImage(264);
		canvas.drawImage(gfx264, 80, 177);

		// Volume slider knob
		BitmapHolder gfx265 = SpriteCache.getImage(265);
		canvas.drawImage(gfx265, volumeKnobX + 111, 176);

		final int[] touchBtnX = {85, 345};
		BitmapHolder gfx268 = SpriteCache.getImage(268);
		canvas.drawImagePivoted(gfx268, touchBtnX[pressedButton], 227, scaleFactors[pressedButton], scaleFactors[pressedButton]);

		BitmapHolder gfx266 = SpriteCache.getImage(266);
		canvas.drawImagePivoted(gfx266, 85, 252, scaleFactors[0], scaleFactors[0]);

		BitmapHolder gfx267 = SpriteCache.getImage(267);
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



    // A candidate way of splitting the remaining hand into combinations
    final class AnimTrack {
        int count;
        int[] xs = new int[3];
        int[] ys = new int[3];
        int[][] cells = new int[3][5];
        int[] counts = new int[3];
        int[] buffer = new int[13];
    }

    protected final void touchMoved(int touchX, int touchY) {
        input.releaseAll();
        input.clearTransient();
        input.updateTouch(touchX, touchY);
        input.clearTransient();
    }

    final void chooseCombo(int[][] combos, int[] comboCounts, int player) {
        int[] order = {7, 6, 5, 4, 3, 2, 1, 0, 8};
        currentSeat = (byte) player;
        int pos = 0;
        while (pos < 9) {
            int rank = order[pos];
            int group = groupIndex[rank];
            int size = comboSizes[group];
            int available = comboCounts[group];
            if (available <= 0 || available * size <= 0) {
                pos++;
                continue;
            }
            int firstCard = hands[player][combos[group][0]];
            if (player == 0) {
                drawCardThumbnails(player, -26, true);
                return;
            }
            for (int k = 0; k < size; k++) {
                int[] hand = hands[player];
                int[] combo = combos[group];
                int slot = 0 / size + k;
                int card = hand[combo[slot]];
                BattleUnit.trickCards[BattleUnit.trickCount][k] = card;
                // 99 marks a card slot as played
                hand[combo[slot]] = 99;
            }
            lastPlayer = player;
            BattleUnit.trickTypes[BattleUnit.trickCount] = group;
            BattleUnit.trickSizes[BattleUnit.trickCount] = size;
            int frame = linePickers[Strings.counts[opponentIds[opponentPicker.next()]]][0].next();
            if (pos != 8) {
                StatusPanel[] panels = actors;
                int seat = player - 1;
                panels[seat].drawLabel(seat, 8 - pos, 5, textPanel, opponentIds[seat], frame, 20);
            }
            BattleUnit.trickCount++;
            int[] hand = hands[player];
            GameHelpers.sortAscending(0, hand.length - 1, hand);
            drawCardThumbnails(player, -26, false);
            refreshZoomSlot();
            cardTotals[player] -= size;
            drawCardThumbnails(player, -26, false);
            return;
        }
    }

    public final int randomBelow(int bound) {
        return (rng.nextInt() & 0x7fffffff) % bound;
    }

    final int chooseMove(int player) {
        if (actionSlots[1] > 0) {
            return 0;
        }
        int result;
        if (randomBelow(100) >= Strings.mapAttrs[opponentIds[player - 1]][currentStage] && player != lastPlayer) {
            result = 4096;
        } else {
            int[] depth = new int[1];
            int[] groupIds = new int[3];
            int[] comboIds = new int[3];
            int[][] groupCells = new int[3][5];
            int[] groupSizes = new int[3];
            int[] sortVals = new int[30];
            int[] sortIdx = new int[30];
            int[] scratch = new int[13];
            AnimTrack[] tracks = new AnimTrack[20];
            for (int t = 19; t >= 0; t--) {
                tracks[t] = new AnimTrack();
            }
            int[] hand = hands[player];
            GameHelpers.sortAscending(0, cardTotals[player] - 1, hand);
            bonusFlags = new int[9][120];
            comboCounts = new int[9];
            int[][] combos = new int[9][120];
            int[] groupCounts = new int[9];
            if ((handEvaluator.evaluate(hands[player], 5, cardTotals[player], combos, groupCounts, combos[0].length, scratch) & 0x600) == 0) {
                int previousPlay = BattleUnit.trickCount - 1;
                int roll = randomBelow(100);
                int leader = lastPlayer;
                byte current = currentSeat;
                if (leader == current) {
                    int ascending = roll < Strings.mapCells[opponentIds[current - 1]][currentStage] ? 1 : 0;
                    int step = 8;
                    while (true) {
                        if (step < 0) {
                            result = 0;
                            break;
                        }
                        int offset = ascending != 0 ? step << 1 : 8 - step << 1;
                        result = Strings.offsets[offset];
                        if (groupCounts[result] > 0) {
                            break;
                        }
                        step--;
                    }
                } else {
                    result = BattleUnit.trickTypes[previousPlay];
                }
                int[] fiveCards = new int[5];
                int[] remaining = new int[13];
                int useAllCards;
                if (randomBelow(100) < Strings.hits[opponentIds[currentSeat - 1]]) {
                    useAllCards = 1;
                } else {
                    useAllCards = 0;
                }
                int rank = 0;
                while (rank < 9) {
                    int[] offsets = Strings.offsets;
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
                        groupCounts[8] = comboCount;
                    } else {
                        comboCount = groupCounts[group];
                    }
                    int[] validIdx = new int[comboCount];
                    int[] scores = new int[100];
                    int validCount = 0;
                    for (int combo = 0; combo < comboCount; combo++) {
                        int beats;
                        if (lastPlayer == currentSeat) {
                            beats = 1;
                        } else {
                            for (int k = 0; k < size; k++) {
                                fiveCards[k] = hands[player][combos[group][combo * size + k]];
                            }
                            if (group == 2) {
                                size = 4;
                            }
                            beats = compareHands(fiveCards, BattleUnit.trickCards[previousPlay], size);
                            if (group == 2) {
                                size = 5;
                            }
                        }
                        if (beats == 1) {
                            validIdx[validCount] = combo;
                            if (useAllCards == 0) {
                                for (int k = 0; k < 13; k++) {
                                    remaining[k] = hands[player][k];
                                }
                                int left = cardTotals[player];
                                int start = combo * size;
                                for (int k = start; k < start + size; k++) {
                                    remaining[combos[group][k]] = 99;
                                    left--;
                                }
                                GameHelpers.quickSort(0, 12, remaining, new int[13]);
                                HandEvaluator evaluator = handEvaluator;
                                int[][] flags = bonusFlags;
                                evaluator.evaluate(remaining, 5, left, flags, comboCounts, flags[0].length, scratch);
                                this.trackCount = 0;
                                depth[0] = 0;
                                int retry = 0;
                                for (int r = 7; r >= 0; r--) {
                                    if (comboCounts[groupIndex[r]] > 0) {
                                        depth[0] = 1;
                                        collectCombinations(remaining, r, depth, left, bonusFlags, 0, tracks, groupIds, comboIds, groupCells, groupSizes, retry);
                                        if (r == 0 && this.trackCount == 0 && retry == 0) {
                                            r = 7;
                                            retry = 1;
                                        }
                                        if (depth[0] > 1) {
                                            break;
                                        }
                                    }
                                }
                                int found = this.trackCount;
                                if (found == 0) {
                                    scores[validCount] = sortVals[0];
                                    validCount++;
                                    continue;
                                }
                                while (--found >= 0) {
                                    sortVals[found] = tracks[found].count;
                                    sortIdx[found] = found;
                                }
                                GameHelpers.quickSort(0, this.trackCount - 1, sortVals, sortIdx);
                                int best = sortIdx[0];
                                for (int k = 0; k < this.trackCount && sortVals[k] == sortVals[best]; k++) {}
                                scores[validCount] = sortVals[0];
                                validCount++;
                                continue;
                            }
                            scores[validCount] = 0;
                            validCount++;
                        }
                    }
                    if (validCount > 0 && (group == 8 && groupCounts[8] > 1 && randomBelow(100) > Strings.scores[opponentIds[currentSeat - 1]])) {
                        int dropped = 0;
                        for (int k = 0; k < validCount; k++) {
                            if (rankOf[hands[player][combos[group][validIdx[k]]]] == 2) {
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
                        int chosen = randomBelow(100) < Strings.ranks[opponentIds[currentSeat - 1]] ? validIdx[0] : validIdx[last];
                        int previous = lastPlayer;
                        if (previous > 0 && previous != player) {
                            actors[previous - 1].setFrame(7, 20);
                        }
                        lastPlayer = player;
                        prepareTrick();
                        for (int k = 0; k < size; k++) {
                            int[] played = BattleUnit.trickCards[BattleUnit.trickCount];
                            int[] cards = hands[player];
                            int[] combo = combos[group];
                            int slot = chosen * size + k;
                            played[k] = cards[combo[slot]];
                            cards[combo[slot]] = 99;
                        }
                        BattleUnit.trickSizes[BattleUnit.trickCount] = size;
                        if (group == 8) {
                            singlesPlayed++;
                        }
                        int[] types = BattleUnit.trickTypes;
                        int playIndex = BattleUnit.trickCount;
                        types[playIndex] = group;
                        BattleUnit.trickCount = playIndex + 1;
                        int[] cards = hands[player];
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
                            if (groupCounts[7] <= 0) {
                                fallback = 0;
                            } else {
                                fallback = 7;
                            }
                        } else if (group == 7) {
                            result = 4096;
                            fallback = 0;
                        } else if (groupCounts[2] > 0) {
                            fallback = 2;
                        } else if (groupCounts[7] <= 0) {
                            fallback = 0;
                        } else {
                            fallback = 7;
                        }
                        if (fallback > 0) {
                            int previous = lastPlayer;
                            if (previous > 0 && previous != player) {
                                actors[previous - 1].setFrame(7, 20);
                            }
                            lastPlayer = player;
                            prepareTrick();
                            int fallbackCount = groupCounts[fallback];
                            int[] topCards = new int[fallbackCount];
                            int[] order = new int[fallbackCount];
                            int k = 0;
                            int total;
                            while (true) {
                                total = groupCounts[fallback];
                                if (k >= total) {
                                    break;
                                }
                                topCards[k] = rankOf[hands[player][combos[fallback][k * 5 + 4]]];
                                order[k] = k;
                                k++;
                            }
                            GameHelpers.quickSort(0, total - 1, topCards, order);
                            // take the median combination by its top card
                            int start = order[groupCounts[fallback] / 2] * 5;
                            for (int j = 0; j < 5; j++) {
                                int[] played = BattleUnit.trickCards[BattleUnit.trickCount];
                                int[] cards = hands[player];
                                int[] combo = combos[fallback];
                                int slot = start + j;
                                played[j] = cards[combo[slot]];
                                cards[combo[slot]] = 99;
                            }
                            BattleUnit.trickSizes[BattleUnit.trickCount] = 5;
                            int[] types = BattleUnit.trickTypes;
                            int playIndex = BattleUnit.trickCount;
                            types[playIndex] = fallback;
                            BattleUnit.trickCount = playIndex + 1;
                            int[] cards = hands[player];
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
                    comboCounts = null;
                } else {
                    bonusFlags = null;
                    comboCounts = null;
                }
            } else {
                prepareTrick();
                int[] types = BattleUnit.trickTypes;
                int playIndex = BattleUnit.trickCount;
                types[playIndex] = 512;
                BattleUnit.trickCount = playIndex + 1;
                bonusFlags = null;
                comboCounts = null;
                result = 512;
            }
        }
        if (result == 4096) {
            int[] slots = actionSlots;
            slots[0] = 0;
            slots[1] = 0;
        }
        if ((result & 0x200) != 0) {
            cardPairs[0][0] = -1;
            int[] slots = actionSlots;
            slots[0] = player;
            slots[1] = 1;
        }
        return result;
    }

    final void collectCombinations(int[] hand, int rank, int[] depth, int cardCount, int[][] combos, int comboIndex, AnimTrack[] tracks,
            int[] groupIds, int[] comboIds, int[][] groupCells, int[] groupSizes, int allowPartial) {
        int[][] subCombos = new int[9][60];
        int[] subCounts = new int[9];
        int[] rest = new int[13];
        int[] scratch = new int[13];
        System.arraycopy(hand, 0, rest, 0, 13);
        groupIds[depth[0] - 1] = rank;
        comboIds[depth[0] - 1] = comboIndex;
        int level = depth[0] - 1;
        int[] sizes = categorySizes;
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
        int left = cardCount - categorySizes[rank];
        GameHelpers.quickSort(0, 12, rest, new int[13]);
        int found = handEvaluator.evaluate(rest, 5, left, subCombos, subCounts, 60, scratch);
        if (found == 1) {
            if (trackCount < 20) {
                for (int k = 0; k < left; k++) {
                    tracks[trackCount].buffer[k] = rest[k];
                }
                AnimTrack track = tracks[trackCount];
                track.count = left;
                System.arraycopy(groupIds, 0, track.xs, 0, depth[0]);
                System.arraycopy(comboIds, 0, tracks[trackCount].ys, 0, depth[0]);
                System.arraycopy(groupSizes, 0, tracks[trackCount].counts, 0, depth[0]);
                for (int k = 0; k < depth[0]; k++) {
                    int[] cells = groupCells[k];
                    AnimTrack target = tracks[trackCount];
                    System.arraycopy(cells, 0, target.cells[k], 0, target.counts[k]);
                }
                trackCount++;
            }
            return;
        }
        if (found > 1 && depth[0] == 3) {
            if (allowPartial == 1 && trackCount < 20) {
                for (int k = 0; k < left; k++) {
                    tracks[trackCount].buffer[k] = rest[k];
                }
                AnimTrack track = tracks[trackCount];
                track.count = left;
                System.arraycopy(groupIds, 0, track.xs, 0, depth[0]);
                System.arraycopy(comboIds, 0, tracks[trackCount].ys, 0, depth[0]);
                System.arraycopy(groupSizes, 0, tracks[trackCount].counts, 0, depth[0]);
                for (int k = 0; k < depth[0]; k++) {
                    int[] cells = groupCells[k];
                    AnimTrack target = tracks[trackCount];
                    System.arraycopy(cells, 0, target.cells[k], 0, target.counts[k]);
                }
                trackCount++;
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
                            int[] ranks = rankOf;
                            int[] combo = subCombos[groupIndex[rank]];
                            int comboSize = categorySizes[rank];
                            values[n] = ranks[hand[combo[comboSize - 1 + comboSize * n]]];
                        } else if (rank == 1) {
                            int[] ranks = rankOf;
                            int[] combo = subCombos[groupIndex[rank]];
                            int base = categorySizes[rank] * n;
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
                            values[n] = rankOf[hand[subCombos[groupIndex[rank]][categorySizes[rank] * n]]];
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
                                int[] ranks = rankOf;
                                kickers += ranks[values[m] = ranks[hand[subCombos[groupIndex[rank]][categorySizes[rank] * tied[m] + 3]]]];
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
                                int base = categorySizes[rank] * tied[m];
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



	final void update() {
		switch (subStepId) {
		case 0: {
			switch (stepId) {
			case 1: {
				bonusFlags = new int[4][2];
				for (int i = 0; i < 3; i++) {
					if (seatMoney[i + 1] <= 0) {
						bonusFlags[i][0] = 0;
					} else {
						bonusFlags[i][0] = 1;
					}
				}
				GameHelpers.index = 20;
				stepId = 5;
				nextPhase = 2;
				break;
			}
			case 2: {
				// move the empty seats out of the screen
				int settledMask = 0;
				for (int i = 0; i < 3; i++) {
					if (bonusFlags[i][0] > 0) {
						switch (i) {
						case 0:
							settledMask |= 1;
							break;

						case 1:
							settledMask |= 2;
							break;

						case 2:
							settledMask |= 4;
							break;
						}
					} else {
						StatusPanel actor = actors[i];
						switch (i) {
						case 0:
							if (actor.centerX > -60) {
								actor.centerX -= 16;
							} else {
								settledMask |= 1;
							}
							break;

						case 1:
							if (actor.centerY > -60) {
								actor.centerY -= 16;
							} else {
								settledMask |= 2;
							}
							break;

						case 2:
							if (actor.centerX < GlCanvas.viewportWidth + 60) {
								actor.centerX += 16;
							} else {
								settledMask |= 4;
							}
							break;
						}
					}
				}
				if (settledMask == 7) {
					for (int i = 0; i < 4; i++) {
						seatMoney[i] = Strings.tileIndex[currentStage];
					}
					actors[3].value = seatMoney[0];
					for (int i = 0; i < 3; i++) {
						StatusPanel actor = actors[i];
						actor.value = seatMoney[i + 1];
						actor.flags &= ~0x10;
						if (bonusFlags[i][0] > 0)
							continue;
						actor.characterId = (opponentIds[i] = characterPool[poolIndex]) + 1;
						actor.frame = 9;
						actor.setFrame(0, -1);
						characterPool[poolIndex] = 99;
						poolIndex += 1;
						if (i == 0) {
							actors[i].centerX = -60;
						} else if (i == 2) {
							actors[i].centerX = GlCanvas.viewportWidth + 60;
						}
						if (i == 1) {
							actors[i].centerY = -60;
						}
					}
					stepId = 5;
					nextPhase = 3;
					GameHelpers.index = 20;
					soundPlayer.playEffect(2);
				}
				break;
			}
			case 3: {
				// move the new seats into place
				int settledMask = 0;
				for (int i = 0; i < 3; i++) {
					if (bonusFlags[i][0] > 0) {
						switch (i) {
						case 0:
							settledMask |= 1;
							break;

						case 1:
							settledMask |= 2;
							break;

						case 2:
							settledMask |= 4;
							break;
						}
					} else {
						StatusPanel actor = actors[i];
						switch (i) {
						case 0:
							actor.centerX += 16;
							if (actor.centerX + 16 >= targetX[i]) {
								actor.centerX = targetX[i];
								settledMask |= 1;
							}
							break;

						case 1:
							actor.centerY += 16;
							if (actor.centerY + 16 >= actorStartY[i]) {
								actor.centerY = actorStartY[i];
								settledMask |= 2;
							}
							break;

						case 2:
							actor.centerX -= 16;
							if (actor.centerX - 16 <= targetX[i]) {
								actor.centerX = targetX[i];
								settledMask |= 4;
							}
							break;
						}
					}
				}
				if (settledMask == 7) {
					stepId = 4;
				}
				break;
			}
			case 4:
				GameHelpers.index = 85;
				stepId = 5;
				nextPhase = 1;
				break;
			case 5: {
				int tick = ++GameHelpers.index;
				if (tick >= 30 && tick <= 60) {
					stepId = nextPhase;
				}
				if (tick >= 90) {
					subStepId = nextPhase;
				}
				break;
			}
			case 8:
				enterTitleMenu();
				break;
			case 10:
				stepId += 1;
				transition.setMode(3);
				break;
			case 11:
				if (transition.update()) {
					GameHelpers.index = 89;
					stepId = 5;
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
				int target = opponentPicker.next();
				if (seatMoney[target + 1] > 0) {
					actors[target].setFrame(3, 30);
				}
			}
			buttonLeft[0] = 10;
			buttonTop[0] = 200;
			buttonRight[0] = 150;
			buttonBottom[0] = 310;

			buttonLeft[1] = 330;
			buttonTop[1] = 200;
			buttonRight[1] = 470;
			buttonBottom[1] = 310;
			if (input.isJustPressed(5)) {
				if (TouchInput.contains(buttonLeft[0], buttonTop[0],
						buttonRight[0], buttonBottom[0])) {
					animTimer = 0;
					this.highlight = 1;
					soundPlayer.playEffect(15);
				}

				if (TouchInput.contains(buttonLeft[1], buttonTop[1],
						buttonRight[1], buttonBottom[1])) {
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
						if (fromSave) {
							enterTitleMenu();
						} else {
							// 儲存
							Level progress = this.saveData;
							saveBuffer[0] = 40;
							int index = 1;
							for (int i = 0; i < 3; i++) {
								GameHelpers.writeInt(opponentIds[i], saveBuffer, index);
								index += 4;
							}
							for (int i = 0; i < 4; i++) {
								GameHelpers.writeInt(seatMoney[i], saveBuffer, index);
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
							GameHelpers.writeInt(progress.points, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(progress.energy, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(currentStage, saveBuffer, index);
							index += 4;
							GameHelpers.writeInt(stageRound, saveBuffer, index);
							index += 4;
							if (freeMode) {
								saveBuffer[index] = 1;
							} else {
								saveBuffer[index] = 0;
							}
							index++;
							saveBuffer[index] = (byte) poolIndex;
							index++;
							for (int i = 0; i < 14; i++) {
								GameHelpers.writeInt(characterPool[i], saveBuffer, index);
								index += 4;
							}
							TouchInput.checkSaveFile("save");
							TouchInput.writeSave(223, saveBuffer);
							subStepId = 2;
						}
					} else {
						subStepId = 2;
					}
				}
			}
			break;
		}
		case 2:
			transition.setMode(6);
			subStepId = 3;
			break;
		case 3:
			if (transition.update()) {
				this.nextPhase = -1;
				phase = 12;
				stageId = 0;
				stepId = 0;
				subStepId = 0;
				isSorted = randomBelow(2) != 0;
				menuTimer = 0;
				for (int i = 0; i < 3; i++) {
					for (int j = 0; j < 3; j++) {
						ShuffleIterator cell = linePickers[i][j];
						int size = cell.upperBound = Strings.messages[i][j + 10].length;
						cell.lowerBound = 0;
						cell.values = new int[size];
					}
				}
			}
			break;
		case 4: {
			switch (stepId) {
			case 0:
				this.transition.setMode(3);
				stepId = 1;
				break;
			case 1:
				if (this.transition.update()) {
					this.textPanel.flags = 8;
					stepId = 2;
					this.panelColumns = 0;
				}
				break;
			case 2: {
				this.panelColumns += 2;
				int max = (GlCanvas.viewportWidth - 96) / 24;
				if (this.panelColumns >= max) {
					this.panelColumns = max;
					stepId = 3;
					this.waitFrames = 30;
				}
				break;
			}
			case 3:
				if (!consumeWait()) {
					enterTitleMenu();
				}
				break;
			}
			break;
		}
		}
	}

	final void draw() {
		if (subStepId == 4) {
			if (stepId >= 2) {
				int columns = this.panelColumns;
				this.textPanel.drawFrame(
						(GlCanvas.viewportWidth - columns * 24) / 2,
						(GlCanvas.viewportHeight - 120) / 2,
						columns, 5);
				if (this.panelColumns > 6) {
					int drawX = (GlCanvas.viewportWidth - GlCanvas
							.measureText("沒有存檔資料...")) / 2;
					int base = GlCanvas.textSize;
					int textY = (GlCanvas.viewportHeight - base) / 2 + base;
					canvas.drawTextOutline("沒有存檔資料...", drawX, textY,
							GlCanvas.makeColor(255, 255, 255),
							GlCanvas.makeColor(0, 0, 0));
				}
			}
			return;
		}
		if (this.nextPhase == 8) {
			messageBox.draw(canvas, imageBank);
			return;
		}
		int drawing = Helpers.sum(GlCanvas.viewportWidth, -52, -30, -10);
		float scale = 1.0F + 0.2F * this.counts[1];
		if (fromSave) {
			BitmapHolder image = SpriteCache.getImage(167);
			canvas.drawImagePivoted(image,
					drawing - 30, GlCanvas.viewportHeight - 40
							- 10, scale, scale);
		} else {
			BitmapHolder image = SpriteCache.getImage(168);
			canvas.drawImagePivoted(image,
					drawing - 30, GlCanvas.viewportHeight - 40
							- 10, scale, scale);
		}

		this.textBuffer.delete(0, this.textBuffer.length());
		scale = 1.0F + 0.2F * this.counts[0];
		if (fromSave) {
			BitmapHolder image = SpriteCache.getImage(165);
			canvas.drawImagePivoted(image,
					10, GlCanvas.viewportHeight - 40 - 10, scale,
					scale);
		} else {
			BitmapHolder image = SpriteCache.getImage(166);
			canvas.drawImagePivoted(image,
					10, GlCanvas.viewportHeight - 40 - 10, scale,
					scale);
		}

		for (int i = 0; i < 4; i++) {
			if (!actors[i].updateIcons())
				continue;
			GameHelpers.stepScript(actors[i].effectState);
			StatusPanel actor = actors[i];
			FrameInfo effectState = actor.effectState;
			effectState.speed = 0;
			drawCommand(effectState, actor.centerX, actor.centerY);
		}

		// Numbers
		BitmapHolder image = SpriteCache.getImage(14);

		if (!freeMode) {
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
				(freeMode ? 0 : 36) + 4);
		canvas.drawSubImage(image, 144, 0, 24, 24,
				GlCanvas.viewportWidth - 28,
				(freeMode ? 0 : 36) + 4);

		if (GameHelpers.countDigits(stageRound + 1) == 1) {
			GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36 - 9,
					(freeMode ? 0 : 36) + 6, 3, stageRound + 1, 2,
					canvas, imageBank);
		} else {
			GameHelpers.drawPaddedNumber(GlCanvas.viewportWidth - 28 - 36,
					(freeMode ? 0 : 36) + 6, 3, stageRound + 1, 2,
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

	final void startDelay(int frames) {
		this.waitFrames = frames;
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



    public final void updateFrame() {
        updateTransition();
        int currentScene = phase;
        if (currentScene != 0) {
            if (currentScene != 52) {
                if (currentScene != 54) {
                    int pointerIndex = 4;
                    int avatarIndex = 0;
                    switch (currentScene) {
                        case 10:
                            updateTitleMenu();
                            break;
                        case 11:
                            {
                                int currentSubScene = stageId;
                                if (currentSubScene != 0) {
                                    if (currentSubScene != 1) {
                                        if (currentSubScene != 5) {
                                            if (currentSubScene != 6) {
                                                if (currentSubScene != 14) {
                                                    if (currentSubScene != 15) {
                                                        switch (currentSubScene) {
                                                            case 10:
                                                                update();
                                                                break;
                                                            case 11:
                                                                updateState();
                                                                break;
                                                            case 12:
                                                                {
                                                                    int currentStep = stepId;
                                                                    if (currentStep != 0) {
                                                                        if (currentStep != 1) {
                                                                            if (currentStep != 2 || !input.isRepeating(5, 2)) {
                                                                                break;
                                                                            }
                                                                            soundPlayer.playEffect(15);
                                                                            enterTitleMenu();
                                                                            break;
                                                                        }
                                                                        if ((panelColumns += 2) >= 10) {
                                                                            panelColumns = 10;
                                                                            stepId = 2;
                                                                        }
                                                                        break;
                                                                    }
                                                                    setupLayout(240, 160, 240, 160);
                                                                    panelColumns = 0;
                                                                    stepId = 1;
                                                                    soundPlayer.playEffect(3);
                                                                    TextPanel panel = this.textPanel;
                                                                    panel.flags = 128;
                                                                    panel.imageId = 41;
                                                                    panel.borderColor = GlCanvas.makeColor(255, 219, 226);
                                                                    break;
                                                                }
                                                            default:
                                                                break;
                                                        }
                                                        break;
                                                    }
                                                    int helpStep = stepId;
                                                    if (helpStep != 0) {
                                                        if (helpStep != 1) {
                                                            break;
                                                        }
                                                        if (initialized) {
                                                            enterTitleMenu();
                                                            break;
                                                        }
                                                        nextPhase = -1;
                                                        messageBox.state = 0;
                                                        phase = 12;
                                                        int[] saved = this.saved;
                                                        stageId = saved[0];
                                                        stepId = saved[1];
                                                        subStepId = saved[2];
                                                        GameHelpers.index = saved[3];
                                                        chatTimer = 0;
                                                        soundPlayer.play(10, true, false);
                                                        initLayout();
                                                        break;
                                                    }
                                                    if (!consumeWait()) {
                                                        soundPlayer.play(10, true, false);
                                                    }
                                                    String text = Strings.title;
                                                    int textWidth = GlCanvas.viewportWidth - 30;
                                                    int lineCount = GlCanvas.countLines(textWidth, text);
                                                    int visibleLines = (GlCanvas.viewportHeight - 16) / GlCanvas.textSize;
                                                    rankedIcons[0] = lineCount;
                                                    if (input.isJustPressed(5)) {
                                                        buttonLeft[0] = 330;
                                                        buttonTop[0] = 210;
                                                        buttonRight[0] = 475;
                                                        buttonBottom[0] = 315;
                                                        if (TouchInput.contains(buttonLeft[0], buttonTop[0], buttonRight[0], 315)) {
                                                            helpClosePressed = 1;
                                                        }
                                                    }
                                                    if (helpClosePressed > 0 && ++helpCloseTimer > 3) {
                                                        stepId = 1;
                                                    }
                                                    break;
                                                }
                                                int rankingStep = stepId;
                                                results: {
                                                    if (rankingStep != 0) {
                                                        if (rankingStep != 1) {
                                                            if (rankingStep != 2) {
                                                                if (rankingStep != 3) {
                                                                    if (rankingStep != 20) {
                                                                        break results;
                                                                    }
                                                                } else if ((GameHelpers.index & 1) == 0) {
                                                                    int[] frames = actionSlots;
                                                                    if (++frames[0] == 4) {
                                                                        frames[0] = 0;
                                                                    }
                                                                }
                                                                if (++GameHelpers.index >= 10 && input.isJustPressed(5)) {
                                                                    GameHelpers.index = 0;
                                                                    resetTitle();
                                                                }
                                                            } else if (!consumeWait()) {
                                                                stepId = 3;
                                                                startDelay(10);
                                                                actionSlots[0] = 0;
                                                            }
                                                        } else {
                                                            this.arrowFrame = -1;
                                                            startDelay(10);
                                                            stepId = 2;
                                                        }
                                                    } else {
                                                        setupLayout(375, 265, 100, 50);
                                                        soundPlayer.playEffect(7);
                                                        this.textPanel.flags = 128;
                                                        clearSprites();
                                                        comboCounts = new int[15];
                                                        comboValues = new int[15];
                                                        int entryCount = 0;
                                                        for (int i = 0; i < 15; i++) {
                                                            comboCounts[i] = i;
                                                            comboValues[i] = bestScores[i][0];
                                                            entryCount++;
                                                        }
                                                        GameHelpers.quickSort(0, entryCount - 1, comboValues, comboCounts);
                                                        stepId = 1;
                                                        GameHelpers.index = 0;
                                                        int[] baseX = {130, 36, 226};
                                                        int[] baseY = {152, 200, 223};
                                                        for (int i = 0; i < 3; i++) {
                                                            StatusPanel avatar = actors[i];
                                                            avatar.centerX = baseX[i] + 45 + 65;
                                                            avatar.centerY = baseY[i] + 20;
                                                            int entry = comboCounts[14 - i];
                                                            avatar.characterId = entry + 1;
                                                            if (entry == 14) {
                                                                avatar.flags = 8;
                                                            } else {
                                                                avatar.flags = 0;
                                                                if (i == 0) {
                                                                    avatar.setFrame(9, -1);
                                                                } else {
                                                                    avatar.setFrame(0, -1);
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                processSprites();
                                                break;
                                            }
                                            int optionsStep = subStepId;
                                            if (optionsStep != 0) {
                                                if (optionsStep != 1) {
                                                    if (optionsStep != 2) {
                                                        if (optionsStep != 3) {
                                                            break;
                                                        }
                                                        subStepId = 0;
                                                        break;
                                                    }
                                                    setupLayout(240, 160, 220, 140);
                                                    stageId = 1;
                                                    subStepId = 0;
                                                    nextPhase = 0;
                                                    freeMode = true;
                                                    GameHelpers.loadStageLevel(imageBank, saveData);
                                                    break;
                                                }
                                                if (GameHelpers.index == 10) {
                                                    subStepId = optionsStep + 1;
                                                }
                                                break;
                                            }
                                            updateStateMachine();
                                            break;
                                        }
                                        stageId = currentSubScene + 1;
                                        stepId = 0;
                                        subStepId = 0;
                                        frameCounter = 0;
                                        for (int i = 0; i < 3; i++) {
                                            opponentIds[i] = -1;
                                        }
                                        break;
                                    }
                                    if (stepId > 0) {
                                        break;
                                    }
                                    if (checkSelection() && subStepId == 2) {
                                        soundPlayer.playEffect(15);
                                        highlight = 1;
                                    }
                                    if (highlight > 0 && ++pressTimer > 3) {
                                        if (nextPhase == 0) {
                                            for (int i = 0; i < 4; i++) {
                                                seatMoney[i] = saveData.points;
                                            }
                                        }
                                        fromSave = false;
                                        loadGame();
                                        menuTimer = 0;
                                        break;
                                    }
                                    if (freeMode) {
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
                                        int[] arrows = counts;
                                        arrows[1] = 0;
                                        arrows[0] = 0;
                                        if (input.isRepeating(5, 3)) {
                                            soundPlayer.playEffect(15);
                                            if (TouchInput.contains(buttonLeft[2], buttonTop[2], buttonRight[2], buttonBottom[2])) {
                                                subStepId = 0;
                                            }
                                            if (TouchInput.contains(buttonLeft[5], buttonTop[5], buttonRight[5], buttonBottom[5])) {
                                                subStepId = 1;
                                            }
                                            if (TouchInput.contains(buttonLeft[6], buttonTop[6], buttonRight[6], buttonBottom[6])) {
                                                highlight = 1;
                                            }
                                            if (highlight > 0 && ++pressTimer > 3) {
                                                pressTimer = 0;
                                                if (nextPhase == 0) {
                                                    for (int i = 0; i < 4; i++) {
                                                        seatMoney[i] = saveData.points;
                                                    }
                                                }
                                                fromSave = false;
                                                loadGame();
                                                menuTimer = 0;
                                                break;
                                            }
                                            if (TouchInput.contains(buttonLeft[0], buttonTop[0], buttonRight[0], buttonBottom[0])) {
                                                if (subStepId == 0) {
                                                    counts[0] = 2;
                                                    saveData.removePoints();
                                                } else {
                                                    counts[0] = 2;
                                                    saveData.removeEnergy();
                                                }
                                            }
                                            if (TouchInput.contains(buttonLeft[1], buttonTop[1], buttonRight[1], buttonBottom[1])) {
                                                if (subStepId == 0) {
                                                    counts[1] = 2;
                                                    saveData.addPoints();
                                                    break;
                                                }
                                                counts[1] = 2;
                                                saveData.addEnergy();
                                            }
                                        }
                                    }
                                    break;
                                }
                                updateGame();
                                break;
                            }
                        case 12:
                            {
                                int currentSubScene = stageId;
                                if (currentSubScene != 0) {
                                    if (currentSubScene != 1) {
                                        if (currentSubScene != 2) {
                                            if (currentSubScene != 6) {
                                                if (currentSubScene != 7) {
                                                    if (currentSubScene != 8) {
                                                        break;
                                                    }
                                                    updateSelectScreen();
                                                    break;
                                                }
                                                tickAutoPlay();
                                                int playerStep = subStepId;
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
                                                                                for (int i = 0; i < cardTotals[0]; i++) {
                                                                                    if ((cardUnits[i].flags & 4) != 0) {
                                                                                        selected[selectedCount] = hands[0][i];
                                                                                        selectedCount++;
                                                                                    }
                                                                                }
                                                                                int valid;
                                                                                if (firstTrick) {
                                                                                    HandEvaluator menu = handEvaluator;
                                                                                    int[][] combos = bonusFlags;
                                                                                    menu.flags = menu.evaluateHand(selected, 5, selectedCount, combos, comboCounts,
                                                                                            combos[0].length, rankCounts, 1, 0);
                                                                                    handEvaluator.flags |= 0x800;
                                                                                    chooseCombo(bonusFlags, comboCounts, 0);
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
                                                                                    int lastType = BattleUnit.trickTypes[BattleUnit.trickCount - 1];
                                                                                    int[][] found = new int[9][200];
                                                                                    int[] foundCounts = new int[9];
                                                                                    HandEvaluator menu = handEvaluator;
                                                                                    menu.flags = menu.evaluateHand(selected, 5, selectedCount, found, foundCounts,
                                                                                            found[0].length, rankCounts, 2, lastType);
                                                                                    int size = comboSizes[lastType];
                                                                                    comboCounts[lastType] = 0;
                                                                                    int attempt = 0;
                                                                                    while (true) {
                                                                                        if (attempt >= foundCounts[lastType]) {
                                                                                            valid = 0;
                                                                                            break;
                                                                                        }
                                                                                        int result = compareHands(selected, BattleUnit.trickCards[BattleUnit.trickCount - 1], size);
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
                                                                                    HandEvaluator menu = handEvaluator;
                                                                                    int[][] combos = bonusFlags;
                                                                                    menu.flags = menu.evaluateHand(selected, 5, selectedCount, combos, comboCounts,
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
                                                                                    subStepId = 999;
                                                                                    break;
                                                                                }
                                                                                if (selectedCount <= 0) {
                                                                                    errorCode = 1;
                                                                                } else {
                                                                                    errorCode = 0;
                                                                                }
                                                                                soundPlayer.playEffect(16);
                                                                                FrameCounter.start();
                                                                                subStepId = 1000;
                                                                                break;
                                                                            }
                                                                        case 997:
                                                                            subStepId = 0;
                                                                            break;
                                                                        case 998:
                                                                            {
                                                                                for (int type = 0; type < 9; type++) {
                                                                                    int count = comboCounts[type];
                                                                                }
                                                                                int[][] combos = new int[50][10];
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
                                                                                for (int i = 0; i < cardTotals[0]; i++) {
                                                                                    if ((cardUnits[i].flags & 4) != 0) {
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
                                                                                                combos[i][k] = hands[0][bonusFlags[8][i * 1 + k]];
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
                                                                                                combos[i][k] = hands[0][bonusFlags[0][i * 2 + k]];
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
                                                                                                        + hands[0][bonusFlags[4][i * 5 + k]]);
                                                                                            }
                                                                                        }
                                                                                        for (int i = 0; i < comboCounts[4]; i++) {
                                                                                            for (int k = 0; k < 5; k++) {
                                                                                                combos[i][k] = hands[0][bonusFlags[4][i * 5 + k]];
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
                                                                                                combos[i][k] = hands[0][bonusFlags[6][i * 5 + k]];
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
                                                                                                combos[i][k] = hands[0][bonusFlags[2][i * 5 + k]];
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
                                                                                                combos[i][k] = hands[0][bonusFlags[7][i * 5 + k]];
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
                                                                                errorCode = 0;
                                                                                break;
                                                                            }
                                                                        case 999:
                                                                            {
                                                                                int previous = this.lastPlayer;
                                                                                if (previous > 0) {
                                                                                    actors[previous - 1].setFrame(7, 20);
                                                                                }
                                                                                this.lastPlayer = 0;
                                                                                prepareTrick();
                                                                                int comboType = chosenCombo;
                                                                                int playedCount = 0;
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    BattleUnit card = cardUnits[i];
                                                                                    int flags = card.flags;
                                                                                    if ((flags & 4) != 0) {
                                                                                        card.flags = flags & ~4;
                                                                                        int[] trick = BattleUnit.trickCards[BattleUnit.trickCount];
                                                                                        int[] hand = hands[0];
                                                                                        trick[playedCount] = hand[i];
                                                                                        hand[i] = 99;
                                                                                        playedCount++;
                                                                                    }
                                                                                }
                                                                                if (playedCount == 1) {
                                                                                    BattleUnit.trickTypes[BattleUnit.trickCount] = 8;
                                                                                } else if (comboType == 4) {
                                                                                    int[] trick = BattleUnit.trickCards[BattleUnit.trickCount];
                                                                                    if (suitOf[trick[0]] == suitOf[trick[1]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[2]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[3]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[4]]) {
                                                                                        BattleUnit.trickTypes[BattleUnit.trickCount] = 7;
                                                                                    } else {
                                                                                        BattleUnit.trickTypes[BattleUnit.trickCount] = 4;
                                                                                    }
                                                                                } else {
                                                                                    BattleUnit.trickTypes[BattleUnit.trickCount] = comboType;
                                                                                }
                                                                                if (comboType == 8) {
                                                                                    this.singlesPlayed++;
                                                                                }
                                                                                int trickIndex = BattleUnit.trickCount;
                                                                                BattleUnit.trickSizes[trickIndex] = playedCount;
                                                                                BattleUnit.trickCount = trickIndex + 1;
                                                                                sortHand(hands, 0);
                                                                                cardTotals[0] -= playedCount;
                                                                                refreshZoomSlot();
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].flags = 1;
                                                                                }
                                                                                stageId = 6;
                                                                                subStepId = 12;
                                                                                stepId = 20;
                                                                                firstTrick = false;
                                                                                break;
                                                                            }
                                                                        case 1000:
                                                                            {
                                                                                if (!FrameCounter.isActive()) {
                                                                                    for (int i = 0; i < cardTotals[0]; i++) {
                                                                                        BattleUnit card = cardUnits[i];
                                                                                        int flags = card.flags;
                                                                                        if ((flags & 4) != 0) {
                                                                                            card.flags = flags & ~4;
                                                                                        }
                                                                                    }
                                                                                    subStepId = 0;
                                                                                }
                                                                                break;
                                                                            }
                                                                        default:
                                                                            break;
                                                                    }
                                                                } else {
                                                                    updateAi();
                                                                    HandEvaluator menu = handEvaluator;
                                                                    int group = menu.straights;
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
                                                                    if (passSlot == 1 && menuCursor.id == 0) {
                                                                        stageId = 6;
                                                                        stepId = 12;
                                                                        startDelay(5);
                                                                        firstTrick = false;
                                                                    } else {
                                                                        int menuFlags = menu.flags;
                                                                        if ((menuFlags & 0x600) != 0) {
                                                                            stageId = 6;
                                                                            subStepId = 12;
                                                                            stepId = 20;
                                                                            prepareTrick();
                                                                            int trickIndex = BattleUnit.trickCount;
                                                                            BattleUnit.trickTypes[trickIndex] = 1536;
                                                                            BattleUnit.trickCount = trickIndex + 1;
                                                                        } else {
                                                                            int comboType;
                                                                            int comboSize;
                                                                            int choiceCount;
                                                                            if (group < 0) {
                                                                                int[] layout = Strings.offsets;
                                                                                int[] types = menu.buffer;
                                                                                int cursorIndex = menuCursor.id;
                                                                                int entry = types[cursorIndex - passSlot];
                                                                                comboType = layout[entry << 1];
                                                                                menu.cursor = entry;
                                                                                comboSize = layout[(entry << 1) + 1];
                                                                                if (cursorIndex == passSlot) {
                                                                                    if (firstTrick) {
                                                                                        choiceCount = 1;
                                                                                    } else if (this.lastPlayer == currentSeat) {
                                                                                        choiceCount = cardTotals[0];
                                                                                    } else {
                                                                                        choiceCount = comboCounts[comboType];
                                                                                    }
                                                                                } else {
                                                                                    choiceCount = comboCounts[comboType];
                                                                                }
                                                                            } else {
                                                                                int[] layout = Strings.offsets;
                                                                                int entry = menu.cursor << 1;
                                                                                comboType = layout[entry];
                                                                                comboSize = layout[entry + 1];
                                                                                if (comboType != 8 && menuFlags != 1) {
                                                                                    choiceCount = comboCounts[comboType];
                                                                                } else {
                                                                                    choiceCount = cardTotals[0];
                                                                                }
                                                                            }
                                                                            if (!input.isRepeating(19, 2) && !input.isRepeating(2, 2)) {
                                                                                if (choiceCount > 1) {
                                                                                    if (input.isRepeating(21, 2) || input.isRepeating(4, 2)) {
                                                                                        int index = frameCounter;
                                                                                        if (index == 0) {
                                                                                            frameCounter = choiceCount - 1;
                                                                                        } else {
                                                                                            frameCounter = index - 1;
                                                                                        }
                                                                                    }
                                                                                    if (input.isRepeating(22, 2) || input.isRepeating(6, 2)) {
                                                                                        int index = frameCounter;
                                                                                        if (index == choiceCount - 1) {
                                                                                            frameCounter = 0;
                                                                                        } else {
                                                                                            frameCounter = index + 1;
                                                                                        }
                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    BattleUnit card = cardUnits[i];
                                                                                    card.flags &= ~4;
                                                                                    if (i < 5) {
                                                                                        SpritePart pointer = cardPointers[i];
                                                                                        pointer.x = -9;
                                                                                        pointer.y = card.posY - 15 - 4;
                                                                                    }
                                                                                }
                                                                                for (int i = 0; i < comboSize; i++) {
                                                                                    select: {
                                                                                        if (menuCursor.id != passSlot) {
                                                                                            int[] layout = Strings.offsets;
                                                                                            HandEvaluator current = handEvaluator;
                                                                                            if (layout[current.cursor << 1] != 8 && current.flags != 0) {
                                                                                                int cardIndex = bonusFlags[comboType][frameCounter * comboSize + i];
                                                                                                cardUnits[cardIndex].flags |= 4;
                                                                                                cardPointers[i].x = (cardIndex << 3) + 52;
                                                                                                break select;
                                                                                            }
                                                                                        }
                                                                                        if (firstTrick) {
                                                                                            cardUnits[i].flags |= 4;
                                                                                            cardPointers[i].x = i + 52;
                                                                                        } else if (this.lastPlayer == currentSeat) {
                                                                                            int start = frameCounter * comboSize;
                                                                                            cardUnits[start + i].flags |= 4;
                                                                                            cardPointers[i].x = (start << 3) + 52 + i;
                                                                                        } else {
                                                                                            int cardIndex = bonusFlags[comboType][frameCounter * comboSize + i];
                                                                                            cardUnits[cardIndex].flags |= 4;
                                                                                            cardPointers[i].x = (cardIndex << 3) + 52;
                                                                                        }
                                                                                    }
                                                                                    cardPointers[i].flags = 0;
                                                                                }
                                                                                int previous = this.lastPlayer;
                                                                                if (previous > 0) {
                                                                                    actors[previous - 1].setFrame(7, 20);
                                                                                }
                                                                                this.lastPlayer = 0;
                                                                                prepareTrick();
                                                                                int playedCount = 0;
                                                                                for (int i = 0; i < 13; i++) {
                                                                                    BattleUnit card = cardUnits[i];
                                                                                    int flags = card.flags;
                                                                                    if ((flags & 4) != 0) {
                                                                                        card.flags = flags & ~4;
                                                                                        int[] trick = BattleUnit.trickCards[BattleUnit.trickCount];
                                                                                        int[] hand = hands[0];
                                                                                        trick[playedCount] = hand[i];
                                                                                        hand[i] = 99;
                                                                                        playedCount++;
                                                                                    }
                                                                                }
                                                                                if (playedCount == 1) {
                                                                                    BattleUnit.trickTypes[BattleUnit.trickCount] = 8;
                                                                                } else if (comboType == 4) {
                                                                                    int[] trick = BattleUnit.trickCards[BattleUnit.trickCount];
                                                                                    if (suitOf[trick[0]] == suitOf[trick[1]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[2]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[3]]
                                                                                            && suitOf[trick[0]] == suitOf[trick[4]]) {
                                                                                        BattleUnit.trickTypes[BattleUnit.trickCount] = 7;
                                                                                    } else {
                                                                                        BattleUnit.trickTypes[BattleUnit.trickCount] = 4;
                                                                                    }
                                                                                } else {
                                                                                    BattleUnit.trickTypes[BattleUnit.trickCount] = comboType;
                                                                                }
                                                                                if (comboType == 8) {
                                                                                    this.singlesPlayed++;
                                                                                }
                                                                                int trickIndex = BattleUnit.trickCount;
                                                                                BattleUnit.trickSizes[trickIndex] = playedCount;
                                                                                BattleUnit.trickCount = trickIndex + 1;
                                                                                sortHand(hands, 0);
                                                                                cardTotals[0] -= playedCount;
                                                                                refreshZoomSlot();
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].flags = 1;
                                                                                }
                                                                                // debug shortcut: empty the player's hand
                                                                                if ((Config.debugFlags & 2) != 0 && input.isDown(9)) {
                                                                                    int[] sizesLeft = cardTotals;
                                                                                    sizesLeft[0] = 0;
                                                                                    sizesLeft[2] = 1;
                                                                                    sizesLeft[3] = 1;
                                                                                }
                                                                                stageId = 6;
                                                                                subStepId = 12;
                                                                                stepId = 20;
                                                                                firstTrick = false;
                                                                            } else {
                                                                                for (; pointerIndex >= 0; pointerIndex--) {
                                                                                    cardPointers[pointerIndex].flags = 1;
                                                                                }
                                                                                for (int i = cardTotals[0] - 1; i >= 0; i--) {
                                                                                    cardUnits[i].flags &= ~4;
                                                                                }
                                                                                subStepId = 0;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            } else {
                                                                HandEvaluator menu = handEvaluator;
                                                                int menuY = menu.pairs;
                                                                if (menuY < GlCanvas.viewportHeight + 20) {
                                                                    menu.runLength += 45;
                                                                    menu.pairs = menuY + 30;
                                                                } else {
                                                                    subStepId = 4;
                                                                    menu.groupCount = 1;
                                                                    menu.straights = -1;
                                                                    menu.cursor = -1;
                                                                    frameCounter = 0;
                                                                }
                                                            }
                                                        } else {
                                                            updateAi();
                                                            if (input.isJustPressed(5)) {
                                                                for (int i = cardTotals[0] - 1; i >= 0; i--) {
                                                                    BattleUnit card = cardUnits[i];
                                                                    int cardX = card.posX;
                                                                    int cardY = card.posY;
                                                                    if (TouchInput.contains(cardX, cardY - 20, cardX + 66, cardY + 110)) {
                                                                        soundPlayer.playEffect(21);
                                                                        BattleUnit touched = cardUnits[i];
                                                                        int selectedState = touched.slotCount;
                                                                        if (selectedState == 0) {
                                                                            selectedState++;
                                                                            touched.slotCount = selectedState;
                                                                            touched.flags |= 4;
                                                                        } else {
                                                                            selectedState--;
                                                                            touched.slotCount = selectedState;
                                                                            touched.flags &= ~4;
                                                                        }
                                                                        i--;
                                                                    }
                                                                }
                                                            }
                                                            if (input.isJustPressed(3)) {
                                                                soundPlayer.playEffect(14);
                                                                subStepId = 996;
                                                            }
                                                            if ((handEvaluator.flags & 0x800) == 0) {
                                                                if (input.isJustPressed(0)) {
                                                                    soundPlayer.playEffect(11);
                                                                    buttonPressed = 1;
                                                                    pressPulse = 0;
                                                                }
                                                                if (buttonPressed > 0 && ++pressPulse > 5) {
                                                                    pressPulse = 5;
                                                                    buttonPressed = 0;
                                                                    for (int i = 0; i < cardTotals[0]; i++) {
                                                                        BattleUnit card = cardUnits[i];
                                                                        int flags = card.flags;
                                                                        if ((flags & 4) != 0) {
                                                                            card.flags = flags & ~4;
                                                                        }
                                                                    }
                                                                    stageId = 6;
                                                                    stepId = 12;
                                                                    startDelay(5);
                                                                    firstTrick = false;
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        int width = GlCanvas.viewportWidth;
                                                        int innerWidth = width - 298;
                                                        int startX = innerWidth - 5;
                                                        HandEvaluator menu = handEvaluator;
                                                        int count = menu.bitCount;
                                                        int limit;
                                                        int distance;
                                                        if (count > 4) {
                                                            menu.handSize = count - 5;
                                                            limit = menu.runLength - 30;
                                                            distance = 5;
                                                        } else {
                                                            menu.handSize = 0;
                                                            distance = width - (menu.runLength + menu.position) + 30;
                                                            limit = 5;
                                                        }
                                                        if (distance <= limit) {
                                                            menu.runLength -= 30;
                                                        } else {
                                                            if ((menu.flags & 0x600) == 0) {
                                                                if (count >= 5) {
                                                                    menu.runLength = innerWidth >> 1;
                                                                } else {
                                                                    menu.runLength = menu.handSize * 58 + ((5 - count) * 58 + startX);
                                                                }
                                                            } else {
                                                                startX += 232;
                                                                menu.runLength = startX - 29;
                                                            }
                                                            subStepId = playerStep + 1;
                                                            chatTimer = 0;
                                                        }
                                                        SpritePart cursor = menuCursor;
                                                        cursor.flags = 0;
                                                        cursor.id = count - 1;
                                                        comboValues[0] = count - 1;
                                                        initLayout();
                                                    }
                                                } else {
                                                    highlight = 0;
                                                    pressTimer = 0;
                                                    bonusFlags = null;
                                                    comboCounts = null;
                                                    comboValues = null;
                                                    rankCounts = null;
                                                    bonusFlags = new int[9][200];
                                                    comboCounts = new int[9];
                                                    comboValues = new int[1];
                                                    rankCounts = new int[13];
                                                    handEvaluator.reset();
                                                    if (firstTrick) {
                                                        HandEvaluator menu = handEvaluator;
                                                        int[] hand = hands[0];
                                                        int handSize = cardTotals[0];
                                                        int[][] combos = bonusFlags;
                                                        menu.flags = menu.evaluateHand(hand, 5, handSize, combos, comboCounts, combos[0].length, rankCounts, 1, 0);
                                                        handEvaluator.flags |= 0x800;
                                                        chooseCombo(bonusFlags, comboCounts, 0);
                                                        for (int i = 0; i < 13; i++) {
                                                            int card = hands[0][i];
                                                            // the card that opens the first trick
                                                            if (rankOf[card] == 2 && suitOf[card] == 0) {
                                                                comboCounts[8] = 1;
                                                                bonusFlags[8][0] = i;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        if (this.lastPlayer != currentSeat) {
                                                            int lastType = BattleUnit.trickTypes[BattleUnit.trickCount - 1];
                                                            int[][] found = new int[9][200];
                                                            int[] foundCounts = new int[9];
                                                            HandEvaluator menu = handEvaluator;
                                                            menu.flags = menu.evaluateHand(hands[0], 5, cardTotals[0], found, foundCounts, found[0].length, rankCounts, 2, lastType);
                                                            int size = comboSizes[lastType];
                                                            int[] candidate = new int[5];
                                                            comboCounts[lastType] = 0;
                                                            int stored = 0;
                                                            for (int combo = 0; combo < foundCounts[lastType]; combo++) {
                                                                for (int k = 0; k < size; k++) {
                                                                    candidate[k] = hands[0][found[lastType][combo * size + k]];
                                                                }
                                                                if (compareHands(candidate, BattleUnit.trickCards[BattleUnit.trickCount - 1], size) == 1) {
                                                                    for (int k = 0; k < size; k++) {
                                                                        bonusFlags[lastType][stored] = found[lastType][combo * size + k];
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
                                                                handEvaluator.flags = 0;
                                                            }
                                                            if (lastType != 2 && lastType != 7) {
                                                                int count2 = foundCounts[2];
                                                                if (count2 > 0) {
                                                                    System.arraycopy(found[2], 0, bonusFlags[2], 0, count2 * 5);
                                                                    comboCounts[2] = foundCounts[2];
                                                                    handEvaluator.flags |= 0x80;
                                                                }
                                                                int count7 = foundCounts[7];
                                                                if (count7 > 0) {
                                                                    System.arraycopy(found[7], 0, bonusFlags[7], 0, count7 * 5);
                                                                    comboCounts[7] = foundCounts[7];
                                                                    handEvaluator.flags |= 0x100;
                                                                }
                                                            } else if (lastType == 2) {
                                                                int count7 = foundCounts[7];
                                                                if (count7 > 0) {
                                                                    System.arraycopy(found[7], 0, bonusFlags[7], 0, count7 * 5);
                                                                    comboCounts[7] = foundCounts[7];
                                                                    handEvaluator.flags |= 0x100;
                                                                }
                                                            }
                                                        } else {
                                                            HandEvaluator menu = handEvaluator;
                                                            int[] hand = hands[0];
                                                            int handSize = cardTotals[0];
                                                            int[][] combos = bonusFlags;
                                                            menu.flags = menu.evaluateHand(hand, 5, handSize, combos, comboCounts, combos[0].length, rankCounts, 0, 0);
                                                            comboCounts[8] = cardTotals[0];
                                                            for (int i = 0; i < comboCounts[8]; i++) {
                                                                bonusFlags[8][i] = i;
                                                            }
                                                        }
                                                        if (this.lastPlayer == currentSeat) {
                                                            handEvaluator.flags |= 0x800;
                                                        } else {
                                                            handEvaluator.flags &= ~0x800;
                                                        }
                                                    }
                                                    HandEvaluator menu = handEvaluator;
                                                    if ((menu.flags & 0x600) != 0) {
                                                        stageId = 6;
                                                        subStepId = 12;
                                                        stepId = 20;
                                                        prepareTrick();
                                                        int trickIndex = BattleUnit.trickCount;
                                                        BattleUnit.trickTypes[trickIndex] = 1536;
                                                        BattleUnit.trickCount = trickIndex + 1;
                                                    } else {
                                                        menu.slots = comboCounts;
                                                        menu.groupCount = 0;
                                                        menu.recalculate();
                                                        HandEvaluator current = handEvaluator;
                                                        int startX = current.runLength = GlCanvas.viewportWidth;
                                                        current.pairs = 200;
                                                        SpritePart cursor = menuCursor;
                                                        cursor.x = 9;
                                                        cursor.y = 15;
                                                        cursor.flags = 1;
                                                        cursor.flags = current.groupCount;
                                                        cursor.x = startX;
                                                        cursor.y = 200 - 10;
                                                        initLayout();
                                                        pressPulse = 0;
                                                        buttonPressed = 0;
                                                        for (int i = 0; i < cardTotals[0]; i++) {
                                                            BattleUnit card = cardUnits[i];
                                                            int flags = card.flags;
                                                            if ((flags & 4) != 0) {
                                                                card.flags = flags & ~4;
                                                            }
                                                            card.slotCount = 0;
                                                        }
                                                        subStepId = 2;
                                                    }
                                                }
                                                SpritePart cursor = menuCursor;
                                                if (cursor.flags == 0) {
                                                    HandEvaluator menu = handEvaluator;
                                                    int left = menu.runLength + 6;
                                                    cursor.x = (menu.bitCount - 1 - cursor.id) * 58 + left;
                                                    cursor.y = menu.pairs - 10;
                                                }
                                                if (input.isJustPressed(11)) {
                                                    highlight = 1;
                                                    soundPlayer.playEffect(12);
                                                }
                                                if (highlight > 0 && ++pressTimer > 6) {
                                                    highlight = 0;
                                                    pressTimer = 0;
                                                    enterMenu();
                                                }
                                                break;
                                            }
                                            tickAutoPlay();
                                            int turnStep = stepId;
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
                                                                                            cardTotals[currentSeat] = 0;
                                                                                        }
                                                                                        boolean[] said = this.announced;
                                                                                        byte seat = currentSeat;
                                                                                        int announce;
                                                                                        if (!said[seat - 1]) {
                                                                                            int remaining = cardTotals[seat];
                                                                                            if (remaining <= 5) {
                                                                                                if (remaining != 1) {
                                                                                                    int[][] found = new int[9][200];
                                                                                                    int[] foundCounts = new int[9];
                                                                                                    HandEvaluator menu = handEvaluator;
                                                                                                    byte owner = currentSeat;
                                                                                                    menu.evaluate(hands[owner], 5, cardTotals[owner], found, foundCounts, found[0].length,
                                                                                                            rankCounts);
                                                                                                    int left = cardTotals[currentSeat];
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
                                                                                            int voice = linePickers[Strings.counts[opponentIds[opponentPicker.next()]]][0].next();
                                                                                            byte speakerSeat = currentSeat;
                                                                                            int speaker = speakerSeat - 1;
                                                                                            actors[speaker].drawLabel(speaker, 14, 6, this.textPanel, opponentIds[speakerSeat - 1],
                                                                                                    voice, 20);
                                                                                            startDelay(20);
                                                                                        } else {
                                                                                            if ((move & 0x1000) != 0) {
                                                                                                int voice = linePickers[Strings.counts[opponentIds[opponentPicker.next()]]][0].next();
                                                                                                byte speakerSeat = currentSeat;
                                                                                                int speaker = speakerSeat - 1;
                                                                                                actors[speaker].drawLabel(speaker, 11, 5, this.textPanel, opponentIds[speakerSeat - 1],
                                                                                                        voice, 10);
                                                                                                stepId = 12;
                                                                                                startDelay(10);
                                                                                                soundPlayer.playEffect(11);
                                                                                                break;
                                                                                            }
                                                                                            int voice = linePickers[Strings.counts[opponentIds[opponentPicker.next()]]][0].next();
                                                                                            if (GameHelpers.countTrailingZeros(move) > 0) {
                                                                                                int speaker = currentSeat - 1;
                                                                                                actors[speaker].drawLabel(speaker, GameHelpers.countTrailingZeros(move), 5, this.textPanel,
                                                                                                        opponentIds[currentSeat - 1], voice, 10);
                                                                                            } else if (GameHelpers.countTrailingZeros(move) == 0) {
                                                                                                byte singles = this.singlesPlayed;
                                                                                                if (singles > 0 && singles % 5 == 0) {
                                                                                                    byte speakerSeat = currentSeat;
                                                                                                    int speaker = speakerSeat - 1;
                                                                                                    actors[speaker].drawLabel(speaker, 12, 5, this.textPanel, opponentIds[speakerSeat - 1],
                                                                                                            voice, 10);
                                                                                                }
                                                                                            }
                                                                                            startDelay(10);
                                                                                        }
                                                                                        subStepId = 12;
                                                                                        stepId = 20;
                                                                                        break;
                                                                                    }
                                                                                case 11:
                                                                                    {
                                                                                        if ((BattleUnit.trickTypes[BattleUnit.trickCount - 1] & 0x600) == 0) {
                                                                                            for (int i = 52; i < drawIndex; i++) {
                                                                                                BattleUnit card = cardUnits[i];
                                                                                                if ((card.flags & 0x100) == 0) {
                                                                                                    card.updatePosX();
                                                                                                    cardUnits[i].updatePosY();
                                                                                                    BattleUnit moved = cardUnits[i];
                                                                                                    if (moved.posX == moved.targetX && moved.posY == moved.targetY) {
                                                                                                        soundPlayer.playEffect(18);
                                                                                                        cardUnits[i].flags = 256;
                                                                                                        BattleUnit.lastIndex++;
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                        if (BattleUnit.lastIndex < BattleUnit.trickSizes[BattleUnit.trickCount - 1]
                                                                                                && (BattleUnit.trickTypes[BattleUnit.trickCount - 1] & 0x600) == 0) {
                                                                                            break;
                                                                                        }
                                                                                        byte seat = currentSeat;
                                                                                        if (cardTotals[seat] <= 0) {
                                                                                            if (seat == 0) {
                                                                                                soundPlayer.playEffect(7);
                                                                                            } else {
                                                                                                int voice = linePickers[Strings.counts[opponentIds[opponentPicker.next()]]][0].next();
                                                                                                byte speakerSeat = currentSeat;
                                                                                                int speaker = speakerSeat - 1;
                                                                                                actors[speaker].drawLabel(speaker, 15, 9, this.textPanel, opponentIds[speakerSeat - 1],
                                                                                                        voice, 100);
                                                                                                soundPlayer.playEffect(8);
                                                                                            }
                                                                                            int nextSeat;
                                                                                            for (; avatarIndex < 3; avatarIndex = nextSeat) {
                                                                                                nextSeat = avatarIndex + 1;
                                                                                                if (cardTotals[nextSeat] > 0) {
                                                                                                    actors[avatarIndex].setFrame(8, 100);
                                                                                                }
                                                                                            }
                                                                                            startDelay(45);
                                                                                            stepId = 20;
                                                                                            subStepId = 15;
                                                                                            break;
                                                                                        }
                                                                                        stepId = subStepId;
                                                                                        break;
                                                                                    }
                                                                                case 12:
                                                                                    if (!consumeWait()) {
                                                                                        stepId = 2;
                                                                                    }
                                                                                    break;
                                                                                default:
                                                                                    break;
                                                                            }
                                                                        } else if (transition.update()) {
                                                                            for (int i = 51; i >= 0; i--) {
                                                                                cardUnits[i].flags = 8;
                                                                            }
                                                                            if (++stageRound > 98) {
                                                                                stageRound = 98;
                                                                            }
                                                                            resetGame();
                                                                            startRound();
                                                                        }
                                                                    } else {
                                                                        transition.setMode(6);
                                                                        stepId = 41;
                                                                    }
                                                                } else {
                                                                    stageId = 7;
                                                                    subStepId = 0;
                                                                    firstTrick = true;
                                                                }
                                                            } else if (subStepId == 15) {
                                                                stepId = 15;
                                                            } else {
                                                                int[] types = BattleUnit.trickTypes;
                                                                int trickIndex = BattleUnit.trickCount;
                                                                int lastType = types[trickIndex - 1];
                                                                if (lastType != 2 && lastType != 7) {
                                                                    if ((types[trickIndex - 1] & 0x600) != 0) {
                                                                        soundPlayer.playEffect(25);
                                                                        drawCardThumbnails(currentSeat, 0, false);
                                                                        cardTotals[currentSeat] = 0;
                                                                        colorMode = 1;
                                                                        rotation = 200;
                                                                        this.flag = 0;
                                                                        animOffset = 0;
                                                                        this.animFrame3 = 0;
                                                                        stepId = 22;
                                                                    } else {
                                                                        stepId = 11;
                                                                        BattleUnit.lastIndex = 0;
                                                                    }
                                                                } else {
                                                                    if (types[trickIndex - 1] == 2) {
                                                                        soundPlayer.playEffect(26);
                                                                    } else {
                                                                        soundPlayer.playEffect(27);
                                                                    }
                                                                    colorMode = (byte) types[BattleUnit.trickCount - 1];
                                                                    rotation = 200;
                                                                    this.flag = 0;
                                                                    animOffset = 0;
                                                                    this.animFrame3 = 0;
                                                                    stepId = 22;
                                                                }
                                                            }
                                                        } else if (!consumeWait()) {
                                                            stepId = 40;
                                                        }
                                                    } else {
                                                        byte nextSeat = (byte) ((currentSeat + 1) % 4);
                                                        currentSeat = nextSeat;
                                                        if (nextSeat == 0) {
                                                            for (; pointerIndex >= 0; pointerIndex--) {
                                                                cardPointers[pointerIndex].flags = 1;
                                                            }
                                                            stageId = 7;
                                                            subStepId = 0;
                                                            firstTrick = false;
                                                        } else {
                                                            stepId = 10;
                                                            actors[nextSeat - 1].setFrame(4, 60);
                                                        }
                                                        if (this.lastPlayer == currentSeat) {
                                                            logoStep = 0;
                                                            this.singlesPlayed = 0;
                                                            resetHistory();
                                                        }
                                                    }
                                                } else {
                                                    for (int seat = 1; seat < 4; seat++) {
                                                        drawCardThumbnails(seat, -26, false);
                                                        actors[seat - 1].setFrame(4, 30);
                                                    }
                                                    for (int seat = 0; seat < 4; seat++) {
                                                        int position = 0;
                                                        while (position < cardTotals[seat]) {
                                                            int[] ranks = rankOf;
                                                            int card = hands[seat][position];
                                                            if (ranks[card] != 2 || suitOf[card] != 0) {
                                                                position++;
                                                                continue;
                                                            }
                                                            if (seat > 0) {
                                                                bonusFlags = null;
                                                                comboCounts = null;
                                                                comboValues = null;
                                                                rankCounts = null;
                                                                int[][] combos = new int[9][200];
                                                                bonusFlags = combos;
                                                                int[] counts = comboCounts = new int[9];
                                                                comboValues = new int[1];
                                                                int[] ranksLeft = rankCounts = new int[13];
                                                                HandEvaluator menu = handEvaluator;
                                                                menu.flags = menu.evaluateHand(hands[seat], 5, cardTotals[seat], combos, counts, combos[0].length,
                                                                        ranksLeft, 1, 0);
                                                                if ((handEvaluator.flags & 0x600) != 0) {
                                                                    subStepId = 12;
                                                                    stepId = 20;
                                                                    prepareTrick();
                                                                    int trickIndex = BattleUnit.trickCount;
                                                                    BattleUnit.trickTypes[trickIndex] = 1536;
                                                                    BattleUnit.trickCount = trickIndex + 1;
                                                                    currentSeat = (byte) seat;
                                                                    firstTrick = false;
                                                                } else {
                                                                    chooseCombo(bonusFlags, comboCounts, seat);
                                                                    subStepId = 2;
                                                                    stepId = 20;
                                                                    startDelay(20);
                                                                    currentSeat = (byte) seat;
                                                                    firstTrick = false;
                                                                }
                                                            } else {
                                                                stepId = 30;
                                                                currentSeat = 0;
                                                            }
                                                            seat = 4;
                                                            break;
                                                        }
                                                    }
                                                }
                                            } else {
                                                for (int seat = 0; seat < 4; seat++) {
                                                    int amount = seatMoney[seat];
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
                                                BattleUnit.lastCount = 52;
                                                nextPhase = -1;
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
                                                    cardTotals[seat] = 13;
                                                    if (seat > 0) {
                                                        int[] hand = hands[seat];
                                                        GameHelpers.sortAscending(0, hand.length - 1, hand);
                                                        for (int i = 0; i < 52; i++) {
                                                            if (suitOf[i] == 0) {
                                                                cardUnits[i].flags = 1;
                                                            } else {
                                                                cardUnits[i].flags = 2;
                                                            }
                                                            cardUnits[i].speedX = 0;
                                                        }
                                                        drawCardThumbnails(seat, 0, false);
                                                    } else {
                                                        sortHand(hands, seat);
                                                    }
                                                }
                                                soundPlayer.play(10, true, false);
                                                stepId = 1;
                                                int[] effectImages = {21, 20, 20, 20, 21, 21, 20, 21, 21, 21, 20, 20, 20, 20};
                                                spawnEffect(effectImages[actors[0].characterId - 1], 7, 75, 165, (byte) 20);
                                                sprites[spriteCount - 1].x = 1;
                                                spawnEffect(effectImages[actors[1].characterId - 1], 7, 232, 145, (byte) 20);
                                                sprites[spriteCount - 1].x = 2;
                                                spawnEffect(effectImages[actors[2].characterId - 1], 7, 398, 165, (byte) 20);
                                                sprites[spriteCount - 1].x = 3;
                                                BattleUnit.trickCount = 0;
                                                for (int trick = 0; trick < 4; trick++) {
                                                    BattleUnit.trickSizes[trick] = 0;
                                                    for (int i = 0; i < 5; i++) {
                                                        BattleUnit.trickCards[trick][i] = 99;
                                                    }
                                                }
                                                int[] frames = actionSlots;
                                                frames[0] = 0;
                                                frames[1] = 0;
                                            }
                                            processSprites();
                                            break;
                                        }
                                        if (checkSelection()) {
                                            stageId = 6;
                                            stepId = 0;
                                            break;
                                        }
                                        int dealt = nextPhase;
                                        BattleUnit card = cardUnits[dealt];
                                        card.sortKey = 52;
                                        card.updatePosX();
                                        cardUnits[dealt].updatePosY();
                                        BattleUnit moved = cardUnits[dealt];
                                        if (moved.posX == moved.targetX && moved.posY == moved.targetY) {
                                            soundPlayer.playEffect(17);
                                            int remaining = nextPhase;
                                            if (remaining >= 0) {
                                                if (remaining == 0) {
                                                    stageId = 6;
                                                    stepId = 0;
                                                    break;
                                                }
                                                nextPhase = remaining - 1;
                                                BattleUnit landed = cardUnits[dealt];
                                                landed.sortKey = 12 - (dealt >> 2);
                                                int flags = landed.flags |= 1;
                                                if (landed.posY == GlCanvas.viewportHeight - 95) {
                                                    landed.flags = flags & ~2;
                                                }
                                            }
                                        }
                                        if ((GameHelpers.index & 0x3f) == 0) {
                                            int seat = randomBelow(3);
                                            actors[seat].setFrame(3, 30);
                                        }
                                        break;
                                    }
                                    int dealStep = stepId;
                                    if (dealStep != 0) {
                                        if (dealStep != 1) {
                                            if (dealStep != 2) {
                                                break;
                                            }
                                            int[] spacing = {34, 5, 5, 5};
                                            int[] baseX = {0, 35, 192, 362};
                                            int[] targetY = {GlCanvas.viewportHeight - 95, 150, 130, 150};
                                            int[] deck = new int[52];
                                            int[] dealt = new int[52];
                                            for (int seat = 0; seat < 4; seat++) {
                                                for (int k = 0; k < 3; k++) {
                                                    buttonBounds[seat][k] = 0;
                                                }
                                            }
                                            BattleUnit.lastCount = 52;
                                            GameHelpers.shuffle(deck, 52);
                                            StatusPanel.assignSlots(actors, opponentIds);
                                            int rigged = (stageRound + 1) % Strings.tileFlags[currentStage] == 0 || randomBelow(100) < Strings.count ? 1 : 0;
                                            if ((Config.debugFlags & 2) != 0 && input.isDown(9)) {
                                                BattleUnit.turnIndex = 0;
                                                rigged = 1;
                                            }
                                            int position = BattleUnit.turnIndex;
                                            int slot = 3;
                                            int owner;
                                            while (true) {
                                                owner = BattleUnit.turnIndex;
                                                if (position >= owner + 4) {
                                                    break;
                                                }
                                                int seatOffset = position % 4;
                                                int character;
                                                if (seatOffset > 0) {
                                                    seatOffset--;
                                                    character = opponentIds[seatOffset];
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
                                                        drawn = takeMatchingCard(1, bonusDrawn, deck);
                                                        if (drawn >= 0) {
                                                            bonusDrawn++;
                                                        } else {
                                                            drawn = takeMatchingCard(-1, -1, deck);
                                                            rigged = 0;
                                                        }
                                                        if (bonusDrawn > bonusLimit) {
                                                            rigged = 0;
                                                        }
                                                    } else {
                                                        drawn = takeMatchingCard(-1, -1, deck);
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
                                            for (int i = BattleUnit.lastCount - 1; i >= 0; i--) {
                                                BattleUnit card = cardUnits[i];
                                                int[] ranks = rankOf;
                                                int drawn = dealt[i];
                                                card.frame = ranks[drawn];
                                                card.kind = suitOf[drawn];
                                                int side = owner % 4;
                                                card.flags = 2;
                                                int startX = card.posX = (i << 2) + 125;
                                                card.posY = 180;
                                                card.slotIndex = side;
                                                int sideX = baseX[side];
                                                GameHelpers.directionStep(startX, 180, card.targetX = (12 - (i >> 2)) * spacing[side] + sideX, card.targetY = targetY[side],
                                                        this.stepVector);
                                                BattleUnit placed = cardUnits[i];
                                                int speed = Math.abs(placed.posX - placed.targetX) / 44 * 2 + 20;
                                                BattleUnit moving = cardUnits[i];
                                                int[] vector = this.stepVector;
                                                moving.speedX = vector[0] * speed;
                                                moving.speedY = vector[1] * speed;
                                                moving.accumX = moving.posX * 1000;
                                                moving.accumY = moving.posY * 1000;
                                                moving.sortKey = i;
                                                owner++;
                                            }
                                            for (int i = 0; i < 52; i++) {
                                                BattleUnit card = cardUnits[i];
                                                int[] hand = hands[card.slotIndex];
                                                int slotIndex = rankOf[i];
                                                int rank = card.frame;
                                                hand[slotIndex] = card.kind * 13 + rank;
                                            }
                                            setupLayout(240, 160, 240, 160);
                                            panelColumns = 0;
                                            stepId = 1;
                                            nextPhase = 51;
                                            stageId++;
                                            chatTimer = 0;
                                            break;
                                        }
                                        if (!consumeWait()) {
                                            stepId++;
                                        }
                                        break;
                                    }
                                    if ((panelColumns += 3) >= 6) {
                                        panelColumns = 6;
                                        stepId = dealStep + 1;
                                        startDelay(20);
                                        this.lastPlayer = 0;
                                        playerBoxSlide = 0;
                                        seatBoxSlide = 0;
                                    }
                                    break;
                                }
                                int startStep = stepId;
                                if (startStep != 0) {
                                    if (startStep != 1) {
                                        if (startStep != 2 || !transition.update()) {
                                            break;
                                        }
                                        stageId++;
                                        stepId = 0;
                                        break;
                                    }
                                    transition.setMode(5);
                                    stepId = 2;
                                    break;
                                }
                                soundPlayer.play(10, true, false);
                                for (int seat = 0; seat < 4; seat++) {
                                    for (int digit = 0; digit < 3; digit++) {
                                        moneyDigits[seat][digit] = 0;
                                    }
                                }
                                actors[3].flags = 64;
                                clearSprites();
                                startRound();
                                this.textPanel.clear();
                                gameConfig.clear();
                                isSorted = randomBelow(2) != 0;
                                for (int i = 0; i < 104; i++) {
                                    BattleUnit card = cardUnits[i];
                                    card.flags = 8;
                                    card.sortKey = 999;
                                }
                                drawIndex = 52;
                                logoStep = 0;
                                for (int i = 0; i < 5; i++) {
                                    SpritePart pointer = cardPointers[i];
                                    pointer.x = 9;
                                    pointer.y = 15;
                                    pointer.flags = 1;
                                }
                                int lead = leadPicker.next();
                                BattleUnit.turnIndex = lead;
                                actionSlots[2] = 0;
                                int seat = 0;
                                while (seat < 4) {
                                    if (lead % 4 == 0) {
                                        actionSlots[2] = seat % 4 + 1;
                                    }
                                    seat++;
                                    lead++;
                                }
                                StatusPanel.assignSlots(actors, opponentIds);
                                HandEvaluator menu = handEvaluator;
                                menu.groupCount = 1;
                                int startX = menu.runLength = GlCanvas.viewportWidth;
                                menu.pairs = 200;
                                SpritePart cursor = menuCursor;
                                cursor.flags = 1;
                                cursor.x = startX;
                                cursor.y = 190;
                                menu.flags = 0;
                                stepId = 1;
                                break;
                            }
                        case 13:
                            updatePhase();
                            break;
                        default:
                            break;
                    }
                } else {
                    updateDialog();
                }
            } else {
                updateMenuState();
            }
        } else if (logoDone) {
            phase = 10;
        }
    }

    // Start of a round (12/0 step 0) and end of a round (after resetGame): resets the per-round play state,
    // i.e. the table placement counter of refreshZoomSlot (first play of a round lands in the centre),
    // the lead/singles bookkeeping and the idle timers used by updateHand/updateCards.
    final void startRound() {
        hintIndex = 0;
        singlesPlayed = 0;
        BattleUnit.lastIndex = 0;
        chatTimer = 0;
        poseTimer = 0;
    }




   final int stackDeck(int count, int start, int type, int[] cards, int[] out) {
      int[] sortKeys = new int[52];
      int[] sortIndex = new int[52];
      int[][] combos = new int[9][300];
      int[] comboCounts = new int[9];
      int[] rankCounts = new int[13];
      int[] runStarts = new int[30];
      int[] runLengths = new int[30];
      if (count == 0) {
         return 0;
      }
      int limit = categorySizes[type];
      if (count > limit) {
         count = limit;
      }

      // when false, the last card of the request is never taken
      boolean allowLast;
      if (randomBelow(100) < 100) {
         allowLast = true;
      } else {
         allowLast = false;
      }

      for (int i = 0; i < 52; i++) {
         sortKeys[i] = rankOf[cards[i]];
         sortIndex[i] = i;
         rankCounts[rankOf[cards[i]]]++;
      }

      GameHelpers.quickSort(0, 51, sortKeys, sortIndex);

      for (int i = 0; i < 8 && sortKeys[i] <= 0; i++) {
      }

      // 99 marks a card that is already gone
      int remaining = 0;
      for (int i = 0; i < 52; i++) {
         int card = cards[i];
         if (card != 99) {
            sortKeys[remaining] = card;
            sortIndex[remaining] = i;
            remaining++;
         }
      }

      GameHelpers.quickSort(0, remaining - 1, sortKeys, sortIndex);
      int taken = 0;
      if (type < 8) {
         handEvaluator.evaluate(sortKeys, 53, remaining, combos, comboCounts, combos[0].length, rankCounts);
      }

      int outPos = start + 0;
      switch (type) {
         case 3: {
            int runCount = 0;
            for (int rank = 0; rank < 10; rank++) {
               if (rankCounts[rank] > 0) {
                  int next;
                  int first = next = rank + 1;
                  int length = 1;
                  for (; next < first + 4; next++) {
                     if (rankCounts[rankOf[next]] == 0 || next == rank + 4) {
                        runStarts[runCount] = rank;
                        runLengths[runCount] = length;
                        runCount++;
                        break;
                     }
                     length++;
                  }
               }
            }

            for (int i = 0; i < runCount; i++) {
               sortKeys[i] = runLengths[i];
               sortIndex[i] = i;
            }

            int last = runCount - 1;
            GameHelpers.quickSort(0, last, sortKeys, sortIndex);

            int firstLongest;
            for (firstLongest = 0; firstLongest < runCount && runLengths[sortIndex[firstLongest]] != runLengths[sortIndex[last]]; firstLongest++) {
            }

            int runRank = runStarts[sortIndex[randomBelow(runCount - firstLongest) + firstLongest]];

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(rankOf[runRank], -1, cards);
               if (card >= 0) {
                  out[outPos] = card;
                  taken++;
                  outPos += 4;
                  runRank++;
               }
            }

            return taken;
         }
         case 4:
         case 5:
         case 6:
         case 7: {
            int comboCount = comboCounts[groupIndex[type]];
            if (comboCount == 0) {
               break;
            }
            int pick = randomBelow(comboCount);
            int picked = 0;

            for (; taken < count && (taken != count - 1 || allowLast); taken++) {
               int size = categorySizes[type];
               if (type == 6) {
                  size = 4;
               }

               int[] group = combos[groupIndex[type]];
               int slot = size * pick + taken;
               out[outPos] = cards[sortIndex[group[slot]]];
               cards[sortIndex[combos[groupIndex[type]][slot]]] = 99;
               outPos += 4;
               picked++;
            }

            return picked;
         }
         case 9: {
            if (rankCounts[0] == 0) {
               break;
            }

            int found = 0;

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(rankOf[taken], -1, cards);
               if (card >= 0) {
                  out[outPos] = card;
                  found++;
                  outPos += 4;
                  taken++;
               }
            }

            return found;
         }
         case 10: {
            if (rankCounts[0] == 0) {
               break;
            }

            for (int i = 0; i < 52; i++) {
               int card = cards[i];
               if (card != 99) {
                  sortKeys[suitOf[card]]++;
               }

               if (i < 4) {
                  sortIndex[i] = i;
               }
            }

            GameHelpers.quickSort(0, 3, sortKeys, sortIndex);
            int next = 0;

            for (int n = 0; n < count && (n != count - 1 || allowLast); n++) {
               int card = takeMatchingCard(rankOf[next], sortIndex[3], cards);
               if (card >= 0) {
                  out[outPos] = card;
                  taken++;
                  outPos += 4;
                  next++;
               }
            }

            return taken;
         }
         default:
            break;
      }
      return 0;
   }

   final void setupLayout(int x, int y, int width, int height) {
      int[] keys = new int[9];
      keys[0] = 5;
      keys[1] = 3;
      keys[2] = 0;
      keys[3] = 11;
      keys[4] = 7;
      keys[5] = 1;
      keys[6] = 9;
      TouchInput.setKeyMap(keys);
      int[] xs = new int[10];
      int[] ys = new int[10];
      int[] widths = new int[10];
      int[] heights = new int[10];
      xs[1] = x;
      ys[1] = y;
      widths[1] = width;
      heights[1] = height;
      GlCanvas.setClipArrays(xs, ys, widths, heights);
      TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
   }

   final void enterTitleMenu() {
      this.initialized = true;
      phase = 10;
      subStepId = 0;
      stepId = 0;
      stageId = 0;
      int[] keys = new int[9];
      keys[0] = 5;
      keys[1] = 3;
      keys[2] = 0;
      keys[3] = 11;
      keys[4] = 7;
      keys[5] = 1;
      keys[6] = 9;
      TouchInput.setKeyMap(keys);
      int[] xs = new int[10];
      int[] ys = new int[10];
      int[] widths = new int[10];
      int[] heights = new int[10];
      xs[1] = 85;
      ys[1] = 30;
      widths[1] = 100;
      heights[1] = 30;
      xs[2] = 85;
      ys[2] = 95;
      widths[2] = 100;
      heights[2] = 30;
      xs[3] = 85;
      ys[3] = 160;
      widths[3] = 100;
      heights[3] = 30;
      xs[4] = 85;
      ys[4] = 225;
      widths[4] = 100;
      heights[4] = 30;
      xs[5] = 85;
      ys[5] = 290;
      widths[5] = 100;
      heights[5] = 30;
      GlCanvas.setClipArrays(xs, ys, widths, heights);
      TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
   }

   final void resetTimers(int style) {
      if (style == 1) {
         this.animFrames[0] = GlCanvas.designHeight;
      }

      this.animFrames[1] = -32;
      this.animFrames[2] = 1;

      for (int i = 0; i < 4; i++) {
         this.actionSlots[i] = GlCanvas.designWidth;
      }
   }

   final int isRoundOver(int style) {
      if (style == 1) {
         int top = this.animFrames[0];
         if (top - 40 > 3) {
            this.animFrames[0] = top - 40;
         } else {
            this.animFrames[0] = 3;
         }
      }

      int offset = this.animFrames[1];
      if (offset + 10 < 0) {
         this.animFrames[1] = offset + 10;
      } else {
         this.animFrames[1] = 0;
      }

      int active = this.animFrames[2];

      for (int i = 0; i < active; i++) {
         int slot = this.actionSlots[i];
         if (slot - 30 > 0) {
            slot -= 30;
            this.actionSlots[i] = slot;
            // once this slot passes the middle, the next one starts moving
            if (slot - 30 < GlCanvas.viewportWidth >> 1) {
               int started = this.animFrames[2];
               if (started == i + 1 && started < 4) {
                  this.animFrames[2] = started + 1;
               }
            }
         } else {
            this.actionSlots[i] = 0;
         }
      }

      boolean moving = false;
      for (int i = 0; i < active; i++) {
         if (this.actionSlots[i] > 0) {
            moving = true;
            break;
         }
      }

      if (!moving && this.animFrames[1] == 0) {
         if (style == 1) {
            if (this.animFrames[0] == 3) {
               return 1;
            }
            return 0;
         }
         return 1;
      }

      return 0;
   }

   final void updateAnimations() {
      if (this.animState == 0 || this.animState == 64) {
         this.burstFrames[0] = 0;
         this.burstImages[0] = (byte) randomBelow(3);
         this.burstX[0] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.burstX[0] += (randomBelow(8) + 1) * 4;
         } else {
            this.burstX[0] -= (randomBelow(8) + 1) * 4;
         }

         this.burstY[0] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.burstY[0] += (randomBelow(8) + 1) * 2;
         } else {
            this.burstY[0] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 10 || this.animState == 64) {
         this.burstFrames[1] = 0;
         this.burstImages[1] = (byte) randomBelow(3);
         this.burstX[1] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.burstX[1] += (randomBelow(8) + 1) * 4;
         } else {
            this.burstX[1] -= (randomBelow(8) + 1) * 4;
         }

         this.burstY[1] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.burstY[1] += (randomBelow(8) + 1) * 2;
         } else {
            this.burstY[1] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 20 || this.animState == 64) {
         this.burstFrames[2] = 0;
         this.burstImages[2] = (byte) randomBelow(3);
         this.burstX[2] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.burstX[2] += (randomBelow(8) + 1) * 4;
         } else {
            this.burstX[2] -= (randomBelow(8) + 1) * 4;
         }

         this.burstY[2] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.burstY[2] += (randomBelow(8) + 1) * 2;
         } else {
            this.burstY[2] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 30 || this.animState == 64) {
         this.burstFrames[3] = 0;
         this.burstImages[3] = (byte) randomBelow(3);
         this.burstX[3] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.burstX[3] += (randomBelow(8) + 1) * 4;
         } else {
            this.burstX[3] -= (randomBelow(8) + 1) * 4;
         }

         this.burstY[3] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.burstY[3] += (randomBelow(8) + 1) * 2;
         } else {
            this.burstY[3] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState == 40 || this.animState == 64) {
         this.burstFrames[4] = 0;
         this.burstImages[4] = (byte) randomBelow(3);
         this.burstX[4] = (short) (GlCanvas.viewportWidth >> 1);
         if (randomBelow(2) == 0) {
            this.burstX[4] += (randomBelow(8) + 1) * 4;
         } else {
            this.burstX[4] -= (randomBelow(8) + 1) * 4;
         }

         this.burstY[4] = (short) (GlCanvas.viewportHeight >> 2);
         if (randomBelow(2) == 0) {
            this.burstY[4] += (randomBelow(8) + 1) * 2;
         } else {
            this.burstY[4] -= (randomBelow(8) + 1) * 2;
         }
      }

      if (this.animState >= 0) {
         this.animState = (byte) (this.animState + 1);
      }

      if (this.animState >= 100) {
         for (int i = this.burstFrames.length - 1; i >= 0; i--) {
            this.burstFrames[i] = -1;
         }

         this.animState = -1;
      }

      for (int i = this.burstFrames.length - 1; i >= 0; i--) {
         int frame = this.burstFrames[i] >> 1;
         if (frame >= 0) {
            BitmapHolder image = SpriteCache.getImage(this.burstImages[i] + 41);
            if (frame < burstStartTiles.length) {
               for (int k = 0; k < burstStartTiles[frame].length; k++) {
                  canvas.drawTile(image, burstStartTiles[frame][k], 16, 16, burstStartDx[frame][k] * 2 + this.burstX[i], burstStartDy[frame][k] * 2 + this.burstY[i]);
               }
            } else if (frame < burstStartTiles.length + burstMidTiles.length) {
               int row = frame - burstStartTiles.length;

               for (int k = 0; k < burstMidTiles[row].length; k++) {
                  canvas.drawTile(image, burstMidTiles[row][k], 16, 16, burstMidDx[row][k] * 2 + this.burstX[i], burstMidDy[row][k] * 2 + this.burstY[i]);
               }
            } else {
               for (int k = 0; k < burstEndTiles.length; k++) {
                  canvas.drawTile(image, burstEndTiles[k], 16, 16, burstEndDx[k] * 2 + this.burstX[i], burstEndDy[k] * 2 + this.burstY[i]);
               }

               this.burstFrames[i] = -1;
            }

            if (this.burstFrames[i] >= 0) {
               this.burstFrames[i]++;
            }
         }
      }
   }

   final void updateAi() {
      if (!firstTrick) {
         return;
      }
      if (++this.chatTimer > 50) {
         this.chatTimer = 0;
         int seat = opponentPicker.next();
         int pick = linePickers[Strings.counts[opponentIds[seat]]][0].next();
         actors[seat].drawLabel(seat, 10, 3, this.textPanel, opponentIds[seat], pick, 30);
      }
   }

   final void tickAutoPlay() {
      if (++this.poseTimer > 50) {
         this.poseTimer = 0;
         int seat = opponentPicker.next();
         if (actors[seat].frame != 0) {
            int other = 0;
            while (other < 3 && (other == seat || actors[other].frame != 0)) {
               other++;
            }
            if (other >= 3) {
               seat = other;
            }
            if (seat < 0) {
               return;
            }
         }

         if ((GameHelpers.index & 1) == 0) {
            actors[seat].setFrame(1, 30);
         } else {
            actors[seat].setFrame(2, 30);
         }
      }
   }

   final void drawSprites() {
      Effect[] cells = this.sprites;
      int i = this.spriteCount;

      while (--i >= 0) {
         Effect cell = cells[i];
         // bit 0x100 hides the sprite
         if (cell != null && (cell.type & 0x100) == 0) {
            int x = cell.frame + 0;
            int y = cell.time + 0;
            GameHelpers.stepScript(cell.script);
            drawCommand(cell.script, x, y);
         }
      }
   }



    @Override
    public final void onDrawFrame(GL10 gl) {
        if (!renderStopped) {
            fpsCounter.tick();
            if (!GlCanvas.dirty && mode == 2) {
                // Re-store every guarded value under the current session key
                TouchInput guard = GameRenderer.input;
                long key = FrameCounter.now;
                int[] values = TouchInput.keyMap;
                guard.updateButton(key, 0, guard.hasFlag(values[0]));
                guard.updateButton(key, 1, guard.hasFlag(values[1]));
                guard.updateButton(key, 2, guard.hasFlag(values[2]));
                guard.updateButton(key, 3, guard.hasFlag(values[3]));
                guard.updateButton(key, 4, guard.hasFlag(values[4]));
                guard.updateButton(key, 5, guard.hasFlag(values[5]));
                guard.updateButton(key, 6, guard.hasFlag(values[6]));
                guard.updateButton(key, 7, guard.hasFlag(values[7]));
                guard.updateButton(key, 8, guard.hasFlag(values[8]));
                guard.updateButton(key, 9, guard.hasFlag(values[9]));
                guard.updateButton(key, 10, guard.hasFlag(values[10]));
                guard.updateButton(key, 11, guard.hasFlag(values[11]));
                guard.updateButton(key, 12, guard.hasFlag(values[12]));
                guard.updateButton(key, 13, guard.hasFlag(values[13]));
                guard.updateButton(key, 14, guard.hasFlag(values[14]));
                guard.updateButton(key, 15, guard.hasFlag(values[15]));
                guard.updateButton(key, 16, guard.hasFlag(values[16]));
                updateFrame();
                if (!renderStopped) {
                    GameRenderer.canvas.gl = gl;
                    GlCanvas.dirty = true;
                    gl.glLoadIdentity();
                    gl.glClear(16384);
                    gl.glEnableClientState(32884);
                    gl.glEnableClientState(32888);
                    gl.glEnable(3042);
                    int currentScene = GameRenderer.phase;
                    if (currentScene != 0) {
                        if (currentScene != 52) {
                            if (currentScene != 54) {
                                switch (currentScene) {
                                    case 10:
                                        drawMenu();
                                        break;
                                    case 11:
                                        {
                                            if (GameRenderer.stageId != 0) {
                                                GameHelpers.drawBackground(GameRenderer.canvas, GameRenderer.imageBank);
                                            }
                                            int currentSubScene = GameRenderer.stageId;
                                            if (currentSubScene != 0) {
                                                if (currentSubScene != 1) {
                                                    if (currentSubScene != 6) {
                                                        if (currentSubScene != 14) {
                                                            if (currentSubScene != 15) {
                                                                switch (currentSubScene) {
                                                                    case 10:
                                                                        draw();
                                                                        break;
                                                                    case 11:
                                                                        drawScreen();
                                                                        break;
                                                                    case 12:
                                                                        {
                                                                            int screenWidth = GlCanvas.viewportWidth;
                                                                            int width = panelColumns;
                                                                            drawPanel((screenWidth - width * 24) / 2, (GlCanvas.viewportHeight - 120) / 2, width,
                                                                                    5);
                                                                            if (panelColumns > 6) {
                                                                                StringBuffer buffer = this.textBuffer;
                                                                                buffer.delete(0, buffer.length());
                                                                                this.textBuffer.append("\u73a9\u5bb6\u6158\u6557");
                                                                                String text = this.textBuffer.toString();
                                                                                int textX = GlCanvas.viewportWidth - GlCanvas.measureText(this.textBuffer.toString()) >> 1;
                                                                                int fontHeight = GlCanvas.textSize;
                                                                                GameRenderer.canvas.drawTextOutline(text, textX, (GlCanvas.viewportHeight - fontHeight * 2 >> 1) + fontHeight,
                                                                                        GlCanvas.makeColor(250, 250, 250),
                                                                                        GlCanvas.makeColor(20, 0, 200));
                                                                                StringBuffer hintBuffer = this.textBuffer;
                                                                                hintBuffer.delete(0, hintBuffer.length());
                                                                                this.textBuffer.append("\u9ede\u64ca\u756b\u9762\u8fd4\u56de\u6a19\u984c");
                                                                                String hint = this.textBuffer.toString();
                                                                                int hintX = GlCanvas.viewportWidth - GlCanvas.measureText(this.textBuffer.toString()) >> 1;
                                                                                int lineHeight = GlCanvas.textSize * 2;
                                                                                GameRenderer.canvas.drawTextOutline(hint, hintX, lineHeight + (GlCanvas.viewportHeight - lineHeight >> 1),
                                                                                        GlCanvas.makeColor(250, 250, 250),
                                                                                        GlCanvas.makeColor(20, 0, 200));
                                                                            }
                                                                            break;
                                                                        }
                                                                    default:
                                                                        break;
                                                                }
                                                                break;
                                                            }
                                                            // Scrolling help text with up and down arrows
                                                            int textAreaHeight = GlCanvas.viewportHeight - 16;
                                                            int fontHeight = GlCanvas.textSize;
                                                            int lineCount = textAreaHeight / fontHeight;
                                                            GameRenderer.canvas.drawWrappedText(Strings.title, fontHeight, GlCanvas.viewportWidth - 30, menuTimer, lineCount, 23, 23,
                                                                    GlCanvas.makeColor(255, 255, 255), 0);
                                                            BitmapHolder upArrow = SpriteCache.getImage(268);
                                                            float upScaleX;
                                                            float upScaleY = upScaleX = helpClosePressed * 0.1F + 1.5F;
                                                            GameRenderer.canvas.drawImagePivoted(upArrow, 380, 245, upScaleX, upScaleY);
                                                            BitmapHolder downArrow = SpriteCache.getImage(267);
                                                            float downScaleX;
                                                            float downScaleY = downScaleX = helpClosePressed * 0.1F + 1.5F;
                                                            GameRenderer.canvas.drawImagePivoted(downArrow, 380, 270, downScaleX, downScaleY);
                                                            break;
                                                        }
                                                        if (GameRenderer.stepId == 0) {
                                                            break;
                                                        }
                                                        TextPanel green = this.textPanel;
                                                        green.imageId = 35;
                                                        green.borderColor = GlCanvas.makeColor(79, 237, 60);
                                                        this.textPanel.drawFrame(101, 220, 4, 4);
                                                        TextPanel red = this.textPanel;
                                                        red.flags = 128;
                                                        red.imageId = 34;
                                                        red.borderColor = GlCanvas.makeColor(255, 0, 0);
                                                        this.textPanel.drawFrame(195, 172, 4, 6);
                                                        TextPanel blue = this.textPanel;
                                                        blue.imageId = 36;
                                                        blue.borderColor = GlCanvas.makeColor(71, 71, 255);
                                                        this.textPanel.drawFrame(291, 243, 4, 3);
                                                        BitmapHolder firstImage = SpriteCache.getImage(156);
                                                        GameRenderer.canvas.drawImage(firstImage, 210, 208);
                                                        BitmapHolder secondImage = SpriteCache.getImage(157);
                                                        GameRenderer.canvas.drawImage(secondImage, 110, 252);
                                                        BitmapHolder thirdImage = SpriteCache.getImage(158);
                                                        GameRenderer.canvas.drawImage(thirdImage, 306, 264);
                                                        BitmapHolder leftFrame = SpriteCache.getImage(54);
                                                        GameRenderer.canvas.drawImage(leftFrame, 0, 30);
                                                        BitmapHolder rightFrame = SpriteCache.getImage(54);
                                                        GameRenderer.canvas.drawImage(rightFrame, 352, 30);
                                                        for (int seat = 0; seat < 3; seat++) {
                                                            if (actors[seat].updateIcons()) {
                                                                FrameInfo sprite = actors[seat].effectState;
                                                                GameHelpers.stepScript(sprite);
                                                                StatusPanel player = actors[seat];
                                                                drawCommand(player.effectState, player.centerX + 5, player.centerY);
                                                            }
                                                        }
                                                        if (GameRenderer.stepId >= 3) {
                                                            if (this.animState == -1) {
                                                                this.animState = 0;
                                                            }
                                                            int centerX = GlCanvas.viewportWidth >> 1;
                                                            if (arrowFrame >= 16) {
                                                                arrowFrame = 0;
                                                            }
                                                            // Left and right arrows blink on alternating frame groups
                                                            if ((arrowFrame & 4) == 0) {
                                                                BitmapHolder arrow = SpriteCache.getImage(47);
                                                                GameRenderer.canvas.drawImage(arrow, centerX - arrow.getHeight() - 10 - 50, 20);
                                                            } else {
                                                                BitmapHolder arrow = SpriteCache.getImage(64);
                                                                GameRenderer.canvas.drawImage(arrow, centerX - arrow.getHeight() - 10 - 6 - 50, 12);
                                                            }
                                                            if ((arrowFrame & 4) != 0) {
                                                                BitmapHolder arrow = SpriteCache.getImage(49);
                                                                GlCanvas arrowGraphics = GameRenderer.canvas;
                                                                centerX += 10;
                                                                arrowGraphics.drawImage(arrow, centerX + 50, 20);
                                                            } else {
                                                                BitmapHolder arrow = SpriteCache.getImage(65);
                                                                GlCanvas arrowGraphics = GameRenderer.canvas;
                                                                centerX += 10;
                                                                arrowGraphics.drawImage(arrow, centerX - 6 + 50, 12);
                                                            }
                                                            arrowFrame++;
                                                        }
                                                        if (this.animState >= 0) {
                                                            updateAnimations();
                                                        }
                                                        if (GameRenderer.stepId < 3) {
                                                            break;
                                                        }
                                                        FrameInfo firstSprite = scriptStates[0];
                                                        firstSprite.posX = 1;
                                                        firstSprite.posY = 0;
                                                        GameHelpers.stepScript(firstSprite);
                                                        drawCommand(scriptStates[0], GlCanvas.viewportWidth - 65, GlCanvas.viewportHeight - 60);
                                                        break;
                                                    }
                                                    drawCharacterSelect();
                                                    break;
                                                }
                                                int currentStep = GameRenderer.stepId;
                                                if (currentStep != 2) {
                                                    if (currentStep == 3 && transition.update()) {
                                                        GameRenderer.stepId = 0;
                                                    }
                                                } else {
                                                    transition.setMode(3);
                                                    GameRenderer.stepId = 3;
                                                }
                                                GameHelpers.drawScorePanel(GameRenderer.canvas, GameRenderer.imageBank, saveData, this.textBuffer);
                                                if (freeMode) {
                                                    BitmapHolder leftButton = SpriteCache.getImage(170);
                                                    float leftScaleX;
                                                    float leftScaleY = leftScaleX = counts[0] * 0.1F + 1.0F;
                                                    GameRenderer.canvas.drawImagePivoted(leftButton, 20, 153, leftScaleX, leftScaleY);
                                                    BitmapHolder rightButton = SpriteCache.getImage(171);
                                                    float rightScaleX;
                                                    float rightScaleY = rightScaleX = counts[1] * 0.1F + 1.0F;
                                                    GameRenderer.canvas.drawImagePivoted(rightButton, 400, 153, rightScaleX, rightScaleY);
                                                    int currentMode = GameRenderer.subStepId;
                                                    drawWaves((new int[]{133, 155})[currentMode], (new int[]{148, 182})[currentMode]);
                                                }
                                                break;
                                            }
                                            drawFrame();
                                            break;
                                        }
                                    case 12:
                                        if (GameRenderer.stageId != 0 || GameRenderer.stepId >= 2) {
                                            int[] seatXs = {10, 163, 320};
                                            int[] seatYs = {30, 30, 30};
                                            if (!isSorted) {
                                                BitmapHolder background = SpriteCache.getImage(11);
                                                GameRenderer.canvas.drawImage(background, 0, 0);
                                                // Horizontally wrapping cloud strip
                                                BitmapHolder clouds = SpriteCache.getImage(86);
                                                int offset = scrollTick >> 2;
                                                if (offset > clouds.getHeight()) {
                                                    offset = clouds.getHeight();
                                                }
                                                if (offset < clouds.getHeight()) {
                                                    GameRenderer.canvas.drawSubImage(clouds, offset, 0, clouds.getHeight() - offset, clouds.getWidth(), 0, 0);
                                                }
                                                if (offset > 0) {
                                                    GameRenderer.canvas.drawSubImage(clouds, 0, 0, offset, clouds.getWidth(), GlCanvas.viewportWidth - (scrollTick >> 2), 0);
                                                }
                                                if (++scrollTick > GlCanvas.viewportWidth << 2) {
                                                    scrollTick = 0;
                                                }
                                                BitmapHolder foreground = SpriteCache.getImage(73);
                                                GameRenderer.canvas.drawImage(foreground, 8, 0);
                                            } else {
                                                BitmapHolder background = SpriteCache.getImage(13);
                                                GameRenderer.canvas.drawImage(background, 0, 0);
                                                BitmapHolder twoFrames = SpriteCache.getImage(88);
                                                GameRenderer.canvas.drawTile(twoFrames, (GameHelpers.index & 4) >> 2, twoFrames.getHeight() >> 1, twoFrames.getWidth(),
                                                        GlCanvas.viewportWidth - (twoFrames.getHeight() >> 1), 0);
                                                BitmapHolder threeFrames = SpriteCache.getImage(89);
                                                if (scrollTick >= 12) {
                                                    scrollTick = 0;
                                                }
                                                GameRenderer.canvas.drawTile(threeFrames, scrollTick >> 2, threeFrames.getHeight() / 3, threeFrames.getWidth(), 220, 24);
                                                scrollTick++;
                                                GameHelpers.index++;
                                            }
                                            for (int seat = 0; seat < 4; seat++) {
                                                if (actors[seat].updateIcons()) {
                                                    FrameInfo sprite = actors[seat].effectState;
                                                    GameHelpers.stepScript(sprite);
                                                    if (seat == 0) {
                                                        actors[seat].effectState.speed = 1;
                                                    }
                                                    StatusPanel player = actors[seat];
                                                    drawCommand(player.effectState, player.centerX, player.centerY + dirTable[player.characterId - 1][seat]);
                                                }
                                            }
                                            BitmapHolder statusBar = SpriteCache.getImage(63);
                                            GameRenderer.canvas.drawImage(statusBar, 0, 120);
                                            BitmapHolder moneyBox = SpriteCache.getImage(44);
                                            GameRenderer.canvas.drawImage(moneyBox, 2 - playerBoxSlide, 198);
                                            GameHelpers.drawPaddedNumber(30 - playerBoxSlide, 202, 2, GameRenderer.seatMoney[0], 5, GameRenderer.canvas, GameRenderer.imageBank);
                                            BitmapHolder avatars = SpriteCache.getImage(19);
                                            GameRenderer.canvas.drawTile(avatars, actionSlots[2] - 1, 28, 28, 2 - playerBoxSlide, 168);
                                            int nextSeat;
                                            for (int seat = 0; seat < 3; seat = nextSeat) {
                                                BitmapHolder seatMoneyBox = SpriteCache.getImage(44);
                                                GameRenderer.canvas.drawImage(seatMoneyBox, seatXs[seat] + 22, seatYs[seat] - 30 + 2 - seatBoxSlide);
                                                int numberX = seatXs[seat] + 60 - 11;
                                                int numberY = seatYs[seat] - 30 + 6 - seatBoxSlide;
                                                nextSeat = seat + 1;
                                                GameHelpers.drawPaddedNumber(numberX, numberY, 2, GameRenderer.seatMoney[nextSeat], 5, GameRenderer.canvas, GameRenderer.imageBank);
                                                BitmapHolder seatAvatars = SpriteCache.getImage(19);
                                                GameRenderer.canvas.drawTile(seatAvatars, actors[seat].slot - 1, 28, 28, seatXs[seat] - 8, seatYs[seat] - 30 - seatBoxSlide);
                                            }
                                            if (GameRenderer.stageId == 1) {
                                                int currentStep = GameRenderer.stepId;
                                                if (currentStep == 0 || currentStep == 1) {
                                                    drawPanel((GlCanvas.viewportWidth - 144) / 2, (GlCanvas.viewportHeight - 96) / 2, 6, 4);
                                                    int panelY = (GlCanvas.viewportHeight - 96) / 2;
                                                    String text = Helpers.builder("\u7b2c ").append(stageRound + 1)
                                                            .append(" \u5c40").toString();
                                                    GameRenderer.canvas.drawTextOutline(text, (GlCanvas.viewportWidth - GlCanvas.measureText(text)) / 2, (96 - GlCanvas.textSize) / 2 + panelY,
                                                            GlCanvas.makeColor(255, 255, 255), GlCanvas.makeColor(255, 0, 0));
                                                }
                                            }
                                            int currentSubScene = GameRenderer.stageId;
                                            if (currentSubScene == 6) {
                                                if ((playerBoxSlide += 40) > 200) {
                                                    playerBoxSlide = 200;
                                                }
                                                if ((seatBoxSlide += 10) > 50) {
                                                    seatBoxSlide = 50;
                                                }
                                            }
                                            int[] demoCardIds = {100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111,
                                                    112, 113};
                                            if (GameRenderer.phase == 12 && currentSubScene == 7 && GameRenderer.stepId == 2 && GameRenderer.subStepId == 2) {
                                                for (int index = 0; index < cardTotals[0]; index++) {
                                                    cardUnits[index].sortKey = demoCardIds[index];
                                                }
                                            }
                                            BattleUnit.drawUnits(GameRenderer.canvas, GameRenderer.imageBank, cardUnits, 104);
                                            drawActionButtons();
                                            if (GameRenderer.stageId == 7 && GameRenderer.subStepId > 0) {
                                                float scale = pressTimer * 0.1F + 0.7F;
                                                if (scale >= 1.0F) {
                                                    scale = 1.0F;
                                                }
                                                BitmapHolder badge = SpriteCache.getImage(95);
                                                int bob = (FrameCounter.ticks & 3) >> 1;
                                                GameRenderer.canvas.drawImagePivoted(badge, 410, bob * 2, scale, scale);
                                                drawCursor();
                                            }
                                            BattleUnit.drawUnits(GameRenderer.canvas, GameRenderer.imageBank, bannerSlots, 13);
                                            if (GameRenderer.stepId == 22) {
                                                drawResultBanner();
                                            }
                                            if (GameRenderer.stepId == 15
                                                    && (BattleUnit.lastIndex >= BattleUnit.trickSizes[BattleUnit.trickCount - 1] || (BattleUnit.trickTypes[BattleUnit.trickCount - 1] & 0x600) != 0)) {
                                                byte seat = currentSeat;
                                                if (cardTotals[seat] <= 0) {
                                                    if (seat == 0) {
                                                        BitmapHolder banner = SpriteCache.getImage(148);
                                                        GameRenderer.canvas.drawTile(banner, (FrameCounter.ticks & 2) >> 1, 172, 76, 154, 122);
                                                    } else {
                                                        BitmapHolder banner = SpriteCache.getImage(149);
                                                        GameRenderer.canvas.drawTile(banner, (FrameCounter.ticks & 2) >> 1, 168, 72, 154, 122);
                                                    }
                                                }
                                            }
                                            messageBox.draw(GameRenderer.canvas, GameRenderer.imageBank);
                                            this.textPanel.render();
                                            gameConfig.render();
                                            int latestSubScene = GameRenderer.stageId;
                                            if (latestSubScene == 7 && GameRenderer.subStepId > 0) {
                                                menuCursor.draw(GameRenderer.canvas, GameRenderer.imageBank);
                                            }
                                            if (GameRenderer.stageId == 7) {
                                                SpritePart.drawAll(GameRenderer.canvas, GameRenderer.imageBank, cardPointers);
                                            }
                                            int currentMode = GameRenderer.subStepId;
                                            if (currentMode != 2) {
                                                if (currentMode != 1000) {
                                                    break;
                                                }
                                                String message = errorCode == 0
                                                        ? "\u724c\u4e0d\u7b26\u5408\u898f\u5247 \u7121\u6cd5\u51fa\u724c"
                                                        : "\u8acb\u9078\u64c7\u724c \u518d\u51fa\u724c";
                                                int panelWidth = GlCanvas.measureText(message) / 24 + 2;
                                                drawPanel(480 - panelWidth * 24 >> 1, 112, panelWidth, 4);
                                                GameRenderer.canvas.drawTextOutline(message, 480 - GlCanvas.measureText(message) >> 1, 320 - GlCanvas.textSize >> 1,
                                                        GlCanvas.makeColor(250, 250, 250), GlCanvas.makeColor(250, 0, 0));
                                                break;
                                            }
                                            if ((handEvaluator.flags & 0x800) == 0 && currentSeat == 0) {
                                                int imageId = buttonPressed + 96;
                                                BitmapHolder pointer = SpriteCache.getImage(imageId);
                                                int pulse = highlight;
                                                float scale = pulse * 0.2F + 1.0F;
                                                GameRenderer.canvas.setAlpha(255 - pulse * 80);
                                                GameRenderer.canvas.drawImagePivoted(pointer, 372, 170, scale, scale);
                                                GameRenderer.canvas.setAlpha(255);
                                            }
                                            if (GameRenderer.stageId == 8) {
                                                drawMenuItems();
                                            }
                                        }
                                        break;
                                    case 13:
                                        drawEnding();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                drawMenu();
                                BitmapHolder title = SpriteCache.getImage(185);
                                GameRenderer.canvas.drawImage(title, 480 - title.getHeight() >> 1, 320 - title.getWidth());
                                BitmapHolder backButton = SpriteCache.getImage(160);
                                float backScaleX;
                                float backScaleY = backScaleX = offsetY * 0.1F + 1.0F;
                                GameRenderer.canvas.drawImagePivoted(backButton, 350, 265, backScaleX, backScaleY);
                            }
                        } else {
                            drawScene();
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
                                        enterTitleMenu();
                                    }
                                } else if ((LogoScreen.flags & 1) != 0) {
                                    AdManager ads = overlay;
                                    if (ads.initialized && !AdManager.bannerLoading) {
                                        AdManager.bannerLoading = true;
                                        new BannerLoadThread(ads).start();
                                    }
                                    overlay.showBannerAsync();
                                    this.logoStep++;
                                }
                            } else {
                                soundPlayer.play(28, false, false);
                                AdManager ads = overlay;
                                if (ads.initialized && ads.adsEnabled && !AdManager.interstitialLoading) {
                                    // loadInterstitial() sets interstitialLoading itself and runs the load thread
                                    ads.loadInterstitial();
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
                            AdManager ads = overlay;
                            if (!ads.started) {
                                ads.started = true;
                                ads.sdkStatus = 1;
                                new AdInitThread(ads).start();
                            }
                            this.logoStep = 1;
                        }
                        if (logoScreen != null) {
                            GlCanvas logoGraphics = GameRenderer.canvas;
                            logoGraphics.fillRect(0, 0, GlCanvas.designWidth, GlCanvas.designHeight, 16777215);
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
                            BitmapHolder logo = SpriteCache.getImage(129);
                            logoGraphics.drawImage(logo, (GlCanvas.designWidth - logo.getHeight()) / 2, (GlCanvas.designHeight - logo.getWidth()) / 2);
                            logoGraphics.setAlpha(LogoScreen.alpha);
                            logoGraphics.drawImage(SpriteCache.getImage(211), 0, 0);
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
                    transition.draw();
                    if (animFrame3 == 1) {
                        animFrame3 = 2;
                    }
                    GlCanvas endGraphics = GameRenderer.canvas;
                    GL10 activeGl = endGraphics.gl;
                    if (activeGl != null) {
                        activeGl.glDisableClientState(32884);
                        endGraphics.gl.glDisableClientState(32888);
                        endGraphics.gl.glDisable(3042);
                        GlCanvas.dirty = false;
                    }
                    if (networkUp != 0) {
                        adBannerHeight = overlay.bannerHeight;
                        if ((System.currentTimeMillis() - lastAdRefresh) / 1000L % 60L > 10L) {
                            AdManager ads = overlay;
                            if (!ads.initialized || !ads.rectVisible) {
                                if (ads.bannerLoadState < 3) {
                                    ads.refreshRectBanner();
                                    GameRenderer.canvas.setViewHeight(adBannerHeight);
                                } else {
                                    ads.hideBannerAsync();
                                    GameRenderer.canvas.setViewHeight(0);
                                }
                                lastAdRefresh = System.currentTimeMillis();
                            }
                        }
                        AdManager ads = overlay;
                        if (ads.initialized && ads.adsEnabled && ads.bannerLoadState != 0 && ads.bannerVisible) {
                            if (GameRenderer.fpsCounter.getFps() < 8) {
                                adRetryCounter++;
                            }
                            if (adRetryCounter > 30) {
                                adRetryCounter = 0;
                            }
                            AdManager currentAds = overlay;
                            if (currentAds.bannerLoadState < 3) {
                                GameRenderer.canvas.setViewHeight(adBannerHeight);
                            } else {
                                currentAds.hideBannerAsync();
                                GameRenderer.canvas.setViewHeight(0);
                            }
                        } else {
                            GameRenderer.canvas.setViewHeight(0);
                        }
                    }
                }
                GameRenderer.input.clearTransient();
            }
        }
    }

    // In-game buttons: pass (key 0, image 96 at 372,170) and menu (key 11, image 95 at 410,0); play (key 3) is a tap
    // on the table. The usable ones are drawn by onDrawFrame in stage 7; here they are drawn dimmed while unusable.
    final void drawActionButtons() {
        if (stageId < 6 || stageId > 8) {
            return;
        }
        boolean human = stageId == 7 && currentSeat == 0;
        canvas.setAlpha(110);
        if (!(human && subStepId > 0)) {
            canvas.drawImagePivoted(SpriteCache.getImage(95), 410, 0, 0.7F, 0.7F);
        }
        if (!(human && subStepId == 2 && (handEvaluator.flags & 0x800) == 0)) {
            canvas.drawImage(SpriteCache.getImage(96), 372, 170);
        }
        canvas.setAlpha(255);
    }



    @Override
    public final void onSurfaceChanged(GL10 gl, int width, int height) {
        this.activity.screenWidth = width;
        this.activity.screenHeight = height;
        canvas.getClass();
        GlCanvas.realWidth = width;
		GlCanvas.realHeight = height;
		GlCanvas.rawHeight = height;
        canvas.getClass();
        canvas.setupViewport(gl, this.activity.screenWidth, this.activity.screenHeight, 480, 320);
        canvas.getClass();
        GlCanvas.offsetX = 0;
        canvas.getClass();
        GlCanvas.offsetY = 0;
        canvas.getClass();
        GlCanvas.viewportWidth = 480;
        canvas.getClass();
        GlCanvas.viewportHeight = 320;
        canvas.getClass();
        canvas.getClass();
        GlCanvas.ratioX = 480F / GlCanvas.realWidth;
        canvas.getClass();
        canvas.getClass();
        GlCanvas.ratioY = 320F / GlCanvas.realHeight;

        try {
            if (this.overlay != null) {
                canvas.setViewHeight(0);
                AdManager ads = this.overlay;
                if (ads.initialized && ads.adsEnabled && ads.bannerLoadState != 0 && ads.bannerVisible) {
                    if (ads.bannerLoadState >= 3) {
						ads.hideBannerAsync();
                        canvas.setViewHeight(0);
                        return;
                    }
                    canvas.setViewHeight(this.adBannerHeight);
                } else {
                    canvas.setViewHeight(0);
                }
            }
        } catch (Exception exception) {
            return;
        }
    }

    @Override
    public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
        canvas.init(gl, glCanvas, this.activity.screenWidth, this.activity.screenHeight);
        canvas.getClass();
        GlCanvas.offsetX = 0;
        canvas.getClass();
        GlCanvas.offsetY = 0;
        canvas.getClass();
        GlCanvas.viewportWidth = 480;
        canvas.getClass();
        GlCanvas.viewportHeight = 320;
        canvas.getClass();
        canvas.getClass();
        GlCanvas.ratioX = 480F / GlCanvas.realWidth;
        canvas.getClass();
        canvas.getClass();
        GlCanvas.ratioY = 320F / GlCanvas.realHeight;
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

	final void sortHand(int[][] allHands, int seat) {
		int[] keys = new int[13];
		for (int x = 0; x < allHands[seat].length; ++x) {
			if (allHands[seat][x] == 99) {
				keys[x] = allHands[seat][x];
				continue;
			}
			keys[x] = rankOf[allHands[seat][x]];
		}
		GameHelpers.quickSort(0, allHands[seat].length - 1, keys, allHands[seat]);
		for (int x = 0; x < cardTotals[seat] - 1; ++x) {
			keys[x] = suitOf[allHands[seat][x]];
			for (int y = 1; y < 5; ++y) {
				if (rankOf[allHands[seat][x]] != rankOf[allHands[seat][x + y]] || x + y == cardTotals[seat] - 1) {
					if (y > 1) {
						GameHelpers.quickSort(x, x + y - 1, keys, allHands[seat]);
						x += y - 1;
					}
					break;
				}
				keys[x + y] = suitOf[allHands[seat][x + y]];
			}
		}
		if (allHands[seat].length >= 13) {
			int topRank = rankOf[allHands[seat][allHands[seat].length - 1]];
			int sameRankCount = 0;
			for (int x = allHands[seat].length - 2; x > 8; --x) {
				if (rankOf[allHands[seat][x]] == topRank) ++sameRankCount;
			}
			if (sameRankCount > 0) {
				GameHelpers.sortAscending(allHands[seat].length - 1 - sameRankCount, allHands[seat].length - 1, allHands[seat]);
			}
		}
		drawCardThumbnails(seat, 0, false);
	}

    final void drawCursor() {
        if (subStepId != 1000) {
            blinkFrame++;
        }
        if (blinkFrame > 5) {
            blinkFrame = 0;
        }
        canvas.setAlpha(150);
        imageBank.getClass();
        BitmapHolder image = imageBank.getImage(275);
        canvas.drawTile(image, blinkFrame, 30, 38, 225, 161);
        canvas.setAlpha(255);
    }

    final void drawCardThumbnails(int seat, int yOff, boolean noAnim) {
        int[] deltaX = {34, 5, 5, 5};
        int[] baseX = {0, 30, 192, 357};
		int[] baseY = {GlCanvas.viewportHeight - 95, 150, 130, 150};
        int avail = 33 - (cardTotals[seat] * 2);
        int xOff = seat > 0 ? (avail / 2) : 0;
        int cardIndex;
        for (cardIndex = seat * 13; cardIndex < cardTotals[seat] + (seat * 13); ++cardIndex) {
            cardUnits[cardIndex].slotIndex = seat;
            int slot = rankOf[cardIndex];
            int card = hands[seat][slot];
            cardUnits[cardIndex].frame = rankOf[card];
            cardUnits[cardIndex].kind = suitOf[card];
            if (!noAnim) {
                cardUnits[cardIndex].posX = baseX[seat] + (deltaX[seat] * slot) + xOff;
                cardUnits[cardIndex].posY = baseY[seat] + yOff;
            }
            cardUnits[cardIndex].sortKey = slot;
        }
    }

    final void drawResultBanner() {
        int[] streakY = {4,8,10,14,16,18,21,26,32,42,44,45,48,50,54,55,59,63};
        int[] streakX = {82,0,106,113,0,124,7,0,29,0,92,127,32,80,0,120,30,0};
        int[] streakLength = {50,30,50,50,20,50,80,50,80,40,20,50,30,50,20,50,60,80};
        imageBank.getClass();
        BitmapHolder image = imageBank.getImage(72);
        // strip height and source offset grow with the animation frame
        int srcY;
        int stripHeight;
        if (this.flag < 4) {
            stripHeight = 16;
            srcY = 0;
        } else if (this.flag < 8) {
            stripHeight = 72;
            srcY = 16;
        } else {
            stripHeight = 142;
            srcY = 88;
        }
        if (this.flag >= 1) {
            int stripY = GlCanvas.viewportHeight - stripHeight >> 1;
            int stripX = 0;
            int tileCount = GlCanvas.viewportWidth / image.getHeight() + 1;
            int tile = 0;
            while (tile < tileCount) {
                canvas.drawSubImage(image, 0, srcY, image.getHeight(), stripHeight, stripX, stripY);
                stripX += image.getHeight();
                ++tile;
            }
        }
        if (this.flag >= 12) {
            int shift = this.flag % 3;
            int[] shiftX = {0, -100, 100};
            {
                int line;
                for (line = 17; line >= 0; --line) {
                    int lineX = streakX[line] * 2 + shiftX[shift] * 2;
                    int lineY = streakY[line] * 2 + 90;
                    canvas.drawRectOutline(lineX, lineY, lineX + (streakLength[line] * 2 << 1), lineY, GlCanvas.makeColor(255, 255, 255));
                }
            }
        }
        BitmapHolder imageL;
        BitmapHolder imageM;
        BitmapHolder imageR;
        byte bannerType = this.colorMode;
        if (bannerType == 2) {
            imageBank.getClass();
            imageL = imageBank.getImage(69);
            imageBank.getClass();
            imageM = imageBank.getImage(31);
            SpriteCache.redAdjust = 255;
            SpriteCache.blueAdjust = 255;
            SpriteCache.greenAdjust = 255;
            imageBank.getClass();
            imageR = imageBank.getTintedImage(31, 4);
        } else if (bannerType == 7) {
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
            canvas.drawImage(imageL, (((GlCanvas.viewportWidth - imageL.getHeight()) >> 1) - 100) + this.rotation + this.animFrame3, (GlCanvas.viewportHeight - imageL.getWidth()) >> 1);
            this.rotation -= 20;
            if (this.rotation <= 0) {
                this.rotation = 0;
                ++this.animOffset;
                if (this.animOffset >= 10) {
                    this.animOffset = 10;
                    this.animFrame3 -= 50;
                    if (this.animFrame3 <= -500) {
                        stepId = 11;
                        BattleUnit.lastIndex = 0;
                    }
                }
                if (this.animOffset == 2) {
                    canvas.drawImage(imageR, 130 + ((GlCanvas.viewportWidth - imageM.getHeight()) >> 1) + this.animFrame3, (GlCanvas.viewportHeight - imageM.getWidth()) >> 1);
                } else {
                    canvas.drawImage(imageM, 130 + ((GlCanvas.viewportWidth - imageM.getHeight()) >> 1) + this.animFrame3, (GlCanvas.viewportHeight - imageM.getWidth()) >> 1);
                }
            }
        }
        ++this.flag;
    }

    final void refreshZoomSlot() {
        int jitterX;
        int jitterY;
        int[] rowStartX = new int[]{202, 185, 174, 111};
        int[] jitter = new int[]{-3, -2, -1, 0, 1, 2, 3};
		int[] turnShiftX = new int[]{3, 12, 6, -6};
		int[] turnY = new int[]{134, 143, 152, 143};
		int[] seatX = new int[]{265, 70, 235, 400};
		int[] seatY = new int[]{GlCanvas.viewportHeight - 54, 160, 140, 160};

        if (this.hintIndex > 0) {
            jitterX = jitter[this.randomBelow(7)] + turnShiftX[this.hintIndex % 4];
            jitterY = jitter[this.randomBelow(7)];
        } else {
            jitterY = 0;
            jitterX = 0;
        }
        int size;
        int trick;
        int last;
        BattleUnit.lastIndex = 0;
        if (BattleUnit.trickCount > 0) {
            trick = BattleUnit.trickCount - 1;
            size = BattleUnit.trickSizes[BattleUnit.trickCount - 1];
            int[] trickCards = new int[5];
			int[] ranks = new int[5];
			int[][] groups = new int[9][20];
			int[] groupCounts = new int[9];
			int[] trickRankCounts = new int[13];
			if (GameHelpers.suitOfCard == null) {
				GameHelpers.suitOfCard = new int[100];
				GameHelpers.rankOfCard = new int[100];
				for (int i = 0; i < 100; i++) {
                    GameHelpers.suitOfCard[i] = i / 13;
					GameHelpers.rankOfCard[i] = i % 13;
				}
			}
            if (size <= 0) {
                size = patternLength[trick];
            }
            last = size - 1;
            for (int i = last; i >= 0; --i) {
                trickCards[i] = BattleUnit.trickCards[trick][i];
            }
            handEvaluator.evaluate(trickCards, size, size, groups, groupCounts, 20, trickRankCounts);
			int k = groupCounts[8];
            if (k > 0) {
                while (--k >= 0) {
					ranks[k] = GameHelpers.rankOfCard[trickCards[groups[8][k]]];
                }
                GameHelpers.quickSort(0, groupCounts[8] - 1, ranks, groups[8]);
			}
            if (groupCounts[8] == size && groupCounts[groupIndex[4]] + groupCounts[groupIndex[7]] + groupCounts[groupIndex[3]] == 0) {
                for (int i = last; i >= 0; --i) {
                    BattleUnit.trickCards[trick][i] = trickCards[groups[8][i]];
                }
            } else {
				for (int i = 7; i >= 0; --i) {
					int groupId = groupIndex[i];
                    if (groupCounts[groupId] <= 0) continue;
                    switch (i) {
                        case 0: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            for (int j = size - categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][categorySizes[i] + j] = trickCards[groups[8][j]];
                            }
                            break;
                        }
                        case 1: {
							int[] members = groups[groupId];
                            int firstRank = GameHelpers.rankOfCard[trickCards[members[0]]];
                            if (firstRank == 0 || firstRank > trickCards[members[2]]) {
                                for (int j = 0; j < 2; ++j) {
                                    members[j + 2] = members[j + 2] + members[j];
                                    members[j] = members[j + 2] - members[j];
                                    members[j + 2] = members[j + 2] - members[j];
                                }
                            }
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            for (int j = size - categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][categorySizes[i] + j] = trickCards[groups[8][j]];
                            }
                            break;
                        }
                        case 2: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            for (int j = size - categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][categorySizes[i] + j] = trickCards[groups[8][j]];
                            }
                            break;
                        }
                        case 3: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            break;
                        }
                        case 4: {
							int wrap = GameHelpers.rankOfCard[trickCards[groups[8][0]]] == 0 ? 1 : 0;
                            for (int j = categorySizes[i] - wrap - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[8][j + wrap]];
                            }
                            if (wrap <= 0) break;
                            BattleUnit.trickCards[trick][categorySizes[i] - wrap] = trickCards[groups[8][0]];
                            break;
                        }
                        case 5: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            break;
                        }
                        case 6: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            for (int j = size - categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][categorySizes[i] + j] = trickCards[groups[8][j]];
                            }
                            break;
                        }
                        case 7: {
                            for (int j = categorySizes[i] - 1; j >= 0; --j) {
                                BattleUnit.trickCards[trick][j] = trickCards[groups[groupIndex[i]][j]];
                            }
                            GameHelpers.sortAscending(0, categorySizes[i] - 1, BattleUnit.trickCards[trick]);

                            break;
                        }
                    }
                    break;
                }
            }
        }
        int cardSlot = drawIndex;
        trick = BattleUnit.trickCount - 1;
        size = BattleUnit.trickSizes[trick];
        int row = size != 1 ? (size != 2 ? (size != 3 ? (size != 5 ? 0 : 3) : 2) : 1) : 0;
        for (int i = 0; i < BattleUnit.trickSizes[trick]; ++i) {
            cardUnits[cardSlot].flags = 2;
            cardUnits[cardSlot].sortKey = cardSlot;
            cardUnits[cardSlot].frame = rankOf[BattleUnit.trickCards[trick][i]];
            cardUnits[cardSlot].kind = suitOf[BattleUnit.trickCards[trick][i]];
            cardUnits[cardSlot].posX = seatX[this.currentSeat];
            cardUnits[cardSlot].posY = seatY[this.currentSeat];
            cardUnits[cardSlot].targetX = i * 45 + rowStartX[row] + jitterX;
            cardUnits[cardSlot].targetY = turnY[this.hintIndex % 4] + jitterY;
            GameHelpers.directionStep(cardUnits[cardSlot].posX, cardUnits[cardSlot].posY, cardUnits[cardSlot].targetX, cardUnits[cardSlot].targetY, this.stepVector);
            int speed = Math.abs(cardUnits[cardSlot].posX - cardUnits[cardSlot].targetX) / 44 * 2 + 20;
            cardUnits[cardSlot].speedX = this.stepVector[0] * speed;
            cardUnits[cardSlot].speedY = this.stepVector[1] * speed;
            cardUnits[cardSlot].accumX = cardUnits[cardSlot].posX * 1000;
            cardUnits[cardSlot].accumY = cardUnits[cardSlot].posY * 1000;
            ++cardSlot;
        }
        drawIndex = cardSlot;
        ++this.hintIndex;
    }



    /**
     * 處理遊戲邏輯 (更新主邏輯)
     */
    final void updateGame() {
        if (!this.consumeWait()) {
            soundPlayer.play(9, true, false);
        }

        int state = this.introState;
        if (state != 0) {
            if (state != 30) {
                if (state != 5) {
                    if (state != 6) {
                        if (state != 20) {
                            if (state == 21 && transition.update()) {
                                this.introState = 30;
                            }
                        } else if (canPlay()) {
                            this.introState = 21;
                            transition.setMode(4);
                            ++subStepId;
                        }
                    } else {
                        if ((board.stateFlags & 0x14000000) == 0) {
                            actors[0].setFrame(5, -1);
                        } else {
                            actors[0].setFrame(0, -1);
                        }

                        if ((board.stateFlags & 0x10000000) != 0) {
                            this.introState = 20;
                        }

                        if (input.isJustPressed(5)) {
                            soundPlayer.playEffect(15);
                            this.buttonPressed = 1;
                        }

                        if (this.buttonPressed > 0 && ++this.pressPulse > 3) {
                            this.buttonPressed = 0;
                            this.pressPulse = 0;
                            this.introState = 21;
                            transition.setMode(4);
                            ++subStepId;
                        }
                    }
                } else {
                    // slide the actor in from the right edge
                    StatusPanel actor = actors[0];
                    int centerX = actor.centerX;
                    int viewportWidth = GlCanvas.viewportWidth;
                    if (centerX - 6 <= viewportWidth - 80) {
                        actor.centerX = viewportWidth - 80;
                        this.setupLayout(75, 275, 80, 80);
                        this.introState = 6;
                    } else {
                        actor.centerX = centerX - 6;
                    }
                }
            } else {
                this.setupLayout(240, 265, 150, 40);
                stageId = 1;
                stepId = 2;
                subStepId = 2;
                this.nextPhase = 0;
                GameHelpers.loadStageLevel(imageBank, this.saveData);
                freeMode = false;
                GameHelpers.shuffle(characterPool, 14);

                for (int i = 0; i < 3; ++i) {
                    opponentIds[i] = characterPool[i];
                    characterPool[i] = 99;
                }

                poolIndex = 3;
            }
        } else {
            this.introState = 5;
            StatusPanel actor = actors[0];
            actor.flags = 0;
            actor.centerX = GlCanvas.viewportWidth + 50;
            actor.centerY = GlCanvas.viewportHeight;
            actor.characterId = this.randomBelow(13) + 1;
            actors[0].setFrame(0, -1);
            String message = TextPanel2.loadMessage(1);
            TextPanel2 panel = board;
            int left = GlCanvas.viewportWidth - 480 >> 1;
            panel.title = null;
            panel.text = message;
            panel.stateFlags = 2051;
            panel.padding = 1;
            panel.marginX = GlCanvas.textSize + 1;
            panel.columns = 40;
            panel.rows = 30;
            panel.tileWidth = 480;
            panel.tileHeight = 360;
            panel.offsetY = 40;
            panel.width = left;
            panel.height = 20;
            if (panel.color == 0 && panel.fontSize == 0) {
                panel.color = TextPanel2.frameColors[0];
                panel.fontSize = TextPanel2.cornerColors[0];
            }

            if (panel.textX == 0 && panel.textY == 0) {
                panel.textX = 10;
                panel.textY = 10;
            }

            panel.lineCount = 0;
            panel.scrollOffset = 0;
            panel.selectedIndex = panel.color;
            panel.itemCount = panel.fontSize;
            TextPanel2 panel2 = board;
            panel2.padding = 6;
            panel2.color = TextPanel2.frameColors[0];
            panel2.fontSize = TextPanel2.cornerColors[0];
            this.buttonPressed = 0;
            this.pressPulse = 0;
            actors[0].effectState.speed = 0;
        }
    }

    /**
     * 對話框更新 (更新對話框邏輯)
     */
    final void updateDialog() {
        int state = this.dialogState;
        if (state != 0) {
            if (state != 20) {
                if (state == 30) {
                    if (this.choice == 0) {
                        this.dialogState = 0;
                    } else {
                        this.enterTitleMenu();
                        this.dialogState = 100;
                    }
                }
            } else {
                if (input.isJustPressed(3)) {
                    this.choice = 1;
                    this.offsetY = 1;
                    soundPlayer.playEffect(15);
                }

                if (this.offsetX > 0 && ++this.offsetX > 3) {
                    this.dialogState = 30;
                }

                if (this.offsetY > 0 && ++this.offsetY > 3) {
                    this.dialogState = 30;
                }
            }
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
            this.choice = 0;
            this.dialogState = 20;
        }
    }

    /**
     * 繪製畫面 (繪製目前畫面)
     */
    final void drawFrame() {
        BitmapHolder background = imageBank.getImage(133);
        int top = GlCanvas.viewportHeight - background.getWidth() >> 1;
        canvas.drawImage(background, 0, top);
        if (actors[0].updateIcons()) {
            FrameInfo effect = actors[0].effectState;
            animator.stepScript(effect);
            StatusPanel actor = actors[0];
            drawCommand(actor.effectState, actor.centerX, actor.centerY);
        }

        if (this.introState < 6) {
            return;
        }

        TextPanel2 panel = board;
        int panelFlags = panel.stateFlags;
        if ((panelFlags & 0x1000000) == 0) {
            String text = panel.text;
            int color = panel.color;
            int fontSize = panel.fontSize;
            int pos = panel.lineCount;
            int x = panel.width;
            int y = panel.height;
            if ((panelFlags & 2) != 0) {
                x = GlCanvas.viewportWidth - (x + panel.tileWidth) >> 1;
            }

            if ((panelFlags & 4) != 0) {
                y = GlCanvas.viewportHeight - (y + panel.tileHeight) >> 1;
            }

            int iconSpace;
            BitmapHolder icon;
            if ((panelFlags & 8) != 0) {
                icon = TextPanel2.imageLoader.getImage(0);
                iconSpace = icon.getHeight() + 8;
            } else {
                icon = null;
                iconSpace = 2;
            }

            if ((panel.stateFlags & 0x100) != 0) {
                icon = TextPanel2.imageLoader.getImage(0);
            }

            short textX = panel.textX;
            int penX = x + textX + iconSpace;
            short textY = panel.textY;
            int penY = y + textY;
            int right = panel.tileWidth + x - (textX << 1);
            int bottom = panel.tileHeight + y - textY;
            int style = panel.stateFlags;
            if ((style & 0x20000) != 0) {
                panel.columns = panel.offsetY;
            }

            int opened;
            if ((style & 0x20) != 0) {
                int columns = panel.columns += 2;
                int target = panel.offsetY;
                if (columns >= target) {
                    panel.columns = target;
                    opened = 1;
                } else {
                    opened = 0;
                }

                x = GlCanvas.viewportWidth - panel.columns * 12 >> 1;
            } else if ((style & 0x50) != 0) {
                int columns = panel.columns += 2;
                int target = panel.offsetY;
                if (columns >= target) {
                    panel.columns = target;
                    opened = 1;
                } else {
                    opened = 0;
                }
            } else {
                opened = 0;
            }

            int shade;
            if ((style & 0x800) != 0) {
                shade = 8;
            } else {
                shade = 0;
            }

            if ((style & 0x8000000) == 0 && (style & 0x80) == 0) {
                if ((style & 0x40) == 0) {
                    TextPanel2.drawFrame(x, y, panel.columns, panel.rows, opened | shade);
                } else {
                    int frameRight = GlCanvas.viewportWidth;
                    int columns = panel.columns;
                    int frameLeft = frameRight - columns * 12;
                    if (frameLeft <= frameRight) {
                        frameRight = frameLeft;
                    }

                    if ((style & 0x100) != 0) {
                        TextPanel2.drawFrame(frameRight - x, y, columns, panel.rows, shade);
                    } else {
                        TextPanel2.drawFrame(frameRight - x, y, columns, panel.rows, opened | shade);
                    }
                }
            } else {
                TextPanel2.drawFrame(x, y, panel.columns, panel.rows, shade);
            }

            if (panel.columns >= panel.offsetY) {
                int iconX;
                if ((panel.stateFlags & 8) != 0) {
                    iconX = x + 12;
                    TextPanel2.graphics.drawImage(icon, iconX, (panel.rows * 12 - icon.getWidth() >> 1) + y);
                } else {
                    iconX = 0;
                }

                if ((panel.stateFlags & 0x100) != 0) {
                    iconX = panel.columns * 12 + x - icon.getHeight() - 12;
                    TextPanel2.graphics.drawImage(icon, iconX, (panel.rows * 12 - icon.getWidth() >> 1) + y);
                    if ((panel.stateFlags & 0x8000080) == 0) {
                        BitmapHolder cursor = TextPanel2.imageLoader.getImage(46);
                        TextPanel2.graphics.drawImage(cursor, iconX - 20, panel.rows * 12 + y - 12 + ((FrameCounter.ticks & 3) >> 1));
                    }
                }

                char[] chars = text.toCharArray();
                int length = text.length();

                // typewriter output: draws characters and handles %-codes until paused or finished
                while (true) {
                    if (pos > panel.scrollOffset) {
                        if ((panel.stateFlags & 0x20000) != 0) {
                            panel.marginY = 0;
                        }

                        if (--panel.marginY > 0) {
                            break;
                        }

                        panel.marginY = panel.lineHeight;
                        panel.scrollOffset = pos;
                    }

                    int pageFlags = panel.stateFlags;
                    if ((pageFlags & 0x4000000) != 0) {
                        int cleared = pageFlags & ~0x20000;
                        panel.stateFlags = cleared;
                        if ((cleared & 0x8000000) != 0) {
                            pos = panel.scrollOffset;
                            panel.lineCount = pos;
                            penX = panel.textX + x + iconSpace;
                            penY = panel.textY + y;
                            panel.stateFlags = cleared & 0xf3ffffff;
                        }
                    }

                    int current = panel.stateFlags;
                    if ((current & 0x2000000) == 0) {
                        if ((current & 0x10000000) != 0) {
                            int closing = current | 0x20000;
                            panel.stateFlags = closing;
                            if ((closing & 0x8000000) != 0 && (closing & 0x200) == 0) {
                                panel.text = null;
                                panel.title = null;
                                panel.stateFlags = (0x1000000 | closing) & 0xe5fdffff;
                                System.gc();
                                break;
                            }
                        }

                        char ch;
                        if (pos < length) {
                            ch = chars[pos];
                        } else {
                            ch = '\0';
                        }

                        if (ch == '\0') {
                            panel.stateFlags |= 0x2000000;
                        } else if (ch != '\t' && ch != '\b' && ch != '\ufeff') {
                            if (ch == '%') {
                                panel.marginY = 0;
                                int codePos = pos + 1;
                                if (codePos >= length) {
                                    break;
                                }

                                char code = chars[codePos];
                                if (code != 'N' && code != 'Q') {
                                    if (code != 'T') {
                                        if (code != 't') {
                                            if (code == 'S') {
                                                pos += 2;
                                                continue;
                                            }

                                            if (code == 'C') {
                                                int colorPos = pos + 2;
                                                if (colorPos >= length) {
                                                    break;
                                                }

                                                int colorIndex = chars[colorPos] - 48;
                                                color = TextPanel2.frameColors[colorIndex];
                                                fontSize = TextPanel2.cornerColors[colorIndex];
                                                panel.color = color;
                                                panel.fontSize = fontSize;
                                                pos += 3;
                                                continue;
                                            }

                                            if (code == 'P') {
                                                int pauseFlags = panel.stateFlags;
                                                if ((pauseFlags & 0x4000000) == 0) {
                                                    panel.scrollOffset = pos + 2;
                                                    panel.stateFlags = pauseFlags | 0x4000000;
                                                }
                                                break;
                                            }

                                            continue;
                                        }

                                        // title already read: skip to its closing '.'
                                        for (; chars[pos] != '.'; pos++) {
                                        }
                                    } else {
                                        chars[codePos] = 't';
                                        pos += 2;
                                        if (chars[pos] == '\ufeff') {
                                            pos++;
                                        }

                                        int colorIndex = chars[pos] - 48;
                                        panel.selectedIndex = TextPanel2.frameColors[colorIndex];
                                        panel.itemCount = TextPanel2.cornerColors[colorIndex];
                                        pos++;
                                        TextPanel2.buffer.delete(0, 32);
                                        while (true) {
                                            char titleChar = chars[pos];
                                            if (titleChar == '.') {
                                                String title = panel.title = TextPanel2.buffer.toString();
                                                int titleWidth = GlCanvas.measureText(title) + 24;
                                                int cells = titleWidth / 12;
                                                panel.flags = cells;
                                                if (titleWidth % 12 != 0) {
                                                    cells++;
                                                    panel.flags = cells;
                                                }
                                                break;
                                            }

                                            TextPanel2.buffer.append(titleChar);
                                            pos++;
                                        }
                                    }

                                    pos++;
                                } else {
                                    penX = panel.textX + x + iconSpace;
                                    int lineHeight = panel.marginX;
                                    penY += lineHeight;
                                    pos += 2;
                                    if (penY >= bottom - lineHeight) {
                                        panel.scrollOffset = pos;
                                        panel.stateFlags |= 0x4000000;
                                        break;
                                    }
                                }
                            } else {
                                TextPanel2.graphics.drawChar(ch, penX, penY, color, fontSize, panel.padding);
                                pos++;
                                int charWidth = (int) GlCanvas.textPaint.measureText("" + ch);
                                int lineFlags = panel.stateFlags;
                                if (penX >= ((lineFlags & 0x100) != 0 ? iconX - 20 : right - charWidth)) {
                                    penX = panel.textX + x + iconSpace;
                                    int lineHeight = panel.marginX;
                                    penY += lineHeight;
                                    if (penY >= bottom - lineHeight) {
                                        panel.scrollOffset = pos;
                                        panel.stateFlags = 0x4000000 | lineFlags;
                                        break;
                                    }
                                } else {
                                    penX += charWidth;
                                }
                            }
                        } else {
                            pos++;
                        }
                        continue;
                    }

                    if ((current & 0x200) == 0) {
                        panel.scrollOffset = panel.lineCount;
                    }

                    panel.stateFlags = 0xfdffffff & current | 0x10020000;
                    break;
                }

                if (panel.title != null) {
                    if ((panel.stateFlags & 0x108) == 0) {
                        y -= 21;
                    } else {
                        x = iconX + (icon.getHeight() - panel.flags * 12 >> 1);
                        y = panel.rows * 12 + y - 24;
                    }

                    TextPanel2.drawFrame(x, y, panel.flags, 2, shade);
                    TextPanel2.graphics.drawTextOutline(panel.title, x + 10, y + 4, panel.selectedIndex, panel.itemCount);
                }
            }
        }

        if ((board.stateFlags & 0x14000000) != 0) {
            BitmapHolder cursor = imageBank.getImage(46);
            canvas.drawImage(cursor, GlCanvas.viewportWidth - 160, GlCanvas.viewportHeight - 95 + ((GameHelpers.index & 3) >> 1));
        }

        int pulse = this.pressPulse;
        float scale = pulse * 0.2F + 1.0F;
        canvas.setAlpha(255 - pulse * 80);
        BitmapHolder pressed = imageBank.getImage(162);
        canvas.drawImagePivoted(pressed, 20, 260, scale, scale);
        canvas.setAlpha(255);
    }

    // Story intro, text finished (state 20): waits for the button tap (key 5), lets the button pulse, then ends the intro
    final boolean canPlay() {
        if (input.isJustPressed(5)) {
            soundPlayer.playEffect(15);
            this.buttonPressed = 1;
        }

        if (this.buttonPressed > 0 && ++this.pressPulse > 3) {
            this.buttonPressed = 0;
            this.pressPulse = 0;
            return true;
        }
        return false;
    }



    // Title screen state machine: stageId selects the stage, stepId / subStepId the sub-step.
    final void updateTitleMenu()
    {
        int menuItems;
        int[] keys;
        int[] kx;
        int[] ky;
        int[] kw;
        int[] kh;
        int i;

        switch (stageId)
        {
        case 0:
            switch (stepId)
            {
            case 1:
                stageId = 1;
                break;

            case 0:
                soundPlayer.play(9, true, false);
                releaseMemory();
                trackIndex = 0;
                opponentPicker.upperBound = 3;
                opponentPicker.lowerBound = 0;
                opponentPicker.values = new int[3];
                leadPicker.upperBound = 4;
                leadPicker.lowerBound = 0;
                leadPicker.values = new int[4];

                for (i = 0; i < 13; i++)
                {
                    win[i][0] = 0;
                    win[i][1] = 0;
                }

                for (i = 0; i < 4; i++)
                {
                    actionSlots[i] = 0;
                    animFrames[i] = 0;
                }

                nextPhase = 0;
                itemCount = 6;
                stepId = 1;
                animFrame3 = 0;
                animFrames[0] = 0;
                animFrame2 = 0;
                animTimer = 0;
                stageRound = 0;
                currentStage = 0;
                messageBox.reset();
                textPanel.clear();
                gameConfig.clear();
                handEvaluator.getClass();
                System.gc();
                clearSprites();
                actionSlots[0] = 0;
                actionSlots[1] = 0;
                actionSlots[2] = 0;
                highlight = 0;
                frameCounter = 0;
                dropCount = 0;

                for (i = 0; i < 5; i++)
                    counts[i] = 0;

                break;
            }

            break;

        case 1:
            menuItems = extended ? 5 : 4;

            for (i = 0; i < menuItems; i++)
            {
                if (input.isJustPressed(colorOrder[i]))
                {
                    nextPhase = i;

                    if (dropCount == nextPhase)
                    {
                        soundPlayer.playEffect(21);
                        highlight = 1;
                    }
                    else
                    {
                        soundPlayer.playEffect(20);
                        dropCount = nextPhase;
                    }
                }
            }

            // a confirmed item blinks for a few frames before it is acted on
            if (highlight > 0 && (++counts[nextPhase]) > 3)
            {
                highlight = 0;
                frameCounter = 0;
                counts[nextPhase] = 0;

                switch (nextPhase)
                {
                case 0:
                    checkNetwork();
                    initialized = false;
                    stageId = 2;
                    stepId = 0;
                    subStepId = 0;
                    freeMode = false;
                    fromSave = false;
                    break;

                case 1:
                    checkNetwork();
                    stageId = 4;
                    stepId = 5;
                    subStepId = 0;
                    freeMode = true;
                    fromSave = false;
                    releaseMemory();
                    break;

                case 2:
                    stageId = 4;
                    stepId = 10;
                    subStepId = 0;
                    animTimer = 0;
                    freeMode = false;
                    fromSave = true;
                    break;

                case 3:
                    if (extended)
                    {
                        keys = new int[9];
                        keys[0] = 5;
                        keys[1] = 3;
                        keys[2] = 0;
                        keys[3] = 11;
                        keys[4] = 7;
                        keys[5] = 1;
                        keys[6] = 9;
                        input.getClass();
                        TouchInput.setKeyMap(keys);
                        kx = new int[10];
                        ky = new int[10];
                        kw = new int[10];
                        kh = new int[10];
                        kx[1] = 75;
                        ky[1] = 230;
                        kw[1] = 100;
                        kh[1] = 100;
                        kx[2] = 405;
                        ky[2] = 230;
                        kw[2] = 100;
                        kh[2] = 100;
                        canvas.getClass();
                        GlCanvas.setClipArrays(kx, ky, kw, kh);
                        input.getClass();
                        TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
                        dialogState = 0;
                        phase = 54;
                    }
                    else
                    {
                        prepareExtraMenu();
                        phase = 52;
                    }

                    break;

                case 4:
                    if (extended)
                    {
                        prepareExtraMenu();
                        phase = 52;
                    }

                    break;
                }
            }

            updateTitleMusic();

            break;

        case 2:
            if (++GameHelpers.index < 1)
                break;

            switch (stepId)
            {
            case -1:
                activity.finish();
                break;

            case 0:
                nextPhase = 0;
                phase = 11;
                stageId = 0;
                stepId = 0;
                animFrame2 = 0;
                introState = 0;
                canvas.getClass();
                GlCanvas.countLines(GlCanvas.viewportWidth - 20, Strings.subtitle);
                actors[0].flags = 64;
                waitFrames = 18;
                break;

            case 5:
                setupLayout(0, 0, 480, 130);
                nextPhase = 0;
                phase = 11;
                stageId = 5;
                stepId = 0;
                animFrame2 = 0;

                for (i = 0; i < 3; i++)
                    opponentIds[i] = -1;

                for (i = 0; i < 15; i++)
                    cellOwners[i] = -1;

                pickedCount = 0;
                buttonIndex = 0;
                waitFrames = 10;

                break;

            case 10:
                loadGame();

                break;
            }

            break;

        case 3:
            stageId = 0;
            stepId = 0;

            break;

        case 4:
            switch (subStepId)
            {
            case 0:
                transition.setMode(4);
                subStepId++;
                break;

            case 1:

                if (transition.update())
                {
                    stageId = 2;
                    subStepId = 0;
                    GameHelpers.index = 0;
                }

                break;
            }

            break;
        }
    }

    final void drawMenu()
    {
        int top;
        BitmapHolder bg;
        int[] srcRows;
        int i;
        int rowY;
        BitmapHolder ping;
        BitmapHolder button;
        GlCanvas graphics;
        BitmapHolder footer;

        if (stepId == 0)
            return;

        canvas.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
        imageBank.getClass();
        bg = SpriteCache.getImage(180);
        top = GlCanvas.viewportHeight - bg.getWidth() >> 1;
        canvas.drawImage(bg, 0, top);
        imageBank.getClass();
        ping = SpriteCache.getImage(130);
        canvas.drawImage(ping, 100, 170);
        srcRows = new int[5];
        srcRows[1] = 4;
        srcRows[2] = 1;
        srcRows[3] = 2;
        srcRows[4] = 3;

        for (i = 0; i < 5; i++)
        {
            imageBank.getClass();
            button = SpriteCache.getImage(194);

            if (i == nextPhase)
            {
                // the selected item blinks and is drawn scaled up
                if (counts[nextPhase] % 2 == 0)
                {
                    graphics = canvas;
                    int srcY = srcRows[i] * 52;
                    rowY = i * 65 + 10;

                    if (button == null)
                    {
                        graphics.getClass();
                    }
                    else
                    {
                        int left = GlCanvas.offsetX + 20;
                        top = rowY + GlCanvas.offsetY;
                        float scaleX = 1.2F;
                        float scaleY = 1.2F;
                        int pw = 140;
                        int ph = 52;

                        graphics.setPivot(scaleX, scaleY, left + (pw >> 1), top + (ph >> 1));
                        graphics.drawRegion(button, 0, srcY, 140, 52, left, top, 0);
                        graphics.drawFlags = 0x0;
                    }
                }

                continue;
            }

            canvas.drawSubImage(button, 0, srcRows[i] * 52, 140, 52, 20, i * 65 + 10);
        }

        imageBank.getClass();
        footer = SpriteCache.getImage(176);
        canvas.drawImage(footer, 159, 291);
    }

    final void addSprite(Effect spr)
    {
        if (spriteCount >= 64)
            return;

        sprites[spriteCount] = spr;
        spriteCount++;
    }

    final boolean consumeWait()
    {
        return waitFrames > 0 && (--waitFrames) >= 0;
    }

    // Shows the banner only while a network connection is available.
    final void checkNetwork()
    {
        ConnectivityManager connMgr;
        NetworkInfo netInfo;

        adBannerHeight = overlay.bannerHeight;
        connMgr = (ConnectivityManager) overlay.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable())
        {
            networkUp = 1;
            lastAdRefresh = System.currentTimeMillis();
            canvas.setViewHeight(adBannerHeight);
            overlay.showBannerAsync();
        }
        else
        {
            canvas.setViewHeight(0);
            overlay.hideBannerAsync();
            networkUp = 0;
        }

    }

    final void showLoading()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        new WorkerThread().start();
    }

    final void resetGame()
    {
        highlight = 0;
        frameCounter = 0;
        int[] keys = new int[9];
        keys[0] = 5;
        keys[1] = 3;
        keys[2] = 0;
        keys[3] = 11;
        keys[4] = 7;
        keys[5] = 1;
        keys[6] = 9;
        input.getClass();
        TouchInput.setKeyMap(keys);
        int[] x = new int[10];
        int[] y = new int[10];
        int[] w = new int[10];
        int[] h = new int[10];
        x[1] = 380;
        y[1] = 265;
        w[1] = 100;
        h[1] = 50;
        x[2] = 100;
        y[2] = 265;
        w[2] = 100;
        h[2] = 50;

        canvas.getClass();
        GlCanvas.setClipArrays(x, y, w, h);
        input.getClass();
        TouchInput.setBounds(GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH);
        phase = 11;
        stageId = 11;
        stepId = 0;
        subStepId = 10;
        animFrame2 = 0;
        soundPlayer.play(9, true, false);
        textPanel.flags = 128;
        textPanel.imageId = 41;
        textPanel.borderColor = GlCanvas.makeColor(255, 219, 226);
    }

    final void resetTitle()
    {
        setupLayout(240, 160, 240, 160);
        phase = 13;
        subStepId = 0;
        stepId = 0;
        stageId = 0;
        soundPlayer.play(10, true, false);
    }

    final void spawnEffect(int animId, int effectId, int screenX, int screenY, byte depth)
    {
        Effect spr = new Effect();
        FrameInfo data = new FrameInfo();
        spr.script = data;

        switch (effectId & 15)
        {
        case 1:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 65;
            addSprite(spr);
            break;

        case 2:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 17;
            addSprite(spr);
            break;

        case 3:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 33;
            addSprite(spr);
            break;

        case 4:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 2;
            addSprite(spr);
            break;

        case 5:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 3;
            addSprite(spr);
            break;

        case 6:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 4;
            addSprite(spr);
            break;

        case 7:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 5;
            addSprite(spr);
            break;

        case 8:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 6;
            addSprite(spr);
            break;

        case 9:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 7;
            addSprite(spr);
            break;

        case 10:
            data.posX = 1;
            data.posY = animId;
            animator.getClass();
            GameHelpers.stepScript(data);
            spr.frame = screenX;
            spr.time = screenY;
            spr.direction = depth;
            spr.x = 0;
            spr.y = 0;
            spr.width = 0;
            spr.height = 0;
            spr.index = 99;
            spr.type = 8;
            addSprite(spr);
            break;

        default:
            break;
        }
    }

    // Title menu, every frame: keeps the title music (9) playing once the wait counter has run out, as the
    // other menu screens do (a play request made while another track is still preparing is dropped)
    final void updateTitleMusic()
    {
        if (!consumeWait())
            soundPlayer.play(9, true, false);
    }
}
