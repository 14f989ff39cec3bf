package com.velberia.sdk.callback;

import com.velberia.sdk.bean.TokenInfo;

/**
 * 账号管理token接口回调.
 *
 */

public interface TokenCallback {

  /**
   * @param sdkErrorCode
   *            结果码
   *
   * @param tokenInfo
   *            token信息
   */
  public abstract void onTokenReceived(int sdkErrorCode, TokenInfo tokenInfo);
}
