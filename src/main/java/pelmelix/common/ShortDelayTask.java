package pelmelix.common;

import pritalia.CloudConchReceiver;

/**
 * 2 s after init: pulls the cloud commands waiting for this client.
 */
class ShortDelayTask implements Runnable {
    public void run() {
        // getConchManager creates the manager here if the lazy work has not run yet.
        CloudConchReceiver.getConchManager().pullConchs(0);
    }
}
