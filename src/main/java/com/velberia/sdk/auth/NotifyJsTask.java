/*
 * Runs on the UI thread and calls the page function with the code as a quoted string. For example,
 * callback onPay and code 0 load javascript:onPay('0').
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EgUtil;

class NotifyJsTask implements Runnable {
    final JsNotifier notifier;
    final int code;

    NotifyJsTask(JsNotifier notifier, int code) {
        this.notifier = notifier;
        this.code = code;
    }

    @Override
    public void run() {
        EgUtil.log(CenterJsBridge.TAG, "onNotifyJS .1.." + code);
        notifier.webView.loadUrl("javascript:" + notifier.callbackName + "('" + code + "')");

    }
}
