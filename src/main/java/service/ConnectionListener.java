package service;

/**
 * Told on the main thread whether the title data is there: onConnected once the main manifest is
 * stored, onDisconnected when it could not be fetched.
 */
public interface ConnectionListener {

    /**
     * Each connection attempt ends in exactly one of these two calls, unless no listener is set by
     * then.
     */
    void onConnected();

    void onDisconnected();
}
