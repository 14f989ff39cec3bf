package com.velberia.utils;

import android.content.Context;

/** Builds a CenteredDialog: content layout, width and height as parts of the screen, theme. */
public class CustomDialogBuilder {
    private final Context context;
    private boolean cancelable = true;
    private int layoutId;
    /**
     * Left at 0 when not set, which keeps the window's own size.
     */
    private double width;
    private double height;
    /**
     * A theme of 0 is handed to Dialog, which then falls back to the context's default dialog
     * theme.
     */
    private int theme;

    public CustomDialogBuilder(Context context) {
        this.context = context;
    }

    public CustomDialogBuilder cancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public CustomDialogBuilder contentView(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public CustomDialogBuilder width(double width) {
        this.width = width;
        return this;
    }

    public CustomDialogBuilder height(double height) {
        this.height = height;
        return this;
    }

    public CustomDialogBuilder theme(int theme) {
        this.theme = theme;
        return this;
    }

    public CenteredDialog build() {
        CenteredDialog dialog = new CenteredDialog(context, theme, layoutId, width, height, cancelable);
        // create() runs onCreate now, so the layout and size are already applied when the caller
        // shows the dialog.
        dialog.create();
        return dialog;
    }
}
