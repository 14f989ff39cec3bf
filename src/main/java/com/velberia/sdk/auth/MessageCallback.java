/*
 * Passes the new-message count from WebManager.checkNewMessage to the caller's callback: the
 * server message as an integer on success, otherwise -2.
 */
package com.velberia.sdk.auth;

import com.velberia.utils.EgUtil;

class MessageCallback implements ResultCallback {

    final WebManager webMgr;

    MessageCallback(WebManager webMgr) {
        this.webMgr = webMgr;
    }

    @Override
    public void onResult(int code, ApiResult result) {
        if(code == 0) {
            EgUtil.log("WebMgr", "has new message..." + result.message);
            if(webMgr.resultCallback != null){

                // Integer.valueOf throws NumberFormatException if the message is not a decimal
                // integer.
                webMgr.resultCallback.onResult(Integer.valueOf(result.message));
            }
        } else {
            if(webMgr.resultCallback != null){
                webMgr.resultCallback.onResult(-2);
            }
        }
    }
}
