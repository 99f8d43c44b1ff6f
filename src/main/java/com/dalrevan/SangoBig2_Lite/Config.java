package com.dalrevan.SangoBig2_Lite;

// Build switches. debugFlags bit 2 turns on the developer shortcuts of the game loop; off in release.
final class Config {
    static final int debugFlags = 0;
}
