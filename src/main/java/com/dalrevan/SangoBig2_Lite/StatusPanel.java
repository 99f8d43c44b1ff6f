package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;

/**
 * Per-opponent status panel: speech label, icons and score display.
 */
final class StatusPanel {

    /** Canvas used for drawing */
    static GlCanvas    graphics;

    /** Sprite resources (image bank) */
    static SpriteCache   resources;

    /** Character id + 1 of the player in this panel (setFrame sets the effect's posX to it + 10) */
    int characterId;

    /** Seat order of this panel */
    int slot;

    /** Timer ticks: positive = decrement each frame, zero = reset to frame 0 on next update */
    int timer;

    /** Icon anchor X */
    int centerX;

    /** Icon anchor Y */
    int centerY;

    /** Current frame/state index */
    int frame;

    /** Value shown by the score display */
    int value;

    /** State flags */
    int flags;

    /** Animation state of this panel */
    FrameInfo effectState;

    /**
     * Positions the three opponent panels for the current turn order;
     * seat 0 has no panel.
     */
    static void assignSlots(StatusPanel[] panels, int[] characters) {
        int[] px = {55, 235, 425};
        int[] py = {154, 121, 154};
        // Seats are visited in turn order from turnIndex. Seat 0 gets no panel; seat s uses
        // panels[s - 1]. turnIndex 2 gives slots 1, 2 and 4 to panels 1, 2 and 0. turnIndex must
        // not be negative.
        int turnIdx = BattleUnit.turnIndex;
        for (int i = 0; i < 4; i++) {
            int pos = (turnIdx % 4);
            if (pos != 0) {
                StatusPanel sp = panels[pos - 1];
                sp.characterId = characters[pos - 1] + 1;
                sp.slot = i + 1;
                sp.centerX   = px[pos - 1];
                sp.centerY   = py[pos - 1];
                // flags = 1 clears all other bits, and timer 0 makes the next updateIcons reset
                // the frame to 0.
                sp.flags     = 1;
                sp.timer     = 0;
            }
            turnIdx++;
        }
    }

    /**
     * Sets up a speech label in {@code panel} and switches this panel's frame.
     *
     * @param align          label placement (0 = at this panel, 1 = centered, other = right edge)
     * @param messageType    message group row
     * @param frame          frame to switch to
     * @param panel          TextPanel to set up
     * @param character      index into Strings.counts
     * @param pick           selects the message within its group
     * @param timer          frame timer, also passed to the panel
     */
    final void drawLabel(int align, int messageType, int frame,
                         TextPanel panel, int character,
                         int pick, int timer)
    {
        int[] arrowOffsetsX = {2, 2, 2};
        int[] arrowOffsetsY = {2, 2, 2};

        // Layout flags per alignment
        int[] arrowFlags  = {64, 16, 32};

        StringBuffer[] buf = new StringBuffer[1];

        String[] lines = new String[1];

        buf[0] = new StringBuffer(32);

        int voiceGroup = Strings.counts[character];

        // pick must be 0 or more, or the index goes negative. align must be 0..2, the length of
        // the tables here.
        int msgIndex = pick % Strings.messages[voiceGroup][messageType].length;

        int textWidth = graphics.measureText(Strings.messages[voiceGroup][messageType][msgIndex]);
        // Width is the text width divided by 24, rounded down, plus four tiles: 100 px of text
        // gives 8 tiles, 192 px.
        int tileCount  = (textWidth / 24) + 4;  // each tile is 24px wide
        int width = tileCount * 24;

        int[] offsets = {-50, -10, -10};
        int labelX;

        if (align == 0) {
            labelX = centerX + offsets[align];
        } else if (align == 1) {
            // Parses as (viewportWidth - width) >> 1, then shifted 10 px left.
            labelX = offsets[align] + (GlCanvas.viewportWidth - width >> 1);
        } else {
            // Right-aligned: drawn at right edge
            labelX = GlCanvas.viewportWidth - width + offsets[align];
        }

        // Set up this panel's frame data
        setFrame(frame, timer);

        int arrowOffsetX = arrowOffsetsX[align];
        int arrowOffsetY = arrowOffsetsY[align];

        buf[0].delete(0, buf[0].length());
        buf[0].append(Strings.messages[voiceGroup][messageType][msgIndex]);

        lines[0] = new String(buf[0].toString());

        // Each alignment adds its own bit, 64, 16 or 32, to the fixed bits 0xE.
        panel.setup(lines, labelX, GlCanvas.makeColor(0, 0, 0), GlCanvas.makeColor(255, 255, 255),
                arrowFlags[align] | 0xE, arrowOffsetX, arrowOffsetY, timer);
    }

    /**
     * Sets the panel's animation frame and updates its effect state.
     */
    final void setFrame(int frame, int timer) {
        // The timer restarts only on a frame change; asking for the current frame keeps it
        // running.
        if (this.frame != frame) {
            this.frame  = frame;
            this.timer       = timer;
        }
        // stepScript resets a FrameInfo whose posX or posY changed, so a new frame restarts the
        // effect's script.
        effectState.posX = characterId + 10;
        effectState.posY = this.frame;
    }

    /* ============================================================
     * HUD draw (called every frame during gameplay)
     * ============================================================ */

    /**
     * Draws this panel's icons and score. Returns false when the panel is
     * hidden or shows one of the two blocking icons.
     */
    final boolean updateIcons() {
        // Hidden panels return before the timer step, so their countdown is paused.
        if ((flags & 64) != 0) {
            // flags & 64: hidden entirely
            return false;
        }

        // Decrement timer; when it reaches 0, reset to frame 0
        if (timer > 0) {
            timer--;
        } else if (timer == 0) {
            // Passing -1 stops the timer once frame 0 is set. If the frame is already 0, the timer
            // stays 0 and this repeats each frame.
            setFrame(0, -1);
        }

        if ((flags & 2) != 0) {
            BitmapHolder aliveImg = resources.getImage(136);
            graphics.drawImage(aliveImg,
                    centerX - 56, centerY - 108);
        }

        // Draw the score display
        if ((flags & 4) != 0) {
            BitmapHolder levelImg = resources.getImage(44);
            graphics.drawImage(levelImg,
                    centerX - 54, centerY + 6);
            if ((flags & 32) != 0) {
                // flags & 32: use digit font 1 instead of 2
                GameHelpers.drawPaddedNumber(centerX - 20, centerY + 10, 1, value, 5, graphics, resources);
            } else {
                GameHelpers.drawPaddedNumber(centerX - 20, centerY + 10, 2, value, 5, graphics, resources);
            }
        }

        // The icons for flags 16 and 8 share one position; 16 wins since it returns first. Both
        // are drawn after the score.
        if ((flags & 16) != 0) {
            BitmapHolder icon = resources.getImage(84);
            graphics.drawImage(icon,
                    centerX - 46, centerY - 64 - 12);
            return false;
        }

        if ((flags & 8) != 0) {
            BitmapHolder buffIcon = resources.getImage(85);
            graphics.drawImage(buffIcon,
                    centerX - 46, centerY - 64 - 12);
            return false;
        }

        return true;
    }

}
