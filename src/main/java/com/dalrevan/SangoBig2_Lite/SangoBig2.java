/*
 * Hosts the game in one fullscreen landscape activity. onCreate stores the activity in a static
 * instance and measures the real screen. It then builds a GLSurfaceView driven by a GameRenderer,
 * routes back presses to the renderer, and passes the renderer, activity and layout to AdManager.
 * Pause, resume and destroy reach the renderer and also the banner and rectangle ad views, and any
 * exception from the ads is swallowed. Touches are mapped into game coordinates using GlCanvas's
 * offset and ratios, then written into the renderer's touch fields and its static input object.
 */
package com.dalrevan.SangoBig2_Lite;

import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.BaseAdView;

import app.game.GlCanvas;

public class SangoBig2 extends AppCompatActivity {

	/**
	 * Set in onCreate and reached statically elsewhere; replaced on each creation.
	 */
	public static SangoBig2 instance;
	public GLSurfaceView glSurfaceView;
	private GameRenderer gameRenderer;
	private RelativeLayout gameLayout = null;
	public AdManager adManager = new AdManager();

	/**
	 * Zero until onCreate fills them from the real display metrics.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;

	public static AudioManager audioManager;

	@Override
	public final void onCreate(Bundle bundle) {
		// Set before super.onCreate so the theme is in place when the window is built.
		setTheme(R.style.AppTheme);
		super.onCreate(bundle);
		instance = this;

		// Window features must be requested before setContentView, or the call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

		DisplayMetrics metrics = new DisplayMetrics();
		Display display = instance.getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);

		// Use the real display size, which includes the system decoration area
		metrics = new DisplayMetrics();
		Point screen = getRealScreenSize(display, metrics);
		screenWidth = screen.x;
		screenHeight = screen.y;

		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Makes the hardware volume keys adjust the music stream while this activity is in front.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.main);
		gameLayout = (RelativeLayout) findViewById(R.id.game_layout);

		gameRenderer = new GameRenderer(instance);
		glSurfaceView = new GLSurfaceView(instance);

		glSurfaceView.setRenderer(gameRenderer);
		// The renderer draws only when a redraw is requested, not continuously.
		glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

		gameLayout.addView(glSurfaceView);

		// Forwards the back action to the game
		androidx.activity.OnBackPressedCallback backCallback = new androidx.activity.OnBackPressedCallback(true) {
			@Override
			public final void handleOnBackPressed() {
				if (gameRenderer != null) {
					gameRenderer.handleBackPressed();
				}
			}
		};
		getOnBackPressedDispatcher().addCallback(this, backCallback);

		// Called last, once both the renderer and the layout it receives exist.
		adManager.init(gameRenderer, instance, gameLayout);
	}

	@Override
	public final void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			// Reapplied each time focus returns, so the bars hide again after a dialog or a switch
			// to another app.
			instance.getWindow()
					.getDecorView()
					.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
							| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
							| View.SYSTEM_UI_FLAG_FULLSCREEN);
		}
	}

	@Override
	public final void onDestroy() {
		if (gameRenderer != null) {
			gameRenderer.reset();
		}

		if (adManager != null) {
			try {
				BaseAdView bannerAd = adManager.bannerAd;
				if (bannerAd != null) {
					bannerAd.destroy();
				}
				BaseAdView rectAd = adManager.rectAd;
				if (rectAd != null) {
					rectAd.destroy();
				}
			}
			catch (Exception e) {
			}
		}

		// Ends the whole process, so static state such as instance and the renderer's input does
		// not carry into the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
		super.onDestroy();

	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onPause() {
		if (gameRenderer != null) {
			// The game pauses before super.onPause and resumes only after super.onResume,
			// mirroring the lifecycle order.
			gameRenderer.pauseGame();
		}

		if (adManager != null) {
			try {
				BaseAdView bannerAd = adManager.bannerAd;
				if (bannerAd != null) {
					bannerAd.pause();
				}
				BaseAdView rectAd = adManager.rectAd;
				if (rectAd != null) {
					rectAd.pause();
				}
			}
			catch (Exception e) {
			}
		}

		super.onPause();
	}


	@Override
	public final void onResume() {
		super.onResume();

		if (gameRenderer != null) {
			gameRenderer.resumeGame();
		}

		if (adManager != null) {
			try {
				BaseAdView bannerAd = adManager.bannerAd;
				if (bannerAd != null) {
					bannerAd.resume();
				}
				BaseAdView rectAd = adManager.rectAd;
				if (rectAd != null) {
					rectAd.resume();
				}
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		// Any exception in the switch, including one from a null renderer, is swallowed, and the
		// event still counts as consumed.
		GameRenderer renderer = gameRenderer;
		// Map screen coordinates to game coordinates
		int screenX = (int) event.getX() - 0;
		// Example: offsetY 40 and both ratios 0.5 map a touch at (200, 140) to screen (200, 100)
		// and game (100, 50); the int casts truncate.
		int screenY = (int) event.getY() - GlCanvas.offsetY;
		int gameX = (int) (screenX * GlCanvas.ratioX);
		int gameY = (int) (screenY * GlCanvas.ratioY);
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Clears the drag state, so the first move's dragDeltaX equals its full gameX.
					renderer.touchUpX = 0;
					renderer.touchMoveX = 0;
					renderer.dragDeltaX = 0;
					renderer.touchDownX = gameX;
					GameRenderer.input.updateTouch(gameX, gameY);
					GameRenderer.input.clearTransient();
					break;
				case MotionEvent.ACTION_UP:
					renderer.touchUpX = gameX;
					GameRenderer.input.releaseAll();
					GameRenderer.input.clearTransient();
					break;
				case MotionEvent.ACTION_MOVE:
					// Delta from the previous move position: 120 then 130 gives 10.
					renderer.dragDeltaX = gameX - renderer.touchMoveX;
					renderer.touchMoveX = gameX;
					renderer.touchMoved(gameX, gameY);
					break;
			}
		}
		catch (Exception e) {
		}
		return true;
	}

	private Point getRealScreenSize(Display display, DisplayMetrics metrics) {
		try {
			// Looked up by reflection, so a missing method or any failure goes to the catch. In
			// that case the point is built from the metrics as they were passed in.
			Class.forName("android.view.Display").getMethod("getRealMetrics", DisplayMetrics.class)
					.invoke(display, metrics);
			return new Point(metrics.widthPixels, metrics.heightPixels);
		}
		catch (Exception e) {
		}
		return new Point(metrics.widthPixels, metrics.heightPixels);
	}
}
