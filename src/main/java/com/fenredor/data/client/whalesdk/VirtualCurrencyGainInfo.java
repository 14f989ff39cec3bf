/*
 * Passed to onVirtualCurrencyGain; extends the currency amount, type and total with the gain
 * channel and channel type as plain strings.
 */
package com.fenredor.data.client.whalesdk;

public class VirtualCurrencyGainInfo extends VirtualCurrencyInfo {

	private String gainChannel;

	private String gainChannelType;

	public String getGainChannel() {
		return gainChannel;
	}

	public void setGainChannel(String gainChannel) {
		this.gainChannel = gainChannel;
	}

	public String getGainChannelType() {
		return gainChannelType;
	}

	public void setGainChannelType(String gainChannelType) {
		this.gainChannelType = gainChannelType;
	}

}
