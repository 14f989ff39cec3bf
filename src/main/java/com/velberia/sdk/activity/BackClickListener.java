/*
 * Handles the header back button of a web activity: it steps the web view back one page in its
 * history, and closes the activity through closeActivity only when there is no history left.
 */
package com.velberia.sdk.activity;

import android.view.View;

class BackClickListener implements View.OnClickListener
{

    final BaseWebActivity activity;

    BackClickListener(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        if (activity.webView.canGoBack())
        {
            activity.webView.goBack();
            return;
        }
        activity.closeActivity();
    }
}
