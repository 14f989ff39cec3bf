package pritalia;

import android.os.Bundle;

import java.util.Map;

/**
 * The stored solution of an adapter as a Bundle: adapter_id, model_case_id, rule_id, solution_id,
 * and each parameter under its key (its text when it has one, else its number).
 */
public final class CloudDataManager {
    private static final CloudDataManager instance = new CloudDataManager();

    public static CloudDataManager getInstance() {
        return instance;
    }

    /**
     * fetchIfMissing asks the server for the solutions when none is stored for the adapter.
     */
    public Bundle getCloudData(int adapterId, boolean fetchIfMissing) {
        DualSimData data = DualSimDataQuery.queryDualSimData(adapterId);
        // Fetches at most once per call; if the second query still finds nothing, null is
        // returned.
        if (data == null && fetchIfMissing && SolutionFetcher.fetchAndSave())
            data = DualSimDataQuery.queryDualSimData(adapterId);
        if (data == null)
            return null;
        Bundle bundle = new Bundle();
        bundle.putInt("adapter_id", data.adapterId);
        bundle.putInt("model_case_id", data.modelId);
        // rule_id carries newCondId.
        bundle.putInt("rule_id", data.newCondId);
        bundle.putInt("solution_id", data.solutionId);
        if (data.params != null) {
            for (Map.Entry<String, SolutionParam> e : data.params.entrySet()) {
                // A parameter with text keeps only its text; its number is not put as well.
                if (e.getValue().text != null)
                    bundle.putString(e.getKey(), e.getValue().text);
                else
                    bundle.putInt(e.getKey(), e.getValue().value);
            }
        }
        return bundle;
    }
}
