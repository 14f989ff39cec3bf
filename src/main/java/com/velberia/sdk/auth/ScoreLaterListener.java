/*
 * Click handler for the rating dialog's later choice: it closes the dialog and reports 1 but does
 * not mark the user as scored, so the prompt can return once the interval in shouldShowScore has
 * passed.
 */
package com.velberia.sdk.auth;

import android.view.View;

import com.velberia.utils.CenteredDialog;

class ScoreLaterListener implements View.OnClickListener {
    final LoginManager manager;
    final CenteredDialog dialog;

    ScoreLaterListener(LoginManager manager, CenteredDialog dialog) {
        this.manager = manager;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        if (this.manager.scoreCallback != null) {
            this.manager.scoreCallback.onResult(1);
        }
    }
}
