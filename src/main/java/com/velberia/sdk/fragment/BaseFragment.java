/*
 * Base class for the SDK's dialog fragments. It caches the host activity and its resources in
 * onCreate, and subclasses use that activity in onCreateView, which is safe because onCreate runs
 * first. It also looks views up by resource name and picks backgrounds by locale, where Korean has
 * its own set. For logins, loginWithToken either switches to the bind-tips screen or fetches user
 * info through loginCallback. After that, onLoginSuccess and onLoginDone record state, notify
 * LoginManager and finish the activity.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.auth.AccountManager;
import com.velberia.sdk.auth.ConfigEntry;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.callback.TokenCallback;
import com.velberia.sdk.third.fbv4.FbAppEvents;
import com.velberia.sdk.third.firebase.FirebaseAnalyticsHelper;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

@SuppressLint("NewApi")
public class BaseFragment extends Fragment {

	protected Activity activity;
	protected Resources resources;
	static String TAG = "BaseFragment";

	/**
	 * Shared callbacks built with this, so network results return into whichever fragment subclass
	 * made the request.
	 */
	TokenCallback accountListener = new BaseLoginTokenCallback(this);

	protected EGSDK.LoginCallback loginCallback = new BaseLoginCallback(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EgUtil.log(TAG, "--->onCreate");
		activity = getActivity();
		// When the fragment is not attached, getActivity gives null and resources stays null too.
		if (null != activity) {
			resources = activity.getResources();
		}
	}

	@Override
	public View onCreateView(@Nullable LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		EgUtil.log(TAG, "--->onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		EgUtil.log(TAG, "--->onActivityCreated");
	}

	/**
	 * Relies on activity, so it may only be called after onCreate; the view is found by its
	 * resource name at run time.
	 */
	protected View findViewByName(final View view, final String viewName) {
		return view.findViewById(ResourceUtils.getViewId(activity, viewName));
	}

	void setBackButtonBackground(ImageButton backImage) {
		Drawable find_pwd_back_Drawable = ResourceUtils.getDrawable(activity, "eg_new_find_pwd_back_bg");
		String lang = EgUtil.getLocaleString(activity);
		// Every locale except zh-CN gets the back drawable. For example, "en-US" receives it,
		// while "zh-CN" keeps the layout's own background.
		if (!lang.equalsIgnoreCase("zh-CN")) {
			backImage.setBackground(find_pwd_back_Drawable);
		}
	}

	public void setBackground(LinearLayout entry, String drawableName, String kr_drawableName) {
		Drawable drawable = ResourceUtils.getDrawable(activity, drawableName);
		String lang = EgUtil.getLocaleString(activity);
		// Only ko-KR swaps in kr_drawableName; every other locale uses drawableName.
		if (lang.equalsIgnoreCase("ko-KR")) {
			drawable = ResourceUtils.getDrawable(activity, kr_drawableName);
		}
		entry.setBackground(drawable);
	}

	void setEntryBackgrounds(LinearLayout egLin, LinearLayout fbLin, LinearLayout googleLin, LinearLayout guestLin) {

		// When detached it returns silently and changes no background.
		if (null == activity) {
			return;
		}

		String fenredorLoginBg = "eg_new_login_entry_eg";
		String fbLoginBg = "eg_new_login_etry_fb_bg";
		String gpLoginBg = "eg_google_login_bg";
		String guestLoginBg = "eg_login_switch_guest_bg";

		String lang = EgUtil.getLocaleString(activity);
		// Only ko-KR has its own image set; every other locale, zh-CN included, keeps the default
		// names above.
		switch (lang) {
		case "ko-KR":
			fenredorLoginBg = "eg_new_login_entry_fenredor_kr";
			fbLoginBg = "eg_new_login_entry_fb_kr";
			gpLoginBg = "eg_new_login_entry_gp_kr";
			guestLoginBg = "eg_new_login_entry_guest_kr";
			break;
		}
		Drawable fenredorDrawable = ResourceUtils.getDrawable(activity, fenredorLoginBg);
		egLin.setBackground(fenredorDrawable);
		Drawable fbDrawable = ResourceUtils.getDrawable(activity, fbLoginBg);
		fbLin.setBackground(fbDrawable);
		Drawable googleDrawable = ResourceUtils.getDrawable(activity, gpLoginBg);
		googleLin.setBackground(googleDrawable);

		// guestLin is optional; layouts without a guest entry pass null.
		if (guestLin != null) {
			Drawable guestDrawable = ResourceUtils.getDrawable(activity, guestLoginBg);
			guestLin.setBackground(guestDrawable);
		}
	}

	void setRelateBackgrounds(LinearLayout egLin, LinearLayout fbLin, LinearLayout googleLin) {

		if (null == activity) {
			return;
		}

		String fenredorLoginBg = "eg_new_relate_fenredor_bg";
		String fbLoginBg = "eg_new_relate_fb_bg";
		String gpLoginBg = "eg_new_relate_gp_bg";

		String lang = EgUtil.getLocaleString(activity);
		// As with the entry backgrounds, only ko-KR switches to the Korean set.
		switch (lang) {
		case "ko-KR":
			fenredorLoginBg = "eg_new_relate_fenredor_kr";
			fbLoginBg = "eg_new_relate_fb_kr";
			gpLoginBg = "eg_new_relate_gp_kr";
			break;
		}
		Drawable fenredorDrawable = ResourceUtils.getDrawable(activity, fenredorLoginBg);
		egLin.setBackground(fenredorDrawable);
		Drawable fbDrawable = ResourceUtils.getDrawable(activity, fbLoginBg);
		fbLin.setBackground(fbDrawable);
		Drawable googleDrawable = ResourceUtils.getDrawable(activity, gpLoginBg);
		googleLin.setBackground(googleDrawable);
	}

	void loginWithToken(final String account, final String pwd) {
		// When the limit is reached, no request is made: accountBound is cleared and the host
		// dialog switches to its BindTips action. Otherwise a loading dialog is shown first, and
		// loginCallback receives the result.
		if (TokenManager.getInstance().isLimitReached(activity)) {
			TokenManager.getInstance().accountBound = false;
			NewMainDialogActivity.getInstance().handleAction("BindTips");
		} else {
			DialogUtils.showDefaultLoading(activity);
			NetworkManager.getInstance().getUserInfo(account, pwd, loginCallback);
		}
	}

	void onLoginSuccess(String fromFragment, String account, String pwd, int loginType, EGSDK.UserInfo userInfo) {
		// Saves the account with two hashes: md5 of pwd followed by account (pwd "abc" and account
		// "u1" hash "abcu1") and md5 of pwd alone, plus "0".
		ConfigEntry entry = new ConfigEntry(account, EgUtil.md5(pwd + account), EgUtil.md5(pwd), "0");
		AccountManager.getInstance().addAccount(entry);
		LoginManager.getInstance().setAutoLogin(true);
		LoginManager.getInstance().notifyLoginDone(loginType, userInfo);

		// The "bind" toast appears only when fromFragment is "bind"; both analytics events are
		// logged on every call.
		activity.finish();

		if ("bind".equals(fromFragment)) {
			DialogUtils.showToastOnUi(activity, ResourceUtils.getString(activity, "eg_new_pay_banding_header"));
		}

		FbAppEvents.logAccountRegistration(activity);
		FirebaseAnalyticsHelper.getInstance().logEgAccountSignUpEvent();
	}

	void onLoginDone(int loginType, EGSDK.UserInfo userInfo) {

		LoginManager.getInstance().setAutoLogin(true);
		// Always records device login as the login type, whatever loginType says; loginType only
		// goes to notifyLoginDone. The activity is finished before listeners are notified, the
		// reverse of onLoginSuccess.
		LoginManager.getInstance().setLoginType(LoginManager.TYPE_DEVICE_LOGIN);

		activity.finish();
		LoginManager.getInstance().notifyLoginDone(loginType, userInfo);
	}
}
