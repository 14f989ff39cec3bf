/*
 * Fallback ISimInterface that reports neither dual nor single support and treats the phone as
 * having one SIM at position 0. It ignores every simid argument and reads the default
 * TelephonyManager and ITelephony instead.
 */
package pritalia;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import dualsim.common.ISimInterface;

import java.util.ArrayList;

public class DefaultSimManager implements ISimInterface {

	@Override
	public boolean isDual() {
		return false;
	}

	@Override
	public boolean isSingle() {
		return false;
	}

	@Override
	public boolean isAdapter() {
		// Always false here, since both checks return false.
		return isDual() || isSingle();
	}

	@Override
	public ITelephony getITelephony(Context context, int simid) {
		return TelephonyHelper.getITelephony(context);
	}

	@Override
	public ArrayList getAvailableSimPosList(Context context) {
		ArrayList ret = new ArrayList();
		// Only position 0 is probed, so the list is [0] when an IMSI can be read and empty
		// otherwise.
		for (int i = 0; i < 1; i++) {
			if (getIMSI(i, context) != null) {
				ret.add(i);
			}
		}
		return ret;
	}

	@Override
	public int getActiveDataTrafficSimID(Context context) {
		return 1;
	}

	@Override
	public String getIMSI(int simid, Context context) {
		String imsi = null;
		// Any failure, such as a SecurityException from getSubscriberId, is printed and null is
		// returned. getAvailableSimPosList then treats the slot as having no SIM.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imsi = tm.getSubscriberId();
		}catch (Throwable t) {
			t.printStackTrace();
		}
		return imsi;
	}

	@Override
	public boolean fetchSoluAndSave() {
		return false;
	}

	@Override
	public boolean isAdapterFetchSuccessAfterStartup() {
		return false;
	}
}
