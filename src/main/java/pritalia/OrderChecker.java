package pritalia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;

/**
 * Asks the shark server whether the SIM (its number or subscriber id) has a King Card plan. The
 * automatic check keeps a good answer for the King Card check interval, for the same SIM and
 * number, and tries the server again as often as the order-check retry setting says.
 */
public final class OrderChecker {

    public static void checkOrder(Context context, String phoneNumber, String kcCode, String kcKey, IKingCardInterface.CheckOrderCallback callback) {
        TaskExecutor.getInstance().addTask(new OrderCheckTask(context, phoneNumber, false, kcCode, kcKey, callback), "checkOrder");
    }

    public static void checkOrderAuto(Context context, String kcCode, String kcKey, IKingCardInterface.CheckOrderCallback callback) {
        TaskExecutor.getInstance().addTask(new OrderCheckTask(context, null, true, kcCode, kcKey, callback), "checkOrderAuto");
    }

    /**
     * Blocks on the network and may also fetch the phone number first, so keep it off the main
     * thread.
     */
    public static OrderCheckResult checkOrderSync(Context context, String kcCode, String kcKey) {
        ConfigManager config = ConfigManager.getInstance();
        String imsi = new DefaultSimManager().getIMSI(0, context);
        String phoneNumber = new PhoneNumberFetcher().fetchSync(true).getPhoneNumber();
        // The setting is in seconds, and 1000L keeps the product in long. For example, 3600 s
        // gives 3,600,000 ms.
        long intervalMs = config.getKcFetchInterval() * 1000L;
        // The cache counts only if a result was stored (not -1), it is still fresh, and both the
        // IMSI and the number are unchanged. A different SIM or number always goes to the server.
        if (config.getKcCtrResultCache() != -1 && System.currentTimeMillis() - config.getKcCtrLastFetchTime() < intervalMs
                && TextUtils.equals(imsi, config.getLastImsi()) && TextUtils.equals(phoneNumber, config.getKcCtrLastPhoneNumber())) {
            OrderCheckResponse cached = (OrderCheckResponse) JceCodec.decode(
                    Base64.decode(config.getKcCtrResultSetting(), 0), new OrderCheckResponse(), false);
            // If the stored bytes cannot be decoded, the method falls through to a fresh server
            // request.
            if (cached != null) {
                CoreLogger.debug("OrderChecker", "order check from cache");
                return toResult(0, cached);
            }
        }
        OrderCheckResponse response = new OrderCheckResponse();
        int errCode = ask(phoneNumber, imsi, kcCode, kcKey, response);
        // Only a full success is stored, so a failure leaves the earlier cached answer and its
        // time untouched.
        if (errCode == 0) {
            config.setKcLastFetchTime(System.currentTimeMillis());
            config.setKcCtrResultCache(response.kingCard);
            config.setKcCtrResultSetting(Base64.encodeToString(JceCodec.encode(response), 0));
            config.setKcLastPhoneNumber(phoneNumber);
            config.setLastImsi(imsi);
            config.setSign(response.sign);
            config.setSignTimestamp(response.signTimestamp);
        }
        return toResult(errCode, response);
    }

    /**
     * A check of the given number alone; nothing is cached.
     */
    static OrderCheckResult checkNumber(String phoneNumber, String kcCode, String kcKey) {
        OrderCheckResponse response = new OrderCheckResponse();
        return toResult(ask(phoneNumber, null, kcCode, kcKey, response), response);
    }

    private static int ask(String phoneNumber, String imsi, String kcCode, String kcKey, OrderCheckResponse response) {
        DeviceQuery query = new DeviceQuery();
        query.phoneNumber = phoneNumber;
        query.imsi = imsi;
        query.kcCode = kcCode;
        query.kcKey = kcKey;
        RequestSender sender = TaskExecutor.getRequestSender();
        query.guid = sender.getGuid();
        int[] rc = sender.exchange(RequestSender.CMD_ORDER_CHECK, query, response,
                ConfigManager.getInstance().getOrderCheckRetryTimes(), 15000L);
        // A transport failure wins. Otherwise the server's own result code is the error code, 0
        // meaning success.
        return rc[0] != 0 ? rc[0] : rc[1];
    }

    /**
     * The response fields are copied only on success; on failure only the error code is set.
     */
    private static OrderCheckResult toResult(int errCode, OrderCheckResponse response) {
        OrderCheckResult result = new OrderCheckResult(errCode);
        if (errCode == 0) {
            result.isKingCard = response.kingCard == 1;
            result.orderNumber = response.orderNumber;
            result.freeType = response.freeType;
            result.requestParamType = response.requestParamType;
            result.requestParamValue = response.requestParamValue;
            result.detailInfo = response.detailInfo;
        }
        return result;
    }
}
