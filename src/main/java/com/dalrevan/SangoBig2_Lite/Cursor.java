/*
 * Runs full-screen transition effects. setMode picks an effect and sets up its state, update
 * advances its per-frame progress and returns true when it is done, and draw paints the current
 * frame through the static renderer and sprites, which must be assigned before draw runs. Modes
 * 1–4 cover or uncover a grid of 32-pixel cells, modes 5–8 run staged strip or band wipes set up
 * through configure, modes 12–13 step a tile frame over the grid, and modes 14–15 sweep a ragged
 * edge across the screen. Finished effects settle in mode 10, which draws nothing, or mode 11,
 * which fills the whole screen with color 0 on every draw.
 */
package com.dalrevan.SangoBig2_Lite;

import java.util.Random;

import app.game.BitmapHolder;
import app.game.GlCanvas;

final class Cursor {
    static Random random = new Random();
    static SpriteCache sprites;
    static GlCanvas renderer;
    int mode;
    /**
     * Meaning depends on mode: active row count in modes 1–2, tile frame in modes 12–13, and edge
     * x position in modes 14–15.
     */
    int phase;
    int cols;
    int rows;
    /**
     * Per-row count of opened cells in modes 1–2; per-scanline jitter of 0–19 pixels in modes
     * 14–15.
     */
    int[] delays;
    /**
     * Per-cell progress where 32 means complete; only modes 1–2 clamp it at 32.
     */
    int[][] cells;
    /**
     * Pixel origin 32*i, used for both the row and the column index, which is why the arrays are
     * square.
     */
    int[] offsets;
    public int stage;
    public int cellSize;
    public int areaWidth;
    public int areaHeight;
    public int offsetX;
    public int offsetY;
    public int step;
    public int speed;
    public int fillColor;
    public int scrollEnd;
    public int scrollPos;
    /**
     * Value 1 draws inner border lines, value 2 tells update the wipe has finished, and value 4
     * holds scrollPos in place.
     */
    int flags;
    int effectColor;
    int bottomY;
    /**
     * Per-update increment to cells, or to the edge position in modes 14–15.
     */
    int fadeStep = 8;

    /**
     * Scroll distance depends on width; for w = 480 it is (15 - 1) * 22 = 308. cellSize stays 32
     * because configure never sets it.
     */
    final void startAnimation(int w, int h, int stageCode) {
        flags = 0;
        int scrollRange = (w / 32 - 1) * 22;
        scrollEnd = scrollRange;
        cellSize = 32;
        configure(w, h, stageCode, 6, 10, scrollRange, 0, 0, 0);
    }

    final void setMode(int newMode) {
        mode = newMode;
        phase = 1;
        offsetX = 0;
        offsetY = 0;
        cellSize = 22;
        step = 2;
        speed = 2;
        stage = 0;
        fadeStep = 8;

        switch (mode) {
            case 5:
                // Stage 3 leads to stage 4 (shrinking strips); stage 1 in mode 6 leads to stage 2
                // (growing strips).
                startAnimation(GlCanvas.viewportWidth, GlCanvas.viewportHeight, 3);
                return;
            case 6:
                startAnimation(GlCanvas.viewportWidth, GlCanvas.viewportHeight, 1);
                return;
            case 7:
                // Half-height plus 3 is the scroll end for stage 8, which starts at areaHeight and
                // retracts to 0.
                configure(GlCanvas.viewportWidth, (GlCanvas.viewportHeight >> 1) + 3, 7,
                    24, 0, 0, 1, 16777215, GlCanvas.viewportHeight);
                return;
            case 8:
                // Bands grow to half the viewport height plus 3 so they overlap in the middle;
                // with a 480-pixel height that is 243 pixels at 24 per frame.
                configure(GlCanvas.viewportWidth, GlCanvas.viewportHeight, 6,
                    24, 0, (GlCanvas.viewportHeight >> 1) + 3, 1, 16777215, GlCanvas.viewportHeight);
                return;
            case 12: case 13:
                // Mode 12 counts the frame down from 4 and mode 13 counts it up from 0. Both still
                // build the grid because draw needs cols, rows and offsets.
                if (mode == 12) {
                    phase = 4;
                } else {
                    phase = 0;
                }
                break;
            case 14: case 15:
                phase = 0;
                // Edge modes only need one jitter value per scanline and return before the grid is
                // built.
                delays = new int[GlCanvas.viewportHeight];
                for (int y = 0; y < GlCanvas.viewportHeight; y++) {
                    delays[y] = (random.nextInt() & Integer.MAX_VALUE) % 20;
                }
                fadeStep = 24;
                return;
            default:
                break;
        }

        // Grid of 32-pixel cells covering the viewport
        cols = GlCanvas.viewportWidth / 32;
        // Rounds up so a partial cell at the edge is covered; 854 pixels gives 27 columns.
        if (GlCanvas.viewportWidth % 32 > 0) {
            cols += 1;
        }

        rows = GlCanvas.viewportHeight / 32;
        if (GlCanvas.viewportHeight % 32 > 0) {
            rows += 1;
        }

        int size = cols;
        if (size <= rows) {
            size = rows;
        }

        delays = new int[size];
        cells = new int[size][size];
        offsets = new int[size];

        // Every row starts with one opened cell at progress 0.
        for (int i = 0; i < size; i++) {
            delays[i] = 1;
            offsets[i] = 32 * i;
            for (int j = 0; j < size; j++) {
                cells[i][j] = 0;
            }
        }
    }

    /**
     * Does not touch mode, phase or cellSize, so callers set those first.
     */
    final void configure(int width, int height, int stageCode, int scrollSpeed, int stepSize, int end, int border, int borderColor, int bottom) {
        fillColor = 0;
        stage = stageCode;
        scrollEnd = end;
        areaWidth = width;
        areaHeight = height;
        speed = scrollSpeed;
        offsetX = 0;
        offsetY = 0;
        scrollPos = 0;
        step = stepSize;
        flags = border;
        effectColor = borderColor;
        bottomY = bottom;
    }

    final boolean update() {
        switch (mode) {
            case 1: case 2:
                // Only rows below phase are active, and each grows its opened cells. With fadeStep
                // 8, cell [0][0] reaches 16 on the second update, which opens cell [0][1] and
                // activates row 1, giving a diagonal cascade.
                for (int i = 0; i < phase; i++) {
                    int j = 0;
                    while (j < delays[i]) {
                        cells[i][j] += fadeStep;
                        if (cells[i][j] > 32) {
                            cells[i][j] = 32;
                        }
                        j += 1;
                    }
                    // Once the last opened cell of a row is half done, open the next one
                    if (cells[i][delays[i] - 1] >= 16) {
                        if (delays[i] < cols) {
                            // A new row becomes active only when a row opens its second cell.
                            if (delays[i] == 1) {
                                phase += 1;
                                if (phase >= rows) {
                                    phase = rows;
                                }
                            }
                            delays[i] += 1;
                        }
                    }
                }
                break;
            case 3: case 4:
                // All cells advance together without clamping; draw's check for a value of at
                // least 32 ends the effect after 4 updates at step 8.
                for (int i = 0; i < rows; i++) {
                    for (int j = 0; j < cols; j++) {
                        cells[i][j] += fadeStep;
                    }
                }
                break;
            case 5: case 6: case 7: case 8:
                // Completion for wipe modes comes from draw setting value 2 in flags.
                if ((flags & 2) != 0) {
                    release();
                    return true;
                }
                break;
            case 10: case 11:
                return true;
            case 12:
                // Starting from 4, phase reaches -1 on the fifth update.
                phase -= 1;
                if (phase < 0) {
                    release();
                    mode = 10;
                    return true;
                }
                break;
            case 13:
                phase += 1;
                if (phase > 4) {
                    release();
                    mode = 11;
                    return true;
                }
                break;
            case 14:
                // draw adds another 3 each frame. The extra 30 pixels let the 0–19 pixel jitter
                // clear the right edge.
                phase += fadeStep;
                if (phase > GlCanvas.viewportWidth + 30) {
                    release();
                    mode = 10;
                    return true;
                }
                break;
            case 15:
                phase += fadeStep;
                if (phase > GlCanvas.viewportWidth + 30) {
                    release();
                    mode = 11;
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Callers that release also switch to mode 10 or 11, or stay in wipe modes, so later draws
     * never index the null arrays.
     */
    final void release() {
        delays = null;
        cells = null;
        offsets = null;
    }

    final void draw() {
        if (mode == 14) {
            phase += 3;
            // fillRect takes two corners. The solid area lies right of phase, and each scanline
            // extends it left by its jitter.
            renderer.fillRect(phase, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
            for (int i = 0; i < GlCanvas.viewportHeight; i++) {
                delays[i] = (random.nextInt() & Integer.MAX_VALUE) % 20;
                renderer.fillRect(phase - delays[i], i, GlCanvas.viewportWidth, i + 1, 0);
            }
        } else if (mode == 15) {
            phase += 3;
            // Mirror of mode 14: solid left of phase, ragged extension to the right.
            renderer.fillRect(0, 0, phase, GlCanvas.viewportHeight, 0);
            for (int i = 0; i < GlCanvas.viewportHeight; i++) {
                delays[i] = (random.nextInt() & Integer.MAX_VALUE) % 20;
                renderer.fillRect(phase, i, phase + delays[i], i + 1, 0);
            }
        } else if (mode == 12 || mode == 13) {
            BitmapHolder tile = sprites.getImage(2);
            for (int i = cols - 1; i >= 0; i--) {
                for (int j = rows - 1; j >= 0; j--) {
                    renderer.drawTile(tile, phase, 32, 32, offsets[i], offsets[j]);
                }
            }
        } else if (mode >= 5 && mode <= 8) {
            int i = 0;
            int n;
            // Strip stages below 5 need the strip count n; the cellSize check avoids division by
            // zero.
            if (stage < 5) {
                if (stage == 0) {
                    return;
                }
                if (cellSize == 0) {
                    return;
                }
                n = 1 + areaWidth / cellSize;
            } else {
                n = 0;
            }

            // Advance the animation stage
            switch (stage) {
                case 0:
                case 5:
                case 9:
                case 14:
                    break;
                // Entry stages reset scrollPos and move to their running stage on the next frame.
                // Running stages move scrollPos by speed, and at the end they clamp it, set value
                // 2 in flags and park in a hold stage (0, 9, 14 or 15).
                case 1: case 3:
                    scrollPos = 0;
                    stage += 1;
                    break;
                case 2:
                    if ((flags & 4) == 0) {
                        scrollPos += speed;
                        if (scrollPos > scrollEnd) {
                            scrollPos = scrollEnd;
                            stage = 15;
                            flags |= 2;
                        }
                    }
                    break;
                case 4:
                    if ((flags & 4) == 0) {
                        scrollPos += speed;
                        if (scrollPos > scrollEnd) {
                            scrollPos = scrollEnd;
                            stage = 0;
                            flags |= 2;
                        }
                    }
                    break;
                case 6:
                    if ((flags & 4) == 0) {
                        scrollPos += speed;
                        if (scrollPos > scrollEnd) {
                            scrollPos = scrollEnd;
                            stage = 9;
                            flags |= 2;
                        }
                    }
                    break;
                // These stages start from areaHeight, then stage 8 or 13 shrinks the band and
                // stage 11 grows it.
                case 7: case 10: case 12:
                    scrollPos = areaHeight;
                    stage += 1;
                    break;
                case 8: case 13:
                    if ((flags & 4) == 0) {
                        scrollPos -= speed;
                        if (scrollPos < 0) {
                            scrollPos = 0;
                            stage = 0;
                            flags |= 2;
                        }
                    }
                    break;
                case 11:
                    if ((flags & 4) == 0) {
                        scrollPos += speed;
                        if (scrollPos > scrollEnd) {
                            scrollPos = scrollEnd;
                            stage = 14;
                            flags |= 2;
                        }
                    }
                    break;
            }

            // Draw the current stage
            switch (stage) {
                case 2: case 15:
                    while (i < n) {
                        int x = cellSize * i;
                        // Each strip lags the one before it by step. With cellSize 32, step 10 and
                        // scrollPos 30, the widths are 32 (clamped from 40), 30 and 20.
                        int width = scrollPos + cellSize / 3 - step * i;
                        if (width >= cellSize) {
                            width = cellSize;
                        }
                        renderer.fillRectSized(x + offsetX, offsetY, width, areaHeight, fillColor);
                        i++;
                    }
                    break;
                case 4:
                    for (int j = 0; j < n; j++) {
                        // The right edge stays at cellSize*(j+1) while the left edge moves right,
                        // so the strips shrink.
                        int x = cellSize * j - step * j + scrollPos;
                        int width = cellSize + step * j - scrollPos;
                        if (width <= 0) {
                            width = 0;
                        }
                        renderer.fillRectSized(x + offsetX, offsetY, width, areaHeight, fillColor);
                    }
                    break;
                case 6: case 8: case 9:
                    // The top band grows down from offsetY and the bottom band grows up to
                    // bottomY, with the same height.
                    renderer.fillRectSized(offsetX, offsetY, areaWidth, scrollPos, fillColor);
                    if ((flags & 1) != 0) {
                        // Lines sit 3 pixels inside each band's inner edge.
                        renderer.drawRectOutline(offsetX, offsetY + scrollPos - 3, offsetX + areaWidth, offsetY + scrollPos - 3, effectColor);
                    }
                    renderer.fillRectSized(offsetX, bottomY - scrollPos, areaWidth, scrollPos, fillColor);
                    if ((flags & 1) != 0) {
                        renderer.drawRectOutline(offsetX, bottomY - scrollPos + 3, areaWidth, bottomY - scrollPos + 3, effectColor);
                    }
                    break;
                case 11: case 13: case 14:
                    // Shift binds after subtraction, so y is (bottomY - scrollPos) / 2, which
                    // centres the band on bottomY / 2; offsetY is not added.
                    renderer.fillRectSized(offsetX, bottomY - scrollPos >> 1, areaWidth, scrollPos, fillColor);
                    break;
            }
        } else {
            if (mode == 11) {
                renderer.fillRect(0, 0, GlCanvas.viewportWidth, GlCanvas.viewportHeight, 0);
                return;
            }

            if (delays == null || mode == 10) {
                return;
            }

            for (int i = 0; i < rows; i++) {
                int oy = offsets[i];
                for (int j = 0; j < cols; j++) {
                    int ox = offsets[j];
                    int size = 0;
                    // Modes 2 and 4 grow squares to cover the screen, while modes 1 and 3 shrink
                    // them to uncover it.
                    if (mode == 2 || mode == 4) {
                        size = cells[i][j];
                    } else if (mode == 1 || mode == 3) {
                        size = 32 - cells[i][j];
                    }
                    // Centres the square in its cell; size 16 gives inset 8.
                    int inset = 32 - size >> 1;
                    renderer.fillRect(inset + ox, inset + oy, size + (inset + ox), size + (inset + oy), 0);
                }
            }

            // Both fill patterns complete the bottom-right cell last. Covering ends in mode 11 and
            // uncovering in mode 10.
            if (cells[rows - 1][cols - 1] >= 32) {
                if (mode == 2 || mode == 4) {
                    mode = 11;
                } else {
                    mode = 10;
                }
                release();
            }
        }
    }
}
