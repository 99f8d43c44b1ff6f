package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;

/**
 * Single-line framed panel built from 24 px tiles, with an optional arrow and a timer that clears
 * it.
 */
final class TextPanel {
    private String[] lines;                // text lines
    GlCanvas graphics;
    SpriteCache resources;
    byte imageId = 0;              // custom tile image (flag 0x80)
    int borderColor = 0;          // inner fill color used with flag 0x80
    int flags = 0;             // panel flags
    private int offsetX = 0;                // arrow X offset
    private int offsetY = 0;                // arrow Y offset
    private int originX = 0;                // panel X origin
    private int originY = 0;                // panel Y origin
    private int textColor = 0;               // text color
    private int textShade = 0;               // text shadow color
    private int columns = 0;            // frame width in tiles
    private int rows = 0;               // frame height in tiles
    private int panelWidth = 0;         // pixel width
    private int panelHeight = 0;        // pixel height
    private int lineCount = 0;               // number of lines shown
    private int timer = 0;           // display timer (frames)
    String[] buttons = new String[4];

    final void setup(String[] lines, int originX, int textColor, int textShade, int flags, int offsetX, int offsetY, int timer) {
        // A null first line leaves the previous panel untouched.
        if (lines[0] == null) {
            return;
        }
        // Only lines[0] is drawn, even when the array holds more entries.
        this.lineCount = 1;
        this.lines = lines;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.originX = originX;
        this.originY = 0;
        this.textColor = textColor;
        this.textShade = textShade;
        this.flags = flags;
        // Without flag 4 the old timer value stays but render never reads it.
        if ((flags & 4) != 0) {
            this.timer = timer;
        }
        // Text width in whole tiles, plus 4. For example, 100 px of text gives 4 + 4 = 8 columns,
        // 192 px wide; three rows make 72 px.
        columns = (GlCanvas.measureText(lines[0]) / 24) + 4;
        rows = 3;
        this.panelWidth = columns * 24;
        this.panelHeight = 72;
        if ((this.flags & 1) != 0) {
            // Centers the panel: a viewport of 480 and a width of 192 give originX 144.
            this.originX = GlCanvas.viewportWidth - this.panelWidth >> 1;
            this.originY = GlCanvas.viewportHeight - 72 >> 1;
        }
    }

    final void clear() {
        if (this.lines == null) {
            return;
        }
        // setup stores the array by reference, so this also nulls the caller's entries.
        for (int i = 0; i < this.lines.length; ++i) {
            this.lines[i] = null;
        }
        this.lines = null;
        this.lineCount = 0;
        this.buttons[0] = null;
        this.buttons[1] = null;
        this.buttons[2] = null;
        this.buttons[3] = null;
    }

    // Draw panel frame: 9-slice background tiles, optional arrow image and inner fill
    final void drawFrame(int x, int y, int w, int h) {
        // Tiles 0-8 form a 3x3 grid: corners 0, 2, 6, 8 and edges 1, 3, 5, 7. Centre tile 4 is
        // never drawn; the inner area is filled instead. w and h count 24 px tiles.
        BitmapHolder tiles;
        BitmapHolder arrow;
        if ((this.flags & 8) != 0) {
            tiles = SpriteCache.getImage(27);
        } else {
            tiles = SpriteCache.getImage(18);
        }
        // Custom tile set override
        if ((this.flags & 0x80) != 0) {
            // Flag 0x80 overrides either default tile set.
            if (this.imageId == 41) {
                tiles = SpriteCache.getImage(this.imageId + 128);
            } else {
                tiles = SpriteCache.getImage(this.imageId);
            }
        }
        arrow = SpriteCache.getImage(74);

        int lastColumn = w - 1;
        int lastRow = h - 1;
        // Example: x 0 and w 8 put the right column at 168.
        int rightX = (x + lastColumn * 24);
        int bottomY = (y + lastRow * 24);

        GlCanvas gfx = this.graphics;
        gfx.drawTile(tiles, 0, 24, 24, x, y); // top left
        gfx.drawTile(tiles, 2, 24, 24, rightX, y); // top right
        gfx.drawTile(tiles, 6, 24, 24, x, bottomY); // bottom left
        gfx.drawTile(tiles, 8, 24, 24, rightX, bottomY); // bottom right

        // Top and bottom edges
        int startX = x + 24;
        int drawX = startX;
        // Runs w - 2 times. For w of at least 2, drawX ends at rightX, which the right-aligned
        // arrow uses.
        for (int i = 1; i < lastColumn; ++i, drawX += 24) {
            gfx.drawTile(tiles, 1, 24, 24, drawX, y);
            gfx.drawTile(tiles, 7, 24, 24, drawX, bottomY);
        }

        // Bottom edge - draw arrow/indicator
        if ((flags & 0x40) != 0) {
            // Left-aligned
            gfx.drawImage(arrow, startX + offsetX, bottomY + offsetY);
        } else if ((flags & 0x10) != 0) {
            // Center-aligned
            int halfEdge = w;
            // Arrow flags are checked in the order 0x40, 0x10, 0x20, and the first one set wins.
            // With w 8, (8 - 2) / 2 = 3 tiles puts the arrow 72 px right of x.
            if (halfEdge >= 2) {
                halfEdge -= 2;
            }
            gfx.drawImage(arrow, (halfEdge / 2) * 24 + x + offsetX, bottomY + offsetY);
        } else if ((flags & 0x20) != 0) {
            // Right-aligned
            gfx.drawImage(arrow, drawX - 48 + offsetX, bottomY + offsetY);
        }

        // Left/right edges
        int startY = y + 24;
        int drawY = startY;
        for (int i = 1; i < lastRow; ++i, drawY += 24) {
            gfx.drawTile(tiles, 3, 24, 24, x, drawY);
            gfx.drawTile(tiles, 5, 24, 24, rightX, drawY);
        }
        if ((this.flags & 0x80) != 0) {
            // Drawn after all tiles. borderColor is used only with flag 0x80.
            gfx.fillRect(startX, startY, rightX, bottomY, this.borderColor);
        } else {
            gfx.fillRect(startX, startY, rightX, bottomY, GlCanvas.makeColor(255, 255, 255)); // white
        }
    }

    // Draw panel frame, text lines, optional auto-dismiss timer
    final void render() {
        // Nothing is drawn before setup or after clear.
        if (lineCount <= 0 || lines == null) {
            return;
        }
        // Draw the frame
        int dx = originX, dy = originY;
        drawFrame(dx, dy, columns, rows);

        // Draw text lines
        if ((flags & 2) != 0) {
            // Centered text
            for (int i = 0; i < lineCount; i++) {
                int textX = dx + (panelWidth - GlCanvas.measureText(lines[i]) >> 1);
                // Centers vertically in the 72 px frame: a textSize of 24 places the text 24 px
                // below originY.
                int textY = dy + (panelHeight - GlCanvas.textSize >> 1);
                graphics.drawTextShadow(lines[i], textX, textY, textColor, textShade);
                dy += GlCanvas.textSize;
            }
        } else {
            // Left-aligned with 10px indent
            int textX = dx + 10;
            for (int i = 0; i < lineCount; i++) {
                // Left-aligned text starts at originY, with no vertical centering.
                graphics.drawTextShadow(lines[i], textX, dy, textColor, textShade);
                dy += GlCanvas.textSize;
            }
        }

        // Auto-dismiss timer
        if ((flags & 4) != 0) {
            // Counts down once per render and clears at 0, so a timer of N draws N + 1 frames.
            if (timer == 0) {
                clear();
            } else {
                --timer;
            }
        }
    }
}
