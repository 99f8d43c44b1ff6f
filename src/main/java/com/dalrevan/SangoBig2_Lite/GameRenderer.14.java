package com.dalrevan.SangoBig2_Lite;

import android.app.ProgressDialog;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.widget.TextView;
import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import app.game.SoundPlayer;
import app.game.TouchInput;

/**
 * 三国大老二 Lite
 * 遊戲主渲染器
 */
public final class GameRenderer implements GLSurfaceView.Renderer {
    public int mode = 1;
    int frameCount = 0;
    boolean paused = false;
    public ProgressDialog progressDialog;
    byte difficulty = (byte) 3;
    int combo2 = 0;
    boolean dirty = false;
    public static boolean aiEnabled = true;
    static SoundPlayer soundPlayer = new SoundPlayer();
    static TouchInput input = new TouchInput();
    static GlCanvas canvas = new GlCanvas();
    static FrameCounter dragState = new FrameCounter();
    private Paint paint;
    static SpriteCache imageBank = new SpriteCache();
    static GameHelpers animator = new GameHelpers();
    private AdManager overlay;
    static boolean isPaused;
    static int frameCounter;
    int cardCounter = 0;
    int cursorX = 0;
    int cursorY = 0;
    int coins = 0;
    int cursor2 = 0;
    int dragX = 0;
    int choice = 0;
    int offsetX = 0;
    int offsetY = 0;
    int cursorX2 = 0;
    int animFrame5 = 0;
    byte currentPlayer;
    static int[] handOrder;
    static int[] backupSlots;
    static int cursorIndex;
    final int[] colorOrder = new int[]{5, 3, 0, 11, 7, 1, 9};
    int cardCount = 0;
    int discardCount = 0;
    int bidCount = 0;
    SpriteCell[] sprites = new SpriteCell[64];
    int[][] buttonBounds;
    static TextPanel2 gameState = new TextPanel2();
    int autoTimer;
    boolean dirty2;
    boolean finished;
    static StatusPanel[] actors = new StatusPanel[4];
    static BoardAnimation transition = new BoardAnimation();
    ResourceGauge saveData;
    int nextPhase;
    int lastX;
    private TextView statusText;
    static final int[] bidWeights;
    static int phase2;
    static int delayFrames;
    static int mode2;
    byte[] animSpeed;
    short[] animX2;
    byte flag;

    /**
     * 處理遊戲邏輯 (更新主邏輯)
     */
    final void updateGame() {
        boolean waiting = this.consumeWait();
        if (!waiting) {
            soundPlayer.play(9, true, false);
        }

        int state = this.lastX;
        if (state != 0) {
            if (state != 30) {
                if (state != 5) {
                    if (state != 6) {
                        if (state != 20) {
                            if (state == 21 && transition.update()) {
                                this.lastX = 30;
                            }
                        } else if (canPlay()) {
                            this.lastX = 21;
                            transition.setMode(4);
                            ++mode2;
                        }
                    } else {
                        if ((gameState.originX & 0x14000000) == 0) {
                            actors[0].setFrame(5, -1);
                        } else {
                            actors[0].setFrame(0, -1);
                        }

                        if ((gameState.originX & 0x10000000) != 0) {
                            this.lastX = 20;
                        }

                        if (input.isJustPressed(5)) {
                            soundPlayer.playEffect(15);
                            this.discardCount = 1;
                        }

                        if (this.discardCount > 0 && ++this.bidCount > 3) {
                            this.discardCount = 0;
                            this.bidCount = 0;
                            this.lastX = 21;
                            transition.setMode(4);
                            ++mode2;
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
                        this.lastX = 6;
                    } else {
                        actor.centerX = centerX - 6;
                    }
                }
            } else {
                this.setupLayout(240, 265, 150, 40);
                phase2 = 1;
                delayFrames = 2;
                mode2 = 2;
                this.nextPhase = 0;
                GameHelpers.loadPosition(imageBank, this.saveData);
                isPaused = false;
                GameHelpers.shuffleIndexes(backupSlots, 14);

                for (int i = 0; i < 3; ++i) {
                    handOrder[i] = backupSlots[i];
                    backupSlots[i] = 99;
                }

                cursorIndex += 3;
            }
        } else {
            this.lastX = 5;
            StatusPanel actor = actors[0];
            actor.flags = 0;
            actor.centerX = GlCanvas.viewportWidth + 50;
            actor.centerY = GlCanvas.viewportHeight;
            actor.x = this.randomBelow(13) + 1;
            actors[0].setFrame(0, -1);
            String message = TextPanel2.loadMessage(1);
            TextPanel2 panel = gameState;
            int left = GlCanvas.viewportWidth - 480 >> 1;
            panel.title = null;
            panel.text = message;
            panel.originX = 2051;
            panel.padding = 1;
            panel.marginX = GlCanvas.textSize + 1;
            panel.columns = 40;
            panel.rows = 30;
            panel.tileWidth = (short) 480;
            panel.tileHeight = (short) 360;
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
            TextPanel2 panel2 = gameState;
            panel2.padding = 6;
            panel2.color = TextPanel2.frameColors[0];
            panel2.fontSize = TextPanel2.cornerColors[0];
            this.discardCount = 0;
            this.bidCount = 0;
            actors[0].effectState.speed = 0;
        }
    }

    /**
     * 對話框更新 (更新對話框邏輯)
     */
    final void updateDialog() {
        int state = this.dragX;
        if (state != 0) {
            if (state != 20) {
                if (state == 30) {
                    if (this.choice == 0) {
                        this.dragX = 0;
                    } else {
                        this.initLayout2();
                        this.dragX = 100;
                    }
                }
            } else {
                if (input.isJustPressed(3)) {
                    this.choice = 1;
                    this.offsetY = 1;
                    soundPlayer.playEffect(15);
                }

                if (this.offsetX > 0 && ++this.offsetX > 3) {
                    this.dragX = 30;
                }

                if (this.offsetY > 0 && ++this.offsetY > 3) {
                    this.dragX = 30;
                }
            }
        } else {
            this.offsetX = 0;
            this.offsetY = 0;
            this.choice = 0;
            this.dragX = 20;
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
            animator.decompress(effect);
            StatusPanel actor = actors[0];
            drawCommand(actor.effectState, actor.centerX, actor.centerY);
        }

        if (this.lastX < 6) {
            return;
        }

        TextPanel2 panel = gameState;
        int panelFlags = panel.originX;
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

            if ((panel.originX & 0x100) != 0) {
                icon = TextPanel2.imageLoader.getImage(0);
            }

            short textX = panel.textX;
            int penX = x + textX + iconSpace;
            short textY = panel.textY;
            int penY = y + textY;
            int right = panel.tileWidth + x - (textX << 1);
            int bottom = panel.tileHeight + y - textY;
            int style = panel.originX;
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
                if ((panel.originX & 8) != 0) {
                    iconX = x + 12;
                    TextPanel2.graphics.drawImage(icon, iconX, (panel.rows * 12 - icon.getWidth() >> 1) + y);
                } else {
                    iconX = 0;
                }

                if ((panel.originX & 0x100) != 0) {
                    iconX = panel.columns * 12 + x - icon.getHeight() - 12;
                    TextPanel2.graphics.drawImage(icon, iconX, (panel.rows * 12 - icon.getWidth() >> 1) + y);
                    if ((panel.originX & 0x8000080) == 0) {
                        BitmapHolder cursor = TextPanel2.imageLoader.getImage(46);
                        TextPanel2.graphics.drawImage(cursor, iconX - 20, panel.rows * 12 + y - 12 + ((FrameCounter.count & 3) >> 1));
                    }
                }

                char[] chars = text.toCharArray();
                int length = text.length();

                // typewriter output: draws characters and handles %-codes until paused or finished
                while (true) {
                    if (pos > panel.scrollOffset) {
                        if ((panel.originX & 0x20000) != 0) {
                            panel.marginY = 0;
                        }

                        if (--panel.marginY > 0) {
                            break;
                        }

                        panel.marginY = panel.charDelay;
                        panel.scrollOffset = pos;
                    }

                    int pageFlags = panel.originX;
                    if ((pageFlags & 0x4000000) != 0) {
                        int cleared = pageFlags & ~0x20000;
                        panel.originX = cleared;
                        if ((cleared & 0x8000000) != 0) {
                            pos = panel.scrollOffset;
                            panel.lineCount = pos;
                            penX = panel.textX + x + iconSpace;
                            penY = panel.textY + y;
                            panel.originX = cleared & 0xf3ffffff;
                        }
                    }

                    int current = panel.originX;
                    if ((current & 0x2000000) == 0) {
                        if ((current & 0x10000000) != 0) {
                            int closing = current | 0x20000;
                            panel.originX = closing;
                            if ((closing & 0x8000000) != 0 && (closing & 0x200) == 0) {
                                panel.text = null;
                                panel.title = null;
                                panel.originX = (0x1000000 | closing) & 0xe5fdffff;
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
                            panel.originX |= 0x2000000;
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
                                                int pauseFlags = panel.originX;
                                                if ((pauseFlags & 0x4000000) == 0) {
                                                    panel.scrollOffset = pos + 2;
                                                    panel.originX = pauseFlags | 0x4000000;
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
                                        TextPanel2.titleBuilder.delete(0, 32);
                                        while (true) {
                                            char titleChar = chars[pos];
                                            if (titleChar == '.') {
                                                String title = panel.title = TextPanel2.titleBuilder.toString();
                                                int titleWidth = GlCanvas.textWidth(title) + 24;
                                                int cells = titleWidth / 12;
                                                panel.flags = cells;
                                                if (titleWidth % 12 != 0) {
                                                    cells++;
                                                    panel.flags = cells;
                                                }
                                                break;
                                            }

                                            TextPanel2.titleBuilder.append(titleChar);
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
                                        panel.originX |= 0x4000000;
                                        break;
                                    }
                                }
                            } else {
                                TextPanel2.graphics.drawChar(ch, penX, penY, color, fontSize, panel.padding);
                                pos++;
                                int charWidth = (int) GlCanvas.textPaint.measureText("" + ch);
                                int lineFlags = panel.originX;
                                if (penX >= ((lineFlags & 0x100) != 0 ? iconX - 20 : right - charWidth)) {
                                    penX = panel.textX + x + iconSpace;
                                    int lineHeight = panel.marginX;
                                    penY += lineHeight;
                                    if (penY >= bottom - lineHeight) {
                                        panel.scrollOffset = pos;
                                        panel.originX = 0x4000000 | lineFlags;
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

                    panel.originX = 0xfdffffff & current | 0x10020000;
                    break;
                }

                if (panel.title != null) {
                    if ((panel.originX & 0x108) == 0) {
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

        if ((gameState.originX & 0x14000000) != 0) {
            BitmapHolder cursor = imageBank.getImage(46);
            canvas.drawImage(cursor, GlCanvas.viewportWidth - 160, GlCanvas.viewportHeight - 95 + ((GameHelpers.index & 3) >> 1));
        }

        int pulse = this.bidCount;
        float scale = pulse * 0.2F + 1.0F;
        canvas.setAlpha(255 - pulse * 80);
        BitmapHolder pressed = imageBank.getImage(162);
        canvas.drawImagePivoted(pressed, 20, 260, scale, scale);
        canvas.setAlpha(255);
    }
}
