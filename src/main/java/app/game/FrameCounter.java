/*
 * Times a game loop. Each tick stores the clock in the shared static now, counts a tick once more
 * than frameThreshold ms have passed, and keeps a per-instance frames-per-second figure. start and
 * isActive run a separate static one-second timer that only moves as tick refreshes now.
 */
package app.game;

import java.util.Date;

public final class FrameCounter
{
	static boolean active;
	public static long now;
	public static long lastFrameTime;
	static long frameThreshold;
	static long window;
	static long startTime;
	static long markTime;
	public static int ticks;
	long windowStart;
	int framesInWindow;
	int fps;
	
	public FrameCounter() {
		new Date();
		this.windowStart = 0L;
		this.framesInWindow = 0;
		this.fps = 0;
	}

	public static void reset() {
		FrameCounter.active = false;
		FrameCounter.now = 0L;
		FrameCounter.lastFrameTime = 0L;
		FrameCounter.frameThreshold = 1L;
		FrameCounter.window = 0L;
		FrameCounter.startTime = 0L;
		FrameCounter.markTime = 0L;
		FrameCounter.ticks = 0;
	}

	public static boolean isActive() {
		if (FrameCounter.window == 0L) {
			return FrameCounter.active = false;
		}
		if (!FrameCounter.active) {
			FrameCounter.window = 0L;
			return false;
		}
		// Compares the markTime stored by the previous call, so expiry shows one call late: with
		// startTime 5000 and markTime 6010, this call returns false and clears the timer.
		if (FrameCounter.markTime - FrameCounter.startTime >= FrameCounter.window) {
			FrameCounter.active = false;
			FrameCounter.startTime = (FrameCounter.markTime = (FrameCounter.window = 0L));
			return false;
		}
		FrameCounter.markTime = FrameCounter.now;
		return true;
	}

	public static void start() {
		FrameCounter.active = true;
		FrameCounter.markTime = (FrameCounter.startTime = FrameCounter.now);
		FrameCounter.window = 1000L;
	}

	public static void setFrameThreshold() {
		FrameCounter.frameThreshold = 32L;
	}

	public final void tick() {
		FrameCounter.now = System.currentTimeMillis();
		// After setFrameThreshold, frames that are 20 ms apart count only every second one, since
		// 20 is not above 32 but 40 is.
		if (FrameCounter.now - FrameCounter.lastFrameTime > FrameCounter.frameThreshold) {
			++FrameCounter.ticks;
			FrameCounter.lastFrameTime = FrameCounter.now;
		}
		++this.framesInWindow;
		// windowStart begins at 0, so the first tick closes a window at once with fps 1.
		if (FrameCounter.now - this.windowStart >= 1000L) {
			this.fps = this.framesInWindow;
			this.framesInWindow = 0;
			this.windowStart = FrameCounter.now;
		}
	}

	public final int getFps() {
		return this.fps;
	}

	static {
		FrameCounter.frameThreshold = 1L;
	}

}
