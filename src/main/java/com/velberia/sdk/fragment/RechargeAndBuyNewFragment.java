/*
 * Fragment that shows a points text and two buttons, one leading to H5 recharge and one leaving
 * payment. onCreateView inflates the layout by resource name and looks up the views, and
 * onActivityCreated fills the text and attaches the listeners. The views are only used after
 * lookup, so this order must hold.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.ResourceUtils;

public class RechargeAndBuyNewFragment extends BaseFragment{
	
	private View mView;
	private ImageButton gamepay_notenough_close_img;
	private Button gamepay_notenough_recharge2h5_btn;
	private TextView eg_dian_tv;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with the activity field and no parent instead of through the
		// inflater argument, so no layout params from the container are applied.
		mView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_pay_gamepay_notenough_fragment_layout"), null);
		eg_dian_tv = (TextView) findViewByName(mView, "eg_new_pay_eg_dian_tv");
		gamepay_notenough_recharge2h5_btn = (Button) findViewByName(mView, "eg_new_pay_recharge2h5_btn");
		gamepay_notenough_close_img = (ImageButton) findViewByName(mView, "eg_new_gamepay_close_img");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		setEgDianText();
		bindListeners();
	}

	private void bindListeners() {
		/*
		 * 跳转到H5充值
		 */
		gamepay_notenough_recharge2h5_btn.setOnClickListener(new RechargeToH5PayListener(this));
		
		/*
		 * 退出支付（关闭）
		 */
		gamepay_notenough_close_img.setOnClickListener(new RechargeShowPayListener(this));
	}

	/**
	 * 显示e点数目
	 */
	private void setEgDianText() {
		String text = ResourceUtils.getString(activity, "eg_new_pay_tv_eg_dian");
		NetworkManager.getInstance();
		// Every "+++" in the resource string is replaced by NetworkManager.DEFAULT_ERROR_CODE; a
		// string without "+++" is shown unchanged.
		String text2 = text.replace("+++", NetworkManager.DEFAULT_ERROR_CODE);
		eg_dian_tv.setText(text2);
	}

}
