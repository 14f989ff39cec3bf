/*
 * Receives the result of the Google access revoke started by GoogleSignInHelper.signOut and only
 * logs the status under the "Gp" tag. The stored helper is never used.
 */
package com.velberia.sdk.third.fbv4;

import android.util.Log;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

class RevokeAccessCallback implements ResultCallback<Status> {
    final GoogleSignInHelper owner;

    RevokeAccessCallback(GoogleSignInHelper helper){
        this.owner = helper;
    }


    @Override
    public void onResult(Status result) {
       handleRevokeResult(result);
    }

    public void handleRevokeResult( Status status) {
        Log.d("Gp", "revokeAccess:onResult:" + status);
    }
}
