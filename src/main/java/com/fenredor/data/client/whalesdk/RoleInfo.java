package com.fenredor.data.client.whalesdk;

/**
 * The game's role; Gson fills it from the game's JSON, so the field names are the JSON keys.
 */
public class RoleInfo {
	private String roleId;
	private String roleName;
	private String roleType;
	private String zoneId;
	private String zoneName;
	private String serverId;
	private String serverName;
	/**
	 * Kept as a string. It is the only field with a setter, so callers can change the level after
	 * Gson has filled the object. Every other field stays null when its JSON key is missing.
	 */
	private String roleLevel;
	private String roleVipLevel;
	private String gender;
	private String partyName;

	public String getRoleId() {
		return roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public String getRoleType() {
		return roleType;
	}

	public String getZoneId() {
		return zoneId;
	}

	public String getZoneName() {
		return zoneName;
	}

	public String getServerId() {
		return serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleVipLevel() {
		return roleVipLevel;
	}

	public String getGender() {
		return gender;
	}

	public String getPartyName() {
		return partyName;
	}
}
