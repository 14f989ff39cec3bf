package com.velberia.sdk.callback;

import com.velberia.sdk.bean.AdvInfo;

/**
 * 广告result接口.
 *
 */

public interface AdvInfoCallback {

    /**
     *	返回广告数据结果回调
     *
     * @param sdkErrorCode
     *            返回结果
     *
     * @param advInfo
     *            广告信息
     *
     */
    public abstract void onAdvInfo(int sdkErrorCode, AdvInfo advInfo);
}
