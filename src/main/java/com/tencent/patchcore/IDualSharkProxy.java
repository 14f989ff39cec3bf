package com.tencent.patchcore;

import com.qq.taf.jce.JceStruct;

/**
 * The core's "shark" channel to the SDK server, for the shell.
 */
public interface IDualSharkProxy {
    String getGuid();

    void sendShark(int cmd, JceStruct request, JceStruct response, int tryCount, IDualSharkCallback callback);

    /**
     * Same as the five-argument call, with an explicit responseTimeout added.
     */
    void sendShark(int cmd, JceStruct request, JceStruct response, int tryCount, IDualSharkCallback callback, long responseTimeout);
}
