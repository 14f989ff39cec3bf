/*
 * Keeps a key-to-string map of reporting settings, filled by a background thread that the
 * constructor starts. That thread first loads the copy saved in preferences after one second.
 * After a random wait it fetches the strategy over HTTP with the appId, replaces the map and saves
 * the raw response for the next start. The map is static, so every instance sees the latest load,
 * and lookups return null until a load succeeds.
 */
package com.fenredor.data.client.whalesdk.impl.strategy;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.utils.HttpUtil;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.Util;
import com.fenredor.data.client.whalesdk.impl.utils.PreferenceUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DataReportStrategy {
	private static final String STRATEGY_FILENAME = "whalesdk_strategy";
	private static String STRATEGY_KEY = "data_report_strategy";
	private static Map<String, String> dataReportStrategy = null;
	private static final Logger logger = new Logger(DataReportStrategy.class
			.getName());
	private Context context = null;

	private String url = null;
	private String appId = null;

	public DataReportStrategy(Context context, String url, String appId) {
		this.url = url;
		this.appId = appId;
		this.context = context;
		startUpdateStrategyThread();
	}

	private void startUpdateStrategyThread() {
		Thread updateStrategyThread = new Thread(new Runnable() {

			@Override
			public void run() {
				updateStrategy();
			}
		}, "UPDATE-WHALE_SDK_STRATEGY-THREAD");
		updateStrategyThread.start();
	}

	private void updateStrategy() {
		try {
			Util.threadSleep(1000);
			initStrategyByLocalPreference();
			// Random 0 to 1199 seconds plus 300, so 5 to about 25 minutes; Math.random 0.5 gives
			// 600 + 300 = 900 s.
			int delay = Math.abs((int) (Math.random() * 20 * 60)) + (5 * 60);
			Util.threadSleep(delay * 1000);
			initStrategyByStrategyServer();
		} catch (Exception e) {
			logger.w("error when DataReportStrategy.updateStrategy()", e);
		}
	}

	public void initStrategyByStrategyServer() throws IOException {
		String result = HttpUtil.httpGet(url + "?appId=" + appId);
		setDataReportStrategy(result);

		PreferenceUtil.writeStringToPreference(context, STRATEGY_FILENAME,
				STRATEGY_KEY, result);
	}

	public void initStrategyByLocalPreference() {
		String configString = PreferenceUtil.getStringFromPreference(context,
				STRATEGY_FILENAME, STRATEGY_KEY);
		setDataReportStrategy(configString);
	}

	/**
	 * Null or empty text leaves the current map in place, while text that is not valid JSON
	 * replaces it with an empty map, so every lookup then returns null.
	 */
	private synchronized void setDataReportStrategy(String strategyString) {
		if (!TextUtils.isEmpty(strategyString)) {

			Map<String, String> strategy = null;

			try {
				JSONObject strategyJsonObject = new JSONObject(strategyString);
				strategy = json2Map(strategyJsonObject);
			} catch (JSONException e) {
				logger.w("error when DataReportStrategy.setDataReportStrategy()");
				strategy = new HashMap<String, String>();
			}
			dataReportStrategy = strategy;
		}
	}

	private Map<String, String> json2Map(JSONObject jsonObject)
			throws JSONException {
		if (jsonObject == null) {
			return null;
		}
		Map<String, String> keyvalue = new HashMap<String, String>();
		for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {
			String key = iter.next();
			// A JSONException on any value aborts the whole conversion, and the caller falls back
			// to an empty map.
			String value = jsonObject.getString(key);
			keyvalue.put(key, value);
		}
		return keyvalue;
	}

	public synchronized String getDataReportStrategyByKey(String key) {
		if (dataReportStrategy == null) {
			return null;
		}
		return dataReportStrategy.get(key);
	}

}
