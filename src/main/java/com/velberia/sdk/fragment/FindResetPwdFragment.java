/*
 * Shows the last step of password recovery, where the new password is typed twice. onCreateView
 * finds the back and submit buttons and the two password fields, and onActivityCreated attaches
 * listeners to the buttons, each receiving this fragment. The public static pending fields are
 * shared by every instance and start as empty strings. The package-visible inputs and
 * requestCallback can be reached by same-package code through the fragment reference.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class FindResetPwdFragment extends BaseFragment {
	/**
	 * Because these three fields are static, values stored in them outlive a single fragment
	 * instance until they are overwritten; they start as "" rather than null.
	 */
	public static String pendingPassword = "";
	public static String pendingAccount = "";
	public static String pendingUid = "";
	private static String logTag = "FindPwdPhoneNewFragment";
	private ImageButton backButton;
	private Button changePwdButton;
	EditText newPwdInput;
	EditText confirmPwdInput;
	/** 重设密码的回调 */
	ResultCallback requestCallback = new FindResetPwdCallback(this);

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(activity,
                ResourceUtils.getLayoutId(activity, "eg_new_findpwd_phone_changepwd_fragment_layout"), null);
        backButton = (ImageButton) this.findViewByName(rootView, "eg_new_change_password_back");
        changePwdButton = (Button) this.findViewByName(rootView, "eg_new_change_pwd_btn");
		newPwdInput = (EditText) this.findViewByName(rootView, "eg_new_input_pwd_new_et");
		confirmPwdInput = (EditText) this.findViewByName(rootView, "eg_new_input_pwd_confirm_et");
        return rootView;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so backButton and changePwdButton are already set when the
        // listeners are attached.
        initListeners();

        setBackButtonBackground(backButton);
    }

    private void initListeners() {
		EgUtil.log(logTag, "initListeners...");
		// 返回按钮
		backButton.setOnClickListener(new FindResetPwdCloseListener(this));
		// 确定重设密码按钮
		changePwdButton.setOnClickListener(new FindResetPwdSubmitListener(this));
    }

}
