/*
 * Builds, signs and posts a recharge order request when TaskExecutor runs it, then passes the
 * parsed reply to the callback. The parameters come from the SDK's user info, from
 * PayManager.payParams and from the game's app data. NetworkManager.addDeviceId adds the device id
 * before the request is signed.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class RechargeOrderTask implements Runnable 
{
  final NetworkManager owner;
  final String totalMoney;
  final String currency;
  final String egPointCount;
  final ResultCallback callback;
  
  RechargeOrderTask(NetworkManager owner, String totalMoney, String currency, String egPointCount, ResultCallback callback) 
  {
    this.owner = owner;
    this.totalMoney = totalMoney;
    this.currency = currency;
    this.egPointCount = egPointCount;
    this.callback = callback;
  }
  
  @Override
  public void run() 
  {
    EGSDKImpl.getInstance().getActivity();
    EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
    Map<String, String> payParam = PayManager.getInstance().payParams;
    Map<String, String> params = new HashMap<String, String>();
    if (userInfo != null)
    {
      params.put("uid", userInfo.longUid);
      params.put("access_token", userInfo.token);
    }
    // payParams is read with no null check, so it must be set before this task runs. A missing
    // PaySDK-ProviderId key sends pay_platform_id as null.
    String payPlatformId = payParam.get("PaySDK-ProviderId");
    params.put("pay_platform_id", payPlatformId);
    
    // The three amount fields are sent only together: if any one of them is null, none is sent.
    if (totalMoney != null && currency != null && egPointCount != null) 
    {
      params.put("total_money", totalMoney);
      params.put("currency", currency);
      params.put("eg_point_count", egPointCount);
    }
    params.put("app_id", EGSDKImpl.getInstance().getGameId());
    params.put("app_name", EGSDKImpl.getInstance().getAppName());
    params.put("app_platform_id", EGSDKImpl.getInstance().channelId);
    params.put("pay_phone_type", "android");
    params.put("pay_phone_pattern", EgUtil.getDeviceInfo());
    owner.addDeviceId(params);
    // sign covers every other parameter, device_id included, and is added last so that it is not
    // part of its own input.
    String sign = EgUtil.buildSignedQuery(params);
    params.put("sign", sign);

    String baseUrl = "https://safeapi.gamevendor.example/pout/pay/sdk/recharge_order/create";
    String requestResult = EGHttpUtil.sendRequest(baseUrl, params, "UTF-8");
    EgUtil.log(NetworkManager.TAG, "doRequestRechargeOrderId " + baseUrl + " " + requestResult);
    
    ApiResult resultObject = JsonParser.parseOrderResult(requestResult);
    // If the reply does not parse or the callback is null, the task ends without calling back, so
    // the caller hears nothing.
    if (callback != null && resultObject != null) 
    {
      callback.onResult(resultObject.code, resultObject);
    }
  }
}
