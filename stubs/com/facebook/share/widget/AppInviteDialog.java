/*
 * Stand-in for Facebook SDK 4.x com.facebook.share.widget.AppInviteDialog. It can show when the setting
 * FacebookSdk.USER_PROPERTY names a user; show logs the invite of that user (the SDK gives no callback here).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

public class AppInviteDialog {
    public static boolean canShow() {
        return FacebookSdk.getConfiguredUser() != null;
    }

    public static void show(Activity activity, AppInviteContent content) {
        Log.i("FacebookStandIn", "app invite " + content.getApplinkUrl() + " (preview " + content.getPreviewImageUrl()
                + ") by " + FacebookSdk.getConfiguredUser());
    }
}
