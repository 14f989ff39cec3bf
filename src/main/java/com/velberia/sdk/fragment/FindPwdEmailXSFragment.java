/*
 * Builds the email-based password recovery screen. onCreateView inflates the layout and finds the
 * account field, code field, send-code, next and back buttons and the two send-code backgrounds.
 * onActivityCreated then attaches click listeners that each receive this fragment. The
 * package-visible fields (inputs, button, texts, timer, countdown flag, drawables, handler and
 * callbacks) are the shared state that code holding this fragment can read and change. Listeners
 * are attached only after the views exist, because the fragment lifecycle runs onCreateView before
 * onActivityCreated.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.Timer;

import com.velberia.sdk.auth.ResultCallback;
import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

/**
 * The suppressed HandlerLeak check concerns the handler field, which is an instance of a Handler
 * subclass created for each fragment and holding a reference back to it.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class FindPwdEmailXSFragment extends BaseFragment {
	private static String logTag = "FindPwdEmailXSFragment";
    /**邮箱账号输入框*/
    EditText accountInput;
	/**验证码输入框*/
	EditText codeInput;
	/**获取验证码按钮*/
	Button getCodeButton;
	/**下一步按钮*/
	private Button nextButton;
	/**返回按钮*/
	private ImageButton backButton;
	/**获取验证码文字*/
	String getCodeText;
	/**重新发送文字*/
	String resendText;
	/**倒计时Timer*/
	Timer countdownTimer;
	/**是否正在倒计时*/
	boolean countingDown = false;
	/**获取验证码按钮背景*/
	Drawable getCodeDrawable;
	/**倒计时状态的背景*/
	Drawable waitDrawable;
	/**处理倒计时UI更新*/
	final Handler handler = new FindPwdEmailCountdownHandler(this);
	/** 验证邮箱账号的回调 */
	ResultCallback requestCallback = new FindPwdEmailVerifyCallback(this);
	/**获取验证码的响应回调*/
	ResultCallback resultCallback = new FindPwdEmailSendCodeCallback(this);
	private TextView versionText;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and view ids are looked up by resource name through ResourceUtils, so every name
        // here must match a resource name in the host package exactly.
        int layoutId = ResourceUtils.getLayoutId(activity, "eg_new_findpwd_phone_fragment_layout");
        View rootView = View.inflate(activity, layoutId, null);

        accountInput = (EditText) this.findViewByName(rootView, "eg_new_findpwd_egaccount");
        codeInput = (EditText) this.findViewByName(rootView, "eg_new_findpwd_input_yanzma_tv");
        getCodeButton = (Button) this.findViewByName(rootView, "eg_new_findpwd_input_yanzma_btn");
        nextButton = (Button) this.findViewByName(rootView, "eg_new_findpwd_next_btn");
        backButton = (ImageButton) this.findViewByName(rootView, "eg_new_find_pwd_phone_back_btn");

        // Both backgrounds are loaded once and kept in fields; this method does not apply either
        // of them, leaving them for code that holds the fragment.
        waitDrawable = ResourceUtils.getDrawable(activity, "eg_new_get_yanzm_bg_wait");
        getCodeDrawable = ResourceUtils.getDrawable(activity, "eg_new_getyzm_phone_selector");

		versionText = (TextView) this.findViewByName(rootView, "eg_new_version");
		// The label shows whatever string EgUtil.getVersion returns.
		versionText.setText(EgUtil.getVersion());

        return rootView;
    }

	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initListeners dereferences backButton, nextButton and getCodeButton, so it must run
        // after onCreateView has filled them.
        initListeners();

        setBackButtonBackground(backButton);
    }

    private void initListeners() {
        // Both texts come from the same string resource and are set here, before any listener
        // exists, so a click handler never sees them unset.
        getCodeText = ResourceUtils.getString(activity, "eg_new_string_phone_change_pwd_get_yzm");
        resendText = ResourceUtils.getString(activity, "eg_new_string_phone_change_pwd_get_yzm");
        // 返回按钮
		backButton.setOnClickListener(new FindPwdEmailLoginListener(this));
        // 下一步按钮
        nextButton.setOnClickListener(new FindPwdEmailVerifyListener(this));
        // 发送验证码的点击事件
        getCodeButton.setOnClickListener(new FindPwdEmailSendCodeListener(this));
    }

}
