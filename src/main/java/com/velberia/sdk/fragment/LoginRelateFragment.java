/*
 * Shows the screen for linking a guest account to Facebook, Google or an account, with an "already
 * have an account" button and two back buttons. onCreateView finds the views and shows the
 * guest-bind back button only when TokenManager reports no login. onActivityCreated attaches a
 * listener to every button and applies the relate backgrounds. loginByType turns auto-login off
 * and dispatches on loginType, which starts as "eg". Unlike on the entry screens, the Facebook and
 * Google paths call NetworkManager.loginFacebook and loginGoogle with this screen's own callbacks,
 * and the account path opens BindAccount instead of Login.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

public class LoginRelateFragment extends BaseFragment {
	
	static String logTag = "LoginRelateFragment"; 

	private View rootView;

    /**fb登录按钮*/
    private LinearLayout fbLayout;
    /**google登录按钮*/
    private LinearLayout gpLayout;
    /**eg登录按钮*/
    private LinearLayout egLayout;
    /**已有账号按钮*/
    private Button alreadyHasButton;
    /**登录入口界面返回按钮*/
    private ImageButton backButton;
    /**
     * 关联界面__返回按钮
     */
    private ImageButton relateBackButton;
	
    /**登录类型: fb/gp/eg*/
    String loginType = "eg";
    
    Activity hostActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = this.getActivity();

        rootView = View.inflate(activity,
                ResourceUtils.getLayoutId(activity, "eg_new_account_relate_fragment_layout"), null);

        fbLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_fb_ll");
        egLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_eg_ll");
        backButton = (ImageButton) this.findViewByName(rootView, "eg_new_login_entry_back");
        gpLayout = (LinearLayout) this.findViewByName(rootView, "eg_new_entry_login_gp_ll");
        alreadyHasButton = (Button) this.findViewByName(rootView, "eg_new_account_relate_aleady_has");
        // 游客绑定返回按钮
        relateBackButton = (ImageButton) this.findViewByName(rootView, "eg_new_releate_login_back");
        // 处理绑定返回按钮
        if (TokenManager.getInstance().loggedIn) {
            relateBackButton.setVisibility(View.GONE);
        } else {
            relateBackButton.setVisibility(View.VISIBLE);
        }
        return rootView;
    }
    
	final void loginByType() {
		// Auto-login is turned off on every dispatch, before any branch runs, rather than in
		// initListeners as on the other login screens.
		LoginManager.getInstance().setAutoLogin(false);
		if ("fb".equals(loginType)) {
            loginFacebook();// fb登录
		} else if ("gp".equals(loginType)) {
			loginGooglePlay();// Google登陆
		} else {
			openBindAccountDialog(); // eg登录
		}
	}

	/**谷歌平台登录*/
    final void loginGooglePlay() {
		// No LoginManager login type is stored before this request, unlike the Google paths on the
		// entry screens.
		NetworkManager.getInstance().loginGoogle(new LoginRelateGoogleLoginCallback(this));
	}
    
	/**Facebook登录*/
    final void loginFacebook() {
        NetworkManager.getInstance().loginFacebook(new LoginRelateFbLoginCallback(this));
    }
    
    /**
     * 打开EG登录界面
     */
	private void openBindAccountDialog() {
		// The action is sent through the NewMainDialogActivity singleton, so an instance must be
		// available when this runs.
		NewMainDialogActivity.getInstance().handleAction("BindAccount");
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		

		initListeners();
		// The three entries get the relate backgrounds, not the entry backgrounds, and this
		// happens before super.onActivityCreated.
		setRelateBackgrounds(egLayout, fbLayout, gpLayout);
		super.onActivityCreated(savedInstanceState);
	}

    @SuppressLint("NewApi")
	private void initListeners() {
		EgUtil.log(logTag, logTag + "--------->initListeners");
    	// FB登录
		fbLayout.setOnClickListener(new LoginRelateFbLoginListener(this));
    	// EG登录
		egLayout.setOnClickListener(new LoginRelateFastLoginListener(this));
    	// Google登录
		gpLayout.setOnClickListener(new LoginRelateGpLoginListener(this));
    	// 返回
		backButton.setOnClickListener(new LoginRelateFinishListener(this));
    	// 已经关联
		alreadyHasButton.setOnClickListener(new LoginRelateShowLogListener(this));
    	// 游客绑定返回
		relateBackButton.setOnClickListener(new LoginRelateBindTipsListener(this));
	}

}
