/*
 * Reads board information through reflection on android.os.Build and the hidden
 * android.os.SystemProperties class. It falls back to "UNKNOW" when the SDK is too old, the
 * runtime is flagged unsupported, or reflection fails.
 */
package pritalia;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * {@link PlatformInfo}封装了Android平台信息的获取。
 * 
 */
public class PlatformInfo {

	/**
	 * 获取开发板的型号。
	 * 
	 * @return 若SDK版本不大于8，返回"UNKNOW"；若Build.HARDWARE包含"mt"，
	 *         则返回Build.HARDWARE；否则返回通过反射调用android.os.SystemProperties获得的
	 *         ro.board.platform属性。
	 */
	public static String getBoardPlatform() {
		String result = "UNKNOW";

		// The do-while(false) gives a block that break can leave early.
		do {
			if (RuntimeEnv.getSdkInt() <= 8)
				break;

			try {
				Build build = (Build) Class.forName("android.os.Build")
						.newInstance();
				Field hardwareField = build.getClass().getField("HARDWARE");
				// HARDWARE is a static field, so reflection ignores the argument passed to get.
				result = (String) hardwareField.get("UNKNOW");

				// A HARDWARE value that contains "mt" in any case is kept. Otherwise the
				// ro.board.platform property replaces it, with "unknown" in lowercase when that
				// property is unset.
				if ((result == null) || (!result.toLowerCase().contains("mt")))
					result = getSystemProperty("ro.board.platform", "unknown");
			} catch (Throwable t) {
				t.printStackTrace();
			}
		} while (false);

		return result;
	}

	/**
	 * 获取系统属性的值。
	 * 
	 * @param propName
	 *            系统属性
	 * @param defVal
	 *            默认值
	 * @return 若环境受支持且调用成功，则返回属性对应的值；否则返回"UNKNOW"。
	 */
	public static String getSystemProperty(String propName, String defVal) {
		do {
			String rc = "UNKNOW";
			if (!RuntimeEnv.isUnsupported()) {
				try {
					Class<?> systemProperties = Class
							.forName("android.os.SystemProperties");
					Method getMethod = systemProperties.getDeclaredMethod("get",
							new Class[] { String.class, String.class });
					Object[] args = new Object[2];
					args[0] = propName;
					args[1] = defVal;
					// The receiver is ignored because get is static. defVal is what
					// SystemProperties returns when the property is unset.
					return (String) getMethod.invoke(systemProperties,
							args);
				} catch (Throwable t) {
					t.printStackTrace();
				}
			}
			// Reached when the runtime is unsupported or the reflective call threw.
			return rc;
		} while (false);
	}

}
