/*
 * Register-or-bind form: it inflates its layout, finds each view by resource name and gives each
 * button a listener built around this fragment. The agreement toggle and both input fields stay
 * package-visible for code in this package. syncServerPriceAgreement picks the next pay step from
 * PayManager's parameters.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.PayManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import java.util.Map;

@SuppressLint("NewApi")
public class RegBandingEGAccountFragment extends BaseFragment{
	
	private View mView;
	private Button eg_new_pay_reg_or_banding_btn;
	private Button eg_new_pay_reg_banding_service_btn;
	/**
	 * Unlike the buttons, these three views are package-visible so that other classes in this
	 * package can reach them.
	 */
	ImageView eg_new_pay_reg_banding_select_ib;
	EditText eg_new_pay_reg_banding_input_pwd_et;
	EditText eg_new_pay_reg_banding_account_et;
	private ImageButton eg_new_pay_reg_bind_close_btn;
	
	private static String TAG = "RegBandingEGAccountFragment";
	
	/**
	 * This class never assigns username or password; they are package-visible holders.
	 */
	String username;
	String password;
	/**
	 * Created along with the instance, so the callback exists before any view is inflated and
	 * always refers to this fragment.
	 */
	ResultCallback bindRegisterCallback = new RegBandingEGAccountCallback(this);
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_pay_reg_or_banding_fragment_layout"), null);
		eg_new_pay_reg_or_banding_btn = (Button) findViewByName(mView, "eg_new_pay_reg_or_banding_btn");
		eg_new_pay_reg_banding_service_btn = (Button) findViewByName(mView, "eg_new_pay_reg_banding_service_btn");
		eg_new_pay_reg_banding_select_ib = (ImageView) findViewByName(mView, "eg_new_pay_reg_banding_select_ib");
		eg_new_pay_reg_banding_input_pwd_et = (EditText) findViewByName(mView, "eg_new_pay_reg_banding_input_pwd_et");
		eg_new_pay_reg_banding_account_et = (EditText) findViewByName(mView, "eg_new_pay_reg_banding_account_et");
		eg_new_pay_reg_bind_close_btn = (ImageButton) findViewByName(mView, "eg_new_pay_reg_bind_close_btn");
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}
	
	private void initListeners() {
		EgUtil.log(TAG, "initListeners...");
		eg_new_pay_reg_or_banding_btn.setOnClickListener(new RegBandingSubmitListener(this));
		
		
		/**
		 * 勾选/取消勾选用户服务协议
		 */
		Drawable selectedBackground = ResourceUtils.getDrawable(activity, "eg_new_reg_fuwu_selected_gb");
		// Both drawables are resolved once here and passed to the toggle listener with the
		// unselected one first.
		Drawable unSelectedBackground = ResourceUtils.getDrawable(activity, "eg_new_reg_fuwu_unselected_gb");
		eg_new_pay_reg_banding_select_ib.setOnClickListener(new RegBandingAgreeToggleListener(this, unSelectedBackground, selectedBackground));
		
		/**
		 * 用户服务协议
		 */
		eg_new_pay_reg_banding_service_btn.setOnClickListener(new RegBandingDisclaimersListener(this));
		
		eg_new_pay_reg_bind_close_btn.setOnClickListener(new RegBandingShowPayListener(this));
	}

	/**
	 * Chooses the next step from the shared payParams map. A present, non-null "server_price"
	 * entry leads to handlePayRecharge("yes"), and anything else leads to requestUserInfo("yes").
	 * For example, {"server_price": "6"} recharges, while {} or {"server_price": null} requests
	 * user info. payParams must not be null, or containsKey throws.
	 */
	public void syncServerPriceAgreement() {
		Map<String, String> payParams = PayManager.getInstance().payParams;
		if(payParams.containsKey("server_price")&&payParams.get("server_price")!=null) {
			EGSDKImpl.getInstance().handlePayRecharge("yes");
		} else {
			EGSDKImpl.getInstance().requestUserInfo("yes");
		}
	}

}
