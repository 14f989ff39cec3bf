package pritalia;

import dualsim.common.IKingCardInterface;
import dualsim.common.PhoneGetResult;

/**
 * One phone-number fetch on a worker; the callback hears the result, -1 when the fetch throws.
 */
class PhoneNumberTask implements Runnable {
    final PhoneNumberFetcher fetcher;
    final IKingCardInterface.PhoneNumberCallback callback;

    PhoneNumberTask(PhoneNumberFetcher fetcher, IKingCardInterface.PhoneNumberCallback callback) {
        this.fetcher = fetcher;
        this.callback = callback;
    }

    public void run() {
        PhoneGetResult result;
        try {
            // Always allows the cache; a forced fetch needs fetchSync(false).
            result = fetcher.fetchSync(true);
        } catch (Throwable t) {
            CoreLogger.log("PhoneNumberFetcher", "fetch failed", t);
            // A throwing fetch still reaches the callback, with error code -1.
            result = new PhoneGetResult(-1);
        }
        if (callback != null)
            callback.onFinish(result);
    }
}
