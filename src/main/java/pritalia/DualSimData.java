package pritalia;

import java.util.Map;

/**
 * A stored adapter solution: its ids and its parameters by key.
 */
public class DualSimData {
    /**
     * The map is kept as passed in, not copied, so later changes to it show through here.
     */
    public final int adapterId;
    public final int modelId;
    public final int solutionId;
    public final int newCondId;
    public final Map<String, SolutionParam> params;

    public DualSimData(int adapterId, int modelId, int solutionId, int newCondId, Map<String, SolutionParam> params) {
        this.adapterId = adapterId;
        this.modelId = modelId;
        this.solutionId = solutionId;
        this.newCondId = newCondId;
        this.params = params;
    }
}
