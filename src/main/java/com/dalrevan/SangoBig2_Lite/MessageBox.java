package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;

/**
 * Box that grows on each draw call from its current size to its max size, then counts frames up to
 * limit before closing.
 */
final class MessageBox {
    public int state;       // 0=hidden 1=expanding 2=visible 3=closed
    public int curWidth;    // current width (grows)
    public int curHeight;   // current height (grows)
    public int step;        // expansion speed per frame
    public int maxHeight;   // max height
    public int maxWidth;    // max width
    private int counter;    // visibility timer
    public int limit;       // auto-close after N frames (negative = manual)
    public int color;       // first paint color
    public int textColor;   // second paint color
    public int flags;       // draw flag bit field
    public StringBuffer text = new StringBuffer(32); // message text

    MessageBox() {
        reset();
    }

    final void reset() {
        curWidth = 20;
        step = 30;
        curHeight = 20;
        maxWidth = 120;
        maxHeight = 48;
        limit = 30;
        state = 0;
        color = 16777215;
        textColor = 0;
        flags = 24;
    }

    final void draw(GlCanvas gfx, SpriteCache assets) {
        // Closed boxes draw nothing. State 0 also draws nothing and never advances, so the caller
        // sets state 1 to open the box.
        if (state == 3) {
            return;
        }
        // This clamp comes before flag 0x100 resizes the width, so a text-sized width can exceed
        // the viewport; the drawing code clamps again.
        if (maxWidth > GlCanvas.viewportWidth) {
            maxWidth = GlCanvas.viewportWidth;
        }
        switch (state) {
            case 1: { // expanding
                // flag 0x100 = size the box to the text
                if ((flags & 0x100) != 0 && text != null) {
                    maxWidth = GlCanvas.measureText(text.toString());
                }
                // Expand X
                if (curWidth < maxWidth) {
                    // Snaps to the max once within one step. With the defaults (20, step 30, max
                    // 120) the width goes 50, 80, 120, and the height goes 50 then 48.
                    curWidth += step;
                    if (curWidth + step > maxWidth) {
                        curWidth = maxWidth;
                    }
                }
                // Expand Y
                if (curHeight < maxHeight) {
                    curHeight += step;
                    if (curHeight + step > maxHeight) {
                        curHeight = maxHeight;
                    }
                }
                // Switches to visible, with the counter reset, only when both sizes are reached.
                if (curWidth >= maxWidth && curHeight >= maxHeight) {
                    counter = 0;
                    state = 2;
                }
                break;
            }
            case 2: { // visible / waiting for close
                // A negative limit stays open until the caller closes it. A limit of 0 never
                // matches, because the counter is already 1 at the first compare.
                if (limit >= 0) {
                    counter++;
                    if (counter == limit) {
                        // Sizes drop to 0, so a reopened box grows from nothing rather than from
                        // reset's 20.
                        curWidth = curHeight = 0;
                        state = 3; // auto close
                    }
                }
                break;
            }
        }

        // Draw the box
        if (state == 1 || state == 2) {
            int cx = 0;
            if ((flags & 1) != 0) {
                // >> binds looser than -, so this is (viewportWidth - curWidth) / 2; 480 and 120
                // give 180.
                cx += GlCanvas.viewportWidth - curWidth >> 1; // center horizontally
            }

            // Clamp to viewport
            int clampX = curWidth;
            if (clampX > GlCanvas.viewportWidth) {
                clampX = GlCanvas.viewportWidth;
            }
            int clampY = curHeight;
            if (clampY > GlCanvas.viewportHeight) {
                clampY = GlCanvas.viewportHeight;
            }

            // Set the first paint color
            if (clampX > 0 && clampY > 0) {
                // Keeps the low 24 bits of color and ORs in GlCanvas.defaultColor.
                GlCanvas.bitmapPaint.setColor(color & 0xFFFFFF | GlCanvas.defaultColor);
            }

            // Clamp again
            clampX = curWidth;
            clampY = curHeight;
            if (clampX > GlCanvas.viewportWidth) {
                clampX = GlCanvas.viewportWidth;
            }
            if (clampY > GlCanvas.viewportHeight) {
                clampY = GlCanvas.viewportHeight;
            }

            // Set the second paint color
            if (clampX > 0 && clampY > 0) {
                GlCanvas.bitmapPaint.setColor(textColor & 0xFFFFFF | GlCanvas.defaultColor);
            }

            // Draw the indicator image at the bottom
            if (state == 2 && (flags & 4) != 0) {
                BitmapHolder spriteSheet = SpriteCache.getImage(50);
                if ((flags & 32) != 0) {
                    gfx.drawImage(spriteSheet, 0, maxHeight + 0 - 1);
                } else {
                    gfx.drawImage(spriteSheet, cx + 0, maxHeight + 0 - 1);
                }
            }
        }
    }
}
