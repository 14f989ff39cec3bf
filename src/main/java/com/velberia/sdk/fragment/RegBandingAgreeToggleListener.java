/*
 * Check-box style toggle for the agreement button of RegBandingEGAccountFragment, keeping its
 * state in the button's tag as "yes" or "no" and swapping between the two drawables given at
 * construction.
 */
package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

class RegBandingAgreeToggleListener implements View.OnClickListener {

    RegBandingAgreeToggleListener(final RegBandingEGAccountFragment fragment, final Drawable unchecked, final Drawable checked) {
        super();
        this.fragment = fragment;
        this.uncheckedIcon = unchecked;
        this.checkedIcon = checked;
    }

    @Override
    public void onClick(View view) {
        // Any tag other than "yes", including null before the first tap, counts as unchecked, so
        // the first tap on an untagged button sets "yes".
        if ("yes".equals(this.fragment.eg_new_pay_reg_banding_select_ib.getTag())) {
            this.fragment.eg_new_pay_reg_banding_select_ib.setTag("no");
            this.fragment.eg_new_pay_reg_banding_select_ib.setBackground(this.uncheckedIcon);
        }else {
            this.fragment.eg_new_pay_reg_banding_select_ib.setTag("yes");
            this.fragment.eg_new_pay_reg_banding_select_ib.setBackground(this.checkedIcon);
        }
    }
    final Drawable uncheckedIcon;
    final Drawable checkedIcon;
    final RegBandingEGAccountFragment fragment;
}
