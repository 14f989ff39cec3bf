package dualsim.common;

/**
 * Told once the SDK's start-up work has finished.
 */
public interface InitCallback {
    /**
     * Work that needs the loaded core should wait for this call.
     */
    void onInitFinished();
}
