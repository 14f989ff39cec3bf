/*
 * Decides whether a JSON message is dropped, using the strategy's "exclude" entry as a
 * comma-separated list of msgType values. A "custom.event" message can also be matched by
 * "custom.event.<eventId>". The list is fetched and split again on every call, so strategy updates
 * apply from the next message.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class MessageFilter {

	private DataReportStrategy dataReportStrategy = null;
	private static final Logger logger = new Logger(MessageFilter.class
			.getName());
	private static final String SEPARATOR = ",";
	private static final String STRATEGY_FIELD_EXCLUDE = "exclude";
	private static final String MESSAGE_FIELD_MSG_TYPE = "msgType";
	private static final String MESSAGE_FIELD_EVENT_ID = "eventId";
	private static final String MESSAGE_FIELD_MSG_TYPE_VALUE_CUSTOM_EVENT = "custom.event";

	public MessageFilter(Context context, String url, String appId) {
		this.dataReportStrategy = new DataReportStrategy(context, url, appId);
	}

	/**
	 * With exclude "app.start,custom.event.login", a message of type custom.event and eventId
	 * login misses the first check but matches "custom.event.login", so the result is true.
	 * Unparsable JSON or a missing field is logged and returns false, so the message is still
	 * sent.
	 */
	public boolean exclude(String messageString) {
		try {
			JSONObject message = new JSONObject(messageString);
			String msgType = message.getString(MESSAGE_FIELD_MSG_TYPE);
			List<String> excludeList = getExcludeList();
			boolean isExclude = excludeList.contains(msgType);

			if (MESSAGE_FIELD_MSG_TYPE_VALUE_CUSTOM_EVENT.equals(msgType)
					&& !isExclude) {
				String eventId = message.getString(MESSAGE_FIELD_EVENT_ID);
				isExclude = excludeList.contains(msgType + "." + eventId);
			}

			return isExclude;
		} catch (Exception e) {
			logger.e("error when MessageFilter.exclude()", e);

			return false;
		}
	}

	private List<String> getExcludeList() {
		String exclude = dataReportStrategy
				.getDataReportStrategyByKey(STRATEGY_FIELD_EXCLUDE);
		if (TextUtils.isEmpty(exclude)) {
			return Collections.emptyList();
		}
		// Entries are not trimmed, so "a, b" yields " b", which never equals "b".
		String[] excludeArray = exclude.split(SEPARATOR);
		if (excludeArray == null) {
			return Collections.emptyList();
		}
		List<String> excludeList = new ArrayList<String>();
		Collections.addAll(excludeList, excludeArray);
		return excludeList;
	}
}
