package com.velberia.sdk.pay.gp;

import com.velberia.sdk.auth.PayManager;

class PayFinishListener implements PayResultCallback{
    final PayGooglePayActivity payActivity;

    PayFinishListener(PayGooglePayActivity payActivity) {
        this.payActivity = payActivity;
    }

    @Override
    public void onResult(int resultCode, boolean isAsyncRequest) {
        // Results map to PayManager codes: 0 for a completed payment, 2 for an error, 1 for
        // pending. A successful async result (a leftover purchase) is not reported and does not
        // finish the activity, where the live purchase goes on.
        if (resultCode == RESULT_OK && !isAsyncRequest) {
            PayManager.getInstance().notifyPayResult(0);
        } else if (resultCode == RESULT_ERROR) {
            PayManager.getInstance().notifyPayResult(2);
        } else if (resultCode == RESULT_PENDING) {
            PayManager.getInstance().notifyPayResult(1);
        }
        if (!isAsyncRequest) {
            payActivity.activity.finish();
        }
    }
}
