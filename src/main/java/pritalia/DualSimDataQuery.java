/*
 * Loads the stored cloud data for one adapter through CloudDataStore, logs a summary, and returns
 * the data unchanged, including null.
 */
package pritalia;

public final class DualSimDataQuery {

	public static DualSimData queryDualSimData(int adapterId) {
		DualSimData result = CloudDataStore.loadCloudData(adapterId);
		String msg;
		if (result != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(String.format(
					"queryData::aid=%d modelid=%d",
					result.adapterId,
					result.modelId));
			if (null != result.params) {
				for (String key : result.params.keySet()) {
					// Each key and value pair is appended directly after the previous one, and the
					// value is printed through its toString.
					sb.append("key=" + key + " value=" + result.params.get(key));
				}
			}
			msg = sb.toString();
		} else {
			msg = "queryData::aid=" + adapterId + " result = null";
		}
		CoreLogger.info("DualSimDataQuery", msg);
		return result;
	}

}
