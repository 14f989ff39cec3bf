/*
 * Stand-in for the TP anti-cheat SDK's SecurityTipManager (com.tencent.tp.download): it holds the download tip
 * dialog the Download* callbacks act on. Skipping finishes the tip.
 */
package com.tencent.tp.download;

import com.tencent.tp.ui.ConfirmDialog;

class SecurityTipManager {
    ConfirmDialog confirmDialog;
    ConfirmDialog.ConfirmListener skipListener = new DownloadNoopCallback(this);

    void showNetworkErrorDialog() {
        confirmDialog.setKeepOpen(true);
        confirmDialog.updateContent("网络错误", "网络连接失败，请检查网络后重试。", "跳过", null, skipListener);
        confirmDialog.show();
    }
}
