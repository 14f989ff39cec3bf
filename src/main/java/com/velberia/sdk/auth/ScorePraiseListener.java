/*
 * Click handler for the rating dialog's praise choice: it marks the user as scored, calls
 * EgUtil.openMarket, closes the dialog and reports 0 through LoginManager's scoreCallback.
 */
package com.velberia.sdk.auth;

import android.content.Context;
import android.view.View;

import com.velberia.utils.CenteredDialog;
import com.velberia.utils.EgUtil;

class ScorePraiseListener implements View.OnClickListener {
    final LoginManager manager;
    final Context context;
    final CenteredDialog dialog;

    ScorePraiseListener(LoginManager manager, Context context, CenteredDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Because the scored flag is set first, shouldShowScore returns false from now on,
        // whatever the market call does.
        SdkPrefs.setScored(this.context, true);
        EgUtil.openMarket(this.context);
        this.dialog.dismiss();
        if (this.manager.scoreCallback != null) {
            this.manager.scoreCallback.onResult(0);
        }
    }
}
