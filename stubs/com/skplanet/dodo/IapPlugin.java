/*
 * Stand-in for the OneStore IAP v16 client (com.skplanet.dodo.IapPlugin). No store is reached. A payment
 * request is accepted (a Bundle with "req.id") and answered on the main thread: unpaid, through onError
 * ("USER_CANCEL"), unless a test has called setTestPurchase(productId) for that product; then it answers
 * once through onResponse with {"method":"purchase","code":"0000","message","txid","receipt","product_id",
 * "tid"}, the receipt being the Base64 of the purchase's JSON.
 */
package com.skplanet.dodo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IapPlugin {
    private static final String TAG = "IapPlugin";

    public interface RequestCallback {
        void onResponse(IapResponse response);

        void onError(String reqId, String errorCode, String errorMessage);
    }

    /** Products a test has paid for; each entry pays for one purchase. */
    private static final List<String> paidProducts = Collections.synchronizedList(new ArrayList<String>());
    private static int requestCount;

    private final String mode;
    private boolean exited;

    private IapPlugin(String mode) {
        this.mode = mode;
    }

    /** Test hook: the next payment request for productId is paid. */
    public static void setTestPurchase(String productId) {
        paidProducts.add(productId);
    }

    public static IapPlugin getPlugin(Context context, String mode) {
        return new IapPlugin(mode);
    }

    public Bundle sendPaymentRequest(String appId, String productId, String productName, String tid, String bpInfo,
            RequestCallback callback) {
        if (exited) {
            return null;
        }
        String reqId = nextRequestId();
        Bundle bundle = new Bundle();
        bundle.putString("req.id", reqId);
        boolean paid = paidProducts.remove(productId);
        Log.i(TAG, mode + " payment " + reqId + " app " + appId + " product " + productId + " (" + productName
                + ") tid " + tid + ": " + (paid ? "paid" : "cancelled"));
        new Handler(Looper.getMainLooper()).post(new AnswerTask(callback, reqId, paid
                ? purchaseJson(reqId, appId, productId, tid) : null));
        return bundle;
    }

    public void exit() {
        exited = true;
    }

    private static synchronized String nextRequestId() {
        requestCount++;
        return "req" + requestCount;
    }

    private static String purchaseJson(String reqId, String appId, String productId, String tid) {
        try {
            JSONObject purchase = new JSONObject();
            purchase.put("txid", "TX_" + System.currentTimeMillis() + "_" + reqId);
            purchase.put("appid", appId);
            purchase.put("product_id", productId);
            purchase.put("tid", tid);
            JSONObject answer = new JSONObject(purchase.toString());
            answer.put("method", "purchase");
            answer.put("code", "0000");
            answer.put("message", "success");
            answer.put("receipt", Base64.encodeToString(purchase.toString().getBytes("UTF-8"), Base64.NO_WRAP));
            return answer.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class AnswerTask implements Runnable {
        private final RequestCallback callback;
        private final String reqId;
        private final String purchase;

        AnswerTask(RequestCallback callback, String reqId, String purchase) {
            this.callback = callback;
            this.reqId = reqId;
            this.purchase = purchase;
        }

        @Override
        public void run() {
            if (purchase != null) {
                callback.onResponse(new IapResponse(purchase));
            } else {
                callback.onError(reqId, "USER_CANCEL", "The payment was cancelled");
            }
        }
    }
}
