package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.widget.TextView;

import app.game.BitmapHolder;
import app.game.GlCanvas;
import game.SoundPlayer;
import app.game.TouchInput;

public final class GameRenderer implements GLSurfaceView.Renderer
{
    public static long lastBlinkTime;
    SangoBig2 activity;
    boolean needsRedraw;
    private GameView overlay;
    public ProgressDialog progressDialog;
    private Paint paint;
    private TextView statusText;

    // Title screen state machine: phase2 selects the stage, delayFrames / mode2 the sub-step.
    final void updateTitleMenu()
    {
        int m;
        int[] keys;
        int[] kx;
        int[] ky;
        int[] kw;
        int[] kh;
        TouchInput touch2;
        int[] clipArrays;
        String s;
        int w;
        int i;

        switch (phase2)
        {
        case 0:
            switch (delayFrames)
            {
            case 1:
                phase2 = 1;
                break;

            case 0:
                soundPlayer.play(9, true, false);
                releaseMemory();
                trackIndex = 0;
                cellTop.upperBound = 3;
                cellTop.lowerBound = 0;
                cellTop.values = new int[3];
                cellBottom.upperBound = 4;
                cellBottom.lowerBound = 0;
                cellBottom.values = new int[4];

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
                delayFrames = 1;
                animFrame3 = 0;
                animFrames[0] = 0;
                animFrame2 = 0;
                animTimer = 0;
                comboCount = 0;
                currentStage = 0;
                effectLayer.reset();
                battleState.clear();
                gameConfig.clear();
                handSolver.getClass();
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
            m = extended ? 5 : 4;

            for (i = 0; i < m; i++)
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
                    phase2 = 2;
                    delayFrames = 0;
                    mode2 = 0;
                    isPaused = false;
                    needsRedraw = false;
                    break;

                case 1:
                    checkNetwork();
                    phase2 = 4;
                    delayFrames = 5;
                    mode2 = 0;
                    isPaused = true;
                    needsRedraw = false;
                    releaseMemory();
                    break;

                case 2:
                    phase2 = 4;
                    delayFrames = 10;
                    mode2 = 0;
                    animTimer = 0;
                    isPaused = false;
                    needsRedraw = true;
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
                        touch2 = input;
                        clipArrays = GlCanvas.clipX;
                        int[] b = GlCanvas.clipY;
                        int[] c = GlCanvas.clipW;
                        int[] d = GlCanvas.clipH;
                        touch2.getClass();
                        TouchInput.setBounds(clipArrays, b, c, d);
                        dragX = 0;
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

            updateState();

            break;

        case 2:
            if (++GameHelpers.index < 1)
                break;

            switch (delayFrames)
            {
            case -1:
                activity.finish();
                break;

            case 0:
                nextPhase = 0;
                phase = 11;
                phase2 = 0;
                delayFrames = 0;
                animFrame2 = 0;
                lastX = 0;
                s = Strings.subtitle;
                w = GlCanvas.viewportWidth - 20;
                canvas.getClass();
                GlCanvas.countLines(w, s);
                actors[0].flags = 64;
                biddingPhase = 18;
                break;

            case 5:
                setupLayout(0, 0, 480, 130);
                nextPhase = 0;
                phase = 11;
                phase2 = 5;
                delayFrames = 0;
                animFrame2 = 0;

                for (i = 0; i < 3; i++)
                    handOrder[i] = -1;

                for (i = 0; i < 15; i++)
                    cellOwners[i] = -1;

                combo = 0;
                buttonIndex = 0;
                biddingPhase = 10;

                break;

            case 10:
                loadGame();

                break;
            }

            break;

        case 3:
            phase2 = 0;
            delayFrames = 0;

            break;

        case 4:
            switch (mode2)
            {
            case 0:
                transition.setMode(4);
                mode2++;
                break;

            case 1:
                m = transition.update() ? 1 : 0;

                if (m != 0)
                {
                    phase2 = 2;
                    mode2 = 0;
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
        int[] y;
        int i;
        int rowY;
        BitmapHolder ping;
        BitmapHolder button;
        GlCanvas gl;
        BitmapHolder footer;

        if (delayFrames == 0)
            return;

        canvas.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
        imageBank.getClass();
        bg = ImageBank.getImage(180);
        top = GlCanvas.viewportHeight - bg.getWidth() >> 1;
        canvas.drawImage(bg, 0, top);
        imageBank.getClass();
        ping = ImageBank.getImage(130);
        canvas.drawImage(ping, 100, 170);
        y = new int[5];
        y[1] = 4;
        y[2] = 1;
        y[3] = 2;
        y[4] = 3;

        for (i = 0; i < 5; i++)
        {
            imageBank.getClass();
            button = ImageBank.getImage(194);

            if (i == nextPhase)
            {
                // the selected item blinks and is drawn scaled up
                if (counts[nextPhase] % 2 == 0)
                {
                    gl = canvas;
                    int srcY = y[i] * 52;
                    rowY = i * 65 + 10;

                    if (button == null)
                    {
                        gl.getClass();
                    }
                    else
                    {
                        int h = GlCanvas.offsetX + 20;
                        top = rowY + GlCanvas.offsetY;
                        float px = 1.2F;
                        float py = 1.2F;
                        int pw = 140;
                        int ph = 52;

                        gl.setPivot(px, py, h + (pw >> 1), top + (ph >> 1));
                        gl.drawRegion(button, 0, srcY, 140, 52, h, top, 0);
                        gl.drawFlags = 0x0;
                    }
                }

                continue;
            }

            canvas.drawSubImage(button, 0, y[i] * 52, 140, 52, 20, i * 65 + 10);
        }

        imageBank.getClass();
        footer = ImageBank.getImage(176);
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
        return biddingPhase > 0 && (--biddingPhase) >= 0;
    }

    // Shows the banner only while a network connection is available.
    final void checkNetwork()
    {
        ConnectivityManager connMgr;
        NetworkInfo netInfo;

        lastProgress = overlay.bannerHeight;
        connMgr = (ConnectivityManager) overlay.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        netInfo = connMgr.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected() && netInfo.isAvailable())
        {
            layoutWidth = 1;
            lastBlinkTime = System.currentTimeMillis();
            canvas.setViewHeight(lastProgress);
            overlay.showBannerAsync();
        }
        else
        {
            canvas.setViewHeight(0);
            overlay.hideBannerAsync();
            layoutWidth = 0;
        }

    }

    final void showLoading()
    {
        progressDialog = new ProgressDialog(activity);
        progressDialog = ProgressDialog.show(activity, "", "Loading...", true);
        WorkerThread thread = new WorkerThread();
        thread.start();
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
        TouchInput touch = input;
        x = GlCanvas.clipX;
        y = GlCanvas.clipY;
        w = GlCanvas.clipW;
        h = GlCanvas.clipH;
        touch.getClass();
        TouchInput.setBounds(x, y, w, h);
        phase = 11;
        phase2 = 11;
        delayFrames = 0;
        mode2 = 10;
        animFrame2 = 0;
        soundPlayer.play(9, true, false);
        battleState.flags = 128;
        battleState.imageId = 41;
        battleState.borderColor = GlCanvas.makeColor(255, 219, 226);
    }

    final void resetTitle()
    {
        setupLayout(240, 160, 240, 160);
        phase = 13;
        mode2 = 0;
        delayFrames = 0;
        phase2 = 0;
        soundPlayer.play(10, true, false);
    }

    final void spawnEffect(int playerIdx, int effectId, int combo, int power, byte isEnemy)
    {
        Effect spr = new Effect();
        FrameInfo data = new FrameInfo();
        spr.image = data;

        switch (effectId & 15)
        {
        case 1:
            data.posX = 1;
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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
            data.posY = playerIdx;
            animator.getClass();
            GameHelpers.decompress(data);
            spr.frame = combo;
            spr.time = power;
            spr.direction = isEnemy;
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

    static int[][] win;
    int[] animFrames;
    int animFrame4 = 0;
    static int animFrame3;
    static int animFrame2;
    static int animTimer;
    int itemCount;
    int alpha = 0;
    static int comboCount;
    ResourceGauge saveData;
    int nextPhase;
    int[] counts = new int[5];
    final int[] colorOrder = {5, 3, 0, 11, 7, 1, 9};
    int frameCount = 0;
    int trackIndex;
    boolean paused = false;
    int spriteCount = 0;
    Effect[] sprites = new Effect[64];
    public int mode = 1;
    Animation battleState;
    Animation gameConfig;
    int dropCount;
    static int frameCounter;
    int highlight = 0;
    boolean initialized;
    static boolean isPaused;
    int offsetX = 0;
    int offsetY = 0;
    int cursorX2 = 0;
    int cursorX = 0;
    int bidCount2 = 0;
    int choice = 0;
    int dragX = 0;
    int combo2 = 0;
    int errorCode = 0;
    int combo;
    int animFrame5 = 0;
    static int[] handOrder;
    int[] cellOwners;
    int biddingPhase;
    int animDelay = 0;
    static int delayFrames;
    int lastX;
    int layoutWidth;
    static SoundPlayer soundPlayer = new SoundPlayer();
    static TouchInput input = new TouchInput();
    static GlCanvas canvas = new GlCanvas();
    static ImageBank imageBank = new ImageBank();
    static GameHelpers animator = new GameHelpers();
    static StatusPanel[] actors = new StatusPanel[4];
    static HandEvaluator handSolver = new HandEvaluator();
    static BoardAnimation transition = new BoardAnimation();
    static MessageBox effectLayer = new MessageBox();
    static ShuffleIterator cellTop = new ShuffleIterator();
    static ShuffleIterator cellBottom = new ShuffleIterator();
    static int phase, phase2, mode2, currentStage;
    boolean extended = false;
    int[] actionSlots;
    int lastProgress;
    int buttonIndex;
    int[][] buttonBounds;
    int autoTimer;
    int cursorIndex;
    static final int[] valueTable;

    final class AnimTrack
    {
        int count;
        int[] xs;
        int[] ys;
        int[][] cells;
        int[] counts;
        int[] buffer;

        AnimTrack()
        {
            xs = new int[3];
            ys = new int[3];
            cells = new int[3][5];
            counts = new int[3];
            buffer = new int[13];
        }
    }
}
