package pelmelix.common;

import dualsim.common.InitCallback;

import pritalia.CloudConchReceiver;
import pritalia.Logger2;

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
        CloudConchReceiver.getConchManager();
        Logger2.debug("TMDUALSDKContextStub", "lazy work done");
        if (initCallback != null)
            initCallback.onInitFinished();
    }
}
