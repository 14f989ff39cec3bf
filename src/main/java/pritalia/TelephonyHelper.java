/*
 * Telephony and device helpers. getITelephony calls TelephonyManager's hidden getITelephony method
 * through reflection, and the other methods read Build fields or turn a solution Bundle into log
 * text.
 */
package pritalia;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * {@link TelephonyHelper}提供ITelephony对象的获取。
 * 
 */
public class TelephonyHelper {

	/**
	 * 获取ITelephony对象。
	 * 
	 * @param context
	 *            上下文
	 * @return 若Android版本支持ITelephony类的通过getITelephony方法获取，
	 *         则返回ITelephony对象；否则返回null。
	 */
	public static ITelephony getITelephony(Context context) {
		Object telephony = null;

		if (RuntimeEnv.isUnsupported())
			return null;

		Method getITelephonyMethod = null;
		try {
			// The lookup and the invocation sit in separate try blocks. A failed lookup leaves the
			// method null, the invoke step is skipped, and the result is null.
			getITelephonyMethod = TelephonyManager.class.getDeclaredMethod("getITelephony",
					(Class[]) null);
			// Needed to call a method that is not public.
			getITelephonyMethod.setAccessible(true);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		TelephonyManager telephonyManager;
		try {
			telephonyManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			if (getITelephonyMethod != null) {
				Object[] noArgs = null;
				telephony = getITelephonyMethod.invoke(telephonyManager,
						noArgs);
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Null when the method was not found or the invocation failed.
		return (ITelephony) telephony;
	}

	public static String getManufacturer() {
		String manufacturer = Build.MANUFACTURER;
		if (manufacturer == null)
			return "UNKNOWN";
		return manufacturer;
	}

	public static String getModel() {
		return Build.MODEL;
	}

	public static String describeBundle(Bundle bundle) {
		String str = null;
		do {
			if (bundle == null)
				break;

			// Bundle.getInt yields 0 for a missing key, so a Bundle holding only adapter_id 1001
			// gives "aid=1001 mId=0 rId=0 sId=0".
			int aid = bundle.getInt("adapter_id");
			int mId = bundle.getInt("model_case_id");
			int rId = bundle.getInt("rule_id");
			int sId = bundle.getInt("solution_id");

			return String.format("aid=%d mId=%d rId=%d sId=%d",
					aid,
					mId,
					rId,
					sId);
		} while (false);

		// Reached only for a null bundle, so the result is null.
		return str;
	}
}
