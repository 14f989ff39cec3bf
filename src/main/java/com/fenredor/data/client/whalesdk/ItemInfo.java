package com.fenredor.data.client.whalesdk;

public class ItemInfo extends BaseInfo {
	/**
	 * Ints default to 0, so a missing amount or itemTotal reads as zero.
	 */
	private int amount;
	private String itemName;
	private String itemType;
	private int itemTotal;

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getItemName() {
		return itemName;
	}

	public String getItemType() {
		return itemType;
	}

	public int getItemTotal() {
		return itemTotal;
	}
}
