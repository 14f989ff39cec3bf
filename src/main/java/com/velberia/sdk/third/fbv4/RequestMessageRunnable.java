/*
 * Starts a message-only game request. It replaces inviteParams with a map holding just Message,
 * marks REQUEST as the pending action, then calls requestToken, in that order.
 */
package com.velberia.sdk.third.fbv4;

import java.util.HashMap;

class RequestMessageRunnable implements Runnable {

  final Fb fbManager;
  final String message;

  RequestMessageRunnable(Fb fbManager, String message){
    this.fbManager = fbManager;
    this.message = message;
  }

  @Override
  public void run() {
    fbManager.inviteParams = new HashMap<String,String>();
    fbManager.inviteParams.put("Message",message);
    fbManager.pendingAction = Fb.PendingAction.REQUEST;
    fbManager.requestToken();
  }
}
