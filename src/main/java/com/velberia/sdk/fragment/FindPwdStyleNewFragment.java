/*
 * Shows the screen where the user picks phone or email to recover a password. onCreateView
 * inflates the layout and finds the phone, email and back buttons. onActivityCreated attaches a
 * listener to each button, passing this fragment, and then applies the shared back-button
 * background.
 */
package com.velberia.sdk.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.velberia.utils.EgUtil;
import com.velberia.utils.ResourceUtils;

@SuppressLint("NewApi")
public class FindPwdStyleNewFragment extends BaseFragment {
	private static String logTag = "FindPwdStyleNewFragment";

	private Button phoneButton;
	private Button emailButton;
	private ImageButton backButton;

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_findpwd_style_fragment_layout"),
                null);

        phoneButton = (Button) this.findViewByName(rootView, "eg_new_find_pwd_style_phone_btn");
        emailButton = (Button) this.findViewByName(rootView, "eg_new_find_pwd_style_email_btn");
        backButton = (ImageButton) this.findViewByName(rootView, "eg_new_find_pwd_style_back_btn");

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initListeners needs the three button fields that onCreateView filled; called earlier,
        // each setOnClickListener call would throw a NullPointerException.
        initListeners();

        // setBackButtonBackground comes from BaseFragment and is given the same back button that
        // the close listener handles.
        setBackButtonBackground(backButton);
    }

    private void initListeners() {
        EgUtil.log(logTag, "initListeners...");
        // 使用手机找回密码
        phoneButton.setOnClickListener(new FindPwdStylePhoneListener(this));
        // 使用邮箱找回密码
        emailButton.setOnClickListener(new FindPwdStyleEmailListener(this));
        // 关闭按钮
        backButton.setOnClickListener(new FindPwdStyleCloseListener(this));
    }

}
