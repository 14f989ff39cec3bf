package com.velberia.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog in the middle of the screen, sized as a part of the screen (CustomDialogBuilder sets it up).
 */
public class CenteredDialog extends Dialog {
    final int layoutId;
    final double width;
    final double height;

    CenteredDialog(Context context, int theme, int layoutId, double width, double height, boolean cancelable) {
        super(context, theme);
        this.layoutId = layoutId;
        this.width = width;
        this.height = height;
        setCancelable(cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, or Android throws once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Sizes are parts of the screen: 0.8 on a 1080-pixel-wide screen gives 864 pixels. Zero or
        // less keeps the layout's own size.
        if (width > 0)
            lp.width = (int) (dm.widthPixels * width);
        if (height > 0)
            lp.height = (int) (dm.heightPixels * height);
        window.setAttributes(lp);
    }
}
