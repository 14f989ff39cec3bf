/*
 * Receives the audit check started by WebManager.checkAudit and either ends the flow or moves on
 * to the announcement or advertisement step.
 */
package com.velberia.sdk.auth;

import android.app.Activity;

import com.velberia.utils.EgUtil;

class AuditCallback implements ResultCallback {
    final WebManager webMgr;
    final Activity activity;

    AuditCallback(WebManager webMgr, Activity activity) {
        this.webMgr = webMgr;
        this.activity = activity;
    }

    @Override
    public void onResult(final int code, final ApiResult result) {
        if(code == 0) {
            // Boolean.valueOf is true only for the text "true" in any case, so any other message,
            // including null, counts as not under audit.
            boolean isAudit = Boolean.valueOf(result.message);
            EgUtil.log("WebMgr", "isAudit = " + isAudit);
            if(isAudit) {
                webMgr.notifyLoadWebResult(1);
            } else {
                webMgr.showAnnounceOrAdv(activity);
            }
        }
    }
}
