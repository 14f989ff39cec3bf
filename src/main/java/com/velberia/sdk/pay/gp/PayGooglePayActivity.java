/*
 * Hosts one Google Play payment. onCreate shows a loading dialog and asks the server for a
 * purchase order id through GooglePayCallback, and startPurchase sets up GooglePayManager with the
 * stored Google key. Once the inventory query succeeds, launchPurchaseTask reads goods_id and
 * OrderId from PayManager's params and starts the purchase on the UI thread. Outcomes reach
 * PayFinishListener, and purchase screen results return through onActivityResult.
 */
package com.velberia.sdk.pay.gp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velberia.sdk.activity.BaseActivity;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.PayConstants;

import java.util.Map;

/**
 * 
 * Google支付界面
 */
public class PayGooglePayActivity extends BaseActivity {
	private static final String TAG = "PayGooglePayActivity";
	/**
	 * Set to this in onCreate; GooglePayManager runs its dialogs and UI tasks on it, and
	 * PayFinishListener finishes it.
	 */
	Activity activity = null;
	private ResultCallback paymentCallback;
	private PayResultCallback resultCallback;

	public PayGooglePayActivity() {
		super();
		// Both callbacks are built in the constructor, before onCreate, and hold this activity.
		paymentCallback = new GooglePayCallback(this);
		resultCallback = new PayFinishListener(this);
	}

	/**
	 * @see com.velberia.sdk.activity.BaseActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		DialogUtils.showDefaultLoading(activity);// 调用该界面的进度对话框
		NetworkManager.getInstance().getPurchaseOrderId("1", paymentCallback);
	}

	/** 开始支付 */
	final void startPurchase() {
		// Without a Google key no billing setup is attempted. Error message 4003 is shown instead,
		// and the payment ends as failed.
		String key = SdkPrefs.getGoogleKey(activity);
		if (key == null || key.equals("")) {
			String message = ErrorCodes.getErrorMessage(activity, 4003);
			DialogUtils.showToastOnUi(activity, message);
			resultCallback.onResult(PayResultCallback.RESULT_ERROR, false);
			return;
		}
		GooglePayManager manager = GooglePayManager.getInstance();
		// The manager gets PayConstants.googlePayUrl as its merchantId and resultCallback as the
		// callback its later billing steps report to.
		manager.init(key, PayConstants.googlePayUrl, resultCallback);
		manager.start(activity);
	}

	public void launchPurchaseTask() {
		Map<String, String> params = PayManager.getInstance().payParams;
		String sku = params.get("goods_id");
		String orderId = params.get("OrderId");
		// If goods_id or OrderId is missing from payParams, the purchase is not started and the
		// payment ends as failed.
		if(orderId == null || sku == null){ // 参数缺失时不发起支付
			resultCallback.onResult(PayResultCallback.RESULT_ERROR, false);
			return;
		}
		PayDescriptionTask runnable = new PayDescriptionTask(this, orderId, sku);
		activity.runOnUiThread(runnable);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only results for the purchase request code go to the billing helper; other request codes
		// are left to the base class.
		if (GooglePayManager.REQUEST_CODE_PURCHASE == requestCode) {
			GooglePayManager.getInstance().handleActivityResult(requestCode,
					resultCode, data);
		}
	}
}
