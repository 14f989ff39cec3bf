package pelmelix.common;

import dualsim.common.InitCallback;

/**
 * Told by TaskExecutor once the core can work: sets the init-done flag, wakes its waiters and
 * schedules the lazy start-up work that ends in the app's InitCallback.
 */
public class InitListener {
    private final InitCallback initCallback;

    InitListener(InitCallback initCallback) {
        this.initCallback = initCallback;
    }

    public void onInitDone() {
        // The flag is set while holding the monitor the waiters wait on, so none can read false
        // and then miss this notifyAll.
        synchronized (TMDUALSDKContextStub.hasCallbackDone) {
            TMDUALSDKContextStub.hasCallbackDone.set(true);
            TMDUALSDKContextStub.hasCallbackDone.notifyAll();
        }
        // Scheduled after the flag is set, so the lazy work and the app's callback see init as
        // done.
        TMDUALSDKContextStub.scheduleLazyWork(initCallback);
    }
}
