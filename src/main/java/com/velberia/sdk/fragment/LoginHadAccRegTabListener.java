/*
 * Click handler for the register tab of LoginHadAccFragment, mirroring the login tab handler: it
 * makes the register side look selected and the login side unselected, then always asks the
 * NewMainDialogActivity singleton for "Reg". All views, drawables and colours are fixed at
 * construction.
 */
package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.activity.NewMainDialogActivity;

class LoginHadAccRegTabListener implements View.OnClickListener {

    /**
     * Arguments come register side first (box, box background, icon, icon background, label,
     * colour), then the login tab's box, icon, icon background, label and colour.
     */
    LoginHadAccRegTabListener(final LoginHadAccFragment fragment, final LinearLayout regTabInBox, final Drawable regTabInBoxBg, final ImageView regTabImage, final Drawable regTabImageBg, final TextView regTabText, final int regTabTextColor, final LinearLayout loginTabInBox, final ImageView loginTabImage, final Drawable loginTabImageBg, final TextView loginTabText, final int loginTabTextColor) {

        this.fragment = fragment;
        this.regTabInBox = regTabInBox;
        this.regTabInBoxBg = regTabInBoxBg;
        this.regTabImage = regTabImage;
        this.regTabImageBg = regTabImageBg;
        this.regTabText = regTabText;
        this.regTabTextColor = regTabTextColor;
        this.loginTabInBox = loginTabInBox;
        this.loginTabImage = loginTabImage;
        this.loginTabImageBg = loginTabImageBg;
        this.loginTabText = loginTabText;
        this.loginTabTextColor = loginTabTextColor;
    }

    @Override
    public void onClick(View view) {
        this.regTabInBox.setBackground(this.regTabInBoxBg);
        this.regTabImage.setBackground(this.regTabImageBg);
        this.regTabText.setTextColor(this.regTabTextColor);
        // The login box background is cleared with null rather than swapped, so no login box
        // drawable has to be passed in.
        this.loginTabInBox.setBackground(null);
        this.loginTabImage.setBackground(this.loginTabImageBg);
        this.loginTabText.setTextColor(this.loginTabTextColor);
        NewMainDialogActivity.getInstance().handleAction("Reg");
    }
    final LoginHadAccFragment fragment;
    final LinearLayout regTabInBox;
    final Drawable regTabInBoxBg;
    final ImageView regTabImage;
    final Drawable regTabImageBg;
    final TextView regTabText;
    final int regTabTextColor;
    final LinearLayout loginTabInBox;
    final ImageView loginTabImage;
    final Drawable loginTabImageBg;
    final TextView loginTabText;
    final int loginTabTextColor;
}
