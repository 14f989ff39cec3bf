/*
 * Click handler for the rating dialog's feedback choice: it marks the user as scored so
 * shouldShowScore stops offering the prompt, opens the FAQ page, closes the dialog and reports 2
 * through LoginManager's scoreCallback.
 */
package com.velberia.sdk.auth;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.velberia.utils.CenteredDialog;

class ScoreFeedbackListener implements View.OnClickListener {
    final LoginManager manager;
    final Context context;
    final CenteredDialog dialog;

    ScoreFeedbackListener(LoginManager manager, Context context, CenteredDialog dialog) {
        this.manager = manager;
        this.context = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        SdkPrefs.setScored(this.context, true);
        // The context is cast to Activity, so the dialog must have been built with an Activity
        // context.
        WebManager.getInstance().openFaq((Activity) this.context);
        this.dialog.dismiss();
        if (this.manager.scoreCallback != null) {
            this.manager.scoreCallback.onResult(2);
        }
    }
}
