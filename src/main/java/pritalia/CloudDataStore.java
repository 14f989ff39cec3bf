/*
 * Persists cloud-delivered dual-SIM adapter data in one preference store named "dual_sim_sp" and
 * reads it back as DualSimData. Each adapter record is JCE-encoded, then Base64-encoded, and
 * stored under "dual_sim_key_aid" plus its adapter id. getCloudData reverses these steps,
 * including a second JCE decode for the nested solution map. saveCloudSolution clears nine fixed
 * adapter keys before it writes the new records and then the solution timestamp. The same store
 * also holds per-adapter report times, a last-time value and the solution timestamp.
 */
package pritalia;

import android.util.Base64;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class CloudDataStore {
	/**
	 * Store name, set on the first getSpStore call and null until then.
	 */
	private static String spName;

	/**
	 * Returns null if any step fails: no stored string, an empty decode, either JCE decode
	 * yielding null, or a missing solutions map. The log lines bracket the conversion time.
	 */
	public static DualSimData getCloudData(int adapterId) {
		{
			CoreLogger.info("DualSimService", "getCloudDataEntity()|adapterId="+adapterId+"|begintime="+System.currentTimeMillis());
		}

		PreferenceStore prefs = getSpStore();

		// For adapter id 1001 the key is "dual_sim_key_aid1001", the same key saveCloudData
		// writes.
		String key = "dual_sim_key_aid" + adapterId;
		String rawStr = prefs.getString(key, null);

		if (rawStr == null) {
			return null;
		}

		// Flag 0 is Base64.DEFAULT, matching the encodeToString call in saveCloudData.
		byte[] dataBytes = Base64.decode(rawStr, 0);
		if (dataBytes == null || dataBytes.length == 0)
			return null;

		CloudAdapterData adapterEntity = (CloudAdapterData) JceCodec.decode(dataBytes, new CloudAdapterData(), false);
		if(adapterEntity == null)
			return null;
			
		// The solution map is stored as JCE bytes inside the adapter record, so it needs its own
		// decode.
		SolutionMap solutionMap = (SolutionMap) JceCodec.decode(adapterEntity.solutionMapBytes, new SolutionMap(), false);
		if(solutionMap == null || solutionMap.solutions == null)
			return null;
			
		Map<String, SolutionParam> param = new HashMap<String, SolutionParam>();

		Set<String> keys = solutionMap.solutions.keySet();
		CoreLogger.info("DualSimService", "aid=" + adapterEntity.adapterId + "|mid=" + adapterEntity.modelId + "|solutionid=" + adapterEntity.solutionId + "|newcondid=" + adapterEntity.newCondId + "|begin________________");
		for(String solutionKey : keys) {
			SolutionParamData paramData = (SolutionParamData) solutionMap.solutions.get(solutionKey);
			// Any nonzero flag becomes true before conversion, so flag 2 and flag 1 are treated
			// alike.
			SolutionParam sParam = new SolutionParam(ValueConverter.convert(paramData.value, (paramData.flag == 0 ? false : true)), paramData.text);
			param.put(solutionKey, sParam);
			CoreLogger.info("DualSimService", "key=" + solutionKey + " SolutionParam:" + paramData.value + "|" + paramData.flag + "|" + paramData.text);
		}
		
		DualSimData data = new DualSimData(adapterEntity.adapterId, adapterEntity.modelId, adapterEntity.solutionId, adapterEntity.newCondId, param);      
		CoreLogger.info("DualSimService", "getCloudDataEntity() step2 convertdata_completed|time=" + System.currentTimeMillis());
		
		return data;
	}

	/**
	 * The name is computed once and cached. A preference name holds no path, so no base path is
	 * put before "dual_sim_sp".
	 */
	public static PreferenceStore getSpStore() {
		if (null == spName) {
			spName = "dual_sim_sp";
		}
		return ConfigManager.getInstance().openPrefs(spName);
	}

	/**
	 * Stores when a report was last sent for this adapter. SolutionResultReporter reads it back
	 * through getReportTime to limit reports to one per day.
	 */
	public static void saveReportTime(int adapterId, long curtime) {
		PreferenceStore prefs = CloudDataStore.getSpStore();
		String key = "dual_apaterid_reporttime" + adapterId;
		prefs.putLong(key, curtime);
	}

	/**
	 * Shares key "i" with getLastTime.
	 */
	public static void saveLastTime(long curtime) {
		PreferenceStore prefs = CloudDataStore.getSpStore();
		String key = "i";
		prefs.putLong(key, curtime);
	}

	/**
	 * Does nothing when data is null or when JCE encoding yields null. A later record with the
	 * same adapter id overwrites an earlier one.
	 */
	public static void saveCloudData(CloudAdapterData data) {
		if(data == null)
			return;
		
		CoreLogger.warn("DualSimService", "setCloudDataEntity::adaptPoint="+data.adapterId+" solutionId="+data.solutionId + " newCondId=" + data.newCondId);
		byte[] bytData = JceCodec.encode(data);
		if(bytData == null)
			return;
		
		String szData = Base64.encodeToString(bytData, 0);
		String key = "dual_sim_key_aid" + data.adapterId;
		
		PreferenceStore prefs = CloudDataStore.getSpStore();
		prefs.putString(key, szData);
	}
	
	public static void saveCloudSolution(CloudSolution data) {
		if(data == null || data.adapters == null)
			return;
		
		CoreLogger.warn("DualSimService", "saveCloudSolution::adapter="+data.adapters.size());
		
		// Clearing first means that if one of the nine cleared ids is missing from the new
		// solution, getCloudData returns null for it instead of the old data.
		clearSpData();
		
		// Null entries in the list are skipped by the null check in saveCloudData.
		for(CloudAdapterData adapter : data.adapters) {
			saveCloudData(adapter);
		}
		
		// The timestamp is written only after all adapters are stored.
		saveTimeStamp(data.timeStamp);
	}

	public static DualSimData loadCloudData(int adapterId) {
		return CloudDataStore.getCloudData(adapterId);
	}
	
	/**
	 * Writes null under nine fixed adapter keys. Keys for any other adapter id keep their values.
	 */
	public static void clearSpData() {
		CoreLogger.warn("DualSimService", "clearSp");
		PreferenceStore prefs = CloudDataStore.getSpStore();
		prefs.putString("dual_sim_key_aid1022", null);
		prefs.putString("dual_sim_key_aid1033", null);
		prefs.putString("dual_sim_key_aid1006", null);
		prefs.putString("dual_sim_key_aid1007", null);
		prefs.putString("dual_sim_key_aid1008", null);
		prefs.putString("dual_sim_key_aid1003", null);
		prefs.putString("dual_sim_key_aid1004", null);
		prefs.putString("dual_sim_key_aid1005", null);
		prefs.putString("dual_sim_key_aid1001", null);
	}
	
	/**
	 * Lower bound that shouldReport compares stored report times against.
	 */
	public static int getMinTime() {
		return 0;
	}

	public static void saveTimeStamp(int timeStamp) {
		PreferenceStore prefs = CloudDataStore.getSpStore();
		String key = "dual_time_stamp";
		prefs.putInt(key, timeStamp);
	}
	
	/**
	 * Returns 0 when nothing has been saved under key "i".
	 */
	public static long getLastTime() {
		PreferenceStore prefs = CloudDataStore.getSpStore();
		String key = "i";
		return prefs.getLong(key, 0L);
	}

	/**
	 * Returns 0 for an adapter that has never reported, which shouldReport treats as more than a
	 * day ago.
	 */
	public static long getReportTime(int adapterId) {
		PreferenceStore prefs = CloudDataStore.getSpStore();
		String key = "dual_apaterid_reporttime" + adapterId;
		return prefs.getLong(key, 0L);
	}
}
