/*
 * A runnable whose run does nothing; it only holds the Fb object.
 */
package com.velberia.sdk.third.fbv4;

class NoOpRunnable implements Runnable {

  final Fb fbManager;

  NoOpRunnable(Fb fbManager){
    this.fbManager = fbManager;
  }

  @Override
  public void run() {

  }
}
