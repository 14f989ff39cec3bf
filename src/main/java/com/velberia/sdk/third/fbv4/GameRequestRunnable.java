/*
 * Builds a Facebook game request from the inviteParams map on the Fb object and shows it in that
 * object's game request dialog. Every key is optional.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.share.model.GameRequestContent;
import com.velberia.utils.EgUtil;

class GameRequestRunnable implements Runnable {

  final Fb fbManager;

  GameRequestRunnable(Fb fbManager){
    this.fbManager = fbManager;
  }

  @Override
  public void run() {
    EgUtil.log("Fb","request dialog now");
    String toIds = fbManager.inviteParams.get("ToIds");
    String actionType = fbManager.inviteParams.get("ActionType");
    String objectId = fbManager.inviteParams.get("ObjectId");
    GameRequestContent.Builder gamebuilder = new GameRequestContent.Builder();
    // Recipients, action type and object id are each skipped when their entry is null.
    if(toIds != null){
      gamebuilder.setTo(toIds);
    }
    if(actionType != null){
      // "askfor" and "send" set their type. Any other non-null value leaves the type unset, and
      // only a missing entry falls back to TURN.
      if(actionType.contentEquals("askfor")){
        gamebuilder.setActionType(GameRequestContent.ActionType.ASKFOR);
      }else if(actionType.contentEquals("send")){
        gamebuilder.setActionType(GameRequestContent.ActionType.SEND);
      }
    }else{
      gamebuilder.setActionType(GameRequestContent.ActionType.TURN);
    }
    if(objectId != null){
      gamebuilder.setObjectId(objectId);
    }
    // Message is set even when absent, passing null to the builder.
    gamebuilder.setMessage(fbManager.inviteParams.get("Message"));
    fbManager.gameRequestDialog.show(gamebuilder.build());
  }
}
