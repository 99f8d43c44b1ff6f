/*
 * Holds the position and flags of one sprite piece and draws it with image 46 from the cache.
 * Pieces whose low flag bit is set are skipped, and the y position bobs by one pixel as
 * GameHelpers.index advances.
 */
package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;
import app.game.GlCanvas;

final class SpritePart {
	int flags;
	int id;
	int x;
	int y;

	static void drawAll(GlCanvas graphics, SpriteCache sprite, SpritePart[] spriteParts) {
		BitmapHolder img_h = sprite.getImage(46);

		// Reads exactly the first five entries, so the array needs at least five non-null parts.
		for (int e = 0; e < 5; e++) {
			SpritePart sp = spriteParts[e];
			if ((sp.flags & 1) != 0) {
				continue;
			}
			// ((index & 4) >> 2) is 0 or 1, so the image sits at y-4 or y-3, switching every four
			// index steps.
			graphics.drawImage(img_h, sp.x, sp.y - 4 + ((GameHelpers.index & 4) >> 2));
		}
	}

	final void draw(GlCanvas graphics, SpriteCache sprite) {
		if ((flags & 1) != 0) {
			return;
		}
		BitmapHolder img_h = sprite.getImage(46);
		graphics.drawImage(img_h, x, y - 4 + ((GameHelpers.index & 4) >> 2));
	}
}
