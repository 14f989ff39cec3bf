/*
 * Caches one account row's text and close views so reused rows skip the view lookups.
 */
package com.velberia.sdk.fragment;

import android.widget.RelativeLayout;
import android.widget.TextView;

class ViewHolder {
	TextView accountText;
	RelativeLayout closeButton;
	final AccountListAdapter adapter;

	ViewHolder(AccountListAdapter adapter) {
		this.adapter = adapter;
	}
}
