/*
 * Holds a virtual currency amount, its type and a running total on top of BaseInfo; only amount
 * has a chained setter.
 */
package com.fenredor.data.client.whalesdk;

public class VirtualCurrencyInfo extends BaseInfo {
	private double amount;
	private String virtualCurrencyType;
	private double virtualCurrencyTotal;

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Returns this so calls can chain; on a subclass the static type becomes VirtualCurrencyInfo,
	 * so subclass-only methods need a cast after it.
	 */
	public VirtualCurrencyInfo amount(double value) {
		this.amount = value;
		return this;
	}

	public String getVirtualCurrencyType() {
		return virtualCurrencyType;
	}

	public void setVirtualCurrencyType(String virtualCurrencyType) {
		this.virtualCurrencyType = virtualCurrencyType;
	}

	public double getVirtualCurrencyTotal() {
		return virtualCurrencyTotal;
	}

	public void setVirtualCurrencyTotal(double virtualCurrencyTotal) {
		this.virtualCurrencyTotal = virtualCurrencyTotal;
	}
}
