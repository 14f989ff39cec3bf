/*
 * Sends a device.heartbeat message with the current role from a background thread at most once per
 * beat interval, while started and beating. The thread wakes every sleep interval to check both
 * flags and the elapsed time; start launches it once and resumes beating, stop pauses and
 * interrupts it. Pausing and resuming also keep a session id, renewed when a pause outlasts the
 * session duration. setMessageSender must run before the first beat.
 */
package com.fenredor.data.client.whalesdk.impl;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.RoleInfo;
import com.fenredor.data.client.whalesdk.impl.utils.JSONUtil;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class Heartbeat implements Runnable {

	private static final int DEFAULT_SLEEP_DURATION_SECONDS = 5;
	private static final int DEFAULT_BEAT_DURATION_SECONDS = 300;
	private static final int DEFAULT_SESSION_DURATION_SECONDS = 30;
	private static final String HEARTBEAT_THREAD = "Heartbeat_Thread";
	private static final Logger logger = new Logger(Heartbeat.class.getName());
	private IWhaleSDK whaleSDK = null;

	private IMessageSender messageSender = null;

	private String sessionId = null;
	private Thread workThread = null;
	private volatile boolean started = false;
	private boolean beating = false;
	private long lastHeartbeatTime = 0;
	private long lastPauseTime = 0;
	private int beatDurationSeconds = DEFAULT_BEAT_DURATION_SECONDS;
	private int sessionDurationSeconds = DEFAULT_SESSION_DURATION_SECONDS;
	private int sleepDurationSeconds = DEFAULT_SLEEP_DURATION_SECONDS;

	public Heartbeat(IWhaleSDK whaleSDK) {
		this.whaleSDK = whaleSDK;
	}

	public int getSessionDurationSeconds() {
		return sessionDurationSeconds;
	}

	/**
	 * Zero or negative falls back to the default; the other two setters follow the same rule.
	 */
	public void setSessionDurationSeconds(int sessionDurationSeconds) {
		this.sessionDurationSeconds = sessionDurationSeconds <= 0 ? DEFAULT_SESSION_DURATION_SECONDS : sessionDurationSeconds;
	}

	public int getSleepDurationSeconds() {
		return sleepDurationSeconds;
	}

	public void setSleepDurationSeconds(int sleepDurationSeconds) {
		this.sleepDurationSeconds = sleepDurationSeconds <= 0 ? DEFAULT_SLEEP_DURATION_SECONDS : sleepDurationSeconds;
	}

	public int getBeatDurationSeconds() {
		return beatDurationSeconds;
	}

	public void setBeatDurationSeconds(int beatDurationSeconds) {
		this.beatDurationSeconds = beatDurationSeconds <= 0 ? DEFAULT_BEAT_DURATION_SECONDS : beatDurationSeconds;
	}

	@Override
	public void run() {
		try {
			// Stop interrupts the thread, which ends the loop here or through the sleep below.
			while (!Thread.currentThread().isInterrupted()) {
				if (started && isBeating()) {
					if (isTimeToBeat()) {
						try {
							sendHeartbeat();
						} catch (JSONException e) {
							logger.e("error when Heartbeat.sendHeartbeat()", e);
						}
					}
				}
				// With the 5 second default, a beat due at 300 seconds can go out about 5 seconds
				// late.
				Thread.sleep(getSleepDurationSeconds() * 1000);
			}
		} catch (InterruptedException e) {
			logger.e("thread[" + HEARTBEAT_THREAD + "] has been interrupted");
		} catch (Exception e) {
			logger.e("error in thread[" + HEARTBEAT_THREAD + "]", e);
		}
	}

	public IMessageSender getMessageSender() {
		return messageSender;
	}

	public void setMessageSender(IMessageSender messageSender) {
		this.messageSender = messageSender;
	}

	public synchronized void start() {
		if (!started) {
			// Only the first start after construction or stop creates a thread; later calls just
			// resume beating.
			workThread = new Thread(this, HEARTBEAT_THREAD);
			workThread.start();
			started = true;
		}
		resumeBeating();
	}

	public synchronized void stop() {
		if (started) {
			pauseBeating();
			workThread.interrupt();
			started = false;
		}
	}

	private void sendHeartbeat() throws JSONException {
		RoleInfo roleInfo = whaleSDK.getRole();
		if (roleInfo != null) {
			JSONObject json = JSONUtil.buildJSONObject("msgType", "device.heartbeat", "role", roleInfo);
			messageSender.send(json.toString());
			// Set only after a send, so with no role the check passes again on every tick.
			lastHeartbeatTime = System.currentTimeMillis();
		}
	}

	private boolean isTimeToBeat() {
		// Starts true since lastHeartbeatTime is 0. Example: a beat at t allows the next once now
		// exceeds t + 300000 ms.
		return System.currentTimeMillis() - this.lastHeartbeatTime > getBeatDurationSeconds() * 1000;
	}

	public synchronized void resumeBeating() {
		if (!isBeating()) {
			// Example at 30 seconds: paused at t, resuming at t+20s keeps the id while t+31s gets
			// a new one; the first resume always makes one.
			if (getSessionId() == null || System.currentTimeMillis() - lastPauseTime > getSessionDurationSeconds() * 1000) {
				setSessionId(UUID.randomUUID().toString());
			}
			setBeating(true);
		}
	}

	public synchronized void pauseBeating() {
		if (isBeating()) {
			lastPauseTime = System.currentTimeMillis();
			setBeating(false);
		}
	}

	public synchronized boolean isBeating() {
		return beating;
	}

	public synchronized void setBeating(boolean beating) {
		this.beating = beating;
	}

	public synchronized String getSessionId() {
		return sessionId;
	}

	public synchronized void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
