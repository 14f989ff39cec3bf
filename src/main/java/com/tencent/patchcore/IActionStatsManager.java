package com.tencent.patchcore;

/**
 * Records statistics events by id.
 */
public interface IActionStatsManager {
    /**
     * There are two calls so that an action id can carry either a number or text.
     */
    void doSaveActionData(int actionId, int value);

    void doSaveStringData(int actionId, String value);
}
