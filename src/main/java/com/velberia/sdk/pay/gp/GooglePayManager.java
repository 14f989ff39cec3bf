package com.velberia.sdk.pay.gp;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ResourceUtils;

/**
 * Google支付管理类（单例）
 * 
 */
public class GooglePayManager {
	private static final String TAG = "GGPay";
	public static final int REQUEST_CODE_PURCHASE = 10086;
	Activity activity;
	IabHelper billingHelper;
	private static String publicKey;
	public static String merchantId;
	boolean setupDone = false;
	public Purchase lastPurchase;
	PayResultCallback callback;
	private boolean destroyed = false;
	private int processingResult = 0;

	PurchaseFinishedListener purchaseListener = new PurchaseListener(this);
	InventoryQueryListener inventoryListener = new InventoryListener(this);
	ConsumeListener consumeListener = new ConsumeFinishedListener(this);
	private static GooglePayManager instance;

	/**
	 * Lazy singleton with no synchronization, so it should only be first called from a single
	 * thread.
	 */
	public static GooglePayManager getInstance() {
		if (instance == null) {
			instance = new GooglePayManager();
		}
		return instance;
	}

	/**
	 * The key and merchantId are static, so they are shared by every use of the manager.
	 */
	public void init(String key, String merchantId, PayResultCallback callback) {
		GooglePayManager.publicKey = key;
		GooglePayManager.merchantId = merchantId;
		this.callback = callback;
	}

	/** 启动 GOOGLE 支付功能! */
	public void start(Activity activity) {
		this.activity = activity;
		boolean enableDebugLogging = true;
		// A new helper is created on each start. Any previous helper is not disposed here.
		billingHelper = new IabHelper(this.activity, publicKey);
		billingHelper.enableDebugLogging(enableDebugLogging);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		DialogUtils.showLoading(activity,"Loading");
		billingHelper.startSetup(new SetupListener(this));
	}

	/** 查询库存中的购买情况 */
	final void queryInventory() {
		if (!billingHelper.isAsyncInProgress() && billingHelper.isSetupDone()) {
			billingHelper.queryInventoryAsync(inventoryListener);
		}
	}

	/** 启动支付逻辑 */
	public void launchPurchase(String sku, String payload) {
		// A purchase is refused while another async billing call is running or before setup has
		// succeeded.
		if (billingHelper.isAsyncInProgress()) {
			DialogUtils.showToastOnUi(this.activity, ResourceUtils
					.getString(activity, "ggpay_in_progress"));// 功能正在处理
			return;
		}
		if (!setupDone) {
			DialogUtils.showToastOnUi(this.activity, ResourceUtils
					.getString(activity, "ggpay_no_env"));// 请确认 Google Play
															// 环境已经安装，互有帐号
			return;
		}
		// An exception from launching the flow ends the payment as failed.
		try {
			billingHelper.launchPurchaseFlow(activity, sku, REQUEST_CODE_PURCHASE,
					purchaseListener, payload);
		} catch (Exception e) {
			Log.e(TAG, "launchPurchaseFlow failed", e);
			callback.onResult(PayResultCallback.RESULT_ERROR, false);
		}
	}

	/** 处理支付界面返回的结果 */
	public boolean handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		return billingHelper.handleActivityResult(requestCode, resultCode, data);
	}

	/** 销毁旧的连接 */
	public synchronized void destroy() {
		// While purchase results are being processed, disposal is deferred: the last handlePurchase
		// to finish checks the destroyed flag.
		destroyed = true;
		if (processingResult > 0) {
			Log.d(TAG, "skip destroy when processing pay result");
			return;
		}

		if (billingHelper != null) {
			billingHelper.dispose();
			billingHelper = null;
		}
	}

	/**
	 * 由服务器校验购买，校验通过后消耗该商品。
	 */
	boolean handlePurchase(Purchase purchase) {
		synchronized (this) {
			if (purchase == null || billingHelper == null) {
				return false;
			}

			// Counted around the blocking server check (several consume threads may check at once)
			// so that destroy cannot dispose the helper in the middle of processing.
			processingResult++;
		}
		// This is a synchronous network call, so it must run off the UI thread. Callers use worker
		// threads.
		boolean verifyGooglePayByServer = NetworkManager.getInstance()
				.verifyGooglePayByServer(purchase);
		synchronized (this) {
			if (verifyGooglePayByServer) {
				lastPurchase = purchase;
				// Consumption is started on the UI thread, and only after the server accepts the
				// purchase.
				activity.runOnUiThread(new PurchaseRetryTask(this,purchase));
			}

			processingResult--;
			if (destroyed && processingResult == 0) {
				billingHelper.dispose();
				billingHelper = null;
				Log.d(TAG, "handlePaid mHelper.dispose as destroyed");
			}
		}

		return verifyGooglePayByServer;
	}
}
