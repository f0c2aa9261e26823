package sync;

/**
 * Keeps the user's analytics properties current: onSync() runs when started and every fifteen
 * minutes while started.
 */
public abstract class UserSyncBase extends PeriodicSync {

    protected UserSyncBase() {
        super(15 * 60 * 1000L);
    }
}
