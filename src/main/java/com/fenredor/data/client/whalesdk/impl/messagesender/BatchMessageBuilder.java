/*
 * Builds the JSON body of one batch upload. It holds a "head" object of device, app and config
 * fields and a "content" array with each queued message parsed as JSON. The header is built once
 * per builder from WhaleSDKEnviroment and WhaleSDKConfig, cached, and reused. Only the batch id,
 * batch timestamp and network type are rewritten on each call. Because JSONObject.put with a null
 * value removes the key, identifiers that were null when the header was first built stay absent
 * for this builder's lifetime.
 */
package com.fenredor.data.client.whalesdk.impl.messagesender;

import android.content.Context;
import android.os.Build;

import com.fenredor.data.client.message.IBatchMessageBuilder;
import com.fenredor.data.client.utils.Logger;
import com.fenredor.data.client.whalesdk.IWhaleSDK;
import com.fenredor.data.client.whalesdk.impl.WhaleSDKConfig;
import com.fenredor.data.client.whalesdk.impl.enviroment.WhaleSDKEnviroment;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BatchMessage的构造器.
 */

public class BatchMessageBuilder implements IBatchMessageBuilder {
    private static final Logger logger = new Logger(BatchMessageBuilder.class.getName());
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    IWhaleSDK whaleSDK = null;
    Context context = null;
    /**
     * The same cached object is changed on every call. Each result is serialized at once, so
     * earlier returned strings are not affected.
     */
    JSONObject header = null;

    public BatchMessageBuilder(Context context, IWhaleSDK whaleSDK) {
        this.whaleSDK = whaleSDK;
        this.context = context;
    }

    /**
     * 根据一组json格式的事件，生成json格式的消息
     * <p>
     * 生成的消息形如：
     * <p>
     * {"head":{"batchDataId":"...","batchTimestamp":"yyyy-MM-dd HH:mm:ss.SSS","network":"...",......},"content":[{"msgId":"...","timestamp":"yyyy-MM-dd HH:mm:ss.SSS",......}]}
     * <p>
     * 其中head部分是通过initMessageHeader()获得，content部分是通过messagesList的每个元素依次放入得到
     */
    @Override
    public String buildBatchMessage(Collection<String> messagesList) {
        JSONObject batchMessage = new JSONObject();
        // Built lazily on the first call, so WhaleSDKEnviroment must have been initialised by
        // then.
        if (null == header) {
            header = initMessageHeader(context);
        }
        try {
            //每次都刷新以下信息
            header.put("batchDataId", UUID.randomUUID().toString());   //每次批量都生成一个新的
            header.put("batchTimestamp", DATE_FORMAT.format(new Date()));   //批量数据的发送时间
            header.put("network", WhaleSDKEnviroment.getNetworkTypeName());  //当前网络类型
            batchMessage.put("head", header);

            JSONArray content = new JSONArray();
            // Each element must be a JSON object string. One unparsable element makes the whole
            // call throw, so no partial batch is returned. An empty collection gives "content":[].
            for (String message : messagesList) {
                content.put(new JSONObject(message));
            }
            batchMessage.put("content", content);
        } catch (Exception e) {
            // Callers receive an unchecked exception wrapping the parse or put failure.
            throw new RuntimeException(e);
        }
        return batchMessage.toString();
    }

    private JSONObject initMessageHeader(Context context) {
        JSONObject header = new JSONObject();
        try {
            header.put("datasource", "client");
            header.put("channel", WhaleSDKConfig.getChannelId());
            header.put("deviceId", WhaleSDKEnviroment.getDeviceId());
            header.put("os", "android");
            header.put("osVersion", Build.VERSION.RELEASE);
            header.put("deviceBrand", Build.BRAND);
            header.put("deviceModel", Build.MODEL);
            header.put("packageName", WhaleSDKEnviroment.getPackageName());
            header.put("appVersion", WhaleSDKEnviroment.getAppVersion());
            header.put("appVersionCode", WhaleSDKEnviroment.getAppVersionCode());
            header.put("appId", WhaleSDKConfig.getXGAppId());
            header.put("buildNumber", WhaleSDKConfig.getXGBuildNumber());
            header.put("msgVersion", "2.0");
            header.put("xgVersion", getXgVersion());
            header.put("sdkVersion", WhaleSDKConfig.getSDKVersion());
            header.put("deviceScreen", WhaleSDKEnviroment.getScreenSize());
            header.put("xgDataVersion", getXgDataVersion());

            //xgConfig信息
            final Map<String, String> xgConfigs = WhaleSDKConfig.getXgConfigs();
            // Config entries are written after the fixed fields, so a config key such as "channel"
            // replaces the fixed value.
            if (null != xgConfigs) {
                for (Map.Entry<String, String> xgConfig : xgConfigs.entrySet()) {
                    header.put(xgConfig.getKey(), xgConfig.getValue());
                }
            }

            //persistenceConfig信息
            final Map<String, String> persistenceConfig = WhaleSDKConfig.getPersistenceConfigs();
            // Written after the xgConfigs entries, so a persistence entry wins when a key appears
            // in both.
            if (null != persistenceConfig) {
                for (Map.Entry<String, String> config : persistenceConfig.entrySet()) {
                    header.put(config.getKey(), config.getValue());
                }
            }
            // Written last, so these identifiers override any config entry with the same name.
            header.put("imei", WhaleSDKEnviroment.getImei());
            header.put("mac", WhaleSDKEnviroment.getMac());
            header.put("uuid", WhaleSDKEnviroment.getUUID());
            header.put("androidId", WhaleSDKEnviroment.getAndroidId());
            return header;
        } catch (Throwable e) {
            logger.e("Error when initMessageHeader, errorMsg:" + e.getMessage());
            return header;
        }
    }

    private Object getXgDataVersion() {
        // With no whaleSDK this returns null, and the "xgDataVersion" key is left out of the
        // header.
        return null != whaleSDK ? whaleSDK.getVersion() : null;
    }

    private String getXgVersion() {
        return "0.0.0";
    }
}
