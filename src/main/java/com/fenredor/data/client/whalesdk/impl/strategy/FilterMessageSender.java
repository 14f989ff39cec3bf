/*
 * A sending wrapper that drops messages the MessageFilter excludes and passes the rest unchanged
 * to the wrapped sender. Building it creates a MessageFilter, which starts the strategy loading
 * thread.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;

import com.fenredor.data.client.message.IMessageSender;

public class FilterMessageSender implements IMessageSender {

	private IMessageSender messageSender = null;
	private MessageFilter messageFilter = null;

	public FilterMessageSender(Context context, IMessageSender messageSender,
			String url, String appId) {
		if (messageSender == null) {
			throw new RuntimeException("messageSender is null.");
		}

		this.messageSender = messageSender; // 真正发送消息的对象

		this.messageFilter = new MessageFilter(context, url, appId); // 过滤消息的对象
		
	}

	@Override
	public void send(String message) {
		// Excluded messages are dropped silently.
		if(filter(message)) {
			return;
		}
		messageSender.send(message);
	}

	private boolean filter(String message) {
		return messageFilter.exclude(message);
	}

}
