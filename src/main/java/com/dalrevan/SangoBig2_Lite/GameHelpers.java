package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;
import app.game.TouchInput;
import java.util.Random;

/**
 * Static helpers for the game: byte packing, sorting, shuffling, animation scripts,
 * score panel drawing and number rendering.
 */
final class GameHelpers {

    public static int index;

    /** Animation script data read by stepScript. */
    static byte[] byteBuffer;

    static int[] rankOfCard;
    static int[] suitOfCard;

    public GameHelpers() {}

    /* ============================================================
     * Sorting helpers
     * ============================================================ */

    /**
     * Sorts {@code keys[lo..hi]} ascending, using a scratch array for the
     * parallel index permutation.
     */
    static void sortAscending(int lo, int hi, int[] keys) {
        // Only keys come back sorted; the scratch permutation is discarded.
        quickSort(lo, hi, keys, new int[keys.length]);
    }

    /**
     * Sorts the four players by the sum of their three scores, highest first,
     * into GameRenderer.rankedScores and GameRenderer.rankedIcons.
     */
    static void rankPlayers(int[][] scores) {
        // penaltyBuffer is the permutation array here and drawNumber's digit buffer elsewhere, so
        // the ranking it holds lasts only until the next drawNumber call.
        int[] totals = new int[4];
        for (int player = 0; player < 4; player++) {
            totals[player] = 0;
            GameRenderer.penaltyBuffer[player] = player;
            for (int k = 0; k < 3; k++) {
                totals[player] += scores[player][k];
            }
        }
        // Ascending sort, read back from the end so the highest comes first. Totals {10, 30, 20,
        // 5} sort to players {3, 0, 2, 1}, so rankedScores[0] holds player 1. Ties keep no fixed
        // order.
        quickSort(0, 3, totals, GameRenderer.penaltyBuffer);
        for (int player = 0; player < 4; player++) {
            for (int k = 0; k < 3; k++) {
                GameRenderer.rankedScores[3 - player][k] = scores[GameRenderer.penaltyBuffer[player]][k];
            }
        }
        for (int player = 0; player < 4; player++) {
            // Seat 0 always gets icon 15; seat p > 0 gets opponentIds[p - 1] + 1.
            if (GameRenderer.penaltyBuffer[player] > 0) {
                GameRenderer.rankedIcons[3 - player] = GameRenderer.opponentIds[GameRenderer.penaltyBuffer[player] - 1] + 1;
            } else {
                GameRenderer.rankedIcons[3 - player] = 15;
            }
        }
    }

    /** Fills {@code values[0..count)} with 0..count-1 and shuffles them. */
    static void shuffle(int[] values, int count) {
        Random random = new Random();
        int last = count - 1;
        // Fisher-Yates shuffle. A count of 0 or 1 leaves the values as filled, with no swaps.
        for (int k = last; k >= 0; k--) {
            values[k] = k;
        }
        for (; last > 0; last--) {
            // Masking the sign bit keeps pick in 0..last.
            int pick = (random.nextInt() & 0x7fffffff) % (last + 1);
            // The add/subtract swap would zero the slot if pick equalled last, so that case is
            // skipped.
            if (last != pick) {
                values[last] += values[pick];
                values[pick] = values[last] - values[pick];
                values[last] -= values[pick];
            }
        }
    }

    /** Returns the number of decimal digits in {@code n} (n=0 → 1). */
    static int countDigits(int n) {
        // The sign is not counted: -123 gives 3, and 0 gives 1.
        int d = 1;
        while ((n /= 10) != 0) d++;
        return d;
    }

    /**
     * Writes a per-axis step from (fromX, fromY) toward (toX, toY) into {@code step},
     * scaled so the longer axis moves 1000.
     */
    static void directionStep(int fromX, int fromY, int toX, int toY, int[] step) {
        // Example: (0, 0) to (300, 100) gives dx 300, dy 100 and step {1000, 333}; (0, 0) to
        // (-100, 300) gives {-333, 1000}.
        int dx = Math.abs(toX - fromX);
        int dy = Math.abs(toY - fromY);
        int stepX = 1000;
        int stepY;
        // Zero-length axes: vertical moves give {0, ±1000}, horizontal moves {±1000, 0}, and equal
        // points {1000, 0}.
        if (dx == 0) {
            stepY = 1000;
        } else {
            stepY = 0;
        }
        int fallbackX;
        if (dy == 0) {
            stepY = 0;
            fallbackX = 1000;
        } else {
            fallbackX = 0;
        }
        if (dx > 0 && dy > 0) {
            if (dx > dy) {
                // dx * 1000 must fit in an int, so distances must stay under 2,147,483.
                int ratio = dx * 1000 / dy;
                if (ratio > 1000) {
                    stepY = dy * 1000 / dx;
                } else {
                    stepX = ratio;
                    stepY = 1000;
                }
            } else {
                // Equal dx and dy keep both steps at 1000.
                stepY = dy * 1000 / dx;
                if (stepY > 1000) {
                    stepX = dx * 1000 / dy;
                    stepY = 1000;
                }
            }
        } else {
            stepX = fallbackX;
        }
        int signedY = toY < fromY ? -stepY : stepY;
        step[0] = toX < fromX ? -stepX : stepX;
        step[1] = signedY;
    }

    /**
     * Quick-sort two parallel arrays: sorts {@code keys[lo..hi]} ascending and
     * applies the same permutation to {@code indices}.
     * Uses recursive divide-and-conquer with partition by middle element.
     */
    static void quickSort(int lo, int hi, int[] keys, int[] indices)
    {
        // Ranges of zero or one element are already sorted.
        if (lo >= hi) return;

        // Two-element base case
        if (hi - lo == 1) {
            if (keys[lo] > keys[hi]) {
                int tmp = keys[lo]; keys[lo] = keys[hi]; keys[hi] = tmp;
                int itmp = indices[lo]; indices[lo] = indices[hi]; indices[hi] = itmp;
            }
            return;
        }

        // Partition by the midpoint element
        int mid = (lo + hi) / 2;
        // The middle element is swapped to lo. There it stops the unbounded right scan below,
        // since keys[lo] is never greater than the pivot.
        int pivotKey = keys[mid]; keys[mid] = keys[lo]; keys[lo] = pivotKey;
        int pivotIdx = indices[mid]; indices[mid] = indices[lo]; indices[lo] = pivotIdx;

        int left = lo + 1;
        int right = hi;
        do {
            // Advance left pointer while keys are <= pivot
            while (left <= right && keys[left] <= pivotKey) {
                left++;
            }
            // Retreat right pointer while keys are > pivot
            while (keys[right] > pivotKey) {
                right--;
            }
            // Swap out-of-order elements
            if (left < right) {
                int swapTmp = keys[left]; keys[left] = keys[right]; keys[right] = swapTmp;
                int swapIdx = indices[left]; indices[left] = indices[right]; indices[right] = swapIdx;
            }
        } while (left < right);

        // Place pivot at its correct location
        keys[lo] = keys[right]; keys[right] = pivotKey;
        indices[lo] = indices[right]; indices[right] = pivotIdx;

        quickSort(lo, right - 1, keys, indices);
        quickSort(right + 1, hi, keys, indices);
    }

    /** Count trailing zero bits in {@code n} (power-of-two exponent). */
    static int countTrailingZeros(int n) {
        // 8 gives 3 and 12 gives 2. The loop stops after 30 bits, so 0 gives 30.
        if (n == 1) return 0;
        int bits = 0;
        for (int i = 0; i < 30 && (n & 1) == 0; i++) {
            bits++;
            n >>= 1;
        }
        return bits;
    }

    /* ============================================================
     * Byte-array utilities
     * ============================================================ */

    /** Reads a big-endian 32-bit int from {@code data} at the given offset. */
    static int readInt(int offset, byte[] data) {
        // & 0xFF stops sign extension. Addition binds tighter than shift, so each partial sum is
        // shifted whole: bytes 12 34 56 78 (hex) give 0x12345678.
        return ((((data[offset + 0] & 0xFF) << 8) + (data[offset + 1] & 0xFF) << 8) + (data[offset + 2] & 0xFF) << 8) + (data[offset + 3] & 0xFF);
    }

    /** Writes a big-endian 32-bit int into {@code data} at the given offset. */
    static void writeInt(int value, byte[] data, int offset) {
        // Inverse of readInt: 0x12345678 is stored as bytes 12 34 56 78.
        data[offset + 0] = (byte) (value >> 24 & 0xFF);
        data[offset + 1] = (byte) (value >> 16 & 0xFF);
        data[offset + 2] = (byte) (value >> 8  & 0xFF);
        data[offset + 3] = (byte) ( value       & 0xFF);
    }

    /** Steps the animation script of {@code obj} by one frame. */
    static void stepScript(FrameInfo obj) {
        try {
            byte[] data = byteBuffer;
            int savedPosX = obj.posX;

            // A changed posX or posY selects another script. The object is reset but keeps the new
            // selection, and entryOffset 0 forces a fresh lookup below.
            if (savedPosX != obj.prevX || obj.posY != obj.prevY) {
                int savedPosY = obj.posY;
                resetState(obj);
                obj.posX = savedPosX;
                obj.posY = savedPosY;
            }

            obj.prevX = obj.posX;
            obj.prevY = obj.posY;

            if (obj.entryOffset == 0) {
                // Layout: a short N at offset 0, then N shorts from offset 2 giving each posX
                // table's position after that index. Each table holds shorts giving each posY
                // script's position from the table start.
                short tableOffset = (short) (TouchInput.readShort(0, data) * 2 + 2 + TouchInput.readShort(2 + obj.posX * 2, data));
                obj.entryOffset = (short) (tableOffset + TouchInput.readShort(obj.posY * 2 + tableOffset, data));
                // An entry offset of 0 means no script. entryOffset stays 0, so the lookup repeats
                // on every call.
                if (obj.entryOffset == 0) {
                    obj.ip = 0;
                    return;
                }
                obj.ip = 0;
            }

            // While a wait is pending, the script does not advance.
            if (obj.delayLeft > 0) {
                obj.delayLeft = (byte) (obj.delayLeft - 1);
                return;
            }

            boolean running = true;
            while (running) {
                // Bytes are signed, so values 128 and up read negative and fall to the default
                // case. Operands start two bytes after the opcode. Cases that continue run in this
                // same call; the rest end the step.
                short bytecode = data[obj.entryOffset + obj.ip];
                // 'w' restarts the script from ip 0 after a wait of delay frames.
                if (bytecode == 'w') {
                    obj.delayLeft = obj.delay;
                    obj.ip = 0;
                } else if (bytecode == 'q') {
                    obj.delayLeft = (byte) (obj.delayLeft - 1);
                    if (obj.delayLeft > 0) continue;
                    obj.delayLeft = obj.delay;
                    obj.flags |= 1;
                } else if (bytecode == 'p') {
                    obj.delayLeft = obj.delay;
                    // posY changes without prevY being updated, so the next call resets the object
                    // and runs the new row's script.
                    obj.posY = data[obj.entryOffset + obj.ip + 2];
                    obj.ip = 0;
                    obj.flags |= 1;
                } else if (bytecode == 3) {
                    // & 0xFF reads the byte as 0..255. Widths are scaled by 3 for images 130 and
                    // 133 and by 2 otherwise; heights by 3. Byte 40 gives width 80 or 120 and
                    // height 120.
                    obj.imageId = (short) (data[obj.entryOffset + obj.ip + 2] + 256 & 0xFF);
                    if (obj.imageId == 130 || obj.imageId == 133) {
                        obj.width = (short) ((data[obj.entryOffset + obj.ip + 3] + 256 & 0xFF) * 300 / 100);
                    } else {
                        obj.width = (short) ((data[obj.entryOffset + obj.ip + 3] + 256 & 0xFF) * 200 / 100);
                    }
                    obj.height = (short) ((data[obj.entryOffset + obj.ip + 4] + 256 & 0xFF) * 300 / 100);
                    obj.ip = (short) (obj.ip + 5);
                    obj.flags &= ~8;
                    continue;
                } else if (bytecode == 4) {
                    obj.frameIndex = data[obj.entryOffset + obj.ip + 2];
                    obj.ip = (short) (obj.ip + 3);
                    continue;
                } else if (bytecode == 5) {
                    // Sets the wait but keeps running; the wait takes effect at the delayLeft
                    // check on the next call.
                    obj.delayLeft = obj.delay = data[obj.entryOffset + obj.ip + 2];
                    obj.ip = (short) (obj.ip + 3);
                    continue;
                } else if (bytecode == 6) {
                    obj.offsetX = TouchInput.readShort(obj.entryOffset + obj.ip + 2, data);
                    obj.offsetY = TouchInput.readShort(obj.entryOffset + obj.ip + 4, data);
                    obj.ip += 6;
                    continue;
                } else if (bytecode == 11) {
                    // These signed bytes are used unscaled.
                    obj.imageId = (short) (1000 + data[obj.entryOffset + obj.ip + 2]);
                    obj.width = data[obj.entryOffset + obj.ip + 3];
                    obj.height = data[obj.entryOffset + obj.ip + 4];
                    obj.ip = (short) (obj.ip + 5);
                    continue;
                } else if (bytecode == 12) {
                    obj.imageId = (short) (2000 + data[obj.entryOffset + obj.ip + 2]);
                    obj.width = data[obj.entryOffset + obj.ip + 3];
                    obj.height = data[obj.entryOffset + obj.ip + 4];
                    obj.ip = (short) (obj.ip + 5);
                    continue;
                } else if (bytecode == 20) {
                    obj.speed = 0;
                    obj.ip = (short) (obj.ip + 2);
                    continue;
                } else if (bytecode == 21) {
                    obj.speed = 1;
                    obj.ip = (short) (obj.ip + 2);
                    continue;
                } else if (bytecode == 127) {
                    // Ends this step after moving past the opcode, so the script resumes at the
                    // next opcode rather than restarting.
                    obj.delayLeft = obj.delay;
                    obj.ip = (short) (obj.ip + 2);
                } else if (bytecode == 30) {
                    obj.flags &= ~2;
                    obj.ip = (short) (obj.ip + 2);
                    continue;
                } else if (bytecode == 31) {
                    // Assigns rather than ORs, so every other flag is cleared.
                    obj.flags = 2;
                    obj.ip = (short) (obj.ip + 2);
                    continue;
                } else if (bytecode == 32) {
                    // Precedence makes this (256 + byte) & 0xFF, the unsigned byte. The flags = 8
                    // below replaces all other flags.
                    obj.imageId = (short) (256 + data[obj.entryOffset + obj.ip + 2] & 0xFF);
                    obj.srcX = TouchInput.readShort(obj.entryOffset + obj.ip + 3, data);
                    obj.srcY = TouchInput.readShort(obj.entryOffset + obj.ip + 5, data);
                    obj.width = TouchInput.readShort(obj.entryOffset + obj.ip + 7, data);
                    obj.height = TouchInput.readShort(obj.entryOffset + obj.ip + 9, data);
                    obj.ip += 11;
                    obj.flags = 8;
                    continue;
                } else {
                    // Unknown opcodes rewind to the start and end the step.
                    obj.ip = 0;
                }
                running = false;
            }
        } catch (Exception e) {
            // A bad offset or short script is logged and dropped; fields set before the failure
            // keep their new values.
            e.printStackTrace();
        }
    }

    /* ============================================================
     * Score panel rendering
     * ============================================================ */

    static void drawScorePanel(GlCanvas canvas, SpriteCache spriteCache, Level level, StringBuffer sb) {
        BitmapHolder image = spriteCache.getImage(57);
        int panelY = (GlCanvas.viewportHeight - image.getWidth()) >> 1;
        sb.delete(0, sb.length());
        int panelX = (GlCanvas.viewportWidth - image.getHeight()) >> 1;
        canvas.drawImage(image, panelX, panelY + 20);

        spriteCache.getImage(131); // result unused

        if (!GameRenderer.freeMode) {
            BitmapHolder headerImage = spriteCache.getImage(152);
            canvas.drawImage(headerImage, (GlCanvas.viewportWidth - headerImage.getHeight()) >> 1, 20);

            BitmapHolder iconSheet = spriteCache.getImage(45);
            canvas.drawSubImage(iconSheet, 0, 0, 24, 22, panelX - 30 + 104, (panelY + 98) - 50);
            canvas.drawSubImage(iconSheet, 24, 0, 24, 24, panelX - 30 + 152, (panelY + 100) - 50);
            int stage = GameRenderer.currentStage;
            // The shown stage is currentStage + 1. From 10 on it has two digits and moves 6 px
            // left.
            drawNumber(panelX - 30 + 132 - (stage > 8 ? 6 : 0), (panelY + 102) - 50, stage + 1, 1, 0, canvas, spriteCache);
        } else {
            BitmapHolder headerImage = spriteCache.getImage(131);
            canvas.drawImage(headerImage, (GlCanvas.viewportWidth - headerImage.getHeight()) >> 1, 15);

        }

        String title = sb.toString();
        canvas.drawTextOutline(title, (GlCanvas.viewportWidth - GlCanvas.measureText(title)) >> 1, panelY - GlCanvas.textSize - 2, 16777215, GlCanvas.makeColor(0, 0, 0));

        BitmapHolder labelTiles = spriteCache.getImage(154);
        // slot takes only 0 and 2: rows 32 px apart at panelY + 80 and + 112, using tiles 0 and 2
        // of the label sheet.
        for (int slot = 0; slot < 3; slot += 2) {
            int top = panelY + (slot * 16) + 60 + 20;
            int left = panelX + (slot * 10) + 28;
            // The label cell is 52 px wide; the value bar runs from its right edge to left + 144.
            int right = left + 52;
            int bottom = top + 24;
            canvas.fillRect(left, top, right, bottom, 9158911);
            canvas.drawTile(labelTiles, slot, 48, 24, left, top);
            canvas.fillRect(right, top, left + 144, bottom, 12514438);
        }

        // frameCounter 0..3 gives scale 1.0, 1.2, 1.4, 1.6 and alpha 255, 175, 95, 15.
        float scale = GameRenderer.frameCounter * 0.2F + 1.0F;
        canvas.setAlpha(255 - (GameRenderer.frameCounter * 80));
        canvas.drawImagePivoted(spriteCache.getImage(159), (panelX + 132) - 60, (panelY + 190) - 45, scale, scale);
        canvas.setAlpha(255);
        // countDigits(10000) is 5, the field width in digits.
        drawPaddedNumber(panelX + 110 - 6, (panelY + 132) - 47, 2, level.points, countDigits(10000), canvas, spriteCache);
        drawPaddedNumber(panelX + 112 + 14, (panelY + 164) - 47, 2, level.energy, countDigits(10000), canvas, spriteCache);

    }

    static void loadStageLevel(SpriteCache spriteCache, Level level) {
        // points and energy come from per-stage tables indexed by currentStage.
        level.points=Strings.tileIndex[GameRenderer.currentStage];
        level.energy=Strings.tileTypes[GameRenderer.currentStage];

        spriteCache.clearImages();

    }

    /* ============================================================
     * Background tile scrolling
     * ============================================================ */

    /** Scrolls and draws the tiled background. */
    static void drawBackground(GlCanvas gc, SpriteCache spriteCache)
    {
        BitmapHolder tileImage = spriteCache.getImage(51);

        // The scroll moves 2 px per call and wraps at -128, so bgScroll stays in -126..0 and the
        // tiles line up again every 64 calls.
        int bgOffsetY = GameRenderer.bgScroll - 2;
        GameRenderer.bgScroll = bgOffsetY;
        if (bgOffsetY <= -128) {
            bgOffsetY += 128;
            GameRenderer.bgScroll = bgOffsetY;
        }

        // A partial last row adds two rows to cover the scroll; a 320 px height gives 4 rows.
        int rows = GlCanvas.viewportHeight / 128;
        if (GlCanvas.viewportHeight % 128 > 0) {
            rows += 2;
        }
        int cols = (GlCanvas.viewportWidth / 128) + 2;

        while (--rows >= 0) {
            int i = rows + cols;
            int bgOffsetX = GameRenderer.bgScroll;
            int y = rows * 128;
            while (--i >= 0) {
                // The same offset is used for x and y, so the tiles drift diagonally.
                gc.drawImage(tileImage, bgOffsetX + (i * 128), bgOffsetX + y);
            }
        }
    }

    /* ============================================================
     * Frame state management
     * ============================================================ */

    /** Resets all fields of {@code obj} to zero. */
    static void resetState(FrameInfo obj) {
        // Zeroing entryOffset forces the next stepScript to look up the script again.
        obj.posX = 0;
        obj.posY = 0;
        obj.speed = 0;
        obj.flags = 0;
        obj.imageId = 0;
        obj.frameIndex = 0;
        obj.width = 0;
        obj.height = 0;
        obj.offsetX = 0;
        obj.offsetY = 0;
        obj.delay = 0;
        obj.delayLeft = 0;
        obj.srcX = 0;
        obj.srcY = 0;
        obj.prevX = 0;
        obj.prevY = 0;
        obj.entryOffset = 0;
        obj.ip = 0;
    }

    // Sprite ids, cell widths and cell heights of the four digit fonts
    static final int[] NUMBER_IMAGES    = {61, 16, 58, 62};
    /**
     * Cell widths 16, 12, 14, 16 must match the steps of digitXStride in drawNumber and
     * drawPaddedNumber.
     */
    static final int[] DIGIT_WIDTHS     = {66 / 4, 48 / 4, 56 / 4, 16}; // cell width
    static final int[] DIGIT_HEIGHTS    = {72 / 4, 16, 16, 18};         // cell height

    /**
     * Draws an integer as a sequence of sprite tiles.
     *
     * @param x      draw x coordinate
     * @param y      draw y coordinate
     * @param value  integer value to draw
     * @param type   number type index (0-3, which spritesheet + cell size to use)
     * @param flags  bit 0 = draw a symbol tile left of the number; bit 2 selects tile 12, else bit 1 selects tile 10 or 11
     */
    static void drawNumber(int x, int y, int value, int type, int flags, GlCanvas gc, SpriteCache spriteCache)
    {
        // X offset of each digit column per type
        int[][] digitXStride = {
            {0, 16, 32, 48, 64},   // type 0 cells
            {0, 12, 24, 36, 48},   // type 1
            {0, 14, 28, 42, 56},   // type 2
            {0, 16, 32, 48, 64},   // type 3
        };

        // Decompose value into digit array (least-significant first)
        int digitCount = 0;
        // Digits go into the shared penaltyBuffer, overwriting any ranking from rankPlayers. The
        // stride rows have five columns, so value must be 0..99999; negative values give negative
        // tile indices.
        do {
            GameRenderer.penaltyBuffer[digitCount++] = value % 10;
            value /= 10;
        } while (value != 0);

        BitmapHolder numSheet = spriteCache.getImage(NUMBER_IMAGES[type]);
        int cellW   = DIGIT_WIDTHS[type];
        int cellH   = DIGIT_HEIGHTS[type];
        int[] strideArr = digitXStride[type];

        // Draw digits most-significant first
        for (int i = digitCount - 1, col = 0; i >= 0; i--, col++) {
            gc.drawTile(numSheet, GameRenderer.penaltyBuffer[i], cellW, cellH, x + strideArr[col], y);
        }

        // Draw the symbol tile when bit 0 is set
        if ((flags & 1) != 0) {
            int symbolTile;
            if ((flags & 4) != 0) {
                symbolTile = 12;
            } else {
                int sign = (flags & 2) >> 1;
                symbolTile = sign + 10;
            }
            // The symbol sits one cell left of the first digit: tile 12 with bit 2, else 11 with
            // bit 1, else 10.
            gc.drawTile(numSheet, symbolTile, cellW, cellH, x - cellW, y);
        }
    }

    /**
     * Like {@link #drawNumber} but right-justified into a fixed-width field.
     * The number is drawn so that the last digit occupies the rightmost column.
     *
     * @param x           draw x coordinate of the field
     * @param y           draw y coordinate
     * @param numType     number type (0-3, same as drawNumber's type param)
     * @param value       integer value to display
     * @param maxDigits   total width of the field in digit-cells
     */
    static void drawPaddedNumber(int x, int y, int numType, int value, int maxDigits,
                                 GlCanvas gc, SpriteCache spriteCache)
    {
        int[][] digitXStride = {
            {0, 16, 32, 48, 64},
            {0, 12, 24, 36, 48},
            {0, 14, 28, 42, 56},
            {0, 16, 32, 48, 64},
        };
        // Example: value 42 in a 5-digit field gives col 3, so with type 2 drawing starts 42 px
        // right and the last digit lands in column 4. A maxDigits above 5 runs past the stride
        // rows.
        int digits = countDigits(value);
        int col = maxDigits - digits;
        // A value longer than the field is drawn from column 0 and extends to the right.
        if (col < 0) col = 0;
        drawNumber(x + digitXStride[numType][col], y, value, numType, 0, gc, spriteCache);
    }
};
