package pritetro;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.tmsdual.roach.RoachManager;

import java.util.ArrayList;

/**
 * Routes cloud commands by id: 542 goes to RoachManager, 6081 goes to PatchManager, 6138 is
 * handled here, and any other id returns false.
 */
public class CloudCallbackDispatcher implements ICloudOuterCallback {
    private SparseArray<ICloudOuterCallback> callbacks = new SparseArray();

    @Override
    public boolean onCloudReceive(int i, long j, ArrayList arrayList) {
        // The class-wide lock serialises dispatch across all instances, so a slow handler holds up
        // every other command.
        synchronized (CloudCallbackDispatcher.class) {
            if (i != 542) {
                if (i != 6081) {
                    if (i != 6138) {
                        return false;
                    }
                    if (arrayList == null) {
                        return false;
                    }
                    try {
                        // An empty list throws here; the catch turns that into false.
                        String str = (String) arrayList.get(0);
                        if (TextUtils.isEmpty(str)) {
                            return false;
                        }
                        // Only the exact string "1" turns version checking on; any other non-empty
                        // value turns it off.
                        SettingsStore.getInstance().setVersionCheckOpen("1".equals(str));
                        return true;
                    } catch (Throwable th) {
                        th.printStackTrace();
                        return false;
                    }
                }
                try {
                    return PatchManager.getInstance().onCloudReceive(i, j, arrayList);
                } catch (Throwable th2) {
                    th2.printStackTrace();
                    return false;
                }
            }
            try {
                return RoachManager.getInstance().onCloudReceive(i, j, arrayList);
            } catch (Throwable th3) {
                th3.printStackTrace();
                return false;
            }
        }
    }
}
