package pritalia;

import android.content.Context;

import dualsim.common.IKingCardInterface;
import dualsim.common.OrderCheckResult;

/**
 * One order check on a worker; the callback hears the result, -1 when the check throws.
 */
class OrderCheckTask implements Runnable {
    final Context context;
    final String phoneNumber;
    final boolean auto;
    final String kcCode;
    final String kcKey;
    final IKingCardInterface.CheckOrderCallback callback;

    OrderCheckTask(Context context, String phoneNumber, boolean auto, String kcCode, String kcKey, IKingCardInterface.CheckOrderCallback callback) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.auto = auto;
        this.kcCode = kcCode;
        this.kcKey = kcKey;
        this.callback = callback;
    }

    /**
     * Runs on a TaskExecutor worker, and the callback is called on that same thread.
     */
    public void run() {
        OrderCheckResult result;
        try {
            // The automatic check reads the SIM and may answer from the cache. The manual one asks
            // about the given number only.
            result = auto ? OrderChecker.checkOrderSync(context, kcCode, kcKey)
                    : OrderChecker.checkNumber(phoneNumber, kcCode, kcKey);
        } catch (Throwable t) {
            CoreLogger.log("OrderChecker", "check failed", t);
            // A throwing check still reaches the callback, with error code -1.
            result = new OrderCheckResult(-1);
        }
        CoreLogger.info("OrderChecker", "order check errCode=" + result.errCode + " isKingCard=" + result.isKingCard);
        if (callback != null)
            callback.onFinish(result);
    }
}
