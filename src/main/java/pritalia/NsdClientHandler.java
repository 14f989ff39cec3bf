/*
 * Runs the client's NSD work on one looper thread, mapping message codes 0 to 3 to init, discovery
 * start, stop, and stop-then-notify.
 */
package pritalia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import dualsim.common.KingCardNsdClientCallback;

/**
 * 网关检查NSD接口
 * Handler子类，用于处理NSD客户端的消息
 */
class NsdClientHandler extends Handler {
    final GatewayCheckClient owner;

    NsdClientHandler(GatewayCheckClient client, Looper looper) {
        super(looper);
        this.owner = client;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            CoreLogger.debug("QQNSD", "Msg:" + msg.what);
            switch (msg.what) {
                case 0:
                    this.owner.initInternal();
                    break;
                case 1:
                    // The callback from msg.obj is saved before discovery starts, so a later
                    // message 3 can notify it.
                    this.owner.callback = ((KingCardNsdClientCallback) msg.obj);
                    this.owner.discoverServicesInternal();
                    break;
                case 2:
                    this.owner.stopDiscoveryInternal();
                    break;
                // Posted by NsdResolveListener after a match. It stops discovery first, then calls
                // the callback only if message 1 set one.
                case 3:
                    this.owner.stopDiscoveryInternal();
                    if (this.owner.callback != null) {
                        this.owner.callback.notifyGatewayKingCard();
                    }

                    break;
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
