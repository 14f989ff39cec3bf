/*
 * Static helpers shared by the SDK: debug logging, MD5 hashing, advertising ID lookup cached in
 * SdkPrefs, network and package checks, input validation, query signing with
 * PayConstants.privateKey, URL host checks and request parameter maps. The advertising ID flow
 * starts from getAdvertiseId or fetchAdvertiseIdAsync. A stored ID is returned first. Otherwise
 * Play services is queried directly, or, once an earlier lookup has finished, the ID is requested
 * from NetworkManager and saved by AdIdCallback. The validators return a hint string looked up by
 * name through ResourceUtils, or null when the input passes.
 */
package com.velberia.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.velberia.sdk.SdkConfig;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.SdkPrefs;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("DefaultLocale")
public class EgUtil {

	private static String LOG_TAG = "EGUtil";

	/**
	 * Writes to logcat only when SdkConfig.debug is set, and every tag is prefixed with
	 * "KSSDK==>".
	 */
	public static void log(String tag, String msg) {
		if (SdkConfig.debug) {
			Log.d("KSSDK==>" + tag, msg);
		}
	}

	/**
	 * Falls back to def on any parse failure, including null, empty or out-of-range text; for
	 * example, "12a" gives def while "-7" gives -7.
	 */
	public static int parseIntOrDefault(String s, int def) {
		int i = def;
		try {
			i = Integer.parseInt(s);
		} catch (Exception e) {
		}
		return i;
	}

	/**
	 * Returns the lowercase 32-character hex MD5 of the UTF-8 bytes of s.
	 */
	public static String md5(String s) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			digest.update(s.getBytes("UTF-8"));
			byte[] messageDigest = digest.digest();

			StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
			for (byte b : messageDigest) {
				// Masking turns the signed byte into 0..255, and values below 0x10 get a leading
				// zero so each byte takes two digits: byte 0x0A becomes "0a" and byte -1 becomes
				// "ff".
				int i = b & 0xFF;
				if (i < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(i));
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Starts a background lookup only when no ID is stored yet; each call made while the store is
	 * empty starts another thread.
	 */
	public static void fetchAdvertiseIdAsync(Context context) {
		String id = getStoredAdvertiseId(context);

		if (!TextUtils.isEmpty(id))
			return;

		try {
			Thread t = new Thread(new AdIdFetchTask(context));
			t.start();
		} catch (NullPointerException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Blocking Play services lookup that saves the ID when one is returned. The finally block
	 * marks the lookup as done even when one of the listed exceptions is thrown.
	 */
	static String fetchAdvertiseId(Context context) {
		String id = null;
		try {
			AdvertisingIdClient.Info adInfo = AdvertisingIdClient
					.getAdvertisingIdInfo(context.getApplicationContext());

			if (adInfo != null) {
				id = adInfo.getId();
				SdkPrefs.saveAndroidId(context, id);
			}

			SdkPrefs.setAdIdDone(context, true);

		} catch (IOException e) {
			e.printStackTrace();

		} catch (GooglePlayServicesNotAvailableException e) {
			e.printStackTrace();

		} catch (GooglePlayServicesRepairableException e) {
			e.printStackTrace();

		} catch (NullPointerException e) {
			e.printStackTrace();

		} catch (IllegalStateException e) {
			e.printStackTrace();

		} finally {
			SdkPrefs.setAdIdDone(context, true);
		}
		return id;
	}

	/**
	 * Returns whatever SdkPrefs holds, or an empty string when reading throws
	 * NullPointerException.
	 */
	public static String getStoredAdvertiseId(Context context) {
		String id = "";
		try {
			id = SdkPrefs.getAndroidId(context);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns the stored ID when present. If none is stored but a Play services lookup has already
	 * finished, it asks NetworkManager for an ID and returns the empty value now; AdIdCallback
	 * then saves the answer for later calls.
	 */
	public static String getAdvertiseId(Context context) {
		String id = getStoredAdvertiseId(context);

		log(LOG_TAG, "getAdvertiseIdInThread:0  " + id);

		if (TextUtils.isEmpty(id)) {
			if (SdkPrefs.isAdIdDone(context)) {
				NetworkManager.getInstance().getAndroidId(context,
						new AdIdCallback(context));
			} else {
				// The first lookup runs synchronously on the calling thread, so this call blocks
				// until Play services answers or fails.
				id = fetchAdvertiseId(context);
			}
		}

		return id;
	}

	/**
	 * Builds a tag such as "en-US" from the language in lowercase and the country in uppercase; a
	 * locale without a country gives "en-".
	 */
	public static String getLocaleString(Activity activity) {
		Locale locale = activity.getResources().getConfiguration().locale;
		StringBuilder sb = new StringBuilder();
		sb.append(locale.getLanguage().toLowerCase())
				.append("-")
				.append(locale.getCountry().toUpperCase());
		return sb.toString();
	}

	/**
	 * True only with a non-null context, a connectivity service, and an active network that
	 * reports both isConnected and the CONNECTED state.
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context == null) {
			return false;
		}
		Context con = context.getApplicationContext();
		ConnectivityManager cm = (ConnectivityManager) con
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null && ni.isConnected()) {
				return ni.getState() == NetworkInfo.State.CONNECTED;
			}
		}
		return false;
	}

	public static String intToIp(int i) {

		return (i >> 24 & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 8) & 0xFF)
				+ "." + (i & 0xFF);
	}

	public static String getDeviceInfo() {
		return Build.MODEL + "," + Build.VERSION.RELEASE;
	}

	/**
	 * Sorts keys alphabetically, skips entries whose value is null or empty, and joins the rest as
	 * raw key=value pairs with '&' before signing; for example, {b=2, a=1, c=""} signs "a=1&b=2".
	 * Returns the Base64 signature, or null when signing fails.
	 */
	public static String buildSignedQuery(Map<String, String> params) {
		List<String> keys = new ArrayList<String>();

		keys.addAll(params.keySet());
		Collections.sort(keys);

		String query = "";

		for (String key : keys) {
			if (TextUtils.isEmpty(params.get(key)))
				continue;
			if (query.length() > 0)
				query = query + "&";
			query = query + key + "=" + params.get(key);
		}

		return CryptoUtils.sign(query, PayConstants.privateKey);
	}

	/**
	 * Uses form encoding, so spaces become '+'; null input and an encoding failure both give an
	 * empty string.
	 */
	public static String urlEncode(String url) {
		if (url == null)
			return "";
		try {
			return URLEncoder.encode(url, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return "";
	}

	/**
	 * Checks run in a fixed order and the first failing one picks the hint: empty email, empty
	 * password, email format, then a password length outside 4..30. Returns null when every check
	 * passes.
	 */
	public static String checkLoginInput(Activity activity, String email,
			String pwd) {

		String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(email);
		String str_hint = "";

		if (TextUtils.isEmpty(email)) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_empty");
		} else if (TextUtils.isEmpty(pwd)) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_empty");
		} else if (matcher.matches() == false) {
			str_hint = ResourceUtils.getString(activity,
					"eg_new_email_format_error_tips_tv");
		} else if (pwd.length() < 4) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_short");
		} else if (pwd.length() > 30) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_long");
		} else {
			str_hint = null;
		}

		return str_hint;
	}

	/**
	 * Same check order as checkLoginInput, but with a different format hint and a password length
	 * range of 6..18.
	 */
	public static String checkRegisterInput(Activity activity,
			String email, String pwd) {

		String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(email);
		String str_hint = "";

		if (TextUtils.isEmpty(email)) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_name_empty");
		} else if (TextUtils.isEmpty(pwd)) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_empty");
		} else if (matcher.matches() == false) {
			str_hint = ResourceUtils.getString(activity,
					"eg_new_string_email_chgpwd_tip2");
		} else if (pwd.length() < 6) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_short");
		} else if (pwd.length() > 18) {
			str_hint = ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_long");
		} else {
			str_hint = null;
		}

		return str_hint;
	}

	/**
	 * Returns an empty-email hint, a format hint, or null when the address matches the same
	 * pattern used for login.
	 */
	public static String checkFindPwdEmail(Activity activity, String email) {
		String pattern = "(\\w)+(\\.\\w+)*@(\\w)+((\\.\\w+)+)";
		Pattern regex = Pattern.compile(pattern);
		Matcher matcher = regex.matcher(email);

		if (TextUtils.isEmpty(email)) {
			return ResourceUtils.getString(activity,
					"eg_new_find_pwd_email_empty_tips");
		} else if (matcher.matches() == false) {
			return ResourceUtils.getString(activity,
					"eg_new_email_format_error_tips_tv");
		} else {
			return null;
		}
	}

	/**
	 * The hint for both fields empty comes first, then the mismatch hint, then the length of pwd1
	 * checked against 6..18; null means the pair is accepted.
	 */
	public static String checkPasswordConfirm(Activity activity, String pwd1,
			String pwd2) {
		if (TextUtils.isEmpty(pwd1) && TextUtils.isEmpty(pwd2)) {
			return ResourceUtils.getString(activity,
					"eg_new_string_user_phone_tip1");
		} else if (!pwd1.equals(pwd2)) {
			return ResourceUtils.getString(activity,
					"eg_new_string_user_phone_tip2");
		} else if (pwd1.length() < 6) {
			return ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_short");
		} else if (pwd1.length() > 18) {
			return ResourceUtils.getString(activity,
					"eg_string_user_hint_pwd_long");
		} else {
			return null;
		}
	}

	/**
	 * Scans the full list of installed packages and reports whether any of them has exactly
	 * packageName.
	 */
	private static boolean isPackageInstalled(Activity activity,
			String packageName) {
		PackageManager packageManager = activity.getPackageManager();
		boolean flag = false;
		for (PackageInfo packageInfo : packageManager
				.getInstalledPackages(0)) {
			if (packageName.equals(packageInfo.packageName)) {
				flag = true;
			}
		}
		return flag;
	}

	public static boolean isGooglePlayInstalled(Activity activity) {
		return isPackageInstalled(activity, "com.android.vending");
	}

	public static boolean isSktInstalled(Activity activity) {
		return isPackageInstalled(activity, "com.skt.skaf.A000Z00040");
	}

	public static boolean isFacebookInstalled(Activity activity) {
		return isPackageInstalled(activity, "com.facebook.katana");
	}

	public static String getHost(String url) {
		String host = url.substring(url.indexOf("//") + 2);

		if (host.contains("/")) {
			host = host.substring(0, host.indexOf("/"));
		}

		return host;
	}

	public static boolean isTrustedUrl(String url) {
		String[] trustedHosts = { "studio.example",
                "gameportal.example", "studiogame.example", "gameportals.example" };
		if (url == null)
			return false;
		String host = Uri.parse(url).getHost();
		if (TextUtils.isEmpty(host))
			return false;
		host = host.toLowerCase(Locale.US);

		for (String hostUrl : trustedHosts) {
			if (host.equals(hostUrl) || host.endsWith("." + hostUrl)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds request parameters for the current login state. When nobody is logged in, uid, token
	 * and device_id are put as null, which buildSignedQuery later drops as empty.
	 */
	public static HashMap<String, String> buildParams(String showheader,
			Activity activity) {
		EGSDK.UserInfo loggedInUser = LoginManager.getInstance().getUserInfo();
		HashMap<String, String> params = new HashMap<String, String>();
		EGSDKImpl sdkinstance = EGSDKImpl.getInstance();

		if (loggedInUser != null) {
			String sessionToken = loggedInUser.token;
			params.put("uid", loggedInUser.longUid);

			params.put("token", sessionToken);
			params.put("device_id", getStoredAdvertiseId(activity));
		} else {
			params.put("uid", null);
			params.put("token", null);
			params.put("device_id", null);
		}

		params.put("app_id", sdkinstance.getGameId());
		params.put("pay_phone_pattern", getDeviceInfo());
		params.put("app_channel", sdkinstance.channelId);
		params.put("client_plat", "android");

		params.put("lang", getLocaleString(activity));
		// isCenter carries the caller's showheader value, while show_header is always "1".
		params.put("isCenter", showheader);
		params.put("show_header", "1");

		return params;
	}

	public static void openMarket(Context context) {
		if (DialogUtils.isContextNull(context))
			return;

		try {
			String gameId = context.getPackageName();
			log(LOG_TAG, "packegame==>" + gameId);

			Uri uri = Uri.parse("market://details?id=" + gameId);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// NEW_TASK is needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException anfe) {
			anfe.printStackTrace();
			// Any context can show a toast; the market is opened from a tap, on the UI thread.
			Toast.makeText(context, "没有安装应用市场", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Splits on '?' and parses every part after the first as '&'-separated key=value pairs.
	 * Nothing is parsed when there is no '?' or when the text after the first '?' is blank. Values
	 * are not URL-decoded, and later duplicates replace earlier ones: "h/p?x=1&y=2&x=3" gives
	 * {x=3, y=2}.
	 */
	public static Map<String, String> parseQueryParams(String query) {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(query)) {
			if (query.contains("?")) {
				String[] urls = query.split("[?]");
				int length = urls.length;
				if (length >= 2) {
					// "".endsWith(s) is true only for an empty s, so parsing goes on only when the
					// first query part is not blank.
					if (!"".endsWith(urls[1].trim())) {
						for (int i = 1; i < length; i++) {
							String params = urls[i];
							if (params.contains("&")) {
								String[] ps = params.split("&");
								int num = ps.length;
								if (num > 0) {
									for (int j = 0; j < num; j++) {
										putParam(map, ps[j]);
									}
								}
							} else {
								putParam(map, params);
							}
						}
					}
				}
			}
		}
		return map;
	}

	/**
	 * Keeps only the text between the first and second '=': "a=b=c" stores a=b, and "a=" is
	 * skipped because split drops the trailing empty part.
	 */
	private static void putParam(Map<String, String> map, String param) {
		if (param.contains("=")) {
			String[] prs = param.split("=");
			if (prs.length >= 2) {
				map.put(prs[0], prs[1]);
			}
		}
	}

	/**
	 * Resolves the app label through its resource ID; returns null when the package lookup fails.
	 */
	public static String getAppName(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			PackageInfo info = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int id = info.applicationInfo.labelRes;
			return context.getResources().getString(id);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Returns a fixed version string.
	 */
	public static String getVersion() {
		return "V 1.2.0";
	}

}
