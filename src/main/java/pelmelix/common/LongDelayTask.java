package pelmelix.common;

import pritalia.BackgroundWorker;

/**
 * 4 s after init: fetches the dual-SIM solutions again if the start-up fetch is still due.
 */
class LongDelayTask implements Runnable {
    public void run() {
        // false: fetches only when the fetch interval has passed since the last successful fetch.
        BackgroundWorker.getInstance().start(false);
    }
}
