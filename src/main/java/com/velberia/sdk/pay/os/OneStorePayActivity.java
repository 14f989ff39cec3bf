/*
 * Runs one OneStore in-app payment as a chain of asynchronous steps. onCreate settles saved orders
 * and requests a server order id, and OneStoreOrderCallback stores that id and leads to
 * requestProductInfo. OneStoreProductListener then calls startOneStorePayment, the plugin answers
 * through OneStoreRequestListener, and consumeCallback closes the activity once the server has
 * checked the receipt. The helper callbacks reach this activity through its activity field and
 * read order data from PayManager's shared payParams map.
 */
package com.velberia.sdk.pay.os;

import android.app.Activity;
import android.os.Bundle;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;
import com.skplanet.dodo.IapPlugin;

import java.util.Map;

/**
 * OneStore支付入口
 */
public class OneStorePayActivity extends Activity {
    private static final String TAG = "OneStorePayActivity";

    private int retryCount = 0;
    /**
     * Set to this in onCreate; the callback classes use it for dialogs, toasts and finish, so they
     * rely on onCreate having run.
     */
    Activity activity = null;
    private String payMode;

    private IapPlugin plugin;
    
    /**
     * Created with the instance, before onCreate, so it is ready when onCreate passes it to
     * getPurchaseOrderId.
     */
    private ResultCallback orderCallback = new OneStoreOrderCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        this.activity = this;
        // 获取OneStore支付模式；dev=开发模式，其他=发行模式
        payMode = getIntent().getStringExtra("mode");
        EgUtil.log(TAG, "pay mode prepare " + payMode);
        // A missing extra (null) selects release, as does any value other than dev.
        if ("dev".equals(payMode)) {
            plugin = IapPlugin.getPlugin(activity, "development");
        } else {
            EgUtil.log(TAG, "pay mode " + payMode);
            plugin = IapPlugin.getPlugin(activity, "release");
        }
        
        // 处理本地保存的订单
        OneStoreSavedOrderManager.getInstance().consumeSavedOrders(this);
        DialogUtils.showDefaultLoading(activity);
        NetworkManager.getInstance().getPurchaseOrderId("4", orderCallback);
    }

    final void requestProductInfo(Map<String, String> orderData) {
        String sku = orderData.get("goods_id");
        NetworkManager.getInstance().getOnestoreGoods(sku, new OneStoreProductListener(this, orderData));
    }
    /**
     * 发起OneStore支付请求
     * @param osPID   OneStore商品ID
     * @param osPName 商品名称
     */
    final void startOneStorePayment(String osPID, String osPName) {
        final Map<String, String> orderData = PayManager.getInstance().payParams;
        final EGSDKImpl sdk = EGSDKImpl.getInstance();
        Bundle bundle = null;

        String orderId = orderData.get("order_id");
        // Only the returned Bundle is checked here; the purchase outcome arrives later in
        // requestCallback.
        bundle = plugin.sendPaymentRequest(sdk.extra, osPID, osPName, orderId, orderId, requestCallback);
        // 未拿到返回值时重试，超过次数则放弃
        if (bundle == null) {
			// Retries while retryCount is at most 3. Calls made with counts 0 to 3 retry, so at
			// most five requests go out and the fifth failure gives up. The counter is shared with
			// the req.id check below and is never reset in this activity.
			if (retryCount > 3) {
				DialogUtils.showToastOnUi(activity,
						ResourceUtils.getString(activity, "eg_new_pay_os_faile"));
				SdkPrefs.saveOnesOrderMap(activity, orderData.get("order_id"));
				PayManager.getInstance().notifyPayResult(2);
				activity.finish();
				return;
			} else {
				retryCount++;
				startOneStorePayment(osPID, osPName);
				return;
			}
        }
            // A returned bundle with a null or empty req.id fails on the same terms, while a
            // non-empty one ends this method and leaves the rest to requestCallback.
            String reqId = bundle.getString("req.id");
            if (reqId == null || reqId.length() == 0) {
				if (retryCount > 3) {
					DialogUtils.showToastOnUi(activity,
							ResourceUtils.getString(activity,
									"eg_new_pay_os_faile"));
					SdkPrefs.saveOnesOrderMap(activity,
							orderData.get("order_id"));
					PayManager.getInstance().notifyPayResult(2);
					activity.finish();
					return;
				} else {
					retryCount++;
					startOneStorePayment(osPID, osPName);
					return;
				}
			}
    }

    /**
     * Created with the instance, so it exists before startOneStorePayment passes it to the plugin,
     * even though it is declared below that method.
     */
    private IapPlugin.RequestCallback requestCallback = new OneStoreRequestListener(this);
    
    ResultCallback consumeCallback = new OneStoreConsumeCallback(this);
    
    @Override
    protected void onDestroy() {
        DialogUtils.dismissLoading(activity);
        // Releases the plugin chosen in onCreate.
        plugin.exit();
        super.onDestroy();
    }
}
