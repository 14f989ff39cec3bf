package com.fenredor.data.client.whalesdk;

/**
 * Virtual currency spent on an item; the item count is named itmeNum as the callers read it.
 */
public class VirtualCurrencyConsumeInfo extends VirtualCurrencyInfo {
	private String itemName;
	/**
	 * Renaming this field or its getter breaks every caller of getItmeNum. Being an int, it reads
	 * 0 when unset.
	 */
	private int itmeNum;
	private String itemType;

	public String getItemName() {
		return itemName;
	}

	public int getItmeNum() {
		return itmeNum;
	}

	public String getItemType() {
		return itemType;
	}
}
