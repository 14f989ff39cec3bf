/*
 * Receives game request dialog results, registered by Fb.init, and turns them into the integer
 * reported to Fb's inviteCallback. Success reports the recipient count, cancel reports -2 and an
 * error reports -1.
 */
package com.velberia.sdk.third.fbv4;

import android.widget.Toast;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;
import com.velberia.utils.EgUtil;

class FbGameRequestCallback implements FacebookCallback<GameRequestDialog.Result> {
    final Fb fb;
    
    FbGameRequestCallback(Fb fb) {
        this.fb = fb;
    }

    @Override
    public void onSuccess(GameRequestDialog.Result data) {
        onRequestSuccess(data);
    }
    
    public void onRequestSuccess(GameRequestDialog.Result result) {
        // Number of recipients
        int recipientCount = result.getRequestRecipients().size();
        
        EgUtil.log("Fb", "req result ok "+ recipientCount);
        if (fb.inviteCallback != null) {
            fb.inviteCallback.onInviteResut(recipientCount);
        }        
    }

    @Override
    public void onCancel() {
        EgUtil.log("Fb", "req result cancel");
        if (fb.inviteCallback != null) {
            fb.inviteCallback.onInviteResut(-2);
        }
    }

    @Override
    public void onError(FacebookException error) {
        // Shows a short toast with the exception text before reporting -1; the report is skipped
        // when no invite callback is set.
        if (error != null) {
            Toast.makeText(fb.activity, "Request error:"+ error.toString(), Toast.LENGTH_SHORT).show();
        }
        if (fb.inviteCallback != null) {
            fb.inviteCallback.onInviteResut(-1);
        }
        EgUtil.log("Fb", "req result failed "+ error.toString());        
    }
}
