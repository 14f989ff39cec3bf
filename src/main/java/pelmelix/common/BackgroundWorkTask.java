package pelmelix.common;

/**
 * Runs the start-up background work off the main thread.
 */
class BackgroundWorkTask implements Runnable {
    public void run() {
        // Holds no state; every run makes the same static start-up call.
        TMDUALSDKContextStub.startBackgroundWork();
    }
}
