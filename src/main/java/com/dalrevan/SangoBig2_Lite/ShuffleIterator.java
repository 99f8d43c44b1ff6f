package com.dalrevan.SangoBig2_Lite;

import java.util.Random;

/**
 * Iterates through a shuffled set of integers [lowerBound, upperBound).
 * Each call to next() draws a new value; when exhausted it reshuffles,
 * skipping the previous round's last value if it would come first again.
 */
final class ShuffleIterator {
    int position = -1;
    int lowerBound;
    int upperBound;
    int lastValue;
    int count = 0;
    int[] values;

    public final int next() {
        // A position of -1 starts a new round. values needs room for upperBound - lowerBound
        // entries.
        if (this.position < 0) {
            int[] shuffled = this.values;
            int minVal = this.lowerBound;
            int maxVal = this.upperBound;
            Random rng = new Random();
            int count = 0;
            for (int i = maxVal - 1; i >= minVal; i--) {
                shuffled[count++] = i;
            }
            for (int j = count - 1; j > 0; j--) {
                int k = (rng.nextInt() & 0x7FFFFFFF) % (j + 1);
                if (j != k) {
                    shuffled[j] += shuffled[k];
                    shuffled[k] = shuffled[j] - shuffled[k];
                    shuffled[j] -= shuffled[k];
                }
            }
            this.count = count;
            this.position = 0;
            // A repeat of the last value is dropped from this round, not moved. lastValue starts
            // at 0, so a first round beginning with 0 also drops it.
            if (this.values[0] == this.lastValue) {
                this.position = 1;
                this.lastValue = -1;
            }
        }
        int result = this.values[this.position];
        int next = this.position + 1;
        this.position = next;
        if (next == this.count) {
            this.lastValue = this.values[next - 1];
            this.position = -1;
        }
        return result;
    }
}
