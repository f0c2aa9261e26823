package sync;

/**
 * Keeps the server time current: onSync() runs when started and every minute while started.
 */
public abstract class TimeSyncBase extends PeriodicSync {

    protected TimeSyncBase() {
        super(60 * 1000L);
    }
}
