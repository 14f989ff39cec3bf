/*
 * Handles the user-info graph response: it closes the loading dialog, stores a new FbUserInfo with
 * the user's name and goes on with the pending action. Without a user object, an auto-login with
 * LOGIN pending retries the login on the UI thread. Otherwise the token is cleared and user info
 * is requested again.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.velberia.utils.DialogUtils;
import com.velberia.utils.EgUtil;

import org.json.JSONObject;

class MeRequestCallback implements GraphRequest.GraphJSONObjectCallback {

  final Fb fbManager;

  MeRequestCallback(Fb fbManager){
    this.fbManager = fbManager;
  }


  @Override
  public void onCompleted(JSONObject object, GraphResponse response) {
    EgUtil.log("Fb", "2. getUserInfoByToken requestme ok");
    if(fbManager.activity != null){
      DialogUtils.dismissLoading(fbManager.activity);
    }
    // The old user is dropped first, so a failed lookup never leaves it in place.
    fbManager.mLastUser = null;
    if(object != null){
      EgUtil.log("Fb", "got user info:"+ object.toString());
      fbManager.mLastUser = new FbUserInfo();
      // optString gives an empty string when name is missing. The field is static, so the name
      // changes for every FbUserInfo.
      fbManager.mLastUser.userName = object.optString("name");
      fbManager.handlePendingAction();
    }else if(fbManager.autoLogin && fbManager.pendingAction == Fb.PendingAction.LOGIN){
      //重新获取权限
      fbManager.activity.runOnUiThread( new RetryLoginRunnable(this));
    }else{
      // No user: the pending action's callback gets its failure.
      fbManager.accessToken = null;
      fbManager.requestUserInfo();
    }
  }
}
