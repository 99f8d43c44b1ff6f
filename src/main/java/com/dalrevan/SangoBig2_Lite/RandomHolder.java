package com.dalrevan.SangoBig2_Lite;

import java.util.Random;

/**
 * Creates a Random instance when the class is loaded.
 */
final class RandomHolder {

    static {
        // Runs once, when the class is initialised; the Random is not kept.
        new Random();
    }
}
