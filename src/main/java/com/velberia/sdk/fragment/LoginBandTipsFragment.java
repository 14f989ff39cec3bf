package com.velberia.sdk.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velberia.sdk.api.EGSDK;
import com.velberia.sdk.bean.TokenInfo;
import com.velberia.sdk.auth.LoginManager;
import com.velberia.sdk.auth.TokenManager;
import com.velberia.sdk.auth.NetworkManager;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.ResourceUtils;

/**
 * Tips screen shown to a guest user, who can either keep logging in as a guest or link an account.
 */
public class LoginBandTipsFragment extends BaseFragment {

	static String logTag = "LoginBandTipsFragment"; 

	private View rootView;
    /**游客登录按钮*/
    private Button guestLoginButton;
    /**关联按钮*/
    private Button relateButton;
    
    private Activity hostActivity;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(
                ResourceUtils.getLayoutId(activity, "eg_new_login_guest_bind_tips_fragment_layout"), null);

        // The host activity is stored here because findViewByResName uses it to resolve view ids.
        hostActivity = this.getActivity();
        
        // This needs rootView, so the inflate call has to come first.
        guestLoginButton = (Button) this.findViewByResName("eg_new_login_bind_tip_guest_login");
        relateButton = (Button) this.findViewByResName("eg_new_login_bind_tip_relate_btn");
        return rootView;
    }
    
	/**
     * 通过resName获取view
     * 
     * @param resName
     */
	private View findViewByResName(String resName) {
        return rootView.findViewById(ResourceUtils.getViewId(hostActivity, resName));
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		

		// Listeners are attached before the super call in this fragment.
		initListeners();
		
		super.onActivityCreated(savedInstanceState);
	}
	
    private void initListeners() {
		guestLoginButton.setOnClickListener(new LoginBandTipsClickListener(this));
		relateButton.setOnClickListener(new RelateClickListener(this));
    }
    
    /**
     * If the account is bound, it uses the cached user info, or gets a device token first when there
     * is none. If not bound, it logs in again with the saved token when both its id and uid are
     * present; otherwise it gets a device token.
     */
    final void checkLoginState() {
		if (TokenManager.getInstance().accountBound) {
			// 没有用户信息时先获取设备令牌
			EGSDK.UserInfo userInfo = LoginManager.getInstance().getUserInfo();
			if (userInfo == null) {
				// A loading dialog is shown on every branch that starts a network call; the
				// listener or callback is expected to close it.
				DialogUtils.showDefaultLoading(activity);
				NetworkManager.getInstance().getTokenDevice(accountListener);
			} else {
				onLoginDone(0, userInfo);
			}
		} else {
			TokenInfo tokenInfo = TokenManager.getInstance().tokenInfo;
			if (tokenInfo == null || tokenInfo.getId() == null || tokenInfo.getUid() == null) {
				// 之前没有登录过
				DialogUtils.showDefaultLoading(activity);
				NetworkManager.getInstance().getTokenDevice(accountListener);
			}else {
				// 之前登录过
				DialogUtils.showDefaultLoading(activity);
				NetworkManager.getInstance().getUserInfo(tokenInfo.getUid(), tokenInfo.getId(), loginCallback);
			}

		}
    }

}
