package com.dalrevan.SangoBig2_Lite;

// State of the start-up logo that GameRenderer draws before the title: fade phase, hold timer,
// alpha of the white cover, flags (1 = logo shown, 2 = tap sequence done) and the tap sequence.
final class LogoScreen {
    static int phase;
    static int timer;
    static int alpha;
    static int flags;
    static int[] tapSequence = new int[8];
    static int tapIndex;
    static int idleTimer;
}
