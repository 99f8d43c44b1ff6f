package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;

/* SpriteCache's slot of tinted copies of one image: up to 3 kept, each with the tint it was made with. */
final class ImageCacheEntry {
    byte count;
    // index count is written before count is clamped to 3, so 4 places
    BitmapHolder[] images = new BitmapHolder[4];
    int[] redKeys = new int[4];
    int[] greenKeys = new int[4];
    int[] blueKeys = new int[4];
    int[] flagKeys = new int[4];
}
