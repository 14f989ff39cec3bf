package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

class RegBandingAgreeToggleListener implements View.OnClickListener {

    RegBandingAgreeToggleListener(final RegBandingEGAccountFragment fragment, final Drawable checked, final Drawable unchecked) {
        super();
        this.fragment = fragment;
        this.checkedIcon = checked;
        this.uncheckedIcon = unchecked;
    }

    @Override
    public void onClick(View view) {
        if ("yes".equals((String)this.fragment.eg_new_pay_reg_banding_select_ib.getTag())) {
            this.fragment.eg_new_pay_reg_banding_select_ib.setTag("no");
            this.fragment.eg_new_pay_reg_banding_select_ib.setBackground(this.checkedIcon);
        }else {
            this.fragment.eg_new_pay_reg_banding_select_ib.setTag("yes");
            this.fragment.eg_new_pay_reg_banding_select_ib.setBackground(this.uncheckedIcon);
        }
    }
    final Drawable checkedIcon;
    final Drawable uncheckedIcon;
    final RegBandingEGAccountFragment fragment;
}
