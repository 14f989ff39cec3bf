package com.fenredor.data.client.whalesdk.impl;

/**
 * Measures how long a mission runs, leaving out the time the game spends paused.
 */
public class WhaleSDKTimmer {
	private long beginTime = 0;
	private long pauseTime = 0;
	private long pausedMillis = 0;

	public synchronized void begin() {
		beginTime = System.currentTimeMillis();
		pauseTime = 0;
		pausedMillis = 0;
	}

	public synchronized void pause() {
		// A second pause keeps the first start time, so paused time is not counted twice.
		if (pauseTime == 0) {
			pauseTime = System.currentTimeMillis();
		}
	}

	public synchronized void resume() {
		if (pauseTime != 0) {
			pausedMillis += System.currentTimeMillis() - pauseTime;
			pauseTime = 0;
		}
	}

	/**
	 * Milliseconds since begin, paused time left out.
	 */
	public synchronized long end() {
		// Closes any open pause first, so ending while paused leaves that pause out as well.
		resume();
		// Example: begin at 0, pause from 2000 to 5000, end at 9000 gives 9000 - 0 - 3000 = 6000.
		return System.currentTimeMillis() - beginTime - pausedMillis;
	}
}
