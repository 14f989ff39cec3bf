/*
 * Submits an order with a password for the logged-in user: uid and token, a nonce, the order id,
 * password, app id and channel are signed and posted to the purchase order endpoint, and the
 * parsed ApiResult goes to the callback.
 */
package com.velberia.sdk.auth;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.utils.EGHttpUtil;
import com.velberia.utils.EgUtil;
import com.velberia.utils.JsonParser;

import java.util.HashMap;
import java.util.Map;

class PurchaseResumeTask implements Runnable {
    final NetworkManager owner;
    final String orderId;
    final String password;
    final ResultCallback callback;

    PurchaseResumeTask(NetworkManager owner, String orderId, String password, ResultCallback callback) {
        this.owner = owner;
        this.orderId = orderId;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public void run() {
        EGSDKImpl impl = EGSDKImpl.getInstance();
        EGSDK.UserInfo userInfo = impl.getUserInfo();
        Map<String, String> map = new HashMap();
        // Without a logged-in user the request goes out with no uid or access_token.
        if (userInfo != null) {
            map.put("uid", userInfo.longUid);
            map.put("access_token", userInfo.token);
        }
        owner.addNonceTag(map);
        map.put("order_id", orderId);
        map.put("password", password);
        map.put("app_id", impl.getGameId());
        // The channel id is sent under the name platform_id here, not app_channel as in the login
        // tasks.
        map.put("platform_id", impl.channelId);
        String sign = EgUtil.buildSignedQuery(map);
        map.put("sign", sign);

        String content = EGHttpUtil.doPost("https://safeapi.kingsoftgame.com/pout/pay/sdk/purchase_order/eg_pay", map, "UTF-8");
        EgUtil.log(NetworkManager.TAG, "doResumeEGPoint https://safeapi.kingsoftgame.com/pout/pay/sdk/purchase_order/eg_pay "+content);
        ApiResult result = JsonParser.parseUidResult(content);
        if (callback != null && result != null) {
            callback.onResult(result.code, result);
        }
    }
}
