package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;

class RegBandingAgreeToggleListener implements View.OnClickListener {

    RegBandingAgreeToggleListener(final RegBandingEGAccountFragment outerInstance, final Drawable checked, final Drawable unchecked) {
        super();
        this.fragment = outerInstance;
        this.checkedIcon = checked;
        this.uncheckedIcon = unchecked;
    }

    @Override
    public void onClick(View view) {
        if ("yes".equals((String)this.fragment.serviceSelectView.getTag())) {
            this.fragment.serviceSelectView.setTag("no");
            this.fragment.serviceSelectView.setBackground(this.checkedIcon);
        }else {
            this.fragment.serviceSelectView.setTag("yes");
            this.fragment.serviceSelectView.setBackground(this.uncheckedIcon);
        }
    }
    final Drawable checkedIcon;
    final Drawable uncheckedIcon;
    final RegBandingEGAccountFragment fragment;
}
