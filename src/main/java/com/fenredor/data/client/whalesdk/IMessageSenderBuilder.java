package com.fenredor.data.client.whalesdk;

import com.fenredor.data.client.message.IMessageSender;

/**
 * Produces the message sender for the SDK and releases it again through destroy.
 */
public interface IMessageSenderBuilder {

	public IMessageSender build();
	
	public void destroy();
}
