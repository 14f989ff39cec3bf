package com.velberia.sdk.callback;

import java.util.Map;

/**
 * 状态回调.
 *
 */

public interface StatusCallback {

  /**
   * @param statuses
   *            状态集合
   *            Map<String, Boolean>
   *            通过map给出对应的flag
   */
  public abstract void onStatusesReceived(Map<String, Boolean> statuses);
}
