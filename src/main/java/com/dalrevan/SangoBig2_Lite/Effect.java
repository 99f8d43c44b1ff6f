/*
 * Behaviour-free record holding position, size, frame counters, state bytes and a FrameInfo
 * reference.
 */
package com.dalrevan.SangoBig2_Lite;

final class Effect {
    int x;
    int y;
    int frame;
    int time;
    int index;
    FrameInfo script;
    short type;
    short width;
    short height;
    byte direction;
    byte state;
}
