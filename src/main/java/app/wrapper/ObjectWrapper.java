/*
 * Binder interface for the IObjectWrapper descriptor, whose Stub resolves an IBinder to an
 * ObjectWrapper.
 */
package app.wrapper;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {

    public static abstract class Stub extends app.binder.BaseStub implements ObjectWrapper {
        public Stub() {
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        // Returns the local implementation if present, otherwise a proxy to the remote binder
        public static ObjectWrapper asInterface(IBinder iBinder) {
            // A null binder gives null rather than a Proxy, so callers must check the result.
            if (iBinder == null) {
                return null;
            }
            // queryLocalInterface returns the object only when the binder lives in this process
            // under the same descriptor.
            IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            return localInterface instanceof ObjectWrapper ? (ObjectWrapper) localInterface : new Proxy(iBinder);
        }
    }
}
