/*
 * Assembles the outbound sender chain and keeps the two database stores it opens. build wraps each
 * new sender around the previous one. The returned object is the outermost layer,
 * AttachCommonAttributesSender, and the plain HTTP sender is the innermost. destroy closes the
 * stores from the most recent build. After a second build, the first pair is no longer referenced,
 * so destroy does not close it.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.content.Context;

import com.fenredor.data.client.message.IMessageSender;
import com.fenredor.data.client.message.sender.AsyncMessageSender;
import com.fenredor.data.client.message.sender.BatchMessageSender;
import com.fenredor.data.client.message.sender.EncryptHttpMessageSender;
import com.fenredor.data.client.message.sender.ResendableMessageSender;
import com.fenredor.data.client.message.sender.SignHttpMessageSender;
import com.fenredor.data.client.message.sender.SimpleHttpMessageSender;
import com.fenredor.data.client.message.store.DBMessageStore;
import com.fenredor.data.client.message.store.ResendMessageStore;
import com.fenredor.data.client.message.store.SendMessageStore;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.utils.MD5Util;
import com.fenredor.data.client.whalesdk.IMessageSenderBuilder;
import com.fenredor.data.client.whalesdk.impl.Heartbeat;
import com.fenredor.data.client.whalesdk.impl.WhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.strategy.FilterMessageSender;

public class DefaultMessageSenderBuilder implements IMessageSenderBuilder {
    private static final Logger logger = new Logger(DefaultMessageSenderBuilder.class.getName());
    private static final String WHALESDK_MESSAGE_DB_NAME = "whalesdk_message_db";
    private Context context = null;
    private Heartbeat heartbeat = null;
    private WhaleSDK whaleSDK = null;
    private DBMessageStore resendableDbMessageStore = null;
    private DBMessageStore batchSendDbMessageStore = null;

    public DefaultMessageSenderBuilder(Context context, Heartbeat heartbeat, WhaleSDK whaleSDK) {
        this.context = context;
        this.heartbeat = heartbeat;
        this.whaleSDK = whaleSDK;
    }

    @Override
    public IMessageSender build() {
        // String.valueOf turns a missing data URL into "null". A base B with app id A gives
        // "B/bisdk/batchpush?appId=A".
        final String url = new StringBuilder(String.valueOf(WhaleSDKConfig.getXGDataUrl())).append("/bisdk/batchpush").append("?appId=").append(WhaleSDKConfig.getXGAppId()).toString();
        // The same key is passed to both the signing and the encrypting layer.
        final String key = getKey();

        //构建消息发送信道
        IMessageSender messageSender = new SimpleHttpMessageSender();

        // Each cast depends on messageSender holding exactly the type constructed on the line
        // before.
        messageSender = new SignHttpMessageSender((SimpleHttpMessageSender) messageSender, key);
        ((SignHttpMessageSender) messageSender).setSign(true);

        messageSender = new EncryptHttpMessageSender((SignHttpMessageSender) messageSender, url, key);
        ((EncryptHttpMessageSender) messageSender).setEncrypt(true);

        // Both stores use the same database name. They are kept in fields so destroy can close
        // them.
        resendableDbMessageStore = new ResendMessageStore(context, WHALESDK_MESSAGE_DB_NAME);
        messageSender = new ResendableMessageSender(messageSender, resendableDbMessageStore);

        batchSendDbMessageStore = new SendMessageStore(context, WHALESDK_MESSAGE_DB_NAME);
        // The batching layer sits above the resend layer and uses BatchMessageBuilder to turn
        // stored messages into one request body.
        messageSender = new BatchMessageSender(messageSender, batchSendDbMessageStore);
        ((BatchMessageSender) messageSender).setBatchMessageBuilder(new BatchMessageBuilder(context, whaleSDK));

        // Wraps the batching sender using the strategy server URL and the app id.
        messageSender = new FilterMessageSender(context, messageSender, WhaleSDKConfig.getStrategyServerUrl(), WhaleSDKConfig.getXGAppId());

        messageSender = new AsyncMessageSender(messageSender);

        // Outermost layer, so id, timestamp and sequence number are added on the caller's thread
        // before the message reaches the async wrapper.
        messageSender = new AttachCommonAttributesSender(messageSender, heartbeat, whaleSDK);
        return messageSender;
    }

    private String getKey() {
        // Depends only on the app id and a fixed suffix, and the MD5Util result is lower-cased. A
        // null app id is appended as the text "null".
        return MD5Util.md5(new StringBuilder().append(WhaleSDKConfig.getXGAppId()).append("YOUR_KEY_SALT").toString()).toLowerCase();
    }

    @Override
    public void destroy() {
        // The null checks cover destroy before build. If the first close throws, the second store
        // is not closed.
        try {
            if (null != resendableDbMessageStore)
                resendableDbMessageStore.close();
            if (null != batchSendDbMessageStore)
                batchSendDbMessageStore.close();
        } catch (Exception e) {
            logger.e("error when DefaultMessageSenderBuilder.destroy()", e);
        }
    }
}
