package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * Free extra fields of a record, sent as a JSON object under "ext".
 */
public class BaseInfo {
	/**
	 * There is no setter, so this stays null unless something fills it by reflection.
	 */
	private Map<String, String> ext;

	public Map<String, String> getExt() {
		return ext;
	}
}
