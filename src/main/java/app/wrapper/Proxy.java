/*
 * Wraps a remote IBinder under the same descriptor string that Stub checks.
 */
package app.wrapper;

import android.os.IBinder;

public final class Proxy extends app.binder.BaseProxy implements ObjectWrapper {
    Proxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
    }
}
