/*
 * Action 3304 that looks up a system service by the bundle's service_name entry and wraps the
 * returned binder as an ITelephony through the AIDL stub.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

public class TelephonyStubAction extends BundleAction implements ActionHandler {

	final ServiceContext serviceContext;

	public TelephonyStubAction(ServiceContext context) {
		super(3304, new String[] { "service_name" },
				new int[] { TYPE_STRING });
		this.serviceContext = context;
	}

	@Override
	public ActionResult execute(Context context, int simPos,
			Bundle resultBundle) {
		if (RuntimeEnv.isUnsupported()) {
			return new ActionResult(-1, null);
		}

		String serviceName = resultBundle.getString("service_name");
		ITelephony iTelephony = null;

		int rc = 0;
		// Any throwable during lookup or wrapping yields rc -1. Otherwise rc is 0, even when the
		// wrapped interface is null.
		try {
			iTelephony = ITelephony.Stub.asInterface(ServiceLookup
					.getService(serviceName));
		} catch (Throwable t) {
			t.printStackTrace();
			rc = -1;
		}

		return new ActionResult(rc, iTelephony);
	}
}
