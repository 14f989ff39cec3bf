/*
 * Login screen for an account and password, with an optional Facebook path chosen by loginType. On
 * every resume the current saved account is filled in, with a masked password that stands for the
 * stored hash. loginWithAccount either reuses that stored entry or checks and hashes the typed
 * input into a new entry. Then loginOrBind requests a token, and EgLoginTokenCallback handles the
 * reply. Header tabs switch between the login and registration views.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.sdk.auth.AccountManager;
import com.velberia.sdk.auth.ConfigEntry;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

@SuppressLint("NewApi")
public class EGNewLoginFragment extends BaseFragment {
	/**
	 * accountInput's tag carries the saved ConfigEntry placed there by fillSavedAccount.
	 */
	EditText accountInput, pwdInput;
	private Button loginButton,forgetPwdButton;
	private ImageButton backButton;
	private RelativeLayout accountListButton;
	private View rootView;
	LinearLayout listLayout;
	PopupWindow popupWindow;

	private static final String TAG = "EGNewLoginFragment";

	long lastTime;
	/**
	 * The entry used for the latest login attempt, either the saved one or one built from typed
	 * input.
	 */
	ConfigEntry savedAccount;

	private Activity hostActivity;

	/**
	 * "fb" routes doLogin to Facebook token login; any other value, including this default, uses
	 * account login.
	 */
	String loginType = "eg";

	/**
	 * Reset to 1 in onDestroy.
	 */
	int loginRetryCount = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		hostActivity = getActivity();
		rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_account_login_fragment_layout"), null);
		accountInput = (EditText) findViewByName(rootView, "eg_new_account_login_username");
		pwdInput = (EditText) findViewByName(rootView, "eg_new_account_login_pwd");
		loginButton = (Button) findViewByName(rootView, "eg_new_account_login_eglogin");
		forgetPwdButton = (Button) findViewByName(rootView, "eg_new_account_login_forgetpwd");
		listLayout = (LinearLayout) findViewByName(rootView, "eg_new_login_list_ll");
		accountListButton = (RelativeLayout) findViewByName(rootView, "eg_new_egaccount_list_image_btn");
		backButton = (ImageButton) findViewByName(rootView, "eg_new_login_back_btn");
		return rootView;
	}

	final void doLogin() {
		if ("fb".equals(loginType)) {
			loginWithFb();
		} else {
			loginWithAccount();
		}
	}

	private void loginWithFb() {
		NetworkManager.getInstance().loginWithFacebookToken(accountListener);
	}

	private void loginWithAccount() {
		String key = accountInput.getText().toString().trim();
		String label = pwdInput.getText().toString().trim();
		// masked password means the stored account entry is used
		if ("********".equals(label)) {
			// The tag entry's label is already hashed, so it goes to loginOrBind as it is.
			savedAccount = (ConfigEntry) accountInput.getTag();
			EgUtil.log(TAG, "item_login " + savedAccount);
		} else {
			// checkLoginInput returns null for acceptable input; otherwise its message is shown
			// and the method stops before any loading dialog.
			String errorMsg = EgUtil.checkLoginInput(activity, key, label);
			if (errorMsg != null) {
				DialogUtils.showToastOnUi(activity, errorMsg);
				return;
			}
			// Built like a saved entry: label is md5 of the password, value is md5 of the password
			// followed by the account; password "abc" and account "u1" give md5("abcu1").
			savedAccount = new ConfigEntry();
			savedAccount.key = key;
			savedAccount.label = EgUtil.md5(label);
			savedAccount.value = EgUtil.md5(label + key);
		}

		DialogUtils.showDefaultLoading(activity);

		// The password here is already hashed, so loginOrBind adds no hashing of its own, unlike
		// BandingEGAccountFragment.
		loginOrBind(savedAccount.key, savedAccount.label);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Both steps use views from onCreateView, which has already run; they are done before the
		// superclass call.
		initListeners();
		initHeaderTabs();
		super.onActivityCreated(savedInstanceState);

	}

	/**
	 * Fills the inputs from AccountManager's current entry; with no entry or an empty key, the
	 * fields are left as they are.
	 */
	private void fillSavedAccount() {
		ConfigEntry entry = AccountManager.getInstance().getCurrent();

		if (null == entry || TextUtils.isEmpty(entry.key)) {
			return;
		}
		accountInput.setText(entry.key);
		// A stored hashed password is shown as the mask, which loginWithAccount recognizes and
		// replaces with the tag entry.
		if (!TextUtils.isEmpty(entry.label)) {
			pwdInput.setText("********");
		} else {
			pwdInput.setText(null);
		}
		accountInput.setTag(entry);
	}

	@Override
	public void onDestroyView() {
		if (rootView != null) {
			rootView = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		loginRetryCount = 1;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Runs on every resume, so a change to the current account shows when the screen comes
		// back.
		fillSavedAccount();
		super.onResume();
	}

	private void initListeners() {
		EgUtil.log(TAG, "EGNewLoginFragment--------->initListeners");
		// Auto-login is turned off as soon as this screen sets up its listeners.
		LoginManager.getInstance().setAutoLogin(false);
		ResourceUtils.getDrawable(activity, "eg_new_account_otherlogin_none");
		ResourceUtils.getDrawable(activity, "eg_new_account_otherlogin_other");

		forgetPwdButton.setOnClickListener(new ForgetPasswordClickListener(this));
		
		loginButton.setOnClickListener(new EgLoginClickListener(this));
		
		accountInput.addTextChangedListener(new LoginInputWatcher(this));
		
		accountListButton.setOnClickListener(new AccountListClickListener(this));
		
		backButton.setOnClickListener(new SwitchLoginClickListener(this));
	}

	void loginOrBind(final String account, final String pass) {
		// pass is expected to be already hashed; the callback receives the same account and pass.
		NetworkManager.getInstance().getTokenAccount(account, pass, new EgLoginTokenCallback(this, account, pass));
	}

	@SuppressLint("NewApi")
	private void initHeaderTabs() {
		LinearLayout header_left_LinearLayout = (LinearLayout) findViewByName(rootView, "eg_new_fragment_header_left_btn");
		ImageView header_left_ImageView = (ImageView) findViewByName(rootView, "eg_new_fragment_header_left_image");
		TextView header_left_TextView = (TextView) findViewByName(rootView, "eg_new_fragment_header_left_tv");

		LinearLayout header_right_LinearLayout = (LinearLayout) findViewByName(rootView, "eg_new_fragment_header_right_btn");
		ImageView header_right_ImageView = (ImageView) findViewByName(rootView, "eg_new_fragment_header_right_image");
		TextView header_right_TextView = (TextView) findViewByName(rootView, "eg_new_fragment_header_right_tv");

		int selected = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_selected");
		int unselected = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_unselected");
		Drawable drawable = ResourceUtils.getDrawable(activity, "eg_new_login_header_selected");

		// Each tab listener gets its own tab and text, the other tab and text, both colors and the
		// selected drawable, so it can move the highlight from one tab to the other.
		header_left_LinearLayout.setOnClickListener(new EgLoginTabClickListener(this, header_left_LinearLayout, header_left_TextView, selected, header_right_LinearLayout, drawable,
				header_right_TextView, unselected));
		header_right_LinearLayout.setOnClickListener(new EgRegTabClickListener(this, header_right_LinearLayout, header_right_TextView, selected, header_left_LinearLayout, drawable,
				header_left_TextView, unselected));
	}

}
