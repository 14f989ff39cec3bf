/*
 * Screen for linking the current player to an account: it inflates the binding layout and wires
 * the bind and close buttons to their listeners. The data then takes a two-step network path.
 * loginOrBind asks for a token for the typed account, and its callback hands the result to
 * onBindResult. On code 0 the token is saved and user info is fetched with it. Any other code ends
 * the flow with an error toast.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.ResultCallback;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ErrorCodes;
import com.velberia.utils.ResourceUtils;

@SuppressLint("NewApi")
public class BandingEGAccountFragment extends BaseFragment {

	private View rootView;
	EditText accountInput;
	EditText pwdInput;
	private Button bindButton;

	private ImageView closeImage;

	int loginRetryCount = 1;

	private Activity hostActivity;

	String inputAccount;
	String inputPassword;

	static String TAG = "BandingEGAccountFragment";

	/**
	 * Callback kept on the fragment, built with this so its results come back into this screen.
	 */
	ResultCallback resultCallback = new BandingEGAccountLoginCallback(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		// Uses the inherited activity field rather than hostActivity; BaseFragment.onCreate set
		// it, and it runs before onCreateView.
		rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_account_banding_eg_fragment_layout"), null);
		bindButton = (Button) findViewByName(rootView, "eg_new_pay_reg_or_banding_btn");
		pwdInput = (EditText) findViewByName(rootView, "eg_new_pay_reg_banding_input_pwd_et");
		accountInput = (EditText) findViewByName(rootView, "eg_new_pay_reg_banding_account_et");

		closeImage = (ImageView) findViewByName(rootView, "eg_new_bind_eg_close_btn");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}

	private void initListeners() {

		EgUtil.log(TAG, "initListeners...");

		// Checks the input, then links the guest to the e-mail account (bindAccount; -4 logs in again and retries).
		bindButton.setOnClickListener(new BandingEGAccountClickListener(this));

		resources.getDrawable(ResourceUtils.getDrawableId(activity, "eg_new_reg_fuwu_selected_gb"));
		resources.getDrawable(ResourceUtils.getDrawableId(activity, "eg_new_reg_fuwu_unselected_gb"));

		closeImage.setOnClickListener(new BandingEGRelatedClickListener(this));

	}

	/**
	 * The password is hashed here, so callers pass the plain text; the callback also receives the
	 * plain account and pwd to pass on.
	 */
	void loginOrBind(final String account, final String pwd) {
		NetworkManager.getInstance().getTokenAccount(account, EgUtil.md5(pwd), new BandingLoginTokenCallback(this, account, pwd));
	}

	void onBindResult(final String account, final String pwd, int code, TokenInfo tokenInfo) {
		if (code == 0) {
			// Saves the token first, then requests user info with the token's uid and its id; the
			// plain account and pwd travel on to BandingLoginCallback.
			TokenManager.getInstance().saveToken(tokenInfo, activity);
			final String token = tokenInfo.getId();
			NetworkManager.getInstance().getUserInfo(tokenInfo.getUid(), token, new BandingLoginCallback(this, token, account, pwd));
		} else {
			// Any non-zero code stops the flow here: the loading dialog is closed and ErrorCodes
			// turns the code into a message shown as a toast.
			DialogUtils.dismissLoading(activity);
			DialogUtils.showToastOnUi(activity, ErrorCodes.getErrorMessage(activity, code));
		}
	}
}
