/*
 * Action 3305, with no required bundle keys, that returns the ITelephony found by TelephonyHelper.
 * It returns rc -1 with null when the runtime is unsupported.
 */
package pritalia;

import android.content.Context;
import android.os.Bundle;

import com.android.internal.telephony.ITelephony;

public class TelephonyFetchAction extends BundleAction implements
		ActionHandler {

	final ServiceContext serviceContext;

	public TelephonyFetchAction(ServiceContext context) {
		super(3305, null, null);
		this.serviceContext = context;
	}

	@Override
	public ActionResult execute(Context context, int simPos,
			Bundle data) {
		if (RuntimeEnv.isUnsupported())
			return new ActionResult(-1, null);

		ITelephony iTelephony = null;
		int rc = -1;
		try {
			iTelephony = TelephonyHelper.getITelephony(context);
			// rc becomes 0 once the call returns, even if it returned null, because
			// TelephonyHelper catches its own reflection failures.
			rc = 0;
		} catch (Throwable t) {
			t.printStackTrace();
		}

		return new ActionResult(rc, iTelephony);
	}
}
