/*
 * Shows the binding-success layout. Once the activity is created, its single button is hooked to
 * BandingGooglePayClickListener, which receives this fragment.
 */
package com.velberia.sdk.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velberia.utils.ResourceUtils;

public class EGBandingNewFragment extends BaseFragment {

	private View rootView;
	private Button successButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = View.inflate(activity, ResourceUtils.getLayoutId(activity, "eg_new_pay_gamepay_banding_fragment_layout"), null);
		successButton = (Button) findViewByName(rootView, "eg_new_pay_banding_success_btn");
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		initListeners();
	}

	private void initListeners() {
		// successButton is set in onCreateView, which runs before onActivityCreated calls this.
		successButton.setOnClickListener(new BandingGooglePayClickListener(this));
	}

}
