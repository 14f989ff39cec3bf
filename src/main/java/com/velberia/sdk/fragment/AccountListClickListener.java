/*
 * Opens a dropdown of saved accounts under the login fragment's account row on each click. Every
 * click builds a new ListView and PopupWindow. The popup is stored on the fragment so that other
 * code can reach the one that is showing.
 */
package com.velberia.sdk.fragment;

import android.view.View;

class AccountListClickListener implements android.view.View.OnClickListener {
    final EGNewLoginFragment fragment;

    AccountListClickListener(EGNewLoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        android.widget.ListView listView = new android.widget.ListView(this.fragment.activity);
        listView.setBackgroundResource(com.velberia.utils.ResourceUtils.getDrawableId(this.fragment.activity, "eg_new_account_list_unselected"));
        listView.setVerticalScrollBarEnabled(false);
        // The adapter gets AccountManager's accounts list itself, together with the fragment.
        listView.setAdapter(new AccountListAdapter(this.fragment, com.velberia.sdk.auth.AccountManager.getInstance().accounts));
        // The popup is as wide as listLayout and 3.5 times its height, so a 40 px row gives a 140
        // px popup; the int cast drops any fraction.
        this.fragment.popupWindow = new android.widget.PopupWindow(listView, this.fragment.listLayout.getWidth(), (int) (((double) this.fragment.listLayout.getHeight()) * 3.5d));
        this.fragment.popupWindow.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable so that a tap outside the list
        // can dismiss the popup.
        this.fragment.popupWindow.setBackgroundDrawable(new android.graphics.drawable.BitmapDrawable());
        this.fragment.popupWindow.setFocusable(true);
        this.fragment.popupWindow.showAsDropDown(this.fragment.listLayout, 0, 0);
    }
}
