package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;

/**
 * A unit sprite on the battle screen.
 *
 * Movement uses a fixed-point 1000-scaled step vector (X,Y) toward a target position.
 */
final class BattleUnit {

    /* ============================================================
     * Class-level static fields
     * ============================================================ */

    static int[] trickSizes  = new int[4];
    static int[] trickTypes  = new int[4];

    /** Index/key buffer used to sort units into draw order */
    static int[][] sortBuffer  = new int[2][104];

    /** Multiples of 46 */
    static int[] multiplesOf46;

    /** Multiples of 13 */
    static int[] offsetTable;

    /** Seat offset used to assign status panels */
    static int turnIndex       = 0;

    static int lastIndex        = 0;

    static int lastCount        = 0;

    static int trickCount      = 0;

    static int[][] trickCards  = new int[4][5];

    /* ============================================================
     * Instance fields
     * ============================================================ */

    /** Sprite set; drawn only when 3 or less, image id kind + 90 */
    int kind;

    /** Animation frame */
    int frame;

    /** Screen X position (pixels) */
    int posX;

    /** Screen Y position (pixels) */
    int posY;

    /** Fixed-point step X scaled by 1000 */
    int speedX;

    /** Fixed-point step Y scaled by 1000 */
    int speedY;

    /** Target X position */
    int targetX;

    /** Target Y position */
    int targetY;

    /** Fixed-point X accumulator scaled by 1000 */
    int accumX;

    /** Fixed-point Y accumulator scaled by 1000 */
    int accumY;

    /** Draw-order key (drawn ascending) */
    int sortKey;

    /** Draw flags */
    int flags;

    int slotIndex;

    int slotCount;

    /**
     * The tables are static and built by the first unit constructed; later constructions skip both
     * loops. offsetTable[5] is 65 and multiplesOf46[3] is 138.
     */
    BattleUnit() {
        // Fill the shared lookup tables once
        if (offsetTable == null) {
            offsetTable = new int[16];
            for (int i = 0; i < 16; i++) {
                offsetTable[i] = i * 13;
            }
        }
        if (multiplesOf46 == null) {
            multiplesOf46 = new int[55];
            for (int i = 0; i < 55; i++) {
                multiplesOf46[i] = i * 46;
            }
        }
    }

    /* ============================================================
     * Update logic (per-frame movement)
     * ============================================================ */

    /** Advances X by the fixed-point speed; snaps to targetX when arrived. */
    final void updatePosX() {
        // A zero step leaves the unit where it is, even when it has not reached targetX.
        if (speedX == 0) return;

        int dir = speedX > 0 ? 1 : 0;          // 1 = moving +X, 0 = moving -X
        // Moving +X, the unit arrives once the next step would reach targetX. Moving -X, it
        // arrives once targetX is at or past posX plus the negative step. Example: posX 95, speedX
        // 10000 and targetX 100 give 105 >= 100, so the unit snaps to 100.
        int next = dir != 0 ? posX + speedX / 1000 : targetX;
        int bound = dir != 0 ? targetX : posX + speedX / 1000;
        boolean atTarget = next >= bound;

        if (!atTarget) {
            accumX += speedX;
            // Position comes from the accumulator, so steps under 1000 still add up: speedX 400
            // from accumX 0 gives 0, 0, 1 over three frames. The short cast wraps values outside
            // -32768..32767.
            posX = (short) (accumX / 1000);
        } else {
            posX = targetX;
        }
    }

    /** Advances Y by the fixed-point speed; snaps to targetY when arrived. */
    final void updatePosY() {
        if (speedY == 0) return;

        // Same rules as updatePosX, on the Y axis.
        int dir = speedY > 0 ? 1 : 0;          // 1 = moving +Y, 0 = moving -Y
        int next = dir != 0 ? posY + speedY / 1000 : targetY;
        int bound = dir != 0 ? targetY : posY + speedY / 1000;
        boolean atTarget = next >= bound;

        if (!atTarget) {
            accumY += speedY;
            posY = (short) (accumY / 1000);
        } else {
            posY = targetY;
        }
    }

    /* ============================================================
     * Drawing
     * ============================================================ */

    static void drawUnits(GlCanvas surface, SpriteCache resources, BattleUnit[] units, int count) {
        resources.getImage(7); // result unused

        // Build [indices, keys] arrays for sorting
        for (int i = 0; i < count; i++) {
            sortBuffer[0][i] = i;
            sortBuffer[1][i] = units[i].sortKey;
        }

        // Sort ascending by sortKey
        GameHelpers.quickSort(0, count - 1, sortBuffer[1], sortBuffer[0]);

        for (int i = 0; i < count; i++) {
            int idx = sortBuffer[0][i];
            BattleUnit item = units[idx];
            // Units are drawn in ascending sortKey order, so higher keys are painted over lower
            // ones.
            if (item != null && (item.flags & 8) == 0) {
                // flags & 8 = hide unit flag
                if (item.kind <= 3) {
                    int rank = item.frame;
                    int ux   = item.posX;
                    int uy   = item.posY;
                    int suit = item.kind;

                    // Flags are tested in the order 2, 16, 1, 256, so a later flag is ignored when
                    // an earlier one is set. With none of them set, the back image is drawn.
                    if ((item.flags & 2) != 0) {
                        BitmapHolder backImg = resources.getImage(94);
                        surface.drawImage(backImg, ux, uy);
                    } else if ((item.flags & 16) != 0) {
                        BitmapHolder backImg = resources.getImage(94);
                        surface.drawImage(backImg, ux, uy);
                    } else if ((item.flags & 1) != 0) {
                        if ((item.flags & 4) != 0) {
                            uy -= 10; // raise by 10 px
                        }
                        if (rank >= 10) {
                            BitmapHolder faceImg = resources.getImage(suit + 90);
                            surface.drawTile(faceImg, rank, 66, 90, ux, uy);
                        } else {
                            BitmapHolder faceImg = resources.getImage(suit + 90);
                            surface.drawTile(faceImg, rank, 66, 90, ux, uy);
                        }
                    } else if ((item.flags & 256) != 0) {
                        // flags & 256 = draw the frame scaled to 65%
                        BitmapHolder faceImg = resources.getImage(suit + 90);
                        if (faceImg != null) {
                            int dx = ux + GlCanvas.offsetX;
                            int dy = uy + GlCanvas.offsetY;
                            // The pivot is the centre of the 66 x 90 cell, so the frame shrinks
                            // about its middle. Frame n starts at x = n * 66 in the sheet.
                            surface.setPivot(0.65f, 0.65f, dx + 33, dy + 45);
                            surface.drawRegion(faceImg, rank * 66, 0, 66, 90, dx, dy, 0);
                            surface.drawFlags = 0;
                        }
                    } else {
                        if ((item.flags & 4) != 0) {
                            uy -= 6; // raise by 6 px
                        }
                        BitmapHolder backImg = resources.getImage(94);
                        surface.drawImage(backImg, ux, uy);
                    }
                }
            }
        }
    }

}
