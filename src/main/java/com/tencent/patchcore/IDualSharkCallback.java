package com.tencent.patchcore;

import com.qq.taf.jce.JceStruct;

/**
 * Answer to a shark request.
 */
public interface IDualSharkCallback {
    void onFinish(int seqNo, int cmd, int retCode, int dataRetCode, JceStruct response);
}
