package pritalia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import pelmelix.common.TMDUALSDKContextStub;

/**
 * Start-up background work: watches network changes (the King Card cache is cleared on a change,
 * at most once per interval, while auto-clear is on) and fetches the dual-SIM solutions when due.
 */
public final class BackgroundWorker {
    private static BackgroundWorker instance;
    private BroadcastReceiver networkReceiver;
    private long lastClearTime;

    public static synchronized BackgroundWorker getInstance() {
        if (instance == null)
            instance = new BackgroundWorker();
        return instance;
    }

    public synchronized void init() {
        // Registers at most once; later calls do nothing.
        if (networkReceiver != null)
            return;
        networkReceiver = new NetworkChangeReceiver(this);
        // Registered on the application context, so the receiver is not tied to any Activity.
        TMDUALSDKContextStub.getApplicaionContext().registerReceiver(networkReceiver,
                new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    /**
     * Fetches the solutions when forced, or when the last fetch is older than the fetch interval.
     */
    public void start(boolean force) {
        long last = CloudDataStore.getLastTime();
        long now = System.currentTimeMillis();
        // Interval in milliseconds, e.g. 3600000 with the last fetch 1800000 ms ago: nothing is
        // fetched unless forced.
        if (force || now - last >= ConfigManager.getInstance().getGcFetchInterval()) {
            // The time is saved only after a successful fetch, so a failed one is tried again on
            // the next start.
            if (SolutionFetcher.fetchAndSave())
                CloudDataStore.saveLastTime(now);
        }
    }

    /**
     * Synchronized so overlapping broadcasts cannot both pass the interval check and clear twice.
     */
    synchronized void onNetworkChanged() {
        long now = System.currentTimeMillis();
        // The interval is in seconds, hence * 1000L; e.g. 60 blocks another clear for 60000 ms.
        // lastClearTime starts at 0, so the first change clears.
        if (!SettingsManager.getInstance().isAutoClearCacheEnabled()
                || now - lastClearTime < SettingsManager.getInstance().getClearNetworkChangeInterval() * 1000L)
            return;
        lastClearTime = now;
        CoreLogger.info("BackgroundWorker", "network changed, clear king card cache");
        ConfigManager.getInstance().resetCache();
    }

    static final class NetworkChangeReceiver extends BroadcastReceiver {
        final BackgroundWorker owner;

        NetworkChangeReceiver(BackgroundWorker owner) {
            this.owner = owner;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            owner.onNetworkChanged();
        }
    }
}
