package com.dalrevan.SangoBig2_Lite;

final class FrameInfo {
    int prevX;
    int prevY;
    int speed;
    byte loopCount;
    short effectId;
    byte param;
    short amplitude;
    short duration;
    short paramA;
    short paramB;
    short entryOffset;
    short ip;
    byte countdown;
    byte flags;
    int posX;
    int posY;
    short targetX;
    short targetY;
}
