/*
 * Holds one token record (id, uid, device id, creation and expiry times) plus a result code. It is
 * filled through setters and read back through getters, and clear() empties most of it for reuse.
 */
package com.velberia.sdk.bean;

public class TokenInfo {
	/**
	 * Starts at -1, so a record whose code was never set reads -1 rather than 0.
	 */
	private int code = -1;
	private long createTime;
	private String deviceId;
	private long expireTime;
	private String id;
	private String uid;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Resets both times to 0 and both ids to null, but leaves code and deviceId as they were.
	 */
	public void clear() {
		this.createTime = 0;
		this.expireTime = 0;
		this.uid = null;
		this.id = null;
	}

}
