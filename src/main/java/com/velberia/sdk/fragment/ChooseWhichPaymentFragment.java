/*
 * Payment choice screen: it inflates its layout and finds the two payment buttons and the back
 * button. Once the activity is created, it gives each button its own listener built with this
 * fragment.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import com.velberia.utils.ResourceUtils;

public class ChooseWhichPaymentFragment extends BaseFragment {

	private View rootView;
	private Button egPayButton;
	private Button googlePayButton;
	private ImageButton backButton;
	static String TAG = "ChooseWhichPaymentFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The views must be found here; initListeners runs later and would hit null buttons if
		// onCreateView had not set them.
		rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_pay_choose_fragment_layout"), null);
		egPayButton = (Button) findViewByName(rootView, "eg_new_choose_payment_egpay_btn");
		googlePayButton = (Button) findViewByName(rootView, "eg_new_choose_payment_google_pay_btn");
		backButton = (ImageButton) findViewByName(rootView, "eg_new_pay_choose_back_img");

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initListeners();
	}

	private void initListeners() {
		egPayButton.setOnClickListener(new ChooseEgPayClickListener(this));

		googlePayButton.setOnClickListener(new ChooseGooglePayClickListener(this));

		// The back button uses ChooseCloseClickListener, which also receives this fragment.
		backButton.setOnClickListener(new ChooseCloseClickListener(this));
	}

}
