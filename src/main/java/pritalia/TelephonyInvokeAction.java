/*
 * Action 3303 that creates a named service class with the Context as constructor argument and
 * calls a named method on it, returning the result as ITelephony. The method's arguments come from
 * the bundle's type, value and source arrays. ParamConverter converts them, with the Context and
 * SIM position as extra values.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

public class TelephonyInvokeAction extends BundleAction implements ActionHandler {

	final ServiceContext serviceContext;

	public TelephonyInvokeAction(ServiceContext context) {
		// The key names and type codes are parallel arrays, so each key's type is the entry at the
		// same index.
		super(3303, new String[] { "service_name", "method_name",
				"invoke_param_types", "invoke_param_values",
				"invoke_param_froms" }, new int[] { TYPE_STRING,
				TYPE_STRING, TYPE_STRING_ARRAY,
				TYPE_STRING_ARRAY, TYPE_BOOLEAN_ARRAY });
		this.serviceContext = context;
	}

	@Override
	public ActionResult execute(Context context, int simPos, Bundle data) {
		if (RuntimeEnv.isUnsupported())
			return new ActionResult(-1, null);

		String serviceName = data.getString("service_name");
		String methodName = data.getString("method_name");
		String[] paramTypes = data.getStringArray("invoke_param_types");
		String[] paramValues = data.getStringArray("invoke_param_values");
		boolean[] paramFroms = data.getBooleanArray("invoke_param_froms");
		Object[] extraValues = new Object[] { context, simPos };
		// Types and values are paired by index, so unequal lengths end the action with -1 before
		// any reflection.
		if (paramTypes.length != paramValues.length)
			return new ActionResult(-1, null);

		Object[] params = ParamConverter.convert(paramTypes, paramValues,
				paramFroms, extraValues);

		ITelephony result = null;
		int rc = 0;
		// Any throwable gives rc -1 with a null result, including a returned value that is not an
		// ITelephony and fails the cast.
		try {
			Object mngr = ReflectInvoker.newInstance(
					serviceName,
					new Object[] { context });
			result = (ITelephony) ReflectInvoker.invokeMethod(mngr, methodName, params);
		} catch (Throwable t) {
			t.printStackTrace();
			rc = -1;
		}

		return new ActionResult(rc, result);
	}

}
