package dualsim.common;

/**
 * Host's tuning of the SDK; -1 leaves a value unchanged (intervals in seconds).
 */
public class TmsDualConfig {
    public long phoneNumberSucInterval = -1;
    public long phoneNumberFailInterval = -1;
    public long kingCardCheckInterval = -1;
    public int kingCardCheckRetryTimes = -1;
    public int phoneNumberGetRetryTimes = -1;
    public long phoneNumberSucNotAdapterInterval = -1;
    public long clearNetworkChangeInterval = -1;
    /**
     * A boolean has no -1, so false is both the default and an explicit choice.
     */
    public boolean closeAutoClearCache = false;
}
