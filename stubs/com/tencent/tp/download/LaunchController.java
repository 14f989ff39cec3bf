/*
 * Stand-in for the TP anti-cheat SDK's LaunchController (com.tencent.tp.download): it holds the launch tip dialog the
 * Launch* callbacks act on. Going on with the launch closes it and finishes the tip; exiting finishes the tip too.
 */
package com.tencent.tp.download;

import com.tencent.tp.SecurityCenter;
import com.tencent.tp.ui.ConfirmDialog;

class LaunchController {
    ConfirmDialog dialog;
    ConfirmDialog.ConfirmListener exitListener = new LaunchExitListener();
    boolean launched;

    void proceedLaunch() {
        launched = true;
        dialog.dismiss();
        SecurityCenter.finishTip();
    }

    private static class LaunchExitListener implements ConfirmDialog.ConfirmListener {
        @Override
        public void onLeftButton() {
            SecurityCenter.finishTip();
        }

        @Override
        public void onRightButton() {
            SecurityCenter.finishTip();
        }
    }
}
