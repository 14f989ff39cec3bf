package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A custom event; Gson fills it from the game's JSON, so the field names are the JSON keys.
 */
public class EventInfo {
	private String eventId;
	private String eventDesc;
	private String eventVal;
	/**
	 * Null when the game's JSON has no eventBody. Like eventVal it has no setter, so only Gson
	 * fills it.
	 */
	private Map<String, String> eventBody;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getEventDesc() {
		return eventDesc;
	}

	public void setEventDesc(String eventDesc) {
		this.eventDesc = eventDesc;
	}

	public String getEventVal() {
		return eventVal;
	}

	public Map<String, String> getEventBody() {
		return eventBody;
	}
}
