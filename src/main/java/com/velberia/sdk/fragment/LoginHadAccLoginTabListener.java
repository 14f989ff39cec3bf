/*
 * Click handler for the login tab of LoginHadAccFragment: it restyles a login/register tab pair so
 * the login side looks selected, then asks the NewMainDialogActivity singleton to open a page
 * chosen from the first-run flag in SdkPrefs. Every view, drawable and colour is captured at
 * construction, so a click only applies them.
 */
package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velberia.sdk.activity.NewMainDialogActivity;
import com.velberia.sdk.auth.SdkPrefs;

class LoginHadAccLoginTabListener implements View.OnClickListener {

    /**
     * The login tab gets a box background, icon background and text colour; the register tab gets
     * only an icon background and a colour, since its box background is cleared.
     */
    LoginHadAccLoginTabListener(final LoginHadAccFragment fragment, final LinearLayout loginTabInBox, final Drawable loginTabInBoxBg, final ImageView loginTabImage, final Drawable loginTabImageBg, final TextView loginTabText, final int loginTabTextColor, final LinearLayout regTabInBox, final ImageView regTabImage, final Drawable regTabImageBg, final TextView regTabText, final int regTabTextColor) {

        this.fragment = fragment;
        this.loginTabInBox = loginTabInBox;
        this.loginTabInBoxBg = loginTabInBoxBg;
        this.loginTabImage = loginTabImage;
        this.loginTabImageBg = loginTabImageBg;
        this.loginTabText = loginTabText;
        this.loginTabTextColor = loginTabTextColor;
        this.regTabInBox = regTabInBox;
        this.regTabImage = regTabImage;
        this.regTabImageBg = regTabImageBg;
        this.regTabText = regTabText;
        this.regTabTextColor = regTabTextColor;
    }

    @Override
    public void onClick(View view) {
        this.loginTabInBox.setBackground(this.loginTabInBoxBg);
        this.loginTabImage.setBackground(this.loginTabImageBg);
        this.loginTabText.setTextColor(this.loginTabTextColor);
        this.regTabInBox.setBackground(null);
        this.regTabImage.setBackground(this.regTabImageBg);
        this.regTabText.setTextColor(this.regTabTextColor);
        // Only the exact string "nofirst" opens "Login"; any other stored value opens
        // "Loginentry". equals is called on the flag itself, so getFirstRunFlag must not return
        // null.
        if (SdkPrefs.getFirstRunFlag(this.fragment.activity).equals("nofirst")) {
            NewMainDialogActivity.getInstance().handleAction("Login");
        }else {
            NewMainDialogActivity.getInstance().handleAction("Loginentry");
        }
    }
    final LoginHadAccFragment fragment;
    final LinearLayout loginTabInBox;
    final Drawable loginTabInBoxBg;
    final ImageView loginTabImage;
    final Drawable loginTabImageBg;
    final TextView loginTabText;
    final int loginTabTextColor;
    final LinearLayout regTabInBox;
    final ImageView regTabImage;
    final Drawable regTabImageBg;
    final TextView regTabText;
    final int regTabTextColor;
}
