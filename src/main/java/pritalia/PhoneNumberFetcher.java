package pritalia;

import android.text.TextUtils;

import dualsim.common.IKingCardInterface;
import dualsim.common.PhoneGetResult;

import pelmelix.common.TMDUALSDKContextStub;
import pelmelix.common.TMSCoreContext;

/**
 * Asks the shark server for the SIM's phone number. An answer is kept for the success interval (on
 * a device without a dual-SIM adapter solution its own one; a failure for the failure interval)
 * while the SIM stays the same; the server is tried again as
 * often as the phone-number retry setting says.
 */
public class PhoneNumberFetcher {

    public void fetch(IKingCardInterface.PhoneNumberCallback callback) {
        TaskExecutor.getInstance().addTask(new PhoneNumberTask(this, callback), "fetchPhoneNumber");
    }

    /**
     * useCache false asks the server whatever is kept.
     */
    public PhoneGetResult fetchSync(boolean useCache) {
        ConfigManager config = ConfigManager.getInstance();
        // The cache is tied to the IMSI of slot 0; another SIM always goes to the server.
        String imsi = new DefaultSimManager().getIMSI(0, TMDUALSDKContextStub.getApplicaionContext());
        int lastResult = config.getPnLastFetchResult();
        // A stored result of -1 means nothing usable is kept.
        if (useCache && lastResult != -1 && TextUtils.equals(imsi, config.getLastImsi())) {
            // A stored failure uses the failure interval. A success uses the adapter or
            // non-adapter success interval, depending on whether this device has a dual-SIM
            // adapter solution. All are in seconds.
            long interval = lastResult != 0 ? config.getPnFetchFailInterval()
                    : TMSCoreContext.getDualSimManager().isAdapter() ? config.getPnFetchSucInterval()
                    : config.getPnFetchSucNotAdapterInterval();
            if (System.currentTimeMillis() - config.getPnLastFetchTime() < interval * 1000L) {
                PhoneGetResult cached = new PhoneGetResult(lastResult);
                cached.phoneNumber = config.getNumberCache();
                return cached;
            }
        }
        DeviceQuery query = new DeviceQuery();
        query.imsi = imsi;
        RequestSender sender = TaskExecutor.getRequestSender();
        query.guid = sender.getGuid();
        TextResponse response = new TextResponse();
        int[] rc = sender.exchange(RequestSender.CMD_PHONE_NUMBER, query, response, config.getPhoneNumberRetryTimes(), 15000L);
        int errCode = rc[0] != 0 ? rc[0] : rc[1];
        PhoneGetResult result = new PhoneGetResult(errCode);
        // The number is taken from the response only when both the transport and the server
        // succeeded.
        if (errCode == 0)
            result.phoneNumber = response.text;
        if (rc[0] == 0) {
            // a server answer, good or bad, is kept; an unreachable server is not
            config.setPnLastFetchTime(System.currentTimeMillis());
            // Error results are stored too, so a server refusal is not asked again until the
            // failure interval passes.
            config.setPnLastFetchResult(errCode);
            config.setNumberCache(result.phoneNumber);
            config.setLastImsi(imsi);
        }
        return result;
    }
}
