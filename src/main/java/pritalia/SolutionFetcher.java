package pritalia;

import android.os.Build;

/**
 * Fetches this device model's dual-SIM adapter solutions from the shark server and stores them.
 */
public final class SolutionFetcher {
    /**
     * Volatile so other threads see the change. Nothing here ever sets it back to false.
     */
    public static volatile boolean fetchSucceededAfterStartup = false;

    public static boolean fetchAndSave() {
        try {
            DeviceQuery query = new DeviceQuery();
            query.model = Build.MODEL;
            RequestSender sender = TaskExecutor.getRequestSender();
            query.guid = sender.getGuid();
            CloudSolution solution = new CloudSolution();
            // One retry: at most two posts.
            int[] rc = sender.exchange(RequestSender.CMD_SOLUTION, query, solution, 1, 15000L);
            // Stored only when both result codes are 0 and the answer has an adapter list.
            // Otherwise the stored solutions are left as they were.
            if (rc[0] != 0 || rc[1] != 0 || solution.adapters == null)
                return false;
            CloudDataStore.saveCloudSolution(solution);
            fetchSucceededAfterStartup = true;
            return true;
        } catch (Throwable t) {
            CoreLogger.log("SolutionFetcher", "fetch failed", t);
            return false;
        }
    }
}
