package com.tencent.patchcore;

import java.util.ArrayList;

/**
 * Cloud commands the core passes out to the shell: command id, expiry time (s), arguments.
 */
public interface ICloudOuterCallback {
    /**
     * args is a raw list, so each handler must know its command's element types.
     */
    boolean onCloudReceive(int cmdId, long time, ArrayList args);
}
