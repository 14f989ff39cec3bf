/*
 * Passed to onItemGain; adds the gain channel and its type, both plain strings, to the fields
 * inherited from ItemInfo.
 */
package com.fenredor.data.client.whalesdk;

public class ItemGainInfo extends ItemInfo {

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
