/*
 * Password-recovery screen that takes an account and an e-mail address. It inflates its layout,
 * shows the SDK version and, once the activity is created, wires the back and submit buttons. It
 * also sets the back button's background for locales other than zh-CN.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class FindEmailNewFragment extends BaseFragment {
	private Button submitButton;

	private ImageButton backButton;
	private TextView versionText;

	EditText accountInput, emailInput;

	private static String TAG = "FindEmailNewFragment";
	/**
	 * Callback kept on the fragment, built with this so results come back into this screen.
	 */
	ResultCallback resultCallback = new FindEmailLoginCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The root view is only a local here; the fragment keeps just the child views it needs.
		View rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_email_findpwd_fragment_layout"), null);

		accountInput = (EditText) findViewByName(rootView, "eg_new_email_change_pwd_et_account");
		emailInput = (EditText) findViewByName(rootView, "eg_new_email_change_pwd_et_email_add");
		backButton = (ImageButton) findViewByName(rootView, "eg_new_change_pwd_email_back_btn");
		submitButton = (Button) findViewByName(rootView, "eg_new_email_findpwd_btn");
		versionText = (TextView) findViewByName(rootView, "eg_new_version");
		versionText.setText(EgUtil.getVersion());
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();

		// Applied after the listeners; setBackButtonBackground leaves the button unchanged for
		// zh-CN.
		setBackButtonBackground(backButton);

	}

	private void initListeners() {
		EgUtil.log(TAG, "initListeners...");

		backButton.setOnClickListener(new FindEmailCloseListener(this));
		
		// FindEmailSubmitListener receives this fragment and with it access to accountInput and
		// emailInput.
		submitButton.setOnClickListener(new FindEmailSubmitListener(this));
	}

}
