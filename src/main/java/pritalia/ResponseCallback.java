package pritalia;

import com.qq.taf.jce.JceStruct;

/**
 * Answer of one shark request: retCode is the transport result (0 ok), dataRetCode the server's.
 */
public interface ResponseCallback {
    /**
     * seq comes from RequestSender.nextSeq. response is null whenever retCode is not 0.
     */
    void onFinish(int seq, int cmd, int retCode, int dataRetCode, JceStruct response);
}
