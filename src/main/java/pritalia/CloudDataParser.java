package pritalia;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseArray;

import com.android.internal.telephony.ITelephony;

import java.util.ArrayList;

/**
 * Runs an adapter solution. "sim_count" tells single from dual; the IMSI of a slot and the active
 * data slot come from the reflective call the nic keys name (ReflectionUtil.invokeByType), with
 * suffix the slot or "data"; ITelephony comes from the telephony action "action_id" names.
 */
public final class CloudDataParser {
    private static CloudDataParser instance;
    private final SparseArray<ActionHandler> actions = new SparseArray<ActionHandler>();

    /**
     * The keys are the action_id values a solution may name; any other gives no ITelephony.
     */
    private CloudDataParser() {
        ServiceContext serviceContext = new ServiceContext();
        actions.put(3303, new TelephonyInvokeAction(serviceContext));
        actions.put(3304, new TelephonyStubAction(serviceContext));
        actions.put(3305, new TelephonyFetchAction(serviceContext));
    }

    public static synchronized CloudDataParser getInstance() {
        if (instance == null)
            instance = new CloudDataParser();
        return instance;
    }

    public boolean isDual(Bundle bundle) {
        // A missing sim_count reads as 0, so it is neither dual nor single.
        return bundle.getInt("sim_count") == 2;
    }

    public boolean isSingle(Bundle bundle) {
        return bundle.getInt("sim_count") == 1;
    }

    public String getIMSI(int simPos, Context context, Bundle bundle) throws Exception {
        Object imsi = invokeNic(String.valueOf(simPos), simPos, context, bundle);
        return imsi == null ? null : imsi.toString();
    }

    public ArrayList getAvailableSimPosList(Context context, Bundle bundle) throws Exception {
        ArrayList list = new ArrayList();
        // Unlike isDual and isSingle, a missing sim_count here counts as two slots.
        int count = bundle.getInt("sim_count", 2);
        for (int i = 0; i < count; i++) {
            String imsi = getIMSI(i, context, bundle);
            // Slots with a null or empty IMSI are left out; e.g. only slot 1 filled gives [1].
            if (imsi != null && imsi.length() > 0)
                list.add(i);
        }
        return list;
    }

    /**
     * The 1-based slot the call returns, 0 when none.
     */
    public int getActiveDataSimId(Context context, Bundle bundle) throws Exception {
        // Slot 0 is passed for the data-slot query.
        Object slot = invokeNic("data", 0, context, bundle);
        // A non-number result, null included, reads as no slot.
        return slot instanceof Number ? ((Number) slot).intValue() : 0;
    }

    public ITelephony getITelephony(Context context, int simPos, Bundle bundle) {
        ActionHandler handler = actions.get(bundle.getInt("action_id"));
        if (handler == null)
            return null;
        // The keys are converted to their types before the handler reads them.
        ActionResult result = handler.execute(context, simPos, ((BundleAction) handler).prepare(bundle));
        CoreLogger.info("DualSimManager", "action " + bundle.getInt("action_id") + " rc=" + result.rc);
        // Any non-zero rc gives null instead of the value.
        return result.rc == 0 ? (ITelephony) result.value : null;
    }

    private Object invokeNic(String suffix, int simPos, Context context, Bundle bundle) throws Exception {
        // The first key holds the call type as an int, the other two hold text for it.
        String[] keys = ReflectionUtil.buildNicKeys(suffix);
        return ReflectionUtil.invokeByType(bundle.getInt(keys[0]), bundle.getString(keys[1]), bundle.getString(keys[2]), context, simPos);
    }
}
