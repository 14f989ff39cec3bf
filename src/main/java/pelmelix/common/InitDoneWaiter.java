package pelmelix.common;

/**
 * Waits for the core's init to finish, then registers the hotspot receiver.
 */
class InitDoneWaiter implements Runnable {
    private final KingCardManagerCore owner;

    InitDoneWaiter(KingCardManagerCore owner) {
        this.owner = owner;
    }

    public void run() {
        // Must come first, so the receiver is registered only once init has finished.
        TMDUALSDKContextStub.makeSureInitDone();
        owner.registerWifiApReceiver();
    }
}
