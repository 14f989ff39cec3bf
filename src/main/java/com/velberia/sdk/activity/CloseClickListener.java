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
        if ((activity.activity instanceof AnnounceActivity)) {
            WebManager.getInstance().notifyLoadWebResult(1);
        } else if ((activity.activity instanceof HrefWebActivity)) {
            WebManager.getInstance().notifyLoadWebResult(3);
        }
    }
}
