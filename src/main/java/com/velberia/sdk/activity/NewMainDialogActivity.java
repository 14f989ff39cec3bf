/*
 * Dialog-sized activity that hosts the SDK's login, account and payment screens as fragments. An
 * Action string, from the launch intent or from handleAction or navigateTo, maps to a fragment id;
 * FragmentFactory builds that fragment and replaceFragment swaps it into the frame. A stack of
 * fragments lets popFragment return to an earlier screen. While alive, the activity points the
 * Facebook and Google sign-in helpers at itself and forwards results to them; on destroy it points
 * them back at the SDK's activity.
 */
package com.velberia.sdk.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.velberia.sdk.api.EGSDKImpl;
import com.velberia.sdk.auth.FragmentFactory;
import com.velberia.sdk.fragment.BaseFragment;
import com.velberia.sdk.fragment.LoginEntryNewFragment;
import com.velberia.sdk.third.fbv4.Fb;
import com.velberia.sdk.third.fbv4.GoogleSignInHelper;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

import java.util.Stack;

/**
 * 主登陆activity.
 *
 */
@TargetApi(value = 9)
@SuppressLint(value = {"NewApi"})
public class NewMainDialogActivity extends FragmentActivity {

	protected static final String TAG = "NewMainLoginActivity";


	// Set in onCreate and not cleared here, so getInstance returns the most recently created
	// instance, or null before the first one.
	private static NewMainDialogActivity instance;

	public static NewMainDialogActivity getInstance() {
		return instance;
	}

	private FragmentManager fragmentManager;
	private BaseFragment currentFragment;
	// 记录栈中存放的Fragment实例
	private Stack<BaseFragment> fragmentStack = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setFinishOnTouchOutside(false);
		instance = this;
		setContentView(ResourceUtils.getLayoutId(instance,
				"eg_new_account_fragment_layout"));
		fragmentStack = new Stack<BaseFragment>();
		fragmentManager = getSupportFragmentManager();
		changeDialogSize();
		//facebook
		Fb.getInstance().setActivity(this);

		// google
		GoogleSignInHelper.getInstance().setActivity(this);
		GoogleSignInHelper.getInstance().init(instance);


		// A recreated activity skips the intent action, so the intent's fragment is not shown a
		// second time.
		if (savedInstanceState == null) {
			handleIntent(getIntent());
		}
	}

	private void handleIntent(final Intent intent) {

		final String action = intent.getStringExtra("Action");
		handleAction(action);
	}

	// Needs at least two entries: it drops the top and shows the entry below, which stays as the
	// new top. With fewer entries nothing happens.
	public void popFragment() {
		if (fragmentStack.size() >= 2) {
			fragmentStack.pop();
			replaceFragment(fragmentStack.peek());
		}
	}

	@Override
	public void onBackPressed() {
		// Default back handling runs first; leaving the login entry screen is then reported to the
		// SDK as a cancelled login.
		super.onBackPressed();

		if (currentFragment instanceof LoginEntryNewFragment) {
			EGSDKImpl.getInstance().notifyLoginCancel();
		}

	}

	// action > 1 先压入当前Fragment，action > 0 再压入新Fragment
	private void showFragmentById(int fragmentId, int action) {
		BaseFragment fragment = FragmentFactory.createFragment(fragmentId);
		// E.g. ForgetPwd uses action 2: the current screen and then the new one are pushed, so
		// popFragment returns to the current screen. Action 1 pushes only the new one, and 0
		// pushes nothing.
		if (action > 1)
			fragmentStack.add(currentFragment);
		if (action > 0)
			fragmentStack.add(fragment);

		replaceFragment(fragment);
	}

	public void handleAction(String action) {

		EgUtil.log(TAG, "NewMainLoginActivity--------->" + action);
		// With no Action nothing is shown.
		if (action == null)
			return;
		// Names are matched exactly and case-sensitively; an unknown name changes nothing.
		if (action.contentEquals("Loginentry")) {
			//进入登陆入口
			showFragmentById(101, 0);
		} else if (action.contentEquals("Login")) {
			//进入登陆
			showFragmentById(102, 0);
		} else if (action.contentEquals("Reg")) {
			//进入注册

			showFragmentById(103, 0);
		} else if (action.equals("ForgetPwd")) {


			//忘记密码
			showFragmentById(1101,
					2);
		}
		else if (action.equals("Phone")) {
			//手机忘记密码
			showFragmentById(1102, 1);
		}
		else if (action.equals("Email")) {
			//邮箱忘记密码
			showFragmentById(1103, 2);
		}
		else if (action.equals("ResetPwd")) {
			//重置密码
			showFragmentById(1104,
					1);
		} else if (action.equals("GooglePay")) {
			//订单
			applyPayBackground();
			// Only GooglePay swaps the dialog background before its fragment; later actions do not
			// reset it.
			showFragmentById(2101,
					0);
		} else if (action.equals("EGPointEnoughPay")) {
			//egpint支付
			showFragmentById(
					2102, 0);
		} else if (action.equals("BandingSuccess")) {
			//绑定成功
			showFragmentById(2103,
					0);
		} else if (action.equals("Recharge")) {
			//充值

			showFragmentById(2104, 0);
		} else if (action.equals("Banding") || action.equals("PayBanding")) {
			//游戏绑定
			showFragmentById(2105,
					0);
		} else if (action.equals("BindAccount")) {
			//帐号绑定
			showFragmentById(2106, 0);
		} else if (action.equals("BindEmail")) {
			//绑定邮箱
			// Linking the guest to an e-mail account is the account-link screen.
			showFragmentById(2106, 0);
		} else if (action.equals("Related")) {
			showFragmentById(104, 0);
		} else if (action.equals("SwitchHad")) {
			showFragmentById(1105,
					1);
		} else if (action.equals("BindTips")) {
			showFragmentById(1106,1);
		}

	}

	private void applyPayBackground(){
		Drawable drawable = ResourceUtils.getDrawable(instance,"eg_new_pay_bg");
		LinearLayout loginLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(instance,"eg_new_account_login_ll"));
		loginLayout.setBackground(drawable);
	}

	private void replaceFragment(BaseFragment fragment) {
		// The old fragment is removed before the replace and the new one becomes current; a null
		// fragment leaves the frame empty.
		FragmentTransaction tran = fragmentManager.beginTransaction();
		if (currentFragment != null)
			tran.remove(currentFragment);
		currentFragment = fragment;
		if (null != currentFragment)
			tran.replace(ResourceUtils.getViewId(instance, "eg_new_account_login_frame"),
					fragment);
		// Allowing state loss lets a switch requested after the state was saved go through instead
		// of throwing.
		tran.commitAllowingStateLoss();
	}

	private void changeDialogSize() {

		LinearLayout lLayout = (LinearLayout) findViewById(ResourceUtils.getViewId(
				NewMainDialogActivity.instance, "eg_new_account_login_ll"));

		EgUtil.log(TAG, "NewMainLoginActivity--------->changeDialogSize");

		FrameLayout.LayoutParams param =
				(FrameLayout.LayoutParams) lLayout.getLayoutParams();
		float displayDensity = this.getScreenDensity();
		int h;
		// Fixed 294 dp high by 418 dp wide, rounded to pixels; at density 2.0 that is 588 by 836.
		h = (int) (294 * displayDensity + 0.5f);
		param.height = h;
		h=(int) (418 * displayDensity + 0.5f);
		param.width=h;
		lLayout.setLayoutParams(param);
	}

	private float getScreenDensity(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.density;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Fb.getInstance().onActivityResult(requestCode, resultCode, data);

		GoogleSignInHelper.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		if (fragmentStack != null) {
			// navigateTo and popFragment must not be called after this, because the stack is now
			// null.
			fragmentStack = null;
		}
		//facebook
		Fb.getInstance().setActivity(EGSDKImpl.getInstance().getActivity());
		// google
		GoogleSignInHelper.getInstance().setActivity(EGSDKImpl.getInstance().getActivity());
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Reconnects on each start and disconnects on each stop, so the Google helper is connected
		// only while the dialog is visible.
		GoogleSignInHelper.getInstance().reconnect();
	}

	@Override
	protected void onStop() {

		super.onStop();
		GoogleSignInHelper.getInstance().disconnect();
	}

	/**
	 * 公开的跳转方法
	 * @param name Action名称（如："ForgetPwd", "Login" 等）
	 * @param clearStack 是否先清空Fragment栈
	 */
	public void navigateTo(String name, boolean clearStack) {
		if (clearStack) {
			// Clearing only empties the stack; the fragment on screen stays until handleAction
			// replaces it.
			fragmentStack.clear();
		}
		handleAction(name);
	}
}
