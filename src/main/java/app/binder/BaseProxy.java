package app.binder;

import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of a proxy to a binder interface in another process: it stands for the remote binder.
 * The descriptor names the interface on the remote side.
 */
public abstract class BaseProxy implements IInterface {

    /**
     * Returned by asBinder, so passing this proxy on hands over the remote binder itself.
     */
    private final IBinder remote;

    protected BaseProxy(IBinder remote, String descriptor) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }
}
