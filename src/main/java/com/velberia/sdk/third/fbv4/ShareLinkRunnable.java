/*
 * Builds the link content when run rather than when created, then shows it in the Fb object's
 * share dialog.
 */
package com.velberia.sdk.third.fbv4;

import com.facebook.share.model.ShareLinkContent;

class ShareLinkRunnable implements Runnable {

  final Fb fbManager;
  final ShareLinkContent.Builder shareBuilder;

  ShareLinkRunnable(Fb fbManager,ShareLinkContent.Builder shareBuilder){
    this.fbManager = fbManager;
    this.shareBuilder = shareBuilder;
  }

  @Override
  public void run() {
    fbManager.shareDialog.show(shareBuilder.build());
  }
}
