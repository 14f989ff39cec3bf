/*
 * Holds the outcome of one reachability check against a host: the host name, the average delay as
 * text, the packet-loss percentage and a pass flag. Setting the loss text also decides the pass
 * flag, so setLostPackage must run before getIsPassed is trusted.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

public class PingResultInfo {
	private String serverHost;

	private String delay;

	private float lostPackage;

	private boolean isPassed = false;

	public PingResultInfo() {

	}

	public PingResultInfo(String serverHost) {
		setServerHost(serverHost);
	}

	public String getServerHost() {
		return serverHost;
	}

	public void setServerHost(String serverHost) {
		this.serverHost = serverHost;
	}

	public String getDelay() {
		return delay;
	}

	public void setDelay(String delay) {
		this.delay = delay;
	}

	public float getLostPackage() {
		return lostPackage;
	}

	/**
	 * Any text except "100%" (case-insensitive), null included, marks the result passed; the
	 * number is parsed only when the text ends in "%", e.g. "25%" gives 25.0, and other text keeps
	 * the previous value.
	 */
	public void setLostPackage(String lostPackage) {
		if ("100%".equalsIgnoreCase(lostPackage)) {
			this.isPassed = false;
		} else {
			this.isPassed = true;
		}
		if (lostPackage != null && lostPackage.length() > 0
				&& "%".equals(lostPackage.substring(lostPackage.length() - 1))) {
			this.lostPackage = Float.valueOf(lostPackage.substring(0,
					lostPackage.length() - 1));
		}
	}

	public boolean getIsPassed() {
		return isPassed;
	}

	public void setIsPassed(boolean isPassed) {
		this.isPassed = isPassed;
	}

}
