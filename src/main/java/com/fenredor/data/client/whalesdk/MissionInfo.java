package com.fenredor.data.client.whalesdk;

public class MissionInfo {
	private String missionId;
	private String missionName;
	/**
	 * Defaults to 0 when unset, so zero may also mean the value was missing.
	 */
	private int doMissionTimes;
	private long roleCurrentPower;

	public String getMissionId() {
		return missionId;
	}

	public String getMissionName() {
		return missionName;
	}

	public int getDoMissionTimes() {
		return doMissionTimes;
	}

	public long getRoleCurrentPower() {
		return roleCurrentPower;
	}
}
