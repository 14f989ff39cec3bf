/*
 * Shows the app invite dialog on the UI thread with the given app link and preview image URLs,
 * using Fb's current activity.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.velberia.utils.EgUtil;

class FbAppInviteRunnable implements Runnable {
    final Fb fb;
    final String appLinkUrl;
    final String previewImageUrl;
    
    FbAppInviteRunnable(Fb fb, String appLinkUrl, String previewImageUrl) {
		this.fb = fb;
		this.appLinkUrl = appLinkUrl;
		this.previewImageUrl = previewImageUrl;
	}
    
    @Override
    public void run() {
        // When the dialog cannot show, only a log line is written and nothing is reported, since
        // Fb.invite takes no callback.
        if (AppInviteDialog.canShow()) {
            AppInviteContent content = new AppInviteContent.Builder()
                .setApplinkUrl(appLinkUrl)
                .setPreviewImageUrl(previewImageUrl)
                .build();
            AppInviteDialog.show(fb.activity, content);
        } else{
            EgUtil.log("Fb", "onActivityResult====can't show");
        }
    }
}
