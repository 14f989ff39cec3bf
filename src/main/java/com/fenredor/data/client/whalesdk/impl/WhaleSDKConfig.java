package com.fenredor.data.client.whalesdk.impl;

import android.content.Context;
import android.text.TextUtils;

import com.fenredor.data.client.utils.Logger;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's settings, read from the assets file whalesdk_config.properties that ships with the app.
 * Keys: appId, channelId, buildNumber, sdkVersion, dataUrl, strategyUrl; "xg.NAME" and
 * "persistence.NAME" entries are added to each batch head as NAME.
 */
public class WhaleSDKConfig {
	private static final Logger logger = new Logger(WhaleSDKConfig.class.getName());
	private static final String CONFIG_FILE = "whalesdk_config.properties";

	/**
	 * Empty until loadFromConfig runs, so every getter returns null before then.
	 */
	private static Properties config = new Properties();

	/**
	 * An appId passed by the caller wins over the file's; appKey is not used.
	 */
	public static synchronized void loadFromConfig(Context context, String appId, String appKey) {
		Properties loaded = new Properties();
		try {
			InputStream in = context.getAssets().open(CONFIG_FILE);
			try {
				loaded.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// A missing or unreadable file is only logged. Loading goes on with whatever was read,
			// plus the caller's appId.
			logger.e("error when loading " + CONFIG_FILE, e);
		}
		if (!TextUtils.isEmpty(appId)) {
			loaded.setProperty("appId", appId);
		}
		// Swapped in with one assignment, after the file and the appId override are both applied.
		config = loaded;
	}

	public static String getXGAppId() {
		return config.getProperty("appId");
	}

	public static String getChannelId() {
		return config.getProperty("channelId");
	}

	public static String getXGBuildNumber() {
		return config.getProperty("buildNumber");
	}

	public static String getSDKVersion() {
		return config.getProperty("sdkVersion");
	}

	public static String getXGDataUrl() {
		return config.getProperty("dataUrl");
	}

	public static String getStrategyServerUrl() {
		return config.getProperty("strategyUrl");
	}

	public static Map<String, String> getXgConfigs() {
		return byPrefix("xg.");
	}

	public static Map<String, String> getPersistenceConfigs() {
		return byPrefix("persistence.");
	}

	private static Map<String, String> byPrefix(String prefix) {
		Map<String, String> result = new HashMap<String, String>();
		for (String name : config.stringPropertyNames()) {
			if (name.startsWith(prefix)) {
				// The prefix is cut off, so "xg.foo" becomes key "foo". The xg. and persistence.
				// entries land in separate maps even when NAME repeats.
				result.put(name.substring(prefix.length()), config.getProperty(name));
			}
		}
		return result;
	}
}
