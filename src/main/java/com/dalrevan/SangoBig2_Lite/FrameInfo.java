package com.dalrevan.SangoBig2_Lite;

final class FrameInfo {
    int startTime;
    int endTime;
    int speed;
    byte kind;
    short frame;
    byte layer;
    short width;
    short height;
    short hitX;
    short hitY;
    short delay;
    short lifetime;
    byte alpha;
    byte flags;
    int posX;
    int posY;
    short offsetX;
    short offsetY;
}
