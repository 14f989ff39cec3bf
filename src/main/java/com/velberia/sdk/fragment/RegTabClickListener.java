/*
 * Register tab handler on the registration fragment. It restyles the two tab views and asks the
 * main dialog activity to handle the "Reg" action.
 */
package com.velberia.sdk.fragment;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

class RegTabClickListener implements android.view.View.OnClickListener {
    final RegNewFragment fragment;
    final LinearLayout layoutA;
    final TextView textA;
    final int colorNormal;
    final LinearLayout layoutB;
    final Drawable bgNormal;
    final TextView textB;
    final int colorSelected;

    RegTabClickListener(RegNewFragment registrationFragment, LinearLayout layoutA, TextView textA, int colorNormal, LinearLayout layoutB, Drawable bgNormal, TextView textB, int colorSelected) {
        this.fragment = registrationFragment;
        this.layoutA = layoutA;
        this.textA = textA;
        this.colorNormal = colorNormal;
        this.layoutB = layoutB;
        this.bgNormal = bgNormal;
        this.textB = textB;
        this.colorSelected = colorSelected;
    }

    @Override
    public void onClick(View view) {
        // layoutA and textA go plain with colorNormal, and layoutB and textB take bgNormal and
        // colorSelected. Which tab looks active follows from how the fragment orders the
        // arguments.
        this.layoutA.setBackground(null);
        this.textA.setTextColor(this.colorNormal);
        this.layoutB.setBackground(this.bgNormal);
        this.textB.setTextColor(this.colorSelected);
        com.velberia.sdk.activity.NewMainDialogActivity.getInstance().handleAction("Reg");
    }
}
