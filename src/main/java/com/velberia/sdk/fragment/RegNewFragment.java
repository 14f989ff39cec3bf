/*
 * Account registration screen: onCreateView inflates the form and finds its fields, and
 * onActivityCreated wires the register button and the Login/Register header tabs. Auto-login is
 * turned off both when listeners are attached and again on each submit. submitRegistration
 * validates the trimmed input, shows loading and hands off to loginOrBind. loginOrBind registers
 * with the MD5 of the password and gives RegTokenCallback the plain username and password.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

@SuppressLint("DefaultLocale")
public class RegNewFragment extends BaseFragment {
	private View mView;
	private Button eg_reg_btn_register_submit;
	private EditText eg_reg_et_input_username;
	private EditText eg_reg_et_input_pwd;
	/**
	 * Set from getActivity() in onCreateView, while the views and dialogs in this class use the
	 * inherited activity field.
	 */
	private Activity hostActivity;
	/**
	 * Package-visible counter that starts at 1; nothing in this class changes it.
	 */
	int loginRetryCount = 1;
	
	
	private static final String TAG = "RegNewFragment";
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		hostActivity = getActivity();
		mView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_account_reg_fragment_layout"), null);
		eg_reg_btn_register_submit = (Button) findViewByName(mView, "eg_reg_btn_register");
		eg_reg_et_input_username = (EditText) findViewByName(mView, "eg_reg_et_input_username");
		eg_reg_et_input_pwd = (EditText) findViewByName(mView, "eg_reg_et_input_pwd");
		
		return mView;
	}
	
	// 随机生成用户名
	private void generateRandomUsername() {
		// Math.random() * 10000000 gives 0 to 9999999, up to seven digits, while %06d pads only to
		// six. So 42 becomes eg000042 and 1234567 becomes eg1234567.
		int number = (int) (Math.random()*10000000);
	    String username = "eg" + String.format("%06d", number);
	    eg_reg_et_input_username.setText(username);
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Listeners and header are set up before super.onActivityCreated, the reverse of the other
		// fragments here. Both rely on mView already existing from onCreateView.
		initListeners();
		initHeader();
		super.onActivityCreated(savedInstanceState);
	}
	
	@SuppressLint("NewApi") 
	private void initListeners() {
		Log.i(TAG, "RegNewFragment----> initListeners");
		// 不需要再登录
		LoginManager.getInstance().setAutoLogin(false);
		// 点击注册
		eg_reg_btn_register_submit.setOnClickListener(new RegNewClickListener(this));
	}
	
	
	
	
	final void submitRegistration() {
		// Auto-login is switched off again on every submit, even if something turned it back on
		// after initListeners.
		LoginManager.getInstance().setAutoLogin(false);
		// 获取输入框的值
		String username = eg_reg_et_input_username.getText().toString().trim();
		String password = eg_reg_et_input_pwd.getText().toString().trim();
		
		// 检测输入的合法性
		String errorTip = EgUtil.checkRegisterInput(activity,username,password);
		// checkRegisterInput returns null when both values pass, and otherwise returns the message
		// to show.
		if(errorTip!=null){
			DialogUtils.showToastOnUi(activity, errorTip);
			return;
		}else{
			DialogUtils.showDefaultLoading(activity);
			// The values passed on are trimmed, so leading or trailing spaces never reach
			// registration.
			loginOrBind(username, password);
		}
	}
	
	
	// 注册账号，密码以MD5提交
	void loginOrBind(final String username, final String password) {
		String md5Pwd = EgUtil.md5(password);
		// RegTokenCallback receives this fragment and both plain values, while the server request
		// itself carries only the hash.
		NetworkManager.getInstance().registerAccount(username, md5Pwd, new RegTokenCallback(this, username, password));
	}
	
	
	
	
	
	@SuppressLint("NewApi") 
	private void initHeader() {
		// All header views are looked up by name inside mView, so initHeader only works after
		// onCreateView has inflated it.
		LinearLayout fragment_header_left_btn = (LinearLayout) findViewByName(mView, "eg_new_fragment_header_left_btn");
		ImageView fragment_header_left_image = (ImageView) findViewByName(mView, "eg_new_fragment_header_left_image");
		TextView fragment_header_left_tv = (TextView) findViewByName(mView, "eg_new_fragment_header_left_tv");
		LinearLayout fragment_header_right_btn = (LinearLayout) findViewByName(mView, "eg_new_fragment_header_right_btn");
		ImageView fragment_header_right_image = (ImageView) findViewByName(mView, "eg_new_fragment_header_right_image");
		TextView fragment_header_right_tv = (TextView) findViewByName(mView, "eg_new_fragment_header_right_tv");
		
		int color_left_selected = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_selected");
		int color_unselected = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_unselected");
		
		Drawable selected_background = ResourceUtils.getDrawable(activity, "eg_new_login_header_selected");
		
		// Both tab listeners get the same colors and background with the roles swapped: each lists
		// its own button and text first and the other tab's second.
		fragment_header_left_btn.setOnClickListener(new LoginTabClickListener(this, fragment_header_left_btn, fragment_header_left_tv, color_left_selected, fragment_header_right_btn, selected_background, fragment_header_right_tv, color_unselected) );
		
		fragment_header_right_btn.setOnClickListener(new RegTabClickListener(this, fragment_header_right_btn, fragment_header_right_tv, color_left_selected, fragment_header_left_btn, selected_background, fragment_header_left_tv, color_unselected) );
		
		
		/* 
		 * 设置注册选中
		 */
		fragment_header_right_btn.setBackground(null);
		// Initial state: the right tab has no background and the selected text color, while the
		// left tab has the selected background and the unselected text color.
		fragment_header_right_tv.setTextColor(color_left_selected);
		
		fragment_header_left_btn.setBackground(selected_background);
		fragment_header_left_tv.setTextColor(color_unselected);
		
	}
	
	
	
	
}
