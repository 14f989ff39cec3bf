package com.fenredor.data.client.whalesdk;

/**
 * A redeem (function) code the player used.
 */
public class FunCodeInfo extends BaseInfo {
	/**
	 * There are no setters, so every field stays null until reflection fills it.
	 */
	private String code;
	private String codeDesc;
	private String codeType;
	private String batchId;

	public String getCode() {
		return code;
	}

	public String getCodeDesc() {
		return codeDesc;
	}

	public String getCodeType() {
		return codeType;
	}

	public String getBatchId() {
		return batchId;
	}
}
