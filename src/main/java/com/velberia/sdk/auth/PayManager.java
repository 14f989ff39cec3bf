/*
 * Singleton that checks payment parameters, picks a store flow and reports each payment outcome.
 * pay and payWithRequest store the parameters and callback, check five required keys and report
 * code 2 if any is missing. payByMode picks OneStore for channel "3" when extra is set, and
 * otherwise follows the third-pay setting. notifyPayResult is where validation and install
 * failures are reported: it calls the native callback, the JS notifier if one was given, and may
 * open the bind tips page after a success.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.pay.gp.PayGooglePayActivity;
import com.velberia.sdk.pay.os.OneStorePayActivity;
import com.velberia.sdk.pay.point.PayRouter;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import java.util.Map;

/**
 * 支付处理
 */
public class PayManager {

    public static final String CODE_ONE = "1";
    public static final String CODE_110 = "110";
    public static final String CODE_FOUR = "4";

    public static final String VALUE_YES = "yes";
    public static final String VALUE_NO = "no";

    private static final String TAG = "EGPayMgr";
    private static PayManager instance;
    public EGSDK.PayCallback payCallback;
    public Map<String, String> payParams;
    private static final String MODE_ONLY = "only";
    /**
     * Stays null when the request has no callback name, so notifyPayResult skips the JS
     * notification.
     */
    private JsNotifier payRequest;
    public PayOrder orderInfo;

    public static PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public int payWithRequest(Map<String, String> payParams, JsNotifier payRequest) {
        this.payParams = payParams;
        this.payRequest = TextUtils.isEmpty(payRequest.callbackName) ? null : payRequest;
        //统一走pay函数
        return pay(payParams, null);
    }

    /**
     * 统一支付入口，参数校验失败时回调错误码
     * @param payParams
     * @param payCallback
     * @return 0 表示参数校验通过，否则为错误码
     */
    public int pay(Map<String, String> payParams, EGSDK.PayCallback payCallback) {
        this.payParams = payParams;
        this.payCallback = payCallback;
        // A return of 0 only means the parameters passed the check; no store flow is started here.
        int code = validatePayParams(payParams);
        if (code != 0) {
            notifyPayResult(code);
        }
        return code;
    }

    private int validatePayParams(Map<String, String> payParams) {
        String itemId = payParams.get("goods_id");
        String itemName = payParams.get("goods_name");
        String roleId = payParams.get("role_id");
        String serverId = payParams.get("server_id");
        String des = payParams.get("pay_description");
        // Any missing or empty key among the five yields 2. For example, a map without server_id
        // returns 2 before any store is started.
        if (TextUtils.isEmpty(des) || TextUtils.isEmpty(serverId) ||
                TextUtils.isEmpty(roleId) || TextUtils.isEmpty(itemName) || TextUtils.isEmpty(itemId)) {
            // 参数错误
            return 2;
        }
        return 0;
    }

    public void notifyPayResult(int code) {
        EgUtil.log(TAG, "notifyPayFinalResult:" + code);
        if (payCallback != null) {
            payCallback.onPayResult(code);
        }
        if (payRequest != null) {
            payRequest.notifyJs(code);
        }
        // After a successful payment on an unbound account, the bind tips page opens unless the
        // online config says something other than yes; a missing value counts as "yes".
        if (shouldShowBind(code)) {
            TokenManager.getInstance().accountBound = true;
            LoginManager.getInstance().startBindTips();
        }
    }

    /**
     * 是否显示绑定提示
     */
    private boolean shouldShowBind(int code) {
        String value = SdkPrefs.getOnlineConfig(EGSDKImpl.getInstance().getActivity(), SdkPrefs.IS_SHOW_BIND_KEY, "yes");
        return !EGSDKImpl.getInstance().isAccountBound() && code == 0 && value.equals("yes");
    }

    //渠道为3时走OneStore支付，否则走Google支付流程
    public void payByMode(Map<String, String> payParams, EGSDK.PayCallback payCallback) {
        this.payParams = payParams;
        this.payCallback = payCallback;
        EGSDKImpl instance = EGSDKImpl.getInstance();
        // OneStore is used only when extra is non-empty and channelId is exactly "3".
        if (!TextUtils.isEmpty(instance.extra) && instance.channelId.equals("3")) {
            startOneStorePay(instance.getActivity());
        } else {
            startPayFlow();
        }
    }

    private void startPayFlow() {
        Activity activity = EGSDKImpl.getInstance().getActivity();
        String val = SdkPrefs.getThirdPay(activity);
        // "yes" opens the Google pay page in the SDK dialog, "only" is routed through PayRouter,
        // and any other value goes straight to the Google Play billing activity.
        switch (val) {
            case "yes":
                LoginManager.getInstance().startGooglePayPage();
                break;
            case MODE_ONLY:
                routePayMode(MODE_ONLY);
                break;
            default:
                startGooglePay(activity);
                break;
        }
    }

    private void routePayMode(String mode) {
        PayRouter.pay(mode);
    }

    public void startGooglePay(Activity activity) {
        // Without Google Play installed, a toast is shown and the payment ends as failed.
        if (EgUtil.isGooglePlayInstalled(activity)) {
            activity.startActivity(new Intent(activity, PayGooglePayActivity.class));
        } else {
            DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_string_install_gg_tip"));
            // Code 2 is reported, so callers see the same failure code as for bad parameters.
            notifyPayResult(2);
        }
    }

    public void startOneStorePay(Activity activity) {
        if (EgUtil.isSktInstalled(activity)) {
            Intent intent = new Intent(activity, OneStorePayActivity.class);
            // pay_mode comes from the stored params, so payParams must have been set, for example
            // by payByMode, before this call.
            intent.putExtra("mode", payParams.get("pay_mode"));
            activity.startActivity(intent);
        } else {
            DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_string_install_onestore_tip"));
            notifyPayResult(2);
        }
    }
}
