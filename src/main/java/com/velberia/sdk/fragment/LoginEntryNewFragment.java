/*
 * Shows the first login screen, with Facebook, Google, account and guest entries plus a close
 * button. onCreateView inflates the layout and finds the views through findViewByResName.
 * onActivityCreated turns auto-login off and attaches listeners that receive this fragment.
 * loginByType then dispatches on the package-visible loginType, which starts as "eg". The
 * Facebook, Google and device paths store a login type in LoginManager and pass the inherited
 * accountListener to a NetworkManager token request. The guest path instead asks for the device's
 * relate type, and showRelateDialog then shows a message picked by that type.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class LoginEntryNewFragment extends BaseFragment {
	
	static String logTag = "LoginEntryNewFragment"; 

	private View rootView;
    /** 标题 */
    private TextView titleText;

    /**fb登录按钮*/
    private LinearLayout fbLayout;
    /**google登录按钮*/
    private LinearLayout gpLayout;
    /**eg登录按钮*/
    private LinearLayout egLayout;
    /**游客登录按钮*/
    private LinearLayout guestLayout;
	/**标题栏的关闭按钮*/
    private ImageButton closeButton;
    
    /**登录类型: fb/gp/guest/eg*/
    String loginType = "eg";
    
    Activity hostActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findViewByResName in this class resolves ids through the inherited activity field, not
        // through hostActivity.
        hostActivity = this.getActivity();

        rootView = View.inflate(activity,
                ResourceUtils.getLayoutId(activity, "eg_new_account_first_login_fragment_layout"), null);

        fbLayout = (LinearLayout) this.findViewByResName("eg_new_entry_login_fb_ll");
        egLayout = (LinearLayout) this.findViewByResName("eg_new_entry_login_eg_ll");
        gpLayout = (LinearLayout) this.findViewByResName("eg_new_entry_login_gp_ll");
        closeButton = (ImageButton) this.findViewByResName("eg_new_switch_login_entry_close");
        titleText = (TextView) this.findViewByResName("eg_new_account_switch_title_tv");
        guestLayout = (LinearLayout) this.findViewByResName("eg_new_entry_login_guest_ll");
        return rootView;
    }
    
	/**
     * 通过resName获取view
     * 
     * @param resName
     */
	private View findViewByResName(String resName) {
        // Reads rootView, so it only works once onCreateView has inflated the layout; before that,
        // rootView is null and this call throws a NullPointerException.
        return rootView.findViewById(ResourceUtils.getViewId(activity, resName));
	}
	
	/**
	 * Any value other than "fb", "gp" or "guest" opens the account login dialog. Because equals is
	 * called on the literal, this includes null, which does not throw.
	 */
	final void loginByType() {
		if ("fb".equals(loginType)) {
            loginFacebook();// fb登录
		} else if ("gp".equals(loginType)) {
			loginGooglePlay();// Google登陆
		} else if ("guest".equals(loginType)) {
			loginAsGuest();
		} else {
			openLoginDialog(); // eg登录
		}
	}
	
	/**游客登录按钮的点击事件*/
	private void loginAsGuest() {
		// 检测游客关联情况
		this.requestGuestLogin();
	}

	/**游客登陆*/
	private void requestGuestLogin() {
		// The loading dialog is shown before the request starts, and nothing in this method hides
		// it again.
		DialogUtils.showDefaultLoading(activity);
		NetworkManager.getInstance().getRelateTypeByDeviceId(activity, new LoginEntryResultCallback(this));
	}

	/**
     * 游客登陆关联提醒对话框
	 * 
	 * @param bindType
     */
	void showRelateDialog(int bindType) {
		// Type 3 picks the Facebook message and type 4 the Google Play message; any other value
		// falls back to the fenredor message.
		String msg = "";
		switch (bindType) {
        // 根据第三方类型的编号进行操作
		case 3:// Facebook
			msg = ResourceUtils.getString(activity, "eg_new_login_guest_related_dialog_msg_fb");
			break;
		case 4:// Google Play
			msg = ResourceUtils.getString(activity, "eg_new_login_guest_related_dialog_msg_gp");
			break;

		default:
			msg = ResourceUtils.getString(activity, "eg_new_login_guest_related_dialog_msg_fenredor");
			break;
		}
		DialogUtils.showMessage(activity, msg);
	}
	
    /**
     * Unlike requestGuestLogin, this shows no loading dialog before it starts the device token
     * request.
     */
    final void loginWithDevice() {
        // The device login type is stored in LoginManager before the request starts.
        LoginManager.getInstance().setLoginType(LoginManager.TYPE_DEVICE_LOGIN);
		// device token login
        NetworkManager.getInstance().getTokenDevice(accountListener);
	}

	/**谷歌平台登录*/
    private void loginGooglePlay() {
		Log.d(logTag, "gpLogin...connet");
        // The Google login type is stored first; the token request's result then goes to the
        // inherited accountListener.
        LoginManager.getInstance().setLoginType(LoginManager.TYPE_GOOGLE_LOGIN);
		NetworkManager.getInstance().getTokenByGoogle(accountListener);
	}
    
	/**Facebook登录*/
    private void loginFacebook() {
        LoginManager.getInstance().setLoginType(LoginManager.TYPE_FACEBOOK_LOGIN);
		NetworkManager.getInstance().loginWithFacebookToken(accountListener);
    }
    
    /**
     * 打开EG登录界面
     */
    private void openLoginDialog() {
		// This screen sets loginFromSwitch to false before opening the Login action, while
		// LoginHadAccFragment sets it to true.
		LoginManager.getInstance().loginFromSwitch = false;

		// The action is sent through the NewMainDialogActivity singleton, so an instance must be
		// available when this method runs.
		NewMainDialogActivity.getInstance().handleAction("Login");
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		

		// initListeners runs before super.onActivityCreated and setEntryBackgrounds after it.
		// Auto-login is therefore switched off as soon as the screen is set up, before any entry
		// is clicked.
		initListeners();
		super.onActivityCreated(savedInstanceState);
		// All four entry layouts are passed, including the guest one.
		setEntryBackgrounds(egLayout, fbLayout, gpLayout, guestLayout);
	}

    @SuppressLint("NewApi")
	private void initListeners() {
		EgUtil.log(logTag, logTag + "--------->initListeners");
		LoginManager.getInstance().setAutoLogin(false);
    	// FB登录
		fbLayout.setOnClickListener(new FacebookLoginClickListener(this));
    	// EG登录
		egLayout.setOnClickListener(new FastLoginClickListener(this));
    	// Google登录
		gpLayout.setOnClickListener(new GoogleLoginClickListener(this));
    	// 关闭
		closeButton.setOnClickListener(new LoginEntryFinishClickListener(this));
		// 游客登录
		guestLayout.setOnClickListener(new GuestLoginClickListener(this));
	}

	@SuppressLint("NewApi")
	private void initHeader() {
		LinearLayout leftButton = (LinearLayout) findViewByResName("eg_new_fragment_header_left_btn");
		ImageView leftImage = (ImageView) findViewByResName("eg_new_fragment_header_left_image");
		TextView leftTv = (TextView) findViewByResName("eg_new_fragment_header_left_tv");

		LinearLayout rightButton = (LinearLayout) findViewByResName("eg_new_fragment_header_right_btn");
		ImageView rightImage = (ImageView) findViewByResName("eg_new_fragment_header_right_image");
		TextView rightTv = (TextView) findViewByResName("eg_new_fragment_header_right_tv");

		Drawable normalLogo = ResourceUtils.getDrawable(activity, "eg_new_login_unselected_logo");
		Drawable selectedLogo = ResourceUtils.getDrawable(activity, "eg_new_login_selected_logo");

		int selectedColor = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_selected");
		int normalColor = ResourceUtils.getColor(activity, "eg_new_fragment_header_right_tv_unselected");

		Drawable selectedButton = ResourceUtils.getDrawable(activity, "eg_new_login_header_selected");

		// The two tab listeners get mirrored arguments. Each gets its own button, image and text
		// together with the selected drawable, logo and colour, plus the other tab's views with
		// the normal logo and colour.
		leftButton.setOnClickListener(new LoginEntryLoginTabListener(this, leftButton, selectedButton, leftImage, selectedLogo, leftTv, selectedColor, rightButton, rightImage, normalLogo, rightTv, normalColor));
		rightButton.setOnClickListener(new LoginEntryRegTabListener(this, rightButton, selectedButton, rightImage, selectedLogo, rightTv, selectedColor, leftButton, leftImage, normalLogo, leftTv, normalColor));
	}

}
