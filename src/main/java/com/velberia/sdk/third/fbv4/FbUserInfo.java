/*
 * Keeps the Facebook user's name and business token in static fields, shared by every instance.
 */
package com.velberia.sdk.third.fbv4;

public class FbUserInfo {

  /**
   * 昵称
   */
  public static String userName;

  public static String businessToken;

  public static String getBusinessToken(){
    return businessToken;
  }
}
