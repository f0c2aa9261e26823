package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Base of a local binder interface: it registers itself under its descriptor, so
 * queryLocalInterface finds it in this process.
 */
public abstract class BaseStub extends Binder implements IInterface {

    protected BaseStub(String descriptor) {
        // From here on, queryLocalInterface with this descriptor returns this object, so callers
        // in this process use it directly, without a proxy.
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
