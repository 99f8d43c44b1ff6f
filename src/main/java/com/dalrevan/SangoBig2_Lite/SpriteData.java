/*
 * Data record: grid size, a tile list, three short-array layers and a tile sheet bitmap.
 */
package com.dalrevan.SangoBig2_Lite;

import app.game.BitmapHolder;

final class SpriteData {
    int columns;
    int rows;
    short[] tiles;
    short[][] lowerLayer;
    short[][] middleLayer;
    short[][] upperLayer;
    BitmapHolder tileSheet;
}
