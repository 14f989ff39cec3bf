package com.velberia.sdk.pay.point;

import android.app.Activity;
import android.text.TextUtils;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.LoginManager2;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.utils.DialogUtils;

import java.math.BigDecimal;
import java.util.Map;

public class PayRouter {
    private static final String TAG = "EGPointPay";
    public static final int TYPE_POINT_ENOUGH = 1;
    private static final int TYPE_RECHARGE = 2;
    private static final int TYPE_BANDING = 3;
    public static final int TYPE_BANDING_SUCCESS = 4;

    /**
     * The user counts as logged in only when user info exists and the account is not marked
     * missing.
     */
    private static boolean isLoggedIn() {
        EGSDK.UserInfo userInfo = EGSDKImpl.getInstance().getUserInfo();
        return userInfo != null && !userInfo.isAccountMissing();
    }

    /**
     * A logged-in user goes straight to ordering. Anyone else is routed to the binding step first.
     */
    public static void pay(String cardFlag) {
        if (isLoggedIn()) startPayment(cardFlag);
        else dispatchPayAction(cardFlag, TYPE_BANDING);
    }

    private static void startPayment(String cardFlag) {
        Activity activity = EGSDKImpl.getInstance().getActivity();
        DialogUtils.showDefaultLoading(activity);
        NetworkManager.getInstance().requestRechargeOrder(new PayCallback(activity, cardFlag));
    }

    /**
     * Runs after the recharge order succeeds. Both branches choose the next step by comparing the
     * needed points against the current balance.
     */
    static void payWithPoints(String cardFlag) {
        // The game's pay params carry no price: the server's is fetched first, and
        // handlePayRecharge then makes the same choice with it.
        if (TextUtils.isEmpty(PayManager.getInstance().payParams.get("server_price"))) {
            EGSDKImpl.getInstance().requestUserInfo(cardFlag);
            return;
        }
        if (isPointEnough()) dispatchPayAction(cardFlag, TYPE_RECHARGE);
        else dispatchPayAction(cardFlag, TYPE_POINT_ENOUGH);
    }

    /**
     * 判断所需积分是否超过现有积分
     */
    private static boolean isPointEnough() {
        Map<String, String> params = PayManager.getInstance().payParams;
        /**
         * 游戏填写的支付参数：server_price
         */
        double serverPrice = new BigDecimal(params.get("server_price")).doubleValue();
        /**
         * 所需积分的数量
         */
        int egpoints = BigDecimal.valueOf(serverPrice).movePointRight(2).intValue();
        // The price scaled by 100 is put back into payParams as "egpoint", so later steps read
        // this value. For example, 1.99 * 100 becomes 199 after truncation to int.
        params.put("egpoint", egpoints + "");
        /**
         * 现有积分
         */
        int currentPoints = Integer.valueOf(NetworkManager.DEFAULT_ERROR_CODE);
        // This returns true when the points needed exceed the current balance, despite the
        // method's name.
        return egpoints > currentPoints;
    }

    private static void dispatchPayAction(String cardFlag, int typeId) {
        // Only the exact string "yes" selects the dialog flow. Any other value, including null,
        // uses the fallback.
        if ("yes".equals(cardFlag)) showDialog(typeId);
        else fallbackAction(typeId);
    }

    private static void showDialog(int typeId) {
        NewMainDialogActivity activity = NewMainDialogActivity.getInstance();
        switch (typeId) {
            case TYPE_POINT_ENOUGH:
                activity.handleAction("EGPointEnoughPay");
                break;
            case TYPE_RECHARGE:
                activity.handleAction("Recharge");
                break;
            case TYPE_BANDING:
                activity.handleAction("PayBanding");
                break;
            // This case has no break and falls into default. That has no effect only while default
            // does nothing.
            case TYPE_BANDING_SUCCESS:
                activity.handleAction("BandingSuccess");
            default:
                break;
        }
    }

    /**
     * 降级方案，不弹出对话框，直接走普通的支付流程
     */
    private static void fallbackAction(int typeId) {
        switch (typeId) {
            case TYPE_POINT_ENOUGH:
                LoginManager2.getInstance().startPointEnoughPay();
                break;
            case TYPE_RECHARGE:
                LoginManager2.getInstance().startRecharge();
                break;
            case TYPE_BANDING:
                LoginManager2.getInstance().startBinding();
                break;
            case TYPE_BANDING_SUCCESS:
                // After binding succeeds, the payment is restarted on the dialog path.
                startPayment("yes");
            default:
                break;
        }
    }
}
