package pritalia;

import com.qq.taf.jce.JceStruct;

/**
 * One asynchronous shark request of RequestSender.
 */
class SharkTask implements Runnable {
    final RequestSender sender;
    final int cmd;
    final JceStruct request;
    final JceStruct response;
    final int retryTimes;
    final ResponseCallback callback;
    final long timeout;

    SharkTask(RequestSender sender, int cmd, JceStruct request, JceStruct response, int retryTimes, ResponseCallback callback, long timeout) {
        this.sender = sender;
        this.cmd = cmd;
        this.request = request;
        this.response = response;
        this.retryTimes = retryTimes;
        this.callback = callback;
        this.timeout = timeout;
    }

    public void run() {
        // The sequence number is taken before the exchange, so it is assigned even if the request
        // fails.
        int seq = sender.nextSeq();
        int[] rc = sender.exchange(cmd, request, response, retryTimes, timeout);
        if (callback != null)
            callback.onFinish(seq, cmd, rc[0], rc[1], rc[0] == 0 ? response : null);
    }
}
