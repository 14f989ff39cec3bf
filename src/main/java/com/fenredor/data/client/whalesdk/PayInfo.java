package com.fenredor.data.client.whalesdk;

/**
 * A finished payment; Gson fills it from the game's JSON, so the field names are the JSON keys.
 */
public class PayInfo {
	private String currency;
	/**
	 * Held as a double, so a value such as 0.1 is not stored exactly.
	 */
	private double money;
	private String gameTradeNo;

	public String getCurrency() {
		return currency;
	}

	public double getMoney() {
		return money;
	}

	public String getGameTradeNo() {
		return gameTradeNo;
	}
}
