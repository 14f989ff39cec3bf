/*
 * Completion callback for report requests that only logs the two return codes and does not read
 * the response object.
 */
package pritalia;

import com.qq.taf.jce.JceStruct;

final class ReportFinishListener implements ResponseCallback {

	@Override
	public void onFinish(int seqNum, int reqType, int retCode,
			int dataRetCode, JceStruct dataObject) {
		CoreLogger.info("DualSimDataReport", "report shark onFinish"
				+ ", retCode:" + "[" + retCode + "]"
				+ ",dataRetcode:" + "[" + dataRetCode + "]");
	}
}
