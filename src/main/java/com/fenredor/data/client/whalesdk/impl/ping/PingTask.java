/*
 * Runs a ping off the calling thread and reports it as a JSON "network.delay" message through the
 * given sender. The same PingResultInfo carries the host into PingUtil.ping and carries the delay,
 * loss and pass flag back out, and doInBackground reads those fields only after ping returns. Any
 * exception is logged and then no message is sent.
 */
package com.fenredor.data.client.whalesdk.impl.ping;

import android.os.AsyncTask;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.utils.Logger;

import org.json.JSONObject;

public class PingTask extends AsyncTask<Object, Object, Object> {

	private static final Logger logger = new Logger(PingTask.class.getName());
	private PingResultInfo pingResultInfo = null;
	private IMessageSender messageSender = null;

	public PingTask(PingResultInfo pingResultInfo, IMessageSender messageSender) {
		this.pingResultInfo = pingResultInfo;
		this.messageSender = messageSender;
	}

	public PingResultInfo getPingResultInfo() {
		return pingResultInfo;
	}

	public void setPingResultInfo(PingResultInfo pingResultInfo) {
		this.pingResultInfo = pingResultInfo;
	}

	private static final String CATCH_UNEXPECT_EXCEPTION = "catch unexpect exception";

	@Override
	protected Object doInBackground(Object... params) {
		try {
			PingUtil.ping(pingResultInfo);

			// Delay text is parsed only for a passed result, so a failed ping reports 0; a missing
			// or non-numeric delay throws here and lands in the catch below.
			int delay = pingResultInfo.getIsPassed() ? Integer.valueOf(pingResultInfo.getDelay()) : 0;
			
			JSONObject message = new JSONObject();
			message.put("msgType", "network.delay");
			message.put("serverHost", pingResultInfo.getServerHost());
			message.put("isPingPassed", pingResultInfo.getIsPassed());
			message.put("delay", delay);
			message.put("lostPackage", pingResultInfo.getLostPackage());
			messageSender.send(message.toString());

		} catch (Exception e) {
			logger.w(CATCH_UNEXPECT_EXCEPTION + e.getMessage());
		}
		// No result is returned; completion shows only as the message sent.
		return null;

	}

}
