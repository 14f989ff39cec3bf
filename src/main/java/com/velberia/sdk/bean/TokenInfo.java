package com.velberia.sdk.bean;

public class TokenInfo {
	private static int code = -1;
	private static long createTime;
	private static String deviceId;
	private static long expireTime;
	private static String id;
	private static String uid;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		TokenInfo.code = code;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		TokenInfo.createTime = createTime;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		TokenInfo.deviceId = deviceId;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		TokenInfo.expireTime = expireTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		TokenInfo.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		TokenInfo.uid = uid;
	}

	public void clear() {
		TokenInfo.createTime = 0;
		TokenInfo.expireTime = 0;
		TokenInfo.uid = null;
		TokenInfo.id = null;
	}

}
