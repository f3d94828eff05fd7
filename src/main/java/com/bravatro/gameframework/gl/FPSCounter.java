package com.bravatro.gameframework.gl;

import android.os.SystemClock;

/**
 * Counts frames and gives the rate measured over the last whole second.
 */
public class FPSCounter {
	public int fps;
	private long startTime = SystemClock.elapsedRealtimeNanos();
	private int frames;

	public void logFrame() {
		frames++;
		long now = SystemClock.elapsedRealtimeNanos();
		if (now - startTime >= 1000000000L) {
			fps = frames;
			frames = 0;
			startTime = now;
		}
	}
}
