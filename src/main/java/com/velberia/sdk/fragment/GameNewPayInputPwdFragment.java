/*
 * Shows the payment confirmation screen where the user enters a password to pay with points.
 * onCreateView finds the order text, password field, buy and close buttons and the balance text.
 * onActivityCreated fills in the balance and order text before attaching the buttons' listeners.
 * The price comes from the shared payParams map in PayManager, and onDestroy clears the saved
 * order id in SdkPrefs.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Map;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.SdkPrefs;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class GameNewPayInputPwdFragment extends BaseFragment {
	static String logTag = "GameNewPayInputPwdFragment";

	private View rootView;
	/** 订单号text */
	private TextView orderIdText;
	/** 用户输入的密码 */
	EditText pwdInput;
	/** 购买按钮 */
	private Button buyButton;
	/** 余额text */
	private TextView remainderText;
	/** 关闭按钮 */
	private ImageButton closeButton;
	/** order Id */
	String orderId;
	/**
	 * Starts at 0; nothing in this class changes it.
	 */
	int counter = 0;
	/** 支付请求的回调 */
	ResultCallback payCallback = new GameNewPayLoginCallback(this);

	/** 支付结果的回调 */
	ResultCallback payResultCallback = new GameNewPayResultCallback(this);

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = View.inflate(activity,
                ResourceUtils.getLayoutId(activity, "eg_new_pay_egpay_input_fragment_layout"), null);

        orderIdText = (TextView) findViewByName(rootView, "eg_new_pay_input_orderid_number_tv");
        pwdInput = (EditText) findViewByName(rootView, "eg_new_pay_egpoint_input_pwd_et");
        buyButton = (Button) findViewByName(rootView, "eg_new_pay_input_ensure_buy_btn");
        remainderText = (TextView) findViewByName(rootView, "eg_new_pay_egpoint_remainder_tv");
        closeButton = (ImageButton) findViewByName(rootView, "eg_new_egpay_close_img");

        return rootView;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showOrderInfo runs before initListeners, so both texts are set before the buy button can
        // be pressed. When the price is missing, it only starts a price request and returns early.
        showOrderInfo();
        initListeners();
    }

    /**
     * 购买按钮和关闭按钮的监听
     */
    private void initListeners() {
        buyButton.setOnClickListener(new GameNewPayConfirmListener(this));
        closeButton.setOnClickListener(new GameNewPayLoginListener(this));
    }

	@Override
    public void onResume() {
        // Focus is requested in onResume, so the password field takes focus each time the screen
        // comes back to the foreground, not just on first creation.
        super.onResume();
		// 可点击弹出输入法
        pwdInput.setFocusable(true);
        pwdInput.setFocusableInTouchMode(true);
        pwdInput.requestFocus();
    }

    /**
     * 界面销毁时清空保存的orderId
     */
	@Override
    public void onDestroy() {
        super.onDestroy();

        // The saved order id is reset to an empty string, not removed or set to null.
        SdkPrefs.saveOrderId(activity, "");
    }

    /**
     * 输入密码支付更改内容UI
     */
	private void showOrderInfo() {
        String remainder = ResourceUtils.getString(activity, "eg_new_pay_tv_eg_dian");
        NetworkManager nm = NetworkManager.getInstance();
        // The "+++" placeholder in the balance text is replaced with NetworkManager's
        // DEFAULT_ERROR_CODE, which holds the EG-point balance read before this screen opens.
        remainder = remainder.replace("+++", nm.DEFAULT_ERROR_CODE);
        remainderText.setText(remainder);

        PayManager pm = PayManager.getInstance();
        // This is the PayManager singleton's own map, read by direct field access, so entries put
        // into it elsewhere are visible here.
        Map<String, String> payParams = pm.payParams;
        // If the price is missing or empty, only a request for the price is started here; the
        // order text is shown once it comes.
        if (TextUtils.isEmpty(payParams.get("server_price"))) {
            EGSDKImpl.getInstance().requestUserInfo("only");
            return;
        }
        // 传入的支付点数
        String serverPrice = payParams.get("server_price");
		String sOrderIdNumber = ResourceUtils.getString(activity,
				"eg_new_pay_choose_orderId_number");
		// TextUtils.isEmpty above rules out only null and "". A value such as "abc" still reaches
		// this BigDecimal constructor, which throws NumberFormatException.
		BigDecimal bdPrice = new BigDecimal(serverPrice);
		// 取整格式化器
        DecimalFormat dfInt = new DecimalFormat("######");
		// 支付点数乘以100后取整
		String serverProcessPrice = dfInt.format(bdPrice.doubleValue() * 100);
		// "+++" receives the price exactly as passed and "---" the rounded hundredfold value, so
		// "2.5" produces "2.5" and "250" in the order text.
		sOrderIdNumber = sOrderIdNumber.replace("+++", serverPrice).replace(
				"---", serverProcessPrice);
		orderIdText.setText(sOrderIdNumber);
        EgUtil.log(logTag, "sOrderIdNumber = " + sOrderIdNumber);
    }

}
