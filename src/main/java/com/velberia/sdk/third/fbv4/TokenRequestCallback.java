/*
 * Finishes a Facebook login from the business-token graph response. On success it stores
 * token_for_business on the last user and reports code 0. A JSON error reports null with -1, and a
 * response error reports the last user with -1.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.velberia.utils.EgUtil;

import org.json.JSONException;

class TokenRequestCallback implements GraphRequest.Callback{

  final Fb fbManager;

  TokenRequestCallback(Fb fbManager){
    this.fbManager = fbManager;
  }

  @Override
  public void onCompleted(GraphResponse response) {
    // The full response is logged before any checks, including on error.
    EgUtil.log("Fb","response = " + response.toString());
    if(response.getError() == null){
      try {
      // Needs mLastUser to be set before this point; a missing token field fails the login.
      fbManager.mLastUser.businessToken = response.getJSONObject().getString("token_for_business");
      fbManager.notifyLoginResult(fbManager.mLastUser, 0);
      } catch (JSONException e) {
        e.printStackTrace();
        fbManager.notifyLoginResult(null, -1);
      }
    }else{
      fbManager.notifyLoginResult(fbManager.mLastUser, -1);
    }
  }
}
