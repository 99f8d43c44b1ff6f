/*
 * Steps points by 100 within 500 to 10000 and energy by 10 within 10 to 1000, clamping after each
 * change.
 */
package com.dalrevan.SangoBig2_Lite;

/* Two counters changed in fixed steps and clamped to fixed bounds. */
final class Level {
    int points;
    int energy;

    public final void addPoints() {
        this.points += 100;
        if (this.points >= 10000) {
            this.points = 10000;
        }
    }

    public final void addEnergy() {
        this.energy += 10;
        if (this.energy >= 1000) {
            this.energy = 1000;
        }
    }

    /**
     * Points start at 0, below the floor that only this method enforces: 550 drops to 450 and
     * clamps to 500.
     */
    public final void removePoints() {
        this.points -= 100;
        if (this.points <= 500) {
            this.points = 500;
        }
    }

    public final void removeEnergy() {
        this.energy -= 10;
        if (this.energy <= 10) {
            this.energy = 10;
        }
    }
}
