/*
 * Shows the login screen for a user who already has a linked account, with Facebook, Google and
 * account entries and a back button. It follows the same flow as LoginEntryNewFragment but has no
 * guest entry. onCreateView finds the views with the inherited findViewByName. onActivityCreated
 * attaches listeners that receive this fragment. loginByType dispatches on loginType, which starts
 * as "eg".
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class LoginHadAccFragment extends BaseFragment {
	
	static String logTag = "LoginHadAccFragment"; 

	private View rootView;
    /** 标题 */
    private TextView titleText;

    /**fb登录按钮*/
    private LinearLayout fbLayout;
    /**google登录按钮*/
    private LinearLayout gpLayout;
    /**eg登录按钮*/
    private LinearLayout egLayout;
	/**标题栏的返回按钮*/
    private ImageButton backButton;
    
    /**登录类型: fb/gp/eg*/
    String loginType = "eg";
    
    private Activity hostActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = this.getActivity();

        rootView = View.inflate(activity,
                ResourceUtils.getLayoutId(activity, "eg_new_account_had_relate_fragment_layout"), null);

        fbLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_fb_ll");
        egLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_eg_ll");
        gpLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_gp_ll");
        backButton = (ImageButton) this.findViewByName(rootView, "eg_new_switch_login_entry_back");
        titleText = (TextView) this.findViewByName(rootView, "eg_new_account_switch_title_tv");
        return rootView;
    }
	
	/**
	 * "fb" and "gp" start the platform logins; every other value opens the account login dialog,
	 * including null, since equals is called on the literal.
	 */
	final void loginByType() {
		if ("fb".equals(loginType)) {
            loginFacebook();// fb登录
		} else if ("gp".equals(loginType)) {
			loginGooglePlay();// Google登陆
		} else {
			openLoginDialog(); // eg登录
		}
	}

	/**谷歌平台登录*/
    private void loginGooglePlay() {
		EgUtil.log(logTag, "gpLogin...connet");
        // The login type is stored in LoginManager before the Google token request starts, and the
        // result is delivered to the inherited accountListener.
        LoginManager.getInstance().setLoginType(LoginManager.TYPE_GOOGLE_LOGIN);
		NetworkManager.getInstance().getTokenByGoogle(accountListener);
	}
    
	/**Facebook登录*/
    private void loginFacebook() {
        // The Facebook path follows the same order: the login type is stored first, then the token
        // request starts with accountListener.
        LoginManager.getInstance().setLoginType(LoginManager.TYPE_FACEBOOK_LOGIN);
		NetworkManager.getInstance().loginWithFacebookToken(accountListener);
    }
    
    /**
     * 打开EG登录界面
     */
    private void openLoginDialog() {
		// This screen sets loginFromSwitch to true before opening the Login action, unlike the
		// entry screen.
		LoginManager.getInstance().loginFromSwitch = true;

		NewMainDialogActivity.getInstance().handleAction("Login");
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		

		// On this screen, initListeners and setEntryBackgrounds both run before
		// super.onActivityCreated, whereas the entry screen sets its backgrounds afterwards.
		initListeners();
		// null goes in the guest slot because this screen holds no guest layout.
		setEntryBackgrounds(egLayout, fbLayout, gpLayout, null);
		super.onActivityCreated(savedInstanceState);
	}

    @SuppressLint("NewApi")
	private void initListeners() {
		EgUtil.log(logTag, logTag + "--------->initListeners");
		// Auto-login is switched off during setup, before any entry can be clicked.
		LoginManager.getInstance().setAutoLogin(false);
    	// FB登录
		fbLayout.setOnClickListener(new LoginHadAccFacebookLoginListener(this));
    	// EG登录
		egLayout.setOnClickListener(new LoginHadAccFastLoginListener(this));
    	// Google登录
		gpLayout.setOnClickListener(new LoginHadAccGoogleLoginListener(this));
    	// 返回
		backButton.setOnClickListener(new LoginHadAccRelatedListener(this));
	}

	/**
	 * Unlike the entry screen, ids, drawables and colours here are resolved with
	 * resources.getIdentifier and the activity's package name. getIdentifier returns 0 for a name
	 * it cannot find.
	 */
	@SuppressLint("NewApi")
	private void initHeader() {
		LinearLayout leftButton = (LinearLayout) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_left_btn", "id", activity.getPackageName()));
		ImageView leftImage = (ImageView) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_left_image", "id", activity.getPackageName()));
		TextView leftTv = (TextView) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_left_tv", "id", activity.getPackageName()));

		LinearLayout rightButton = (LinearLayout) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_right_btn", "id", activity.getPackageName()));
		ImageView rightImage = (ImageView) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_right_image", "id", activity.getPackageName()));
		TextView rightTv = (TextView) rootView
				.findViewById(resources.getIdentifier("eg_new_fragment_header_right_tv", "id", activity.getPackageName()));

		Drawable normalLogo = resources.getDrawable(resources
				.getIdentifier("eg_new_login_unselected_logo", "drawable", activity.getPackageName()));
		Drawable selectedLogo = resources.getDrawable(resources
				.getIdentifier("eg_new_login_selected_logo", "drawable", activity.getPackageName()));

		int selectedColor = resources.getColor(resources
				.getIdentifier("eg_new_fragment_header_right_tv_selected", "color", activity.getPackageName()));
		int normalColor = resources.getColor(resources
				.getIdentifier("eg_new_fragment_header_right_tv_unselected", "color", activity.getPackageName()));

		Drawable selectedButton = resources.getDrawable(resources
				.getIdentifier("eg_new_login_header_selected", "drawable", activity.getPackageName()));

		// The arguments mirror each other: each tab listener gets its own views with the selected
		// drawable, logo and colour, and the other tab's views with the normal logo and colour.
		leftButton.setOnClickListener(new LoginHadAccLoginTabListener(this, leftButton, selectedButton, leftImage, selectedLogo, leftTv, selectedColor, rightButton, rightImage, normalLogo, rightTv, normalColor));
		rightButton.setOnClickListener(new LoginHadAccRegTabListener(this, rightButton, selectedButton, rightImage, selectedLogo, rightTv, selectedColor, leftButton, leftImage, normalLogo, leftTv, normalColor));
	}

}
