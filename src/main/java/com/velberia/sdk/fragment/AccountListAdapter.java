/*
 * Backs the login fragment's drop-down list of saved accounts: each row shows an account key, a
 * tap on the text selects that account and a tap on the close area removes it. Rows reuse a
 * ViewHolder kept as the view's tag, so the layout is inflated and searched only when no recycled
 * view is given.
 */
package com.velberia.sdk.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velberia.sdk.auth.ConfigEntry;
import com.velberia.utils.ResourceUtils;

import java.util.List;

class AccountListAdapter extends BaseAdapter {
	final EGNewLoginFragment fragment;

	public AccountListAdapter(EGNewLoginFragment fragment,
			List<ConfigEntry> accounts) {
		this.fragment = fragment;
		this.accounts = accounts;
	}

	List<ConfigEntry> accounts = null;

	@Override
	public int getCount() {
		return accounts.size();
	}

	public ConfigEntry getAccount(int position) {
		return accounts.get(position);
	}
	
    @Override
    public Object getItem(int position) {
        return getAccount(position);
    }

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift for later rows once an account is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		final ViewHolder holder;
		// 复用已有的item视图

		if (convertView == null) {
			holder = new ViewHolder(this);
			// 获取item的布局，转为View
			view = View.inflate(fragment.activity, ResourceUtils
					.getLayoutId(fragment.activity,
							"eg_new_login_list_app_item"), null);

			LinearLayout ll = (LinearLayout) view.findViewById(ResourceUtils
					.getViewId(fragment.activity,
							"eg_new_login_list_account_ll"));
			// Each row is sized to the fragment's listLayout width and height at the time it is
			// inflated.
			ll.setLayoutParams(new LinearLayout.LayoutParams(
					fragment.listLayout.getWidth(),
					fragment.listLayout.getHeight()));

			// 查找item中的控件
			holder.accountText = (TextView) view.findViewById(ResourceUtils
					.getViewId(fragment.activity,
							"eg_new_login_list_account_tv"));
			holder.closeButton = (RelativeLayout) view.findViewById(ResourceUtils
					.getViewId(fragment.activity,
							"eg_new_login_list_close_ib"));

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ViewHolder) view.getTag();
		}
		// Binding runs for reused views too, replacing the listeners with ones for this position
		// and account, so a recycled row never acts on the account it showed before.
		final ConfigEntry account = getAccount(position);
		holder.accountText.setText(account.key);
		holder.accountText.setTag(account);
		holder.accountText.setOnClickListener(new AccountSelectListener(this, account, position));
		holder.closeButton.setOnClickListener(new RemoveAccountListener(this, position));
		return view;
	}

}
