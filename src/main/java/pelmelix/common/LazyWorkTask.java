package pelmelix.common;

import dualsim.common.InitCallback;

import pritalia.CloudConchReceiver;
import pritalia.CoreLogger;

/**
 * Start-up work after init: the cloud commands get their receiver, then the app hears that init
 * has finished.
 */
class LazyWorkTask implements Runnable {
    private final InitCallback initCallback;

    LazyWorkTask(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void run() {
        // Called for its side effect: the first call creates the ConchManager and registers the
        // cloud command receiver.
        CloudConchReceiver.getConchManager();
        CoreLogger.debug("TMDUALSDKContextStub", "lazy work done");
        // A null callback, as initFromManifest passes, skips the notice.
        if (initCallback != null)
            initCallback.onInitFinished();
    }
}
