package com.velberia.sdk.auth;

import com.velberia.utils.EgUtil;

class MessageCallback implements ResultCallback {

    final WebManager webMgr;

    MessageCallback(WebManager webMgr) {
        this.webMgr = webMgr;
    }

    @Override
    public void onResult(int rc, ApiResult data) {
        if(rc == 0) {
            EgUtil.log("WebMgr", "has new message..." + data.message);
            if(webMgr.resultCallback != null){

                webMgr.resultCallback.onResult(Integer.valueOf(data.message));
            }
        } else {
            if(webMgr.resultCallback != null){
                webMgr.resultCallback.onResult(-2);
            }
        }
    }
}
