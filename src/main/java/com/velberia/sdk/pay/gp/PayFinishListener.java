package com.velberia.sdk.pay.gp;

import com.velberia.sdk.auth.PayManager;

class PayFinishListener implements PayResultCallback{
    final PayGooglePayActivity activity;

    PayFinishListener(PayGooglePayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int resultCode, boolean isPending) {
        // Results map to PayManager codes: 0 for a completed payment, 2 for an error, 1 for
        // pending. A successful async result is not reported. The activity is finished in every
        // case.
        if (resultCode == RESULT_OK && !isPending) {
            PayManager.getInstance().notifyPayResult(0);
        } else if (resultCode == RESULT_ERROR) {
            PayManager.getInstance().notifyPayResult(2);
        } else if (resultCode == RESULT_PENDING) {
            PayManager.getInstance().notifyPayResult(1);
        }
        activity.activity.finish();
    }
}
