package dualsim.common;

import android.content.Context;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

/**
 * Dual-SIM query API; pelmelix.common.DualSimManagerCore and pritalia.DefaultSimManager implement it.
 */
public interface ISimInterface {
    boolean isDual();

    boolean isSingle();

    boolean isAdapter();

    ITelephony getITelephony(Context context, int simId);

    /**
     * This is a raw ArrayList, so callers must cast its elements.
     */
    ArrayList getAvailableSimPosList(Context context);

    int getActiveDataTrafficSimID(Context context);

    String getIMSI(int simId, Context context);

    boolean fetchSoluAndSave();

    boolean isAdapterFetchSuccessAfterStartup();
}
