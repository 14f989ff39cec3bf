/*
 * Stand-in for the TP anti-cheat SDK's ConfirmDialog (com.tencent.tp.ui): a dialog with a title, a message and a
 * left and a right button (layout tp_confirm_dialog, found by name as the SDK finds its resources). A button closes
 * the dialog after its listener has run, unless setKeepOpen(true); a null or empty right text hides that button.
 */
package com.tencent.tp.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onLeftButton();

        void onRightButton();
    }

    private final TextView title;
    private final TextView msg;
    private final Button left;
    private final Button right;
    private ConfirmListener listener;
    private boolean keepOpen;

    public ConfirmDialog(Context context, String title, String msg, String left, String right,
                         ConfirmListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(id(context, "layout", "tp_confirm_dialog"));
        this.title = (TextView) findViewById(id(context, "id", "tp_title"));
        this.msg = (TextView) findViewById(id(context, "id", "tp_msg"));
        this.left = (Button) findViewById(id(context, "id", "tp_left"));
        this.right = (Button) findViewById(id(context, "id", "tp_right"));
        this.left.setOnClickListener(new ButtonClick(true));
        this.right.setOnClickListener(new ButtonClick(false));
        updateContent(title, msg, left, right, listener);
    }

    public void setKeepOpen(boolean keepOpen) {
        this.keepOpen = keepOpen;
    }

    public void updateContent(String title, String msg, String left, String right, ConfirmListener listener) {
        this.title.setText(title);
        this.msg.setText(msg);
        this.left.setText(left == null || left.length() == 0 ? "确定" : left);
        this.right.setText(right);
        this.right.setVisibility(right == null || right.length() == 0 ? View.GONE : View.VISIBLE);
        this.listener = listener;
    }

    private static int id(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private class ButtonClick implements View.OnClickListener {
        private final boolean isLeft;

        ButtonClick(boolean isLeft) {
            this.isLeft = isLeft;
        }

        @Override
        public void onClick(View v) {
            keepOpen = false;
            if (isLeft) {
                listener.onLeftButton();
            } else {
                listener.onRightButton();
            }
            if (!keepOpen) {
                dismiss();
            }
        }
    }
}
