/*
 * Reports the outcome of applying a solution for an adapter, at most once per day per adapter.
 * reportFromBundle takes the ids from a Bundle and passes them to reportResult. reportResult
 * checks shouldReport, builds a type-99 ReportRequest with one item of numbered fields, and hands
 * it to uploadScheme, which sends it as command 4060. shouldReport both makes the decision and
 * records the new report time.
 */
package pritalia;

import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class SolutionResultReporter {

	/**
	 * Null params give an empty string. Otherwise each value is prefixed by the file separator, so
	 * {3, "x"} becomes "params=/3/x" on Android.
	 */
	public static String formatParams(Object[] params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			sb.append("params=");
			for (Object p : params) {
				sb.append(File.separator).append(p);
			}
		}
		return sb.toString();
	}

	public static void reportResult(int adapterId, int solutionId, int ruleId,
			int rc, String extra) {
		// When this returns true, shouldReport has already stored the current time, so another
		// call for this adapter within a day returns false.
		boolean canReport = shouldReport(adapterId);

		CoreLogger.info("DualSimDataReport", "onReport::"
				+ "aId=" + adapterId
				+ " sId=" + solutionId
				+ " rId=" + ruleId
				+ " errorcode=" + rc
				+ " extra=" + extra
				+ " canReport=" + canReport);

		if (!canReport) {
			return;
		}

		ReportRequest reportRequest = new ReportRequest();
		reportRequest.type = 99;
		ArrayList<ReportItem> requestItems = new ArrayList<ReportItem>();
		HashMap<Integer, String> reportValues = new HashMap<Integer, String>();

		// Field keys 1 to 6 hold, as text, the solution id, rule id, adapter id, result code,
		// extra text and an empty string.
		reportValues.put(1, new StringBuilder().append(solutionId).toString());
		reportValues.put(2, new StringBuilder().append(ruleId).toString());
		reportValues.put(3, new StringBuilder().append(adapterId).toString());
		reportValues.put(4, new StringBuilder().append(rc).toString());
		reportValues.put(5, extra);
		reportValues.put(6, "");
		ReportItem item = new ReportItem();
		item.fields = reportValues;
		requestItems.add(item);

		reportRequest.items = requestItems;
		uploadScheme(reportRequest);
	}

	public static void reportFromBundle(Bundle bundle, int rc, Object[] params) {
		// Missing keys read as 0.
		int adapterId = bundle.getInt("adapter_id");
		int ruleId = bundle.getInt("rule_id");
		int solutionId = bundle.getInt("solution_id");

		// Parameters are included only for a nonzero rc; an rc of 0 reports an empty extra.
		String extra = "";
		if (rc != 0) {
			extra = formatParams(params);
		}

		SolutionResultReporter.reportResult(
				adapterId,
				solutionId,
				ruleId,
				rc,
				extra);
	}

	protected static void uploadScheme(ReportRequest request) {
		CoreLogger.debug("DualSimDataReport", "uploadSchemeResult()");

		if (request == null) {
			return;
		}

		// With no sender available, the request is dropped without error.
		RequestSender sender = TaskExecutor.getRequestSender();
		if (sender != null) {
			sender.send(4060, request, null, 0, new ReportFinishListener());
		}
	}

	private static boolean shouldReport(int adapterId) {
		// Last report time of this adapter
		long lastTime = CloudDataStore.getReportTime(adapterId);
		long minTime = CloudDataStore.getMinTime();
		// Current time
		long curTime = System.currentTimeMillis();

		if (lastTime < minTime) {
			CloudDataStore.saveReportTime(adapterId, curTime);
			return true;
		} else {
			// Get different time in millisecond
			long diffTime = Math.abs(lastTime - curTime);
			// 86400000 ms is 24 hours. Because of Math.abs, a stored time more than a day in the
			// future also passes. For a never-reported adapter lastTime is 0, so diffTime is the
			// current epoch time in milliseconds and the check passes.
			if (diffTime >= 86400000L) {
				// At least one day since the last report
				CloudDataStore.saveReportTime(adapterId, curTime);
				return true;
			} else {
				// Already reported within the last day
				return false;
			}
		}
	}

}
