/*
 * Holds one frame's position, image source rectangle, delay counters and offsets as
 * package-visible fields, with no behaviour of its own.
 */
package com.dalrevan.SangoBig2_Lite;

final class FrameInfo {
    int prevX;
    int prevY;
    int speed;
    byte delay;
    short imageId;
    byte frameIndex;
    short width;
    short height;
    short srcX;
    short srcY;
    short entryOffset;
    short ip;
    byte delayLeft;
    byte flags;
    int posX;
    int posY;
    short offsetX;
    short offsetY;
}
