/*
 * Handles the header close button: it closes the activity through closeActivity and, when the
 * activity is an AnnounceActivity, also reports result code 1 to WebManager.
 */
package com.velberia.sdk.activity;

import android.view.View;

import com.velberia.sdk.auth.WebManager;

class CloseClickListener implements View.OnClickListener
{
    final BaseWebActivity activity;

    CloseClickListener(BaseWebActivity activity)
    {
        this.activity = activity;
    }

    public void onClick(View view)
    {
        activity.closeActivity();
        // closeActivity has already reported 3 for HrefWebActivity.
        if ((activity.activity instanceof AnnounceActivity)) {
            WebManager.getInstance().notifyLoadWebResult(1);
        }
    }
}
