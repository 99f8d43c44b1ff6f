package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;
import androidx.browser.customtabs.a_2;
import app.game.FrameCounter;
import app.game.GlCanvas;
import engine.SoundPlayer;
import app.game.TouchInput;

public final class GameRenderer implements GLSurfaceView.Renderer {
	static int[]	cardKind;
	static int[]	cardColor;
	public static SangoBig2 gameActivity;
	public static boolean dialogVisible;
	static int		sharedCounter;
	public static boolean soundEnabled;
	public static boolean aiEnabled = true;
	static a_2		localeHelper	= new a_2();
	static SoundPlayer	soundPlayer	= new SoundPlayer();
	static TouchInput	touch		= new TouchInput();
	static GlCanvas		renderer	= new GlCanvas();
	static FrameCounter	battleStats	= new FrameCounter();
	static ImageBank	sprites		= new ImageBank();
	static Animator		animator	= new Animator();
	static Card[]		cards		= new Card[20];
	static Board		board		= new Board();
	static Strings		stringTable	= new Strings();
	static int			drawIndex	= 0;
	static Pile[]		cards2		= new Pile[104];
	static Pile[]		bannerSlots	= new Pile[13];
	static Actor[]		player		= new Actor[4];
	static Player[]		buttonSlots	= new Player[5];
	static Cursor		cursor		= new Cursor();
	static Animator[]	animTracks	= new Animator[3];
	static Cell[][]		section2	= new Cell[3][3];
	static final int[]	fixedTable;
	static int			startupStep;
	
	private TextView statusText;
	private Paint paint;
	private GameView gameView;
	public ProgressDialog progressDialog;
	int				auxValue;
	public int		mode = 1;
	int				frameCount = 0;
	boolean 		paused = false;
	byte			difficulty = 3;
	int				frame2 = 0;
	boolean 		dirty = false;
	int				cursorIndex = 0;
	int				selectedIndex = 0;
	int				cursor2 = 0;
	int				dragX = 0;
	float[]			scale = { 1.0F, 1.0F };
	int				choice = 0;
	int				offsetX = 0;
	int				offsetY = 0;
	int				animFrame4 = 0;
	int				animDelay = 0;
	int				cursorX2 = 0;
	int				animFrame5 = 0;
	int				errorCode = 0;
	int				alpha = 0;
	int				bidCount2 = 0;
	int[]			slots = new int[5];
	int				dealerIndex = 0;
	int				spare = 0;
	int				comboCount = 0;
	boolean 		extended = false;
	int				coinCount = 0;
	Effect[]		effects = new Effect[64];
	int[]			counts;
	int[]			values;
	byte[]			configBytes;
	boolean			dirty2;
	boolean			soundSetting;
	Animation		battleState;
	Animation		gameConfig;
	int				frameDelay;
	short[]			animX2;
	short[]			animY2;
	int				animFrame3;
	SangoBig2		activity;
	
	final class AnimTrack {
		int count;
		int[] x;
		int[] y;
		int[][]	cells;
		int[] counts;
		int[] buffer;
		
		AnimTrack() {
			x 			= new int[3];
			y 			= new int[3];
			cells 		= new int[3][5];
			counts 		= new int[3];
			buffer 		= new int[13];
		}
	}
	
	
	private void initGame()
	{
		soundEnabled = false;
		
		touch.clearAll();
		
		if ( dialogVisible == false )
			dialogVisible = true;
		
		activity = SangoBig2.instance;
		
		try {
			frameDelay = 0;
			dirty2 = false;
			
			setRunState( 1 );
			
			int[] t1 = new int[10];
			int[] t2 = new int[10];
			int[] t3 = new int[10];
			int[] t4 = new int[10];
			initLayoutTables( t1, t2, t3, t4 );
			
			renderer.setClipArrays( t1, t2, t3, t4 );
			touch.init( gameActivity );
			touch.setBaseWidth( GlCanvas.designHeight );
			touch.setBounds( GlCanvas.clipX, GlCanvas.clipY, GlCanvas.clipW, GlCanvas.clipH );
			
			loadPalette();
			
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
		boolean newgame = !touch.checkSaveFile("cfg");
		
		touch.readSave( configBytes.length, this.configBytes );
		
		if ( newgame ) {
			configBytes[0] = 1;		// sound
			configBytes[2] = 3;		// hint
		}
		
		if ( this.configBytes[0] == 1 )
			soundSetting = true;
		else soundSetting = false;
		
		difficulty = this.configBytes[2];
		
		soundPlayer.stopAll();
		soundPlayer.setEnabled( soundSetting );
		
		
		if ( a_2.a < 0 ) {
			TelephonyManager manager = (TelephonyManager)gameActivity.getSystemService( Context.TELEPHONY_SERVICE );			
			if ( manager.getSimState() == TelephonyManager.SIM_STATE_READY ) {
			
				String countryCode = manager.getSimCountryIso();
				System.out.println( "Locale code:" + countryCode );
			
				if ( countryCode.equals("tw") )
					a_2.a = 1;
			}
		}
		
		
		ImageBank.input = touch;
		ImageBank.canvas = renderer;
		ImageBank.localeHelper = localeHelper;
		for ( int i = 0; i < 2048; i++ ) {
			ImageBank.images[i] = null;
			ImageBank.imageSources[i] = null;
		}
		ImageBank.releaseImages();
		for ( int i = 0; i < 6; i++ )
			ImageBank.palettes[i] = null;
		for ( int i = 0; i < 8; i++ )
			ImageBank.rawData[i] = null;
		
		// luminance weights per colour channel
		ImageBank.grayTable = null;
		ImageBank.grayTable = new int[3][256];
		for ( int i = 0; i < 256; i++ ) {
			ImageBank.grayTable[0][i] = i * 11 / 100;
			ImageBank.grayTable[1][i] = i * 59 / 100;
			ImageBank.grayTable[2][i] = i * 30 / 100;
		}
		
		
		try {
			System.gc();
			Thread.sleep( 50 );
		} catch (Exception x) {}
		
		battleStats.reset();
		battleStats.setFrameThreshold();
		
		Board.canvas = renderer;
		Board.images = sprites;
		Board.frameCounter = battleStats;
		board.spacingX = 3;
		board.spacingY = 3;
		board.state = 16777216;
		board.text = null;
		board.title = null;
		
		Cursor.canvas = renderer;
		Cursor.images = sprites;
		cursor.mode = 10;
		
		animator.instanceData = null;
		animator.instanceData = touch.readAsset("/act.bin");
		
		
		//======================================================================
		// misc.dat starts with a table of section offsets
		stringTable.board = board;
		byte[] data = touch.readAsset("misc.dat");
		
		short offset = touch.readShort( 0, data );
		Strings.startValues = new int[2];
		int pos = 2;
		for ( int i = 0; i < 2; i++ ) {
			Strings.startValues[i] = touch.readShort( offset + pos, data );
			pos += 2;
		}
		Strings.startValue = Strings.startValues[0];
		
		offset = touch.readShort( 2, data );
		Strings.firstTable = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.firstTable[i] = touch.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = touch.readShort( 4, data );
		Strings.secondTable = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.secondTable[i] = touch.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = touch.readShort( 6, data );
		Strings.thirdTable = new int[12];
		pos = 2;
		for ( int i = 0; i < 12; i++ ) {
			Strings.thirdTable[i] = touch.readShort( offset + pos, data );
			pos += 2;
		}
		
		offset = touch.readShort( 8, data );
		int rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.firstGrid = new int[rows][12];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			pos += 2;
			for ( int k = 0; k < 12; k++ ) {
				Strings.firstGrid[i][k] = touch.readShort( offset + pos, data );
				pos += 2;
			}
		}
		
		offset = touch.readShort( 10, data );
		rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.secondGrid = new int[rows][12];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			pos += 2;
			for ( int k = 0; k < 12; k++ ) {
				Strings.secondGrid[i][k] = touch.readShort( offset + pos, data );
				pos += 2;
			}
		}
		
		offset = touch.readShort( 12, data );
		rows = ( data[offset + 2] + 256 ) & 0xff;
		Strings.tripleTable = new int[rows][3];
		pos = 3;
		for ( int i = 0; i < rows; i++ ) {
			short marker = touch.readShort( offset + pos, data );
			pos += 2;
			if ( marker != 30 )
				break;
			for ( int k = 0; k < 3; k++ ) {
				Strings.tripleTable[i][k] = data[offset + pos];
				pos++;
			}
		}
		
		offset = touch.readShort( 14, data );
		Strings.byteTable = new int[15];
		pos = 2;
		for ( int i = 0; i < 15; i++ ) {
			Strings.byteTable[i] = data[offset + pos];
			pos++;
		}
		
		offset = touch.readShort( 16, data );
		pos = 2;
		for ( int i = 0; i < 14; i++ ) {
			int at = offset + pos;
			Strings.firstColumn[i] = data[at];
			Strings.secondColumn[i] = data[at + 16];
			Strings.thirdColumn[i] = data[at + 32];
			pos++;
		}
		
		Strings.firstMessage = stringTable.board.loadMessage(1);
		Strings.secondMessage = stringTable.board.loadMessage(2);
		stringTable.board.loadMessage(3);
		Strings.fifthMessage = stringTable.board.loadMessage(5);
		
		Strings.messages = new String[3][17][];
		
		new String();
		new String();
		String[] text21 = new String[20];
		
		// each message holds 16 pages split by %Q, each page holds lines split by %N
		for (  int i = 0; i < 3; i++ ) {
			String txtMsg = stringTable.board.loadMessage(10+i);
			int tmpOffset = 0;
			
			for( int k = 0; k < 16; k++ ) {
				String strMsg = txtMsg.substring(tmpOffset, tmpOffset = txtMsg.indexOf("%Q", tmpOffset)	);
				tmpOffset += 2;
				
				int index = 0;
				int tmpEnd = 1;
				int start = 0;
				
				while ( ( index = strMsg.indexOf("%N", index) ) > 0 ) {
					text21[tmpEnd-1] = strMsg.substring( start, index ); 
					tmpEnd++;
					start = index + 2;
					index = start;
				}
				
				text21[tmpEnd-1] = strMsg.substring( start, strMsg.length() ); 
				
				Strings.messages[i][k] = new String[tmpEnd];
				
				for ( int n = 0; n < tmpEnd; n++ ) {
					Strings.messages[i][k][n] = text21[n];
				}
			}
		}
		
		
		//========================================================================
		
		clearSprites();
		
		
		if ( cardKind == null ) {
			cardKind = new int[ 100 ];
			cardColor = new int[ 100 ];
			
			for ( int k = 0; k < 100; k++ ) {
				cardKind[k] = k / 13;
				cardColor[k] = k % 13;
			}
		}

		for ( int k = 0; k < 4; k++ ) {
			player[k] = new Actor();
			player[k].effectState = new Card();
		}
		
		for ( int i=0; i < 20; i++ ) {
				cards[i] = new Card();
		}
		
		for ( int i=0; i < 104; i++ ) {
			cards2[i] = new Pile();
			cards2[i].capacity = 0;
		}
		
		
		for ( int i = 0; i < 13; i++ ) {
			bannerSlots[i] = new Pile();
			bannerSlots[i].flags = 8;
		}
		
		
		battleState.canvas = renderer;
		battleState.images = sprites;
		gameConfig.canvas = renderer;
		gameConfig.images = sprites;
		
		for( int i = 0; i < 5; i++ )
			buttonSlots[i] = new Player();
		
		
		Actor.canvas = renderer;
		Actor.images = sprites;
		
		for (  int i = 0; i < 3; i++ ) {
			animTracks[i] = new Animator();
			for (  int j = 0; j < 3; j++ ) {
				section2[i][j] = new Cell();
			}
		}
		
		extended = true;
		startupStep = 0;
		
		gameView = SangoBig2.instance.gameView;
		
		statusText = new TextView( gameActivity );
		statusText.setTextColor(0xff8888ff);
		statusText.setTextSize( 24 );
		statusText.setVisibility( View.INVISIBLE );
		
		
		paint = new Paint();
		paint.setTextSize( 14 );
		paint.setAntiAlias( true );
		paint.setDither( true );
	}
	
	
	static boolean isConfirmPressed( )
	{
		if ( touch.isJustPressed( 5 ) )  {
			return true;
		}else
			return false;
	}
	
	
	private void saveOption( )
	{
		int pos = 0;
		int fileSize = configBytes.length;
		touch.checkSaveFile("cfg");
		
		if ( soundSetting )
			configBytes[pos++] = 1;		// sound
		else
			configBytes[pos++] = 0;		// sound
		
		pos++;		// rule
		configBytes[pos] = difficulty;		// hint 
		
		touch.writeSave( configBytes.length, this.configBytes );
	}
	
	
	static void shiftHistory( )
	{
		int n;
		if (Pile.frameTick < 4)
			return;
		
		for( n = 0; n < 3; n++ ) {
			Pile.colWidths[n] = Pile.colWidths[n + 1];
			Pile.rowHeights[n] = Pile.rowHeights[n + 1];
			
			int count = Pile.colWidths[n];
			for (int i = 0;  i < count; i++) {
				Pile.unitFrames[n][i] = Pile.unitFrames[n+1][i];
			}
		}
		
		Pile.colWidths[n] = 0;
		Pile.frameTick--;
	}
	
	
	static void resetHistory( )
	{
		for (int n = 0;  n < 4; n++)
			Pile.colWidths[n] = 0;
			
		Pile.frameTick = 0;
		
		for ( int i = 52; i<drawIndex; i++ ) {
			
			cards2[ i ].flags = 8;
			cards2[ i ].sortKey = 999;
		}
		drawIndex = 52;
	}
	
	
	static int countMatches( int[] items1, int[] items2, int count )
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
	
	
}
