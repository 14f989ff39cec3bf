/*
 * Routes cloud commands by command id: 542 goes to RoachManager, 6081 goes to PatchManager, 6138
 * switches the version-check flag in SettingsStore, and any other id is rejected with false.
 * Dispatch runs under a lock on the class, so only one command is handled at a time across all
 * instances. Any Throwable from a handler is printed and turned into false.
 */
package pritetro;

import android.text.TextUtils;
import android.util.SparseArray;

import com.tencent.patchcore.ICloudOuterCallback;
import com.tencent.tmsdual.roach.RoachManager;

import java.util.ArrayList;

public class CloudCallbackDispatcher implements ICloudOuterCallback {
    private SparseArray<ICloudOuterCallback> callbacks = new SparseArray();

    @Override
    public boolean onCloudReceive(int cmdId, long time, ArrayList args) {
        synchronized (CloudCallbackDispatcher.class) {
            if (cmdId != 542) {
                if (cmdId != 6081) {
                    if (cmdId != 6138) {
                        return false;
                    }
                    // A null list or an empty first value leaves the setting untouched and returns
                    // false. An empty list throws inside the try and also gives false.
                    if (args == null) {
                        return false;
                    }
                    try {
                        String value = (String) args.get(0);
                        if (TextUtils.isEmpty(value)) {
                            return false;
                        }
                        // Only the exact string "1" opens the check; any other non-empty value
                        // closes it.
                        SettingsStore.getInstance().setVersionCheckOpen("1".equals(value));
                        return true;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        return false;
                    }
                }
                try {
                    return PatchManager.getInstance().onCloudReceive(cmdId, time, args);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return false;
                }
            }
            try {
                return RoachManager.getInstance().onCloudReceive(cmdId, time, args);
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            }
        }
    }
}
