/*
 * Item record for a consumption, adding the channel and channel type through which the item was
 * consumed to the fields inherited from ItemInfo.
 */
package com.fenredor.data.client.whalesdk;

public class ItemConsumeInfo extends ItemInfo {

	private String consumeChannel;

	private String consumeChannelType;

	public String getConsumeChannel() {
		return consumeChannel;
	}

	public void setConsumeChannel(String consumeChannel) {
		this.consumeChannel = consumeChannel;
	}

	public String getConsumeChannelType() {
		return consumeChannelType;
	}

	public void setConsumeChannelType(String consumeChannelType) {
		this.consumeChannelType = consumeChannelType;
	}
}
